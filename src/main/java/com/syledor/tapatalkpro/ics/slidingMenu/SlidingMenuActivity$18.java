package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.DialogInterface;
import android.content.Intent;

import com.syledor.tapatalkwere.activity.R;

final class SlidingMenuActivity$18 implements DialogInterface.OnClickListener {
    SlidingMenuActivity$18(SlidingMenuActivity activity) {
        this.slidingActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Builds a send intent addressed to support. The body carries the forum URL.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("plain/text");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"support@forumapp.example"});
        intent.putExtra("android.intent.extra.SUBJECT", "ForumApp Feedback(Unpublish Forum)");
        intent.putExtra("android.intent.extra.TEXT", "forumURL " + this.slidingActivity.forum.getUrl() + " has been unpublished from ForumApp.");
        // The chooser lets the user pick an email client, rather than relying on a default
        // handler.
        this.slidingActivity.startActivity(Intent.createChooser(intent, this.slidingActivity.getString(R.string.choose_email_client)));
    }

    final SlidingMenuActivity slidingActivity;
}
