/*
 * Builds in code a screen with two checkboxes, one for 24-hour time and one for smart time, and
 * offers static helpers that return the effective values of those choices. The 24-hour box works
 * with a marker flag: toggling it records that the user has made a choice, and from then on
 * is24HourTimeFormat prefers the saved choice over the system setting. isShowSmartTime seeds its
 * flag from an older preference the first time it finds the flag missing.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateFormat;

import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;

public final class TimeFormatSettingsFragment extends PreferenceFragment {
  ActionBarActivity activity;
  private PreferenceScreen preferenceScreen;

  public static TimeFormatSettingsFragment newInstance() {
    return new TimeFormatSettingsFragment();
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    ThemeHelper.applyAppTheme(this.getActivity());
    super.onActivityCreated(savedInstanceState);
    this.activity = (ActionBarActivity) this.getActivity();
    ActionBar supportActionBar = this.activity.getSupportActionBar();
    supportActionBar.setTitle(this.activity.getResources().getString(R.string.settings_edittimeformat));
    supportActionBar.setDisplayHomeAsUpEnabled(true);
    this.preferenceScreen = this.getPreferenceManager().createPreferenceScreen(this.activity);
    CheckBoxPreference timeFormatPreference = new CheckBoxPreference(this.activity);
    // This key and "prefernece.default" must match the strings read in is24HourTimeFormat.
    timeFormatPreference.setKey("prefernece.timeformat");
    timeFormatPreference.setTitle(R.string.settings_show24hourtimeformat);
    // The summary shows a sample of the effective format, which is still the system one if the
    // user has never toggled the box.
    if (is24HourTimeFormat(this.activity)) {
      timeFormatPreference.setSummary(this.activity.getString(R.string.SettingsFragment_timeforumat_sample1));
    } else {
      timeFormatPreference.setSummary(this.activity.getString(R.string.SettingsFragment_timeforumat_sample2));
    }
    // The default follows the system clock setting and only applies while nothing is saved under
    // the key.
    if (DateFormat.is24HourFormat(this.activity)) {
      timeFormatPreference.setDefaultValue(true);
    } else {
      timeFormatPreference.setDefaultValue(false);
    }
    timeFormatPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      final public boolean onPreferenceChange(Preference preference, Object newValue) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        // Writing the marker on any toggle switches is24HourTimeFormat from the system setting to
        // the saved checkbox value.
        editor.putBoolean("prefernece.default", true);
        editor.commit();
        // The summary is taken from newValue because the checkbox's stored value only changes
        // after this listener returns true.
        if ((Boolean) newValue) {
          preference.setSummary(activity.getString(R.string.SettingsFragment_timeforumat_sample1));
        } else {
          preference.setSummary(activity.getString(R.string.SettingsFragment_timeforumat_sample2));
        }
        return true;
      }
    });
    this.preferenceScreen.addPreference(timeFormatPreference);
    CheckBoxPreference smartTimePreference = new CheckBoxPreference(this.activity);
    smartTimePreference.setKey("settings_showsmarttime");
    smartTimePreference.setTitle(R.string.settings_showsmarttime);
    smartTimePreference.setDefaultValue(true);
    // Accepts every change, and the value is saved under settings_showsmarttime, the key that
    // isShowSmartTime reads.
    smartTimePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
      final public boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
      }
    });
    this.preferenceScreen.addPreference(smartTimePreference);
    this.setPreferenceScreen(this.preferenceScreen);
  }

  // The user's own choice wins once it has been set; otherwise the system setting is used.
  public static boolean is24HourTimeFormat(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    boolean setted = prefs.getBoolean("prefernece.default", false);
    if (setted) {
      // For example, once the box has been toggled off, this returns false even on a device set to
      // 24-hour time.
      return prefs.getBoolean("prefernece.timeformat", false);
    } else {
      return android.text.format.DateFormat.is24HourFormat(context);
    }
  }

  // Seeds the smart time flag from the older time choice preference when it is missing.
  public static boolean isShowSmartTime(Context context) {
    SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(context);
    String showsmarttimekey = "settings_showsmarttime";
    if (!prefs.contains(showsmarttimekey)) {
      SharedPreferences.Editor editor = prefs.edit();
      // A missing time choice counts as "0", and "0" seeds true, so only a choice saved with some
      // other value seeds false.
      editor.putBoolean("settings_showsmarttime",
          PreferenceManager.getDefaultSharedPreferences(context).getString("prefernece.timechoice", "0")
              .equalsIgnoreCase("0"));
      editor.commit();
    }
    return prefs.getBoolean(showsmarttimekey, true);
  }
}
