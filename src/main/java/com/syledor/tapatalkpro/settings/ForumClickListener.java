/*
 * Callback for a tap on a forum row in a forum list.
 */
package com.syledor.tapatalkpro.settings;

import com.syledor.tapatalkpro.bean.Forum;

public interface ForumClickListener {
    void onForumClick(Forum forum);
}
