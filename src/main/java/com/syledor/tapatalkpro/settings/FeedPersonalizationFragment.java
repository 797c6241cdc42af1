/*
 * Builds a settings screen for personalizing the feed: followed forums, blogs, interest tags, a
 * recommendations toggle and a rebuild-feed entry, each row opening another activity. loadData
 * pulls the three lists from the stores, and the add methods turn them into rows inside category
 * fields. onActivityCreated creates the screen and the categories once. onResume reloads the lists
 * and clears and refills the forum, blog and interest categories, so changes made in the screens
 * these rows open appear on return.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;

import com.syledor.tapatalkpro.action.ActionDispatcher;
import com.syledor.tapatalkpro.action.InterestTagAction;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagStore;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.directory.search.SearchListActivity;
import com.syledor.tapatalkpro.onboarding.ObChooseActivity;
import com.syledor.tapatalkpro.onboarding.welcome.NewUserWelcomeActivity;
import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tools.net.AjaxUrlBuilder;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tapatalkwere.activity.R;

import java.util.ArrayList;

public final class FeedPersonalizationFragment extends PreferenceFragment {
   /**
    * Host activity that every row and listener uses; newInstance sets it, and if it is still null
    * (for example when the fragment was built through the no-argument constructor),
    * onActivityCreated takes it from getActivity.
    */
   BaseActivity activity;
   /**
    * The three lists start empty and are replaced by loadData; the add methods also accept null
    * lists.
    */
   private ArrayList<InterestTag> interestTags = new ArrayList<InterestTag>();
   private ArrayList<TapatalkForum> subscribedForums = new ArrayList<TapatalkForum>();
   private ArrayList<TapatalkForum> blogForums = new ArrayList<TapatalkForum>();
   private InterestTagAction actionHelper;

   /**
    * The category fields are kept so onResume can clear and refill them; they stay null until
    * onActivityCreated builds them, which is why onResume checks each one.
    */
   private PreferenceScreen screen;
   private PreferenceCategory forumCategory;
   private PreferenceCategory blogCategory;
   private PreferenceCategory interestCategory;
   private PreferenceCategory rebuildCategory;

   /**
    * The activity passed in is stored directly, so rows can be built against it before the
    * fragment is attached.
    */
   public static FeedPersonalizationFragment newInstance(BaseActivity activity) {
      FeedPersonalizationFragment feedPersonalization = new FeedPersonalizationFragment();
      feedPersonalization.activity = activity;
      return feedPersonalization;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      if (activity == null) {
         activity = (BaseActivity) getActivity();
      }
      ThemeHelper.applyAppTheme(activity);
      // The lists must be loaded before the add methods below run, because those methods read the
      // list fields.
      loadData();

      // The action bar is configured only when the host has one; everything else is built either
      // way.
      ActionBar actionBar = activity.getSupportActionBar();
      if (actionBar != null) {
         activity.disableSpinner();
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setDisplayShowTitleEnabled(true);
         actionBar.setSubtitle(null);
         actionBar.setTitle(R.string.settings_feedpersonalization);
      }
      screen = getPreferenceManager().createPreferenceScreen(activity);
      setPreferenceScreen(screen);

      // This guide row has no title and no category; it sits at the top of the screen and opens
      // the welcome flow.
      Preference guideFindMoreTopics = new Preference(activity);
      guideFindMoreTopics.setSummary(activity.getString(R.string.feedsetting_guide_des));
      guideFindMoreTopics.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
         @Override
         public boolean onPreferenceClick(Preference preference) {
            Intent intent = new Intent();
            intent.setClass(activity, NewUserWelcomeActivity.class);
            activity.startActivity(intent);
            return true;
         }
      });
      screen.addPreference(guideFindMoreTopics);

      //Subscribed forums
      forumCategory = new PreferenceCategory(activity);
      forumCategory.setTitle(activity.getString(R.string.forums).toUpperCase());
      // Each category is added to the screen before any row goes into it, because a
      // PreferenceCategory has to be attached to the hierarchy before it can accept children.
      screen.addPreference(forumCategory);
      addForumPreferences();

      //Subscribed Blogs
      blogCategory = new PreferenceCategory(activity);
      blogCategory.setTitle(activity.getString(R.string.blogs).toUpperCase());
      screen.addPreference(blogCategory);
      addBlogPreferences();

      //Interest
      interestCategory = new PreferenceCategory(activity);
      interestCategory.setTitle(activity.getString(R.string.interests).toUpperCase());
      screen.addPreference(interestCategory);
      // The recommendation toggle goes in first, so it sits above the interest tag rows.
      addRecommendationPreference();
      addInterestPreferences();


      //rebuild your feed
      rebuildCategory = new PreferenceCategory(activity);
      rebuildCategory.setTitle(activity.getString(R.string.rebuild_your_feed).toUpperCase());
      screen.addPreference(rebuildCategory);
      Preference rebuildFeedPreference = new Preference(activity);
      rebuildFeedPreference.setTitle(activity.getString(R.string.rebuild_your_feed));
      rebuildFeedPreference.setSummary(activity
         .getString(R.string.feedsettings_rebuildfeed_description));
      rebuildFeedPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
         @Override
         public boolean onPreferenceClick(Preference preference) {
            // The flag is written to default preferences before the chooser starts, so it is
            // already stored when the chooser screen opens.
            PreferenceHelper.getDefaultPrefs(activity).edit().putBoolean("from_rebuild_card", true).apply();
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(activity, ObChooseActivity.class);
            activity.startActivity(intent);
            return true;
         }
      });
      rebuildCategory.addPreference(rebuildFeedPreference);

   }

   @Override
   public void onResume() {
      super.onResume();
      loadData();

      // Each category is cleared before it is refilled. Without removeAll, every resume would add
      // a second copy of each row, including the first resume right after onActivityCreated.
      if (forumCategory != null) {
         forumCategory.removeAll();
         addForumPreferences();
      }
      if (blogCategory != null) {
         blogCategory.removeAll();
         addBlogPreferences();
      }
      if (interestCategory != null) {
         interestCategory.removeAll();
         addRecommendationPreference();
         addInterestPreferences();
      }
   }

   /**
    * Reads the three lists from the stores and makes a new InterestTagAction each time, so every
    * call replaces the earlier state.
    */
   private void loadData() {
      interestTags = InterestTagStore.getInterestTags(activity);
      subscribedForums = FollowStore.getFollowedForums(activity);
      blogForums = FollowStore.getBlogForums(activity);
      actionHelper = new InterestTagAction(activity);
   }

   //interest
   private void addRecommendationPreference() {
      // The same key names the local checkbox preference and the server setting. The default of
      // true means the box shows checked until a value has been stored under this key.
      final String key = "tapatalk_feed_tag_recommendation";
      CheckBoxPreference showPostingPrivacy = new CheckBoxPreference(activity);
      showPostingPrivacy.setTitle(activity.getString(R.string.tapatalk_recommendations));
      showPostingPrivacy.setDefaultValue(true);
      showPostingPrivacy.setKey(key);


      showPostingPrivacy
         .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
               // The new state becomes 1 or 0 in the setting URL; unchecking sends 0. The request
               // is sent with a null third argument. Returning true lets the checkbox keep the new
               // value locally.
               boolean checked = (Boolean) newValue;
               String url = AjaxUrlBuilder.buildSettingUrl(activity, key, checked ? 1 : 0);
               ActionDispatcher.sendRequest(activity, url, null);
               return true;
            }
         });
      interestCategory.addPreference(showPostingPrivacy);
   }

   private void addInterestPreferences() {
      // A null or empty tag list adds no tag rows, but the Add more and description rows below are
      // still appended.
      if (interestTags != null && interestTags.size() > 0) {
         for (final InterestTag tag : interestTags) {
            Preference interest = new Preference(activity);
            interest.setTitle(tag.getTagDisplay());
            interest.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
               @Override
               public boolean onPreferenceClick(Preference preference) {
                  // Each tag row opens AdvanceSettingActivity with the tag and isInterest set to
                  // true; forum and blog rows pass a tapatalkforum extra instead.
                  Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                  intent.putExtra("channel", "site_feedsettings");
                  intent.putExtra("interest", tag);
                  intent.putExtra("isInterest", true);
                  activity.startActivity(intent);
                  return true;
               }
            });
            interestCategory.addPreference(interest);
         }
      }
      interestCategory.addPreference(createAddMorePreference());
      interestCategory
         .addPreference(createDescriptionPreference(activity.getString(R.string.feedsettings_interestes_description)));
   }

   private void addForumPreferences() {
      if (subscribedForums != null && subscribedForums.size() > 0) {
         for (final TapatalkForum forum : subscribedForums) {
            Preference forumPreference = new Preference(activity);
            forumPreference.setTitle(forum.getName());
            forumPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
               @Override
               public boolean onPreferenceClick(Preference preference) {
                  Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                  intent.putExtra("channel", "site_feedsettings");
                  intent.putExtra("tapatalkforum", forum);
                  activity.startActivity(intent);
                  return true;
               }
            });
            forumCategory.addPreference(forumPreference);
         }
      }
      forumCategory.addPreference(createAddMorePreference());
      forumCategory
         .addPreference(createDescriptionPreference(activity.getString(R.string.feedsettings_forums_description)));
   }

   /**
    * A new Preference is built on every call, because one Preference can belong to only one
    * category; the forum, blog and interest categories each get their own. The search opens with
    * an empty query keyword.
    */
   private Preference createAddMorePreference() {
      Preference addMore = new Preference(activity);
      addMore.setTitle(activity.getString(R.string.add_more));
      addMore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
         @Override
         public boolean onPreferenceClick(Preference preference) {
            Intent intent = new Intent(activity, SearchListActivity.class);
            intent.putExtra("queryKeyword", "");
            startActivity(intent);
            return true;
         }
      });
      return addMore;
   }

   private void addBlogPreferences() {
      if (blogForums != null && blogForums.size() > 0) {
         for (final TapatalkForum forum : blogForums) {
            Preference forumPreference = new Preference(activity);
            forumPreference.setTitle(forum.getName());
            // The default value comes from the blog switch, looked up by the forum id turned into
            // a string.
            forumPreference.setDefaultValue(
               FeedSettingsFragment.getBlogSwitch(activity, String.valueOf(forum.getId())));
            forumPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
               @Override
               public boolean onPreferenceClick(Preference preference) {
                  Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                  intent.putExtra("channel", "site_feedsettings");
                  intent.putExtra("tapatalkforum", forum);
                  activity.startActivity(intent);
                  return true;
               }
            });
            blogCategory.addPreference(forumPreference);
         }
      }
      // Blog rows open the same settings activity and channel as forum rows; only the category and
      // its description text differ.
      blogCategory.addPreference(createAddMorePreference());
      blogCategory
         .addPreference(createDescriptionPreference(activity.getString(R.string.feedsettings_blogs_description)));
   }

   /**
    * A row that shows only summary text, with no title and a null click listener, used as the
    * footer of each category.
    */
   private Preference createDescriptionPreference(String summary) {
      Preference empty = new Preference(activity);
      empty.setSummary(summary);
      empty.setOnPreferenceClickListener(null);
      return empty;
   }
}
