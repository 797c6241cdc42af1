/*
 * Drives the contextual action bar used to pick conversation posts to quote. Creating the mode
 * adds a single quote item. Clicking it leaves multi-select mode and passes the host's selected
 * posts to quotePost when quoting is allowed. Destroying the mode clears the host's selection and
 * action mode, turns off show mode on every conversation in the list fragment, refreshes that
 * list, and resets the static multi-quote flag.
 */
package com.syledor.tapatalkpro.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.forum.conversation.ConversationDetailFragment;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;

import java.util.List;

final class MultiQuoteActionCallback implements ActionMode.Callback {
    final ConversationMultiSelect host;
    private ConversationPanel panel;

    MultiQuoteActionCallback(ConversationMultiSelect host) {
        this.host = host;
    }

    public final void setPanel(ConversationPanel conversationPanel) {
        this.panel = conversationPanel;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed during prepare.
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        this.host.selectedPosts.clear();
        this.host.actionMode = null;
        // Each ConversationData leaves show mode before the adapter is notified, so no row keeps
        // showing its selection state.
        List conversations = this.host.listFragment.conversationList;
        for (int i = 0; i < conversations.size(); i++) {
            ((ConversationData) conversations.get(i)).setShowMode(false);
        }
        this.host.listFragment.getAdapter().notifyDataSetChanged();
        this.host.listFragment.refreshView();
        ConversationDetailFragment.isMultiQuoteMode = false;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Id 1051 matches the quote case in onActionItemClicked; the item shows as an action only
        // when there is room.
        menu.add(0, 1051, 0, this.host.activity.getString(R.string.multi_quote_button)).setIcon(ThemeHelper.getStyledDrawableId("bubble_quote", this.host.activity)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case 1050:
                this.host.selectedPosts.clear();
                // Finishing the mode also triggers onDestroyActionMode, which resets the list and
                // the flags.
                mode.finish();
                return true;
            case 1051:
                if (this.host.canQuote) {
                    // Multi-select mode is left first. Then every selected post is quoted, and an
                    // empty selection quotes nothing.
                    ConversationMultiSelect.setMultiSelectMode(this.host, false);
                    if (this.host.selectedPosts.size() <= 0) {
                        return true;
                    }
                    this.host.quotePost(this.host.selectedPosts);
                    return true;
                }
                return true;
            default:
                // Every id reports the click as handled, even when quoting is not allowed.
                return true;
        }
    }
}
