/*
 * Handles the outcome of saving a credential: success needs no action, while a failure that
 * carries a resolution starts it on the activity with request code 1, so the user can confirm the
 * save there.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

final class SaveResultCallback implements ResultCallback<Status> {
    final Activity activity;

    SaveResultCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
	public final void onResult(Status xresult) {
        Status status = xresult;
        if (!status.isSuccess()) {
            // Not saved: show the resolution prompt if there is one
            if (status.hasResolution()) {
                try {
                    status.startResolutionForResult(activity, 1);
                } catch (IntentSender.SendIntentException e) {
                    // Failed to send the user prompt
                }
            }
        }
    }
}
