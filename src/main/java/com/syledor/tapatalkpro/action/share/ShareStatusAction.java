/*
 * execute logs one TapatalkTracker event with Share, forum and the forum's id to TrackerType.ALL;
 * a null ForumStatus sends an empty id.
 */
package com.syledor.tapatalkpro.action.share;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.TapatalkTracker;

/** Records that the user shared something from a forum. */
public class ShareStatusAction {

    public ShareStatusAction(Context context) {
    }

    public void execute(ForumStatus forumStatus) {
        TapatalkTracker.trackEvent("Share", "forum", forumStatus == null ? "" : forumStatus.getForumId(),
                TapatalkTracker.TrackerType.ALL);
    }
}
