package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;

import java.util.Random;

/**
 * Static helpers for the credentials API. A null client makes each call do nothing, and errors are
 * logged or swallowed, never thrown.
 */
public final class CredentialHelper {
    public static String appName = "Tapatalk";

    // Builds an auto-managed client with the credentials API; null if building fails
    public static com.google.android.gms.common.api.m createApiClient(FragmentActivity lifecycleEnabledObject,
                    com.google.android.gms.common.api.o connectionCallback,
                    com.google.android.gms.common.api.p failedListener) {
        com.google.android.gms.common.api.m apiClient = null;
        try {
            // The random value is below 0xFFFF, so it ranges from 0 to 65534.
            apiClient = new com.google.android.gms.common.api.n(lifecycleEnabledObject)
                    .a(connectionCallback)
                    .a(lifecycleEnabledObject, new Random().nextInt(0xFFFF), failedListener)
                    .a(com.google.android.gms.auth.api.a.h).b();

        } catch (Exception e) {  }

        return apiClient;
    }

    /**
     * Does nothing when the client is null, not connected, or the credential is null. The callback
     * is then never called.
     */
    public static void deleteCredential(com.google.android.gms.common.api.m mGoogleApiClient, Credential mCredential, final CredentialCallback callback) {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && mCredential != null) {
            com.google.android.gms.auth.api.a.n.b(mGoogleApiClient, mCredential)
                    .setResultCallback(new DeleteResultCallback(callback));

        }
    }

    /**
     * Unlike save and delete, this only checks the client for null, not for a connection. If an
     * exception occurs, the callback is never called.
     */
    public static void requestCredential(final Activity activity, com.google.android.gms.common.api.m mGoogleApiClient, final CredentialCallback callback) {
        if (mGoogleApiClient != null) {
            try {
                CredentialRequest mCredentialRequest = new com.google.android.gms.auth.api.credentials.c()
                        .a(true)
                        .a();

                com.google.android.gms.auth.api.a.n.a(mGoogleApiClient, mCredentialRequest)
                        .setResultCallback(new RequestResultCallback(callback, activity));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing is saved unless the client is connected. The outcome goes to SaveResultCallback,
     * which never reports back to the caller.
     */
    public static void saveCredential(final Activity activity, com.google.android.gms.common.api.m mGoogleApiClient, String name, String url, String password) {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            try {
                Credential credential = new com.google.android.gms.auth.api.credentials.a(name)
                        .b(url)
                        .a(password)
                        .a();

                com.google.android.gms.auth.api.a.n.a(mGoogleApiClient, credential)
                        .setResultCallback(new SaveResultCallback(activity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
