/*
 * Plain stand-in for the feature switches the app's own account service hands out (not part of
 * the app): the invitation bar is on, shown at most once a day; its contacts come from the
 * account service's stand-in, which has none.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

public class FunctionConfig {

    public static FunctionConfig getFunctionConfig(Context context) {
        return new FunctionConfig();
    }

    public Boolean getEnableNewInvitation() {
        return Boolean.TRUE;
    }

    /** Days between two showings of the invitation bar. */
    public int getNewInvitaionDisplayPeriod() {
        return 1;
    }
}
