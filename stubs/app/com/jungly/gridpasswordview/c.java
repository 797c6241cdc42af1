/*
 * Stand-in (not the library): GridPasswordView's change listener, under the name the app calls:
 * a() on every change, b() once all six characters are in.
 */
package com.jungly.gridpasswordview;

public interface c {
    void a(String password);

    void b(String password);
}
