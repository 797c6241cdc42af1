/* Plain stand-in for Play services' saved-password answer (not part of the app); see GoogleApiClient. */
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.Result;

public interface CredentialRequestResult extends Result {

    Credential getCredential();
}
