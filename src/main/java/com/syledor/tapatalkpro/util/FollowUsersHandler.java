/*
 * Handler that takes the list carried in each message's obj and gives it to the stored callback on
 * the thread that owns the handler.
 */
package com.syledor.tapatalkpro.util;

import android.os.Handler;
import android.os.Message;

import com.syledor.tapatalkpro.bean.FollowUserBean;

import java.util.List;

final class FollowUsersHandler extends Handler {
	final FollowUsersCallback callback;

    FollowUsersHandler(FollowUserCache followUserCache, FollowUsersCallback callback) {
        this.callback = callback;
    }

    @Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// This is an unchecked cast of the value FollowUsersLoader read from the cache.
		List<FollowUserBean> list = (List<FollowUserBean>) msg.obj;
        callback.onFollowUsersLoaded(list);
	}
}
