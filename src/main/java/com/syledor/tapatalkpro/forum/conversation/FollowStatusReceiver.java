/*
 * Keeps the conversation's follow icons in step with follow changes broadcast elsewhere, by
 * updating the matching entry in the fragment's followCheckMap and asking the adapter to redraw.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FollowStatusReceiver extends BroadcastReceiver {
    final ConversationDetailFragment conversationFragment;

    FollowStatusReceiver(ConversationDetailFragment conversationFragment) {
        this.conversationFragment = conversationFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Ignored until the fragment has an adapter with a list.
        if (conversationFragment.adapter == null || conversationFragment.adapter.getConversations() == null) {
            return;
        }
        String userId = intent.getStringExtra("userid");
        // A missing extra counts as not followed; a user id absent from the map only triggers a
        // redraw.
        boolean isFollow = intent.getBooleanExtra("isFollowed", false);
        if (conversationFragment.followCheckMap != null && conversationFragment.followCheckMap.containsKey(userId)) {
            conversationFragment.followCheckMap.get(userId).setIs_following(isFollow);
        }
        conversationFragment.adapter.notifyDataSetChanged();
    }
}
