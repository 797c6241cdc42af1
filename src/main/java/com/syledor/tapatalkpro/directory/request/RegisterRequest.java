/*
 * Handles a screen's opening intent: when the intent came from a push and the caller asks for it,
 * the notification whose id is in the notification_id extra is cancelled.
 */
package com.syledor.tapatalkpro.directory.request;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/** What a screen does with the intent that opened it: a push's notification is done with once its screen opens. */
public class RegisterRequest {

    private final Activity activity;

    public RegisterRequest(Activity activity) {
        this.activity = activity;
    }

    public void handleIntent(Activity activity, Intent intent, boolean clearNotification, boolean isFromPush) {
        // All conditions must hold. The notification manager is taken from the activity given to
        // the constructor, not from the activity argument.
        if (isFromPush && clearNotification && intent != null && intent.hasExtra("notification_id")) {
            ((NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(intent.getIntExtra("notification_id", 0));
        }
    }
}
