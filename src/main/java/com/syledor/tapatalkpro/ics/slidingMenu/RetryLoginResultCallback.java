/*
 * Handles the result of a login retry. It logs sso_s or sso_f and turns off the loading view
 * before anything else. Success stores the status and continues with afterLogin. Failure hides
 * progress, marks the login as expired, and then shows either the login screen or the error.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.action.LoginCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.FileLogger;

final class RetryLoginResultCallback implements LoginCallback {
    RetryLoginResultCallback(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void onLoginSuccess(ForumStatus status) {
        this.slidingActivity.forumStatus = status;
        FileLogger.debug("track_account", "sso_s");
        this.slidingActivity.loadingView.setLoading(false);
        this.slidingActivity.afterLogin();
    }

    @Override
    public final void onLoginFailed(String error, String resultText, boolean showLogin) {
        FileLogger.debug("track_account", "sso_f");
        this.slidingActivity.loadingView.setLoading(false);
        this.slidingActivity.dismissProgress();
        this.slidingActivity.forumStatus.loginExpire = true;
        // && binds tighter than ||. The login screen shows when showLogin is true, or when both
        // error and resultText are empty. For example, showLogin false with only resultText set
        // shows the error instead.
        if(showLogin || StringUtil.isEmpty(error) && StringUtil.isEmpty(resultText)) {
            this.slidingActivity.showLoginScreen();
        } else {
            this.slidingActivity.showLoginError();
        }

    }

    final SlidingMenuActivity slidingActivity;
}
