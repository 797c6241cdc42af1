/*
 * Carries the outcome of a follow check: a success flag, a message and a list of per-profile
 * follow beans. Fields start as false and null, so getFollowBeans returns null until
 * setFollowBeans is called.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

public final class FollowCheckResult {

    private boolean success;
    private String message;
    private ArrayList<ProfilesCheckFollowBean> followBeans;

    public final boolean isSuccess() {
        return success;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final ArrayList<ProfilesCheckFollowBean> getFollowBeans() {
        return followBeans;
    }

    public final void setFollowBeans(ArrayList<ProfilesCheckFollowBean> followBeans) {
        this.followBeans = followBeans;
    }
}
