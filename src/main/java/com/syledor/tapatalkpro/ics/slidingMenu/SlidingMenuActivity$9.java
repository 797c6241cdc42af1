package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch.AccountInfoCallback;

final class SlidingMenuActivity$9 implements AccountInfoCallback {
    SlidingMenuActivity$9(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void onAccountInfoLoaded(PrefetchAccountInfo accountInfo) {
        this.slidingActivity.accountInfo = accountInfo;
        this.slidingActivity.dismissProgress();
        this.slidingActivity.refreshAccountView();
    }

    @Override
    public final void onAccountInfoFailed(String error) {
        this.slidingActivity.dismissProgress();
        this.slidingActivity.refreshAccountView();
    }

    final SlidingMenuActivity slidingActivity;
}
