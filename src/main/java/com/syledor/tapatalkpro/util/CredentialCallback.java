/*
 * Receives a retrieved credential, or null once a delete succeeds.
 */
package com.syledor.tapatalkpro.util;

import com.google.android.gms.auth.api.credentials.Credential;

public interface CredentialCallback {
    void onCredentialRetrieved(Credential credential);
}
