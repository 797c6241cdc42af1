/*
 * Builds a single-category preference screen of four email checkboxes in code, and each time one
 * is toggled it sends the new on/off state to the server as a setting request. onActivityCreated
 * must run first. It themes the activity, sets up the action bar, stores the activity reference
 * that onPreferenceChange later uses, and registers the fragment as the change listener on every
 * checkbox.
 */
package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.syledor.tapatalkpro.action.ActionDispatcher;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.AjaxUrlBuilder;

public final class EmailNotificationSettingsFragment extends PreferenceFragment
    implements Preference.OnPreferenceChangeListener {
  /**
   * Each key pairs with the type string declared four lines below it, and onPreferenceChange uses
   * that pairing to turn a stored preference key into the setting name sent to the server.
   */
  public static String emailNewsKey = "emailnotifications_emailnews";
  public static String emailFeedKey = "emailnotifications_emialfeed";
  public static String emailRecommendKey = "emailnotifications_emailrecommend";
  public static String emailNotificationKey = "emailnotifications_emailnotification";
  public static String emailNewsType = "EmailNews";
  public static String emailFeedType = "EmailFeed";
  public static String emailRecommendType = "EmailRecommend";
  public static String emailNotificationType = "EmailNotification";
  private ActionBarActivity activity;
  private PreferenceScreen preferenceScreen;

  public static EmailNotificationSettingsFragment newInstance() {
    return new EmailNotificationSettingsFragment();
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    // The theme is applied before the superclass call and before any preference on this screen is
    // created.
    ThemeHelper.applyAppTheme(this.getActivity());
    super.onActivityCreated(savedInstanceState);
    this.activity = (ActionBarActivity) this.getActivity();
    ActionBar supportActionBar = this.activity.getSupportActionBar();
    supportActionBar.setTitle(this.activity.getResources().getString(R.string.email_notification_setting));
    supportActionBar.setDisplayHomeAsUpEnabled(true);
    // The screen is built entirely in code, and nothing is shown until setPreferenceScreen at the
    // end attaches it to the fragment.
    this.preferenceScreen = this.getPreferenceManager().createPreferenceScreen(this.activity);
    PreferenceCategory tapatalkNotification = new PreferenceCategory(this.activity);
    tapatalkNotification
        .setTitle(this.activity.getString(R.string.email_notification_setting_tapatalk_notifications).toUpperCase());
    // The category is added to the screen before its checkboxes are added to it, because a
    // category must belong to a screen before it can hold preferences.
    this.preferenceScreen.addPreference(tapatalkNotification);
    CheckBoxPreference emailNews = new CheckBoxPreference(this.activity);
    emailNews.setKey(emailNewsKey);
    emailNews.setTitle(this.activity.getString(R.string.email_notification_setting_announcements_newsletters_title));
    emailNews.setSummary(
        this.activity.getString(R.string.email_notification_setting_announcements_newsletters_message));
    // Checked is only the default, used when nothing is saved under the key yet, so a new user
    // starts opted in to each kind of email.
    emailNews.setDefaultValue(true);
    // Registering the fragment routes every toggle of this box through onPreferenceChange, which
    // reports it to the server.
    emailNews.setOnPreferenceChangeListener(this);
    tapatalkNotification.addPreference(emailNews);
    CheckBoxPreference emailFeed = new CheckBoxPreference(this.activity);
    emailFeed.setKey(emailFeedKey);
    emailFeed.setTitle(this.activity.getString(R.string.email_notification_setting_feed_updates_title));
    emailFeed.setSummary(this.activity.getString(R.string.email_notification_setting_feed_updates_message));
    emailFeed.setDefaultValue(true);
    emailFeed.setOnPreferenceChangeListener(this);
    tapatalkNotification.addPreference(emailFeed);
    CheckBoxPreference emailRecommend = new CheckBoxPreference(this.activity);
    emailRecommend.setKey(emailRecommendKey);
    emailRecommend.setTitle(
        this.activity.getString(R.string.email_notification_setting_personalized_forum_recommendations_title));
    emailRecommend.setSummary(
        this.activity.getString(R.string.email_notification_setting_personalized_forum_recommendations_message));
    emailRecommend.setDefaultValue(true);
    emailRecommend.setOnPreferenceChangeListener(this);
    tapatalkNotification.addPreference(emailRecommend);
    CheckBoxPreference emailNotification = new CheckBoxPreference(this.activity);
    emailNotification.setKey(emailNotificationKey);
    emailNotification
        .setTitle(this.activity.getString(R.string.email_notification_setting_member_notifications_title));
    emailNotification
        .setSummary(this.activity.getString(R.string.email_notification_setting_member_notifications_message));
    emailNotification.setDefaultValue(true);
    emailNotification.setOnPreferenceChangeListener(this);
    tapatalkNotification.addPreference(emailNotification);
    this.setPreferenceScreen(this.preferenceScreen);
  }

  @Override
  final public boolean onPreferenceChange(Preference preference, Object newValue) {
    String key = preference.getKey();
    // A CheckBoxPreference reports its new value as a Boolean, so this cast holds for the four
    // boxes registered above.
    boolean isChecked = (Boolean) newValue;
    String name = emailNewsKey.equals(key) ?
        emailNewsType :
        emailFeedKey.equals(key) ?
            emailFeedType :
            emailRecommendKey.equals(key) ? emailRecommendType : emailNotificationType;
    ActionDispatcher
        .sendRequest(this.activity, AjaxUrlBuilder.buildSettingUrl(this.activity, name, isChecked ? 1 : 0), null);
    return true;
  }
}
