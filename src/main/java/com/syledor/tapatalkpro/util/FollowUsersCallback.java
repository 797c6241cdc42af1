/*
 * Receives a cached follow-user list, which FollowUsersHandler passes on exactly as the cache
 * returned it.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.FollowUserBean;

import java.util.List;

public interface FollowUsersCallback {

	public abstract void onFollowUsersLoaded(List<FollowUserBean> followUsers);

}
