/*
 * Handles the outcome of a credential request, passing the returned credential to the caller's
 * CredentialCallback on success. On failure with status code 6 and an available resolution, it
 * starts the resolution activity, so the outcome arrives later in the activity's onActivityResult
 * rather than here. Any other failure ends without a callback.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

final class RequestResultCallback implements ResultCallback<CredentialRequestResult> {
    final CredentialCallback callback;
    final Activity activity;

    RequestResultCallback(CredentialCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
	public final void onResult(CredentialRequestResult xresult) {
        CredentialRequestResult result = xresult;
        if (result.getStatus().isSuccess()) {
            callback.onCredentialRetrieved(result.getCredential());
        } else {
            Status status = result.getStatus();
            int statusCode = status.getStatusCode();

            // 6: a resolution is required before the credential can be returned
            if (statusCode == 6) {
                if (status.hasResolution()) {
                    try {
                        // Request code 2 tells this prompt apart from the save prompt, which uses
                        // request code 1.
                        status.startResolutionForResult(activity, 2);
                    } catch (IntentSender.SendIntentException e) {
                        // Failed to send the user prompt;
                    }
                }
            }
        }
    }
}
