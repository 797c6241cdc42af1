/*
 * Puts the VIP badge drawable into a given ImageView through a single static helper.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.app.Activity;
import android.widget.ImageView;

import com.syledor.tapatalkwere.activity.R;

/** The badge beside the name of a user with a VIP status. */
public final class VipIconHelper {

    /**
     * No instances: only the static method is called.
     */
    private VipIconHelper() {}

    public static void showVipIcon(Activity activity, ImageView view) {
        view.setImageResource(R.drawable.vip_icon);
    }
}
