/*
 * Keeps follow-user lists in ForumCacheManager under a key built from a URL and a search id.
 * Saving writes synchronously. Loading starts a FollowUsersLoader thread that reads the cache and
 * posts the list to a FollowUsersHandler, which hands it to the caller's callback.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.os.Handler;

import com.syledor.tapatalkpro.bean.FollowUserBean;
import com.syledor.tapatalkpro.cache.ForumCacheManager;

import java.io.Serializable;
import java.util.ArrayList;

public final class FollowUserCache {

	ForumCacheManager cache;

	public FollowUserCache(Context context) {
		cache = ForumCacheManager.getInstance(context);
	}

	/**
	 * This is plain concatenation, so ("a", "bc") and ("ab", "c") give the same key.
	 */
	public static String buildCacheKey(String url, String searchId) {
		return "following_list_cache_key" + url + searchId;
	}

	public final void saveFollowUsers(ArrayList<FollowUserBean> arrayList,
			String mUrl, String mSearchId) {
		try {
			cache.put(buildCacheKey(mUrl, mSearchId),
					(Serializable) arrayList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void loadFollowUsers(FollowUsersCallback callback, String mUrl,
			String mSearchId) {
		// The handler is created on the calling thread, so that thread needs a Looper, and the
		// callback runs there.
		Handler handler = new FollowUsersHandler(this, callback);

        new Thread(new FollowUsersLoader(this, mUrl, mSearchId, handler)).start();
	}


}
