/* Plain stand-in for Play services' saved password (not part of the app); see GoogleApiClient. */
package com.google.android.gms.auth.api.credentials;

public final class Credential {

    private Credential() {}

    public static final class Builder {

        public Builder(String id) {
        }

        public Builder setAccountType(String accountType) {
            return this;
        }

        public Builder setPassword(String password) {
            return this;
        }

        /**
         * Keeps none of the given values; a Play services credential holds them.
         */
        public Credential build() {
            return new Credential();
        }
    }
}
