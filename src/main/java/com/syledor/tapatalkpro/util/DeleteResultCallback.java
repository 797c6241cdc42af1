/*
 * Reports a successful credential delete by calling the caller's CredentialCallback with null; a
 * failed delete or a null callback produces no call.
 */
package com.syledor.tapatalkpro.util;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

final class DeleteResultCallback implements ResultCallback<Status> {
    final CredentialCallback callback;
    DeleteResultCallback(CredentialCallback callback) {
      this.callback = callback;
    }

        @Override
		public final void onResult(Status xresult) {
            if (xresult.isSuccess() && callback != null){
                callback.onCredentialRetrieved(null);
            }
        }
    }
