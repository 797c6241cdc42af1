package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Handler that dispatches on message.what. Codes other than 35 and 13 are ignored.
 */
final class SlidingMenuActivity$1 extends Handler {
    SlidingMenuActivity$1(SlidingMenuActivity activity) {
        super();
        this.slidingActivity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if(35 == message.what) {
            // For code 35, obj must hold a String, or the cast throws.
            StringUtil.showToast((Context)this.slidingActivity, (String)message.obj);
        } else if(13 == message.what) {
            // Code 13 only closes the progress indicator; it reads no payload.
            this.slidingActivity.dismissProgress();
        }

    }

    final SlidingMenuActivity slidingActivity;
}
