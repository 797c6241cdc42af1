/*
 * Looks up whether the current account follows each user in a list and hands the updated list back
 * through a FollowStatusCallback. fillFollowStatus builds a "forumId-userId" list of ids and, when
 * none are usable, calls back at once with a copy of the input. Otherwise it asks FollowAction for
 * the status, and the FollowCheckReceiver it passes in merges the answer into the users with
 * mergeFollowStatus, fills the list that fillFollowStatus created and calls the callback.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.action.FollowAction;
import com.syledor.tapatalkpro.action.FollowCheckCallback;
import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.FollowCheckResult;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FollowStatusHelper {
    private Context context;
    private ForumStatus forumStatus;

    public FollowStatusHelper(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public final void fillFollowStatus(final List<AutoCompleteUserInfo> list, final FollowStatusCallback callback) {
        // A new list is always filled and passed on, so the callback never receives the caller's
        // list object itself.
        final List<AutoCompleteUserInfo> resultList = new ArrayList<>();
        String ids = buildUserIdParam((ArrayList) list);
        // An empty list, or one whose users all lack a usable id, takes this path and calls back
        // before fillFollowStatus returns.
        if (StringUtil.isEmpty(ids)) {
            for (int i = 0; i < list.size(); i++) {
                resultList.add(list.get(i));
            }
            callback.onUsersLoaded(resultList);
        } else {
            // On this path the callback runs from FollowCheckReceiver.onResult instead.
            new FollowAction().checkFollowStatus(context, ids, new FollowCheckReceiver(this, list, resultList, callback));
        }
    }

    // Copies the follow state of the result onto the matching users, keyed by user id
    static List mergeFollowStatus(FollowStatusHelper helper, FollowCheckResult result, List list) {
        // Keyed by String user id, so a later item with the same id replaces an earlier one.
        // Result order follows the input. Items that are not AutoCompleteUserInfo are dropped.
        Map map = new LinkedHashMap();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof AutoCompleteUserInfo) {
                AutoCompleteUserInfo item = (AutoCompleteUserInfo) list.get(i);
                map.put(String.valueOf(item.getUserId()), item);
            }
        }

        if (result != null && result.getFollowBeans() != null) {
            ArrayList<ProfilesCheckFollowBean> beans = result.getFollowBeans();
            for (int i = 0; i < beans.size(); i++) {
                ProfilesCheckFollowBean resultBean = beans.get(i);
                if (map.containsKey(resultBean.getUid())) {
                    AutoCompleteUserInfo item = (AutoCompleteUserInfo) map.get(resultBean.getUid());
                    // The fields are written onto the caller's own objects, so the items in the
                    // input list change as well.
                    item.setIsFollow(resultBean.isIs_following());
                    item.setTid(resultBean.getTarget_au_id());
                    item.setIsTid(resultBean.isTid());
                    item.setDisplayName(resultBean.getDisplay_name());
                    item.setIsForumProfileEnable(resultBean.isForumProfileEnable());
                    // A VIP status is any non-empty value other than "0": "2" sets VIP, while "0"
                    // or an empty string clears it.
                    if (!StringUtil.isEmpty(resultBean.getVipStatus()) && !resultBean.getVipStatus().equals("0")) {
                        item.setIsVip(true);
                    } else {
                        item.setIsVip(false);
                    }
                }

            }
        }
        Iterator it = map.keySet().iterator();
        ArrayList merged = new ArrayList();
        while (it.hasNext()) {
            merged.add(map.get(it.next()));
        }
        return merged;
    }

    /**
     * Joins usable ids as forumId-userId pairs, so forum 12 with users 5 and 7 gives "12-5,12-7";
     * an AutoCompleteUserInfo with a null or "0" id and a PeopleBean with uid 0 are left out.
     */
    private String buildUserIdParam(ArrayList list) {
        String ids = "";
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i) instanceof AutoCompleteUserInfo) {

                AutoCompleteUserInfo item = (AutoCompleteUserInfo) list.get(i);
                if (item.getUserId() != null && !"0".equals(item.getUserId())) {
                    if (i == list.size() - 1) {
                        ids = ids + forumStatus.getForumId() + "-" + item.getUserId();
                    } else {
                        ids = ids + forumStatus.getForumId() + "-" + item.getUserId() + ",";
                    }
                }
            }

            if (list.get(i) instanceof PeopleBean) {
                PeopleBean person = (PeopleBean) list.get(i);
                if (person.getUid() != 0) {
                    if (i == list.size() - 1) {
                        ids = ids + forumStatus.getForumId() + "-" + person.getUid();
                    } else {
                        ids = ids + forumStatus.getForumId() + "-" + person.getUid() + ",";
                    }
                }
            }

        }
        // A skipped last item leaves the comma of the one before it.
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Carries the input list, the list to fill and the caller's callback from fillFollowStatus to
     * the asynchronous follow check.
     */
    static final class FollowCheckReceiver implements FollowCheckCallback {

        final FollowStatusHelper helper;
        final List list;
        /**
         * The list created in fillFollowStatus; onResult appends to it and then passes it to the
         * callback.
         */
        final List resultList;
        final FollowStatusCallback callback;

        @Override
        public final void onResult(FollowCheckResult result) {
            // A null or failed result passes the original list through unchanged and in order. On
            // success, the merged list is used instead, in the same order and without
            // non-AutoCompleteUserInfo items.
            if (result != null) {
                if (result.isSuccess()) {
                    List merged = FollowStatusHelper.mergeFollowStatus(helper, result, list);
                    for (int i = 0; i < merged.size(); i++) {
                        resultList.add((AutoCompleteUserInfo) merged.get(i));
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        resultList.add(list.get(i));
                    }
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    resultList.add(list.get(i));
                }
            }

            callback.onUsersLoaded(resultList);
        }

        FollowCheckReceiver(FollowStatusHelper helper, List list, List resultList, FollowStatusCallback callback) {
            this.helper = helper;
            this.list = list;
            this.resultList = resultList;
            this.callback = callback;
        }
    }
}
