/*
 * Starts the screens for writing a new private message or conversation from a forum profile, by
 * building an explicit Intent and starting it from the given Activity. Every launch first logs the
 * same event string, through AmplitudeLogger in three methods and through TapatalkTracker, after
 * init, in the other two. Conversation launches go to CreateOrReplyConversationActivity with
 * is_newConversation set to true, and message launches go to CreatePmActivity with action 6. The
 * ForumStatus always travels under the key forumStatus, and a recipient name, when given, goes as
 * pmto or conversationName.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.CreateOrReplyConversationActivity;
import com.syledor.tapatalkpro.forum.pm.CreatePmActivity;

public final class ForumPmLauncher {

    public static void startNewPmOrConversation(Activity activity, ForumStatus forumStatus) {
        AmplitudeLogger.logEvent("Forum Profile: : ForumPM");

        // The forum's own capability picks the screen: a conversation when supported, otherwise a
        // classic message, in both cases with no recipient filled in.
        if (forumStatus.isSupportConversation()) {
            Intent intent = new Intent(activity, CreateOrReplyConversationActivity.class);
            intent.putExtra("forumStatus", forumStatus);
            intent.putExtra("is_newConversation", true);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, CreatePmActivity.class);
            intent.putExtra("forumStatus", forumStatus);
            intent.putExtra("action", 6);
            activity.startActivity(intent);
        }
    }

    /**
     * Same message launch as startNewPm, plus the caller's dataFrom string as data_from, and
     * logged through AmplitudeLogger instead of TapatalkTracker.
     */
    public static void startNewPmWithSource(Activity activity, ForumStatus forumStatus, String userName, String dataFrom) {
        AmplitudeLogger.logEvent("Forum Profile: : ForumPM");

        Intent intent = new Intent(activity, CreatePmActivity.class);
        intent.putExtra("forumStatus", forumStatus);
        intent.putExtra("pmto", userName);
        intent.putExtra("action", 6);
        intent.putExtra("data_from", dataFrom);
        activity.startActivity(intent);

    }

    public static void startNewConversation(Activity activity, String userName,ForumStatus forumStatus) {
        TapatalkTracker.init();
        TapatalkTracker.trackEvent("Forum Profile: : ForumPM",TapatalkTracker.TrackerType.ALL);

        Intent intent = new Intent(activity, CreateOrReplyConversationActivity.class);
        intent.putExtra("is_newConversation",true);
        intent.putExtra("conversationName", userName);
        intent.putExtra("forumStatus",forumStatus);
        // can_upload is copied only when the caller is a ProfilesActivity; when started from any
        // other activity the intent carries no such extra.
        if (activity instanceof ProfilesActivity) {
            intent.putExtra("can_upload", ((ProfilesActivity)activity).canUpload);
        }
        activity.startActivity(intent);
    }

    public static void startNewConversationWithSource(Activity activity, String userName,ForumStatus forumStatus,String dataFrom) {
        AmplitudeLogger.logEvent("Forum Profile: : ForumPM");

        Intent intent = new Intent(activity, CreateOrReplyConversationActivity.class);
        intent.putExtra("is_newConversation",true);
        intent.putExtra("conversationName", userName);
        intent.putExtra("forumStatus",forumStatus);
        intent.putExtra("data_from", dataFrom);
        if (activity instanceof ProfilesActivity) {
            intent.putExtra("can_upload", ((ProfilesActivity)activity).canUpload);
        }
        activity.startActivity(intent);
    }

    public static void startNewPm(Activity activity, ForumStatus forumStatus, String userName) {
        TapatalkTracker.init();
        TapatalkTracker.trackEvent("Forum Profile: : ForumPM", TapatalkTracker.TrackerType.ALL);

        Intent intent = new Intent(activity, CreatePmActivity.class);
        intent.putExtra("forumStatus", forumStatus);
        intent.putExtra("pmto", userName);
        intent.putExtra("action", 6);
        activity.startActivity(intent);
    }
}
