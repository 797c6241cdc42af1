package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.action.FollowCheckCallback;
import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.FollowCheckResult;

import java.util.List;

/**
 * Receives the follow check and hands resultList to the callback once, whatever the outcome.
 */
final class FollowStatusHelper$1 implements FollowCheckCallback {

    final FollowStatusHelper helper;
    final List list;
    final List resultList;
    final FollowStatusCallback callback;


    @Override
    public final void onResult(FollowCheckResult result) {
        // A null or failed result passes the original list through unchanged and in order. On
        // success, the merged list is used instead, in the same order and without
        // non-AutoCompleteUserInfo items.
        if (result != null) {
            if (result.isSuccess()) {
                List modeList = FollowStatusHelper.mergeFollowStatus(helper, result, list);
                for (int i = 0; i < modeList.size(); i++) {
                    resultList.add((AutoCompleteUserInfo) modeList.get(i));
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

        // resultList is the list created in fillFollowStatus; it is filled here before being
        // handed on.
        callback.onUsersLoaded(resultList);
    }

    FollowStatusHelper$1(FollowStatusHelper followstatushelper, List list, List list1, FollowStatusCallback followstatuscallback) {
        this.helper = followstatushelper;
        this.list = list;
        this.resultList = list1;
        this.callback = followstatuscallback;
    }
}
