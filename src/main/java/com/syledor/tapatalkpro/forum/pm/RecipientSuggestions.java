/*
 * Supplies the drop-down for a token recipient field and tracks what the user has typed. The
 * constructor attaches the adapter to the field and starts a forum user search on every edit that
 * leaves text after the last token. The filter reads the local user store for the forum by name
 * prefix, leaving out names already chosen. When a search returns, onUsersLoaded runs the filter
 * again on the current text. names() turns any pending text into a token and returns every token's
 * name.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.syledor.tapatalkpro.action.forumpm.UserSearchCallback;
import com.syledor.tapatalkpro.action.forumpm.UserSearchLoader;
import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.AutoCompleteUserDb;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.RecipientsCompletionView;
import com.tokenautocomplete.ViewSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * What a recipient field offers while the user types: the users the app knows on this forum whose
 * names start as typed, less those chosen, and those the forum's user search finds.
 */
public final class RecipientSuggestions extends ArrayAdapter<AutoCompleteUserInfo> implements UserSearchCallback {

    private final ForumStatus forumStatus;
    private final RecipientsCompletionView field;
    private final UserSearchLoader userSearch;

    public RecipientSuggestions(Activity activity, ForumStatus forumStatus, RecipientsCompletionView field) {
        // Starts empty; only publishResults fills it.
        super(activity, android.R.layout.simple_dropdown_item_1line, new ArrayList<AutoCompleteUserInfo>());
        this.forumStatus = forumStatus;
        this.field = field;
        this.userSearch = new UserSearchLoader(forumStatus, activity, this);
        field.setAdapter(this);
        // Suggestions start from the first typed character. A comma or semicolon ends the typed
        // name as a token.
        field.setThreshold(1);
        field.setSplitChar(new char[] {',', ';'});
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit that leaves typed text sends a search. Edits that only touch tokens
                // leave no typed text and send none.
                String typed = typedName();
                if (typed.length() > 0) {
                    userSearch.searchUser(typed);
                }
            }
        });
    }

    /** What is typed after the last recipient. */
    private String typedName() {
        Editable text = field.getText();
        int end = 0;
        // The typed part begins where the last token ends. With "ann" as a token over "ann" and
        // the text "ann, bo", the end is 3, giving ", bo", which is cut to "bo".
        for (ViewSpan span : text.getSpans(0, text.length(), ViewSpan.class)) {
            end = Math.max(end, text.getSpanEnd(span));
        }
        return text.subSequence(end, text.length()).toString().replaceAll("^[,;\\s]+", "").trim();
    }

    /** The recipients' names, what is still typed counted as one. */
    public List<String> names() {
        if (typedName().length() > 0) {
            // Turns the pending text into a token so it is counted as a recipient.
            field.performCompletion();
        }
        ArrayList<String> names = new ArrayList<String>();
        for (AutoCompleteUserInfo user : field.getObjects()) {
            // The user name is preferred, and the display name is used only when it is empty.
            names.add(StringUtil.isEmpty(user.getUserName()) ? user.getDisplayName() : user.getUserName());
        }
        return names;
    }

    /** The forum's search found users: they are in the app's list now, so the offer is made again. */
    @Override
    public void onUsersLoaded(List<AutoCompleteUserInfo> userInfos, String msg) {
        // The users passed in are not read; the filter reads the local store again with the
        // current text.
        String typed = typedName();
        if (typed.length() > 0) {
            getFilter().filter(typed, field);
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter on every call, so each filter run sees the field's tokens as they are then.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> chosen = new ArrayList<String>();
                for (AutoCompleteUserInfo user : field.getObjects()) {
                    // Chosen users are left out by their toString value.
                    chosen.add(user.toString());
                }
                List<AutoCompleteUserInfo> users = AutoCompleteUserDb.getInstance(getContext())
                        .loadUsersLikeExcluding(forumStatus.getForumId(),
                                (constraint == null ? "" : constraint.toString().trim()) + "%",
                                chosen.toArray(new String[0]));
                FilterResults results = new FilterResults();
                results.values = users;
                results.count = users.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The previous suggestions are dropped first, so a run that finds nothing leaves
                // the list empty.
                clear();
                if (results.values != null) {
                    addAll((List<AutoCompleteUserInfo>) results.values);
                }
                notifyDataSetChanged();
            }
        };
    }
}
