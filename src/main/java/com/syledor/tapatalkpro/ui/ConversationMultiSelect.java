/*
 * Runs the quote-selection mode of a conversation screen. start clears the shared selection, adds
 * one message, raises the fragment's static isMultiQuoteMode flag and opens an action mode.
 * onItemSelected then toggles messages while that mode lives, and quotePost writes the quote text,
 * opens the reply screen and ends the mode. The selection list and the action mode are static, so
 * every instance sees the same ones. The list adapter is refreshed after each change so that the
 * marks are redrawn.
 */
package com.syledor.tapatalkpro.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.ActionMode;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.forum.conversation.ConversationDetailFragment;
import com.syledor.tapatalkpro.forum.conversation.CreateOrReplyConversationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Selecting messages of a conversation to quote them: a message's select button starts it, taps
 * add or drop messages, and Quote opens the reply screen with a quote of each.
 */
public final class ConversationMultiSelect {

    public final ConversationDetailFragment listFragment;
    public final Activity activity;
    /**
     * The selection and its menu are shared by every instance: a message's select button starts
     * it through one, taps on messages reach it through the fragment's own.
     */
    private static final List<ConversationData> SELECTED = new ArrayList<ConversationData>();
    /**
     * The same list object as SELECTED, so a change made through any instance shows in all of
     * them.
     */
    public final List<ConversationData> selectedPosts = SELECTED;
    /**
     * onItemSelected ignores every tap while this is null.
     */
    public static ActionMode actionMode;
    public final boolean canQuote;
    private final ForumStatus forumStatus;
    private boolean needRefresh;

    public ConversationMultiSelect(ConversationDetailFragment fragment, ForumStatus forumStatus) {
        this.listFragment = fragment;
        this.activity = fragment.getActivity();
        this.forumStatus = forumStatus;
        // Taken from isCanSendPm when the object is built and not read again.
        this.canQuote = forumStatus.isCanSendPm();
    }

    public static void setMultiSelectMode(ConversationMultiSelect select, boolean on) {
        // The flag is a static on ConversationDetailFragment, so it applies to every conversation
        // screen at once.
        ConversationDetailFragment.isMultiQuoteMode = on;
    }

    /** Starts selecting, with this message selected. */
    public void start(ConversationData data) {
        // Clearing first drops anything left from an earlier selection, since the list is static.
        selectedPosts.clear();
        selectedPosts.add(data);
        data.setShowMode(true);
        setMultiSelectMode(this, true);
        MultiQuoteActionCallback callback = new MultiQuoteActionCallback(this);
        callback.setPanel(listFragment);
        // startActionMode can return null, and then onItemSelected ignores taps.
        actionMode = activity.startActionMode(callback);
        listFragment.getAdapter().notifyDataSetChanged();
    }

    /** A tapped message joins the selection, or leaves it, while selecting. */
    public void onItemSelected(ConversationData item, ConversationDetailFragment fragment) {
        if (actionMode == null) {
            return;
        }
        // remove returns false when the item was absent, so one call both drops a selected message
        // and tells when to add it; items are matched by equals.
        if (!selectedPosts.remove(item)) {
            selectedPosts.add(item);
        }
        for (ConversationData data : selectedPosts) {
            data.setShowMode(true);
        }
        // A message that was just dropped is no longer in the list, so this turns its mark off;
        // one that was just added keeps its mark.
        item.setShowMode(selectedPosts.contains(item));
        fragment.getAdapter().notifyDataSetChanged();
    }

    /** The reply screen, with each selected message quoted in the order of the conversation. */
    public void quotePost(List<ConversationData> posts) {
        StringBuilder quotes = new StringBuilder();
        // Walking the conversation rather than posts puts the quotes in conversation order and
        // skips anything in posts that the conversation does not hold.
        for (ConversationData data : listFragment.conversationList) {
            if (posts.contains(data)) {
                String name = data.getParticipant() == null ? "" : data.getParticipant().getUserName();
                // For example, two selected messages by two users give two
                // [quote=name]text[/quote] blocks, each ending in a newline; a message with no
                // participant gets an empty name.
                quotes.append("[quote=").append(name).append(']').append(data.getMsg_content()).append("[/quote]\n");
            }
        }
        Intent intent = new Intent(activity, CreateOrReplyConversationActivity.class);
        intent.putExtra("conv", listFragment.conversation);
        intent.putExtra("conv_id", listFragment.conversation.getConv_id());
        intent.putExtra("forumStatus", forumStatus);
        intent.putExtra("is_reply", true);
        intent.putExtra("quickqeply_text", quotes.toString());
        // 53 is the request code that the fragment gets back in onActivityResult.
        listFragment.startActivityForResult(intent, 53);
        // The quote text is already built and passed on, so finishing the mode here cannot change
        // what the reply screen receives.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /** The conversation is to be read again once the reply screen closes. */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
