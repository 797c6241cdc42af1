/*
 * Turns a toggled push-notification checkbox into a change on the fragment's push settings, then
 * saves the boolean under the same key. The fragment supplies the shared state: its forum, whose
 * site type picks per-category or forum-wide push, its push settings, and its SharedPreferences.
 */
package com.syledor.tapatalkpro.settings;

import android.content.SharedPreferences;
import android.preference.Preference;

import com.syledor.tools.net.BooleanUtil;

public final class PushPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    final ForumPushSettingsFragment fragment;

    public PushPreferenceChangeListener(ForumPushSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        // A non-Boolean newValue would throw ClassCastException here.
        boolean enabled = (Boolean) newValue;
        int valueInt = BooleanUtil.getInt(enabled);
        // Site type 3 sends every key to the single forum-wide flag.
        if (fragment.tapatalkForum.getSiteType() != 3) {
            if (fragment.pushSettings != null) {
                // Keys are matched with contains and the first match wins; an unmatched key
                // changes no setting but is still saved below.
                if (key.contains("pushsetting_pm")
                    || key.contains("pushsetting_conv")) {
                    fragment.pushSettings.setPmPush(valueInt);
                } else if (key.contains("pushsetting_like")) {
                    fragment.pushSettings.setLikePush(valueInt);
                } else if (key.contains("pushsetting_quote")) {
                    fragment.pushSettings.setQuotePush(valueInt);
                } else if (key.contains("pushsetting_metion")) {
                    fragment.pushSettings.setMentionPush(valueInt);
                } else if (key.contains("pushsetting_subscribed")) {
                    fragment.pushSettings.setSubscribedPush(valueInt);
                } else if (key.contains("pushsetting_newtopic")) {
                    fragment.pushSettings.setNewTopicPush(valueInt);
                } else if (key.contains("pushsetting_blog")) {
                    fragment.pushSettings.setBlogPush(valueInt);
                }
            }
        } else {
            if (fragment.pushSettings != null) {
                fragment.pushSettings.setForumPush(valueInt);
            }
        }

        SharedPreferences.Editor prefsEditor = fragment.prefs.edit();
        prefsEditor.putBoolean(key, enabled);
        // commit writes synchronously, and returning true lets the preference accept the new
        // value.
        prefsEditor.commit();
        return true;
    }
}
