/* Plain stand-in for Play services' sign-in APIs (not part of the app); see GoogleApiClient. */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

    private Auth() {}

    public static final Api<?> CREDENTIALS_API = new Api<Object>();

    /** Requests, saves and deletes that never complete, as no Play services answer them. */
    public static final CredentialsApi CredentialsApi = new CredentialsApi() {
        @Override
        public PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request) {
            return new PendingResult<CredentialRequestResult>();
        }

        @Override
        public PendingResult<Status> save(GoogleApiClient client, Credential credential) {
            return new PendingResult<Status>();
        }

        @Override
        public PendingResult<Status> delete(GoogleApiClient client, Credential credential) {
            return new PendingResult<Status>();
        }
    };
}
