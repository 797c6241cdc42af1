/*
 * Builds the site-notification settings screen from the followed sites, sorting them into a forums
 * category and a blogs category (siteType 3). Each row opens AdvanceSettingActivity on the
 * forum_notification channel with that site and its name. onActivityCreated also maps the stored
 * push status to pushMode, fills the option labels and opens the pushsetting_remote_cache
 * preferences. The screen is built only once, with no refresh on resume, and a category with no
 * sites is left out.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.syledor.tapatalkpro.action.PushSettingsClient;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;

import java.util.ArrayList;

public final class PushSettingsFragment extends PreferenceFragment {
   ArrayList<TapatalkForum> forums;
   ArrayList<TapatalkForum> blogs;
   ArrayList<String> pushOptions;
   /**
    * pushMode is an index into pushOptions, and the labels are added in the same order: 0
    * instantly, 1 once a day, 2 none.
    */
   int pushMode;//0-Instantly, 1-once a day,  2-none
   ActionBarActivity activity;
   PreferenceScreen screen;
   SharedPreferences pushPrefs;
   private PushSettingsClient pushManager;

   public static PushSettingsFragment newInstance() {
      return new PushSettingsFragment();
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      activity = (ActionBarActivity) getActivity();
      pushManager = new PushSettingsClient(activity);
      pushPrefs = activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE);
      setHasOptionsMenu(true);
      ActionBar actionBar = activity.getSupportActionBar();
      actionBar.setTitle(R.string.settings_site_notifications);
      actionBar.setDisplayHomeAsUpEnabled(true);
      // Maps the stored status to pushMode: 0 becomes 2 (none), 1 becomes 0 (instantly) and 2
      // becomes 1 (once a day). Any other value leaves the int field at its default of 0, which is
      // instantly.
      switch (ThemeSettings.getForumPushStatus(activity)) {
         case 0:
            pushMode = 2;
            break;
         case 1:
            pushMode = 0;
            break;
         case 2:
            pushMode = 1;
            break;
      }

      pushOptions = new ArrayList<String>();
      forums = new ArrayList<TapatalkForum>();
      blogs = new ArrayList<TapatalkForum>();

      pushOptions.add(this.activity.getString(R.string.push_instantly));
      pushOptions.add(this.activity.getString(R.string.push_once_a_day));
      pushOptions.add(this.activity.getString(R.string.push_none));
      // A site counts as a blog only when its siteType is exactly 3; every other type goes into
      // the forums list.
      for (TapatalkForum forum : FollowStore.getFollowedForums(activity)) {
         //siteType 3 blog site
         if (forum.getSiteType() == 3) {
            blogs.add(forum);
         } else {
            forums.add(forum);
         }
      }
      screen = getPreferenceManager().createPreferenceScreen(activity);
      // A category is built only for a non-empty list, so a user with no blogs sees no blog
      // heading.
      if (forums.size() != 0) {
         addForumCategory();
      }
      if (blogs.size() != 0) {
         addBlogCategory();
      }
      // The screen is attached to the fragment only after both categories have been filled.
      setPreferenceScreen(screen);
   }

   private void addForumCategory() {
      PreferenceCategory forumCategory = new PreferenceCategory(activity);
      forumCategory.setTitle(activity.getString(R.string.forum_specific_setttings));
      screen.addPreference(forumCategory);
      for (final TapatalkForum forum : forums) {
         Preference forumPreference = new Preference(activity);
         forumPreference.setTitle(forum.getName());
         // The account name shows as the summary only when it is non-empty; otherwise the row has
         // just the forum name.
         if (!StringUtil.isEmpty(forum.getUserNameOrDisplayName())) {
            forumPreference.setSummary(forum.getUserNameOrDisplayName());
         }
         forumPreference
            .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
               @Override
               public boolean onPreferenceClick(Preference preference) {
                  Intent intent = new Intent();
                  intent.setClass(activity, AdvanceSettingActivity.class);
                  intent.putExtra("channel", "forum_notification");
                  intent.putExtra("tapatalkforum", forum);
                  // The name travels both inside the forum object and as a separate forum_name
                  // extra.
                  intent.putExtra("forum_name", forum.getName());
                  activity.startActivity(intent);
                  return true;
               }
            });
         forumCategory.addPreference(forumPreference);
      }
   }

   private void addBlogCategory() {
      PreferenceCategory blogCategory = new PreferenceCategory(activity);
      blogCategory.setTitle(activity.getString(R.string.blog_specific_settings));
      screen.addPreference(blogCategory);
      for (final TapatalkForum blog : blogs) {
         // Blog rows differ from forum rows only in having no account-name summary.
         Preference blogPreference = new Preference(activity);
         blogPreference.setTitle(blog.getName());
         blogPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
               Intent intent = new Intent();
               intent.setClass(activity, AdvanceSettingActivity.class);
               intent.putExtra("channel", "forum_notification");
               intent.putExtra("tapatalkforum", blog);
               intent.putExtra("forum_name", blog.getName());
               activity.startActivity(intent);
               return true;
            }
         });
         blogCategory.addPreference(blogPreference);
      }
   }

}
