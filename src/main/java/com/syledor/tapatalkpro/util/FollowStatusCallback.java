/*
 * Receives the user list once follow status has been filled in.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;

import java.util.List;

public interface FollowStatusCallback {
    void onUsersLoaded(List<AutoCompleteUserInfo> list);
}
