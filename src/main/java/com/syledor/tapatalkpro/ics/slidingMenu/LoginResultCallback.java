/*
 * Handles the result of a regular login. Success stores the returned status and continues through
 * afterLogin. Failure hides progress and shows the login error. Each outcome first writes a
 * track_account debug line.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.action.LoginCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.FileLogger;

final class LoginResultCallback implements LoginCallback {
    LoginResultCallback(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void onLoginSuccess(ForumStatus status) {
        // The status is stored before afterLogin so that step sees the logged-in status.
        this.slidingActivity.forumStatus = status;
        FileLogger.debug("track_account", "normal_s");
        this.slidingActivity.afterLogin();
    }

    @Override
    public final void onLoginFailed(String error, String resultText, boolean showLogin) {
        FileLogger.debug("track_account", "normal_f");
        this.slidingActivity.dismissProgress();
        this.slidingActivity.showLoginError();
    }

    final SlidingMenuActivity slidingActivity;
}
