/*
 * Stand-in (not the real thing): part of the app's own account service, which cannot be had here.
 * No app account is ever signed in, so this only carries the answer of ForumInfoLoader.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.bean.ForumBean;

import java.util.ArrayList;

public interface ForumInfoListener {
    void onLoaded();

    void onFailed();

    void onForumsLoaded(ArrayList<ForumBean> recentForums);
}
