/*
 * Keeps the box id, start offset and user-collection flag of the last loadBox call in fields, so
 * onResponse can parse the page that comes back. A first page (start 0) with messages is stored in
 * ForumCacheManager under the key given to setCacheKey. Sender details can also be saved for user
 * autocomplete. The total and unread counts from the latest parsed page stay in fields between
 * calls.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ResponseChecker;
import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.cache.AutoCompleteUserDb;
import com.syledor.tapatalkpro.cache.ForumCacheManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads one page of a PM box and passes the messages and counts to the listener. One engine serves
 * loadBox and both delete calls, so all their responses go through onResponse; only a box page is
 * parsed and passed on.
 */
public final class PmBoxLoader implements ActionCallback {
    private Activity activity;
    private boolean collectUsers;
    private ForumEngine engine;
    private ForumStatus forumStatus;
    private boolean loading;
    private PmListListener listener;
    private String boxId;
    private int start;
    private String cacheKey;
    private int totalCount = 0;
    private int unreadCount = 0;

    public PmBoxLoader(ForumStatus forumStatus, Activity activity) {
        this.forumStatus = forumStatus;
        this.activity = activity;
        engine = new ForumEngine(this, forumStatus, activity);
    }

    /**
     * Requests the inclusive range start to start+count-1. For example, start 0 and count 20 asks
     * for 0 to 19.
     */
    public final void loadBox(String boxId, boolean collectUsers, int start,
                              int count) {
        loading = false;
        this.boxId = boxId;
        this.collectUsers = collectUsers;
        this.start = start;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(this.boxId);
        params.add(start);
        params.add(start + count - 1);
        engine.execute("get_box", params);
    }

    public final void deleteMessage(String msgId) {
        loading = false;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(msgId);
        engine.execute("delete_message", params);
    }

    /**
     * Sends the conversation id with a second parameter of 1 when forumStatus.isXF() is true and 2
     * otherwise. Its response reaches onResponse but is not passed to the listener.
     */
    public final void deleteConversation(String conversationId) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(conversationId);
        if (forumStatus.isXF()) {
            params.add(1);
        } else {
            params.add(2);
        }
        engine.execute("delete_conversation", params);
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final boolean isLoading() {
        return loading;
    }

    public final void setRefreshing(boolean refreshing) {
    }

    public final boolean isRefreshing() {
        return false;
    }

    public final void onResponse(EngineResponse response) {
        // A new list is made for each response, so the listener never gets a list shared with an
        // earlier call.
        ArrayList<PrivateMessage> messages = new ArrayList<PrivateMessage>();
        if (ResponseChecker.checkResponse(response, activity, forumStatus,
                engine, false, this) && "get_box".equals(response.getMethod())) {
            parseMessages(response, messages);

            // Only the first page is cached, and only when it has messages. A page with a later
            // start, or an empty first page, leaves the cache unchanged. start is read from the
            // field set by the last loadBox.
            if (start == 0 && messages.size() > 0) {
                saveToCache(messages);
            }
            if (listener != null) {
                listener.onMessagesLoaded(messages, totalCount, unreadCount);
            }
        }
    }

    public final void setCacheKey(String key) {
        cacheKey = key;
    }

    /**
     * Stores under whatever cacheKey currently holds, so setCacheKey must be called before a first
     * page arrives.
     */
    public final void saveToCache(ArrayList<PrivateMessage> messages) {
        ForumCacheManager manager = ForumCacheManager.getInstance(activity);
        manager.put(cacheKey, messages);
    }

    public final boolean isLoadingMore() {
        return false;
    }

    public final void setLoadingMore(boolean loadingMore) {
    }

    public final void setListener(PmListListener listener) {
        this.listener = listener;
    }

    // Parse PM list from API response
    private void parseMessages(EngineResponse response,
                               ArrayList<PrivateMessage> messages) {
        // Fills messages from the "list" array and updates the two counts. Any exception ends
        // parsing and is printed, leaving messages with the entries added so far. The listener is
        // still called with those entries.
        try {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> result = (HashMap<String, Object>) response
                    .getResponse();

            // The counts are set before the list is read, so they reflect this response even if a
            // later item fails.
            totalCount = (Integer) result.get("total_message_count");
            unreadCount = (Integer) result.get("total_unread_count");

            Object[] items = (Object[]) result.get("list");
            ArrayList<AutoCompleteUserInfo> userList = new ArrayList<AutoCompleteUserInfo>();

            if (items != null) {
                for (Object item : items) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> itemMap = (HashMap<String, Object>) item;

                    PrivateMessage msg = null;
                    // A null entry is still added as a null message, so the list keeps the
                    // server's order and length.
                    if (itemMap != null) {
                        msg = PrivateMessage.createPMBean(itemMap,
                                activity, boxId, collectUsers);
                    }
                    messages.add(msg);

                    if (collectUsers) {
                        AutoCompleteUserInfo userInfo = new AutoCompleteUserInfo();
                        userInfo.setIconUrl(msg.getIconUrl());
                        userInfo.setUserId(msg.getMsgFromId());
                        userInfo.setUserName(msg.getMsgFrom());
                        userInfo.setDisplayName(msg.getMsgFromDisplay());
                        userList.add(userInfo);
                    }
                }
            }

            // Collected users are saved for this forum on every parsed page, even when the list is
            // empty.
            AutoCompleteUserDb.getInstance(activity).saveUsersWithTapaFlags(
                    forumStatus.getForumId(), userList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
