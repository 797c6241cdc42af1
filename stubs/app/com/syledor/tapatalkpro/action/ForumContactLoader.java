/*
 * Plain stand-in for the app's own account service's contact lookup (not part of the app): no app
 * account is ever signed in here, so nobody is a contact.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ForumContactLoader {

    public ForumContactLoader(Context context) {
    }

    public void loadContacts(String forumId, List<String> userIds, ContactLoadListener listener) {
        listener.onContactsLoaded(new ArrayList<String>());
    }
}
