/*
 * FollowAction.checkFollowStatus calls this only when the answer was a JSON object.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.FollowCheckResult;

/** Hears whether the app's user follows each of the forum users asked about. */
public interface FollowCheckCallback {

    void onResult(FollowCheckResult result);
}
