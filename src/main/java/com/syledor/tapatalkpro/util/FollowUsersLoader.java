/*
 * Runnable that reads the follow-user list for a URL and search id from the shared
 * ForumCacheManager on a worker thread. It then sends the list to a handler, so the cache read
 * stays off the handler's thread.
 */
package com.syledor.tapatalkpro.util;

import android.os.Handler;
import android.os.Message;

import com.syledor.tapatalkpro.bean.FollowUserBean;

import java.util.List;

final class FollowUsersLoader implements Runnable {
	final String url;
	final String searchId;
	final Handler handler;
    final FollowUserCache followUserCache;

    FollowUsersLoader(FollowUserCache followUserCache, String url, String searchId, Handler handler) {
        this.followUserCache = followUserCache;
        this.url = url;
        this.searchId = searchId;
        this.handler = handler;
    }

    @Override
	public final void run() {
        try {
            List<FollowUserBean> list = (List<FollowUserBean>)followUserCache.cache.get(FollowUserCache.buildCacheKey(url, searchId));
            Message msg = new Message();
            msg.obj = list;
            handler.sendMessage(msg);
        } catch (Exception e) {
            // If the read or the cast fails, no message is sent and the callback is never invoked.
            e.printStackTrace();
        }
	}
}
