package com.syledor.tapatalkpro.util;

import com.google.android.gms.common.api.Status;

/**
 * A completed delete is reported by passing null to onCredentialRetrieved. A failed delete or a
 * null callback triggers nothing.
 */
final class DeleteResultCallback implements com.google.android.gms.common.api.y {
    final CredentialCallback callback;
    DeleteResultCallback(CredentialCallback callback) {
      this.callback = callback;
    }

        @Override
		public final void onResult(com.google.android.gms.common.api.x xresult) {
            if (((Status)xresult).e() && callback != null){
                callback.onCredentialRetrieved(null);
            }
        }
    }
