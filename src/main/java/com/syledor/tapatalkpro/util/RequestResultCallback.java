package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.Status;

/**
 * callback must not be null, because it is called without a check, unlike in DeleteResultCallback.
 */
final class RequestResultCallback implements com.google.android.gms.common.api.y {
    final CredentialCallback callback;
    final Activity activity;

    RequestResultCallback(CredentialCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
	public final void onResult(com.google.android.gms.common.api.x xresult) {
        com.google.android.gms.auth.api.credentials.d result = (com.google.android.gms.auth.api.credentials.d) xresult;
        if (result.getStatus().e()) {
            callback.onCredentialRetrieved(result.a());
        } else {
            Status status = result.getStatus();
            int statusCode = status.f();

            // 6: a resolution is required before the credential can be returned
            if (statusCode == 6) {
                if (status.d()) {
                    try {
                        // This uses 2 while SaveResultCallback uses 1, so keep them different.
                        status.a(activity, 2);
                    } catch (IntentSender.SendIntentException e) {
                        // Failed to send the user prompt;
                    }
                }
            }
        }
    }
}
