/*
 * Hands out the shared AssetsHolderInstance.INSTANCE object and stores the AssetManager of the
 * first context passed while none is stored, so later contexts are ignored.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.AssetManager;

public final class AssetsHolder {
    private AssetManager assets;

    AssetsHolder() {}

    public static AssetsHolder getInstance(Context context) {
        AssetsHolder holder = AssetsHolderInstance.INSTANCE;
        if (holder.assets == null) {
            holder.assets = context.getAssets();
        }
        return holder;
    }
}
