/*
 * Wraps the Play services Credentials API so callers can build a client and then request, save or
 * delete a password credential through it. The client from createApiClient is what the other three
 * methods take: save and delete run only while it is connected, while request only checks that it
 * is non-null. Each operation hands its pending result to a small callback class. Request results
 * go to RequestResultCallback, save results to SaveResultCallback, and a successful delete calls
 * the CredentialCallback with null. Exceptions while building or sending are caught and not
 * rethrown, so a failure shows up only as a callback that never comes.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Random;

public final class CredentialHelper {
    public static String appName = "Tapatalk";

    // Builds an auto-managed client with the credentials API; null if building fails
    public static GoogleApiClient createApiClient(FragmentActivity lifecycleEnabledObject,
                    GoogleApiClient.ConnectionCallbacks connectionCallback,
                    GoogleApiClient.OnConnectionFailedListener failedListener) {
        GoogleApiClient apiClient = null;
        try {
            // The auto-managed client connects and disconnects with the activity's lifecycle and
            // sends unresolved connection failures to failedListener; its client id is a random
            // number from 0 to 65534.
            apiClient = new GoogleApiClient.Builder(lifecycleEnabledObject)
                    .addConnectionCallbacks(connectionCallback)
                    .enableAutoManage(lifecycleEnabledObject, new Random().nextInt(0xFFFF), failedListener)
                    .addApi(Auth.CREDENTIALS_API).build();

        } catch (Exception e) {  }

        // This is null when the builder threw; the other methods then do nothing, because each
        // checks for a null client.
        return apiClient;
    }

    public static void deleteCredential(GoogleApiClient mGoogleApiClient, Credential mCredential, final CredentialCallback callback) {
        // Without a connected client and a non-null credential the delete is silently skipped and
        // the callback is never invoked.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && mCredential != null) {
            Auth.CredentialsApi.delete(mGoogleApiClient, mCredential)
                    .setResultCallback(new DeleteResultCallback(callback));

        }
    }

    public static void requestCredential(final Activity activity, GoogleApiClient mGoogleApiClient, final CredentialCallback callback) {
        // Only a null client is rejected here; the connection state is not checked before the
        // request is sent.
        if (mGoogleApiClient != null) {
            try {
                // Password login support makes the request ask for stored username and password
                // credentials.
                CredentialRequest mCredentialRequest = new CredentialRequest.Builder()
                        .setPasswordLoginSupported(true)
                        .build();

                Auth.CredentialsApi.request(mGoogleApiClient, mCredentialRequest)
                        .setResultCallback(new RequestResultCallback(callback, activity));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveCredential(final Activity activity, GoogleApiClient mGoogleApiClient, String name, String url, String password) {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            try {
                // The name becomes the credential id and the url is stored as its account type.
                Credential credential = new Credential.Builder(name)
                        .setAccountType(url)
                        .setPassword(password)
                        .build();

                Auth.CredentialsApi.save(mGoogleApiClient, credential)
                        .setResultCallback(new SaveResultCallback(activity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
