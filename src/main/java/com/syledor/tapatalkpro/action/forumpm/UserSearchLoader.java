/*
 * Searches forum members by keyword with a paged search_user request and returns the matches to a
 * UserSearchCallback. The loader is its own engine callback: a search method sends the keyword
 * bytes, page number and page size. onResponse parses the list, saves any found users to
 * AutoCompleteUserDb for this forum, and calls back with the users and a status message. The
 * loading and refreshing members exist only for ActionCallback and hold no state.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ResponseChecker;
import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.AutoCompleteUserDb;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;

public final class UserSearchLoader implements
        ActionCallback {

    private String searchMethod = "search_user";
    private UserSearchCallback callback;
    private int pageSize = 20;
    private ForumEngine engine;
    private AutoCompleteUserDb userCache;
    private Activity activity;
    private ForumStatus forumStatus;
    private String searchKey;
    private int pageNumber = 1; // start from 1

    public UserSearchLoader(ForumStatus forumStatus, Activity activity,
                            UserSearchCallback callback) {
        this.forumStatus = forumStatus;
        engine = new ForumEngine(this, forumStatus, activity);
        this.callback = callback;
        userCache = AutoCompleteUserDb.getInstance(activity);
        this.activity = activity;
    }

    /**
     * Always asks for page 1 with size 20, because pageNumber and pageSize are never changed by
     * this class. The keyword is encoded with the platform charset.
     */
    public final void searchUser(String keyword) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(keyword.getBytes());
        params.add(pageNumber);
        params.add(pageSize);
        engine.execute(searchMethod, params);
    }

    /**
     * Uses the given page and size for this request only, so the fields keep their defaults.
     * searchKey is stored in a field.
     */
    public final void searchUserPage(String keyword, int pageNumber,
                                     int pageSize, String searchKey) {
        this.searchKey = searchKey;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(keyword.getBytes());
        params.add(pageNumber);
        params.add(pageSize);
        engine.execute(searchMethod, params);
    }

    @Override
    public final void setLoading(boolean loading) {
    }

    @Override
    public final boolean isLoading() {
        return false;
    }

    public final void setRefreshing(boolean refreshing) {
    }

    public final boolean isRefreshing() {
        return false;
    }

    @Override
    public final void onResponse(EngineResponse response) {
        // userList stays null when checkResponse rejects the response or parsing throws, and the
        // callback then receives null.
        ArrayList<AutoCompleteUserInfo> userList = null;
        if (ResponseChecker.checkResponse(response, activity, forumStatus,
                engine, false, this)) {
            try {
                userList = parseUsers(response);
            } catch (Exception e) {
            }
        }

        // Only a non-empty result is written to the autocomplete cache.
        if (userList != null && userList.size() > 0) {
            userCache.saveUsersWithTapaFlags(forumStatus.getForumId(), userList);
        }

        // The callback runs even after a rejected response. result_text is passed along, or the
        // engine's error when there is no result, or "" when absent.
        if (callback != null) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> result = (HashMap<String, Object>) response
                    .getResponse();
            ResponseMap responseMap = new ResponseMap(result);
            String msg = "";
            if (result == null) {
                msg = response.getErrorMessage();
            } else if (result.containsKey("result_text")) {
                msg = responseMap.getString("result_text", "");
            }
            callback.onUsersLoaded(userList, msg);
        }
    }

    /**
     * Returns an empty list when response is null or the result has no "list" key.
     */
    private static ArrayList<AutoCompleteUserInfo> parseUsers(
            EngineResponse response) {
        ArrayList<AutoCompleteUserInfo> userList = new ArrayList<AutoCompleteUserInfo>();
        if (response != null) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> result = (HashMap<String, Object>) response
                    .getResponse();
            if (result.containsKey("list")) {
                Object[] items = (Object[]) result.get("list");

                for (Object item : items) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> itemMap = (HashMap<String, Object>) item;

                    AutoCompleteUserInfo userInfo = new AutoCompleteUserInfo();
                    userInfo.setUserId((String) itemMap.get("user_id"));

                    try {
                        byte[] nameBytes;
                        // The name is taken from user_name, then username, then post_author_name,
                        // and the same UTF-8 text becomes both the display name and the user name.
                        // If decoding fails, for example when none of these keys is present, the
                        // names stay unset. The user is still added with its id and icon.
                        if (itemMap.containsKey("user_name")) {
                            nameBytes = (byte[]) itemMap.get("user_name");
                        } else if (itemMap.containsKey("username")) {
                            nameBytes = (byte[]) itemMap.get("username");
                        } else {
                            nameBytes = (byte[]) itemMap.get("post_author_name");
                        }
                        String displayName = new String(nameBytes, "utf-8");
                        userInfo.setDisplayName(displayName);
                        userInfo.setUserName(displayName);
                    } catch (Exception e) {
                    }

                    userInfo.setIconUrl((String) itemMap.get("icon_url"));
                    userList.add(userInfo);
                }
            }
        }
        return userList;
    }

    public final boolean isLoadingMore() {
        return false;
    }

    public final void setLoadingMore(boolean loadingMore) {
    }
}
