/*
 * Handles a choice in a subforum's list: shows the chosen entry's label as the summary, decodes
 * the value code into new-discussion and reply flags, sends them for this forum and subforum, and
 * broadcasts a refresh. The decoding reverses saveSubforumSettings, mapping "0" to (1,0), "1" to
 * (1,1) and "2" or any other value to (0,0).
 */
package com.syledor.tapatalkpro.settings;

import android.preference.ListPreference;
import android.preference.Preference;

import com.syledor.tapatalkpro.action.ActionDispatcher;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tools.net.AjaxUrlBuilder;

final class SubforumSwitchListener implements Preference.OnPreferenceChangeListener {
    /**
     * The same list the listener was built for; its entries give the label for the new summary.
     */
    final ListPreference preference;
    final Forum forum;
    final FeedSettingsFragment outer;

    SubforumSwitchListener(FeedSettingsFragment feedSettingsFragment, ListPreference listPreference, Forum forum){
        this.outer = feedSettingsFragment;
        this.preference = listPreference;
        this.forum = forum;
    }

    @Override
    public final boolean onPreferenceChange(Preference preferences, Object newValue) {
        // findIndexOfValue returns -1 for a value not among the entry values, which would make the
        // array lookup throw; values picked in the list dialog come from those entry values.
        int index = preference.findIndexOfValue(String.valueOf(newValue));
        preference.setSummary(preference.getEntries()[index]);

        // "0": new discussions only, "1": new discussions and replies, otherwise off
        int newDiscussionFlag;
        int replyFlag;
        String value = String.valueOf(newValue);
        if ("0".equals(value)) {
            newDiscussionFlag = 1;
            replyFlag = 0;
        } else if ("1".equals(value)) {
            newDiscussionFlag = 1;
            replyFlag = 1;
        } else {
            newDiscussionFlag = 0;
            replyFlag = 0;
        }
        // Uses the fragment's forumId string, which is set in forum mode before any subforum list
        // exists.
        String url = AjaxUrlBuilder.getSubforumFeedSettingUrl(outer.activity, outer.forumId, forum.getId(), newDiscussionFlag, replyFlag);
        ActionDispatcher.sendRequest(outer.activity, url, null);
        outer.sendRefreshBroadcast();
        return true;
    }
}
