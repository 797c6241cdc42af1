/*
 * A callback with a cancel signal and a completion carrying an untyped result.
 */
package com.syledor.tools;

public interface ImageLoadListener {
    void onCancel();

    void onComplete(Object obj);
}
