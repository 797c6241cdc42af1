/*
 * Java runs class initialization once, on the first read of INSTANCE, so every caller shares the
 * same AssetsHolder.
 */
package com.syledor.tapatalkpro.view;

/** Holds the one AssetsHolder, made when it is first asked for. */
final class AssetsHolderInstance {

    static final AssetsHolder INSTANCE = new AssetsHolder();

    private AssetsHolderInstance() {}
}
