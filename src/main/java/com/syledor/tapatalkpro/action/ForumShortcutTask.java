/*
 * Building the task does all the work: the constructor makes the intent that opens the forum
 * screen, wraps it in an install-shortcut broadcast with the forum's name and the default forum
 * icon, and sends that broadcast at once.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkwere.activity.R;

/**
 * Puts a shortcut to a forum on the home screen. The shortcut opens the forum screen with the
 * forum's name and address, which is all a shortcut can carry.
 */
public class ForumShortcutTask {

    public ForumShortcutTask(Activity activity, ForumStatus forumStatus) {
        // The launcher starts this intent when the shortcut is tapped, so it carries ACTION_MAIN
        // as a launcher entry does.
        Intent open = new Intent(activity, SlidingMenuActivity.class);
        open.setAction(Intent.ACTION_MAIN);
        open.putExtra("forumName", forumStatus.tapatalkForum.getName());
        open.putExtra("shortcutURL", forumStatus.tapatalkForum.getUrl());
        // Unboxed to a plain int; a null id would throw here, before anything is sent.
        open.putExtra("forumId", forumStatus.tapatalkForum.getId().intValue());
        // The launcher's install-shortcut action; the broadcast carries the open intent, the
        // forum's name as the label and the icon resource.
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, forumStatus.tapatalkForum.getName());
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, R.drawable.forum_defaulticon));
        activity.sendBroadcast(install);
    }
}
