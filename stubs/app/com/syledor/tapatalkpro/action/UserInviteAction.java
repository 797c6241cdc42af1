/*
 * Plain stand-in for the app's own account service's invitations (not part of the app): with no
 * app account, no invitation is sent.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.net.AjaxCallback;

public class UserInviteAction {

    public UserInviteAction(Context context) {
    }

    public void sendInvites(String forumId, String userId, String userName, String invitedIds, AjaxCallback callback) {
    }
}
