/*
 * Receives the outcome of a user search: the parsed users, possibly null, and a status message.
 */
package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;

import java.util.List;

public abstract interface UserSearchCallback {

    public abstract void onUsersLoaded(
            List<AutoCompleteUserInfo> userInfos, String msg);
}
