package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tools.listener.LinkClickListener;

/**
 * Link handler. The clicked link text is ignored.
 */
final class SlidingMenuActivity$16 extends LinkClickListener {
    SlidingMenuActivity$16(SlidingMenuActivity activity) {
        super();
        this.slidingActivity = activity;
    }

    @Override
    public final void onLinkClicked(String link) {
        // Any link closes the dialog and opens the login screen.
        this.slidingActivity.dialog.dismiss();
        this.slidingActivity.showLoginScreen();
    }

    final SlidingMenuActivity slidingActivity;
}
