/* Plain stand-in for Play services' saved-password request (not part of the app); see GoogleApiClient. */
package com.google.android.gms.auth.api.credentials;

public final class CredentialRequest {

    private CredentialRequest() {}

    public static final class Builder {

        /**
         * Ignored here, unlike Play services, which records the flag.
         */
        public Builder setPasswordLoginSupported(boolean supported) {
            return this;
        }

        public CredentialRequest build() {
            return new CredentialRequest();
        }
    }
}
