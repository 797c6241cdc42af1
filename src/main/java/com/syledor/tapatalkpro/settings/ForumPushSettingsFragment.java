/*
 * Builds a preference screen of push-notification controls for one forum, choosing which ones to
 * show from the site type and the capability flags of its ForumStatus. onActivityCreated reads the
 * forum from the intent and either builds the tree at once or first loads the status behind a
 * progress dialog. buildPreferenceTree seeds each control from the per-forum cache and, on phones,
 * asks PushSettingsClient for the server values, which applyPushSettings copies onto the controls.
 * onStop sends pushSettings back to the server. The static getters and disablePush/enableForumPush
 * read or change the same cache keys without needing a fragment.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.syledor.tapatalkpro.action.BlogStatusLoader;
import com.syledor.tapatalkpro.action.ForumLoadCallback;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.PushSettingsCallback;
import com.syledor.tapatalkpro.action.PushSettingsClient;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NotifySettings;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.BooleanUtil;

/**
 * Settings screen for one forum's push notifications. Every value is cached per forum in
 * "pushsetting_remote_cache" under forumId + suffix (forum 42 gives "42pushsetting_pm"), and when
 * loaded it is mirrored into pushSettings for the server.
 */
public final class ForumPushSettingsFragment extends PreferenceFragment {
	/**
	 * Top holds the subscription and new-topic checkboxes, bottom holds the message, like, quote
	 * and mention checkboxes, and blog holds the blog checkbox; the switch listener and
	 * setPreferencesEnabled toggle all three together.
	 */
	PreferenceCategory topCategory;
	PreferenceCategory bottomCategory;
	PreferenceCategory blogCategory;
	private PreferenceScreen preferenceScreen;
	/**
	 * Last value chosen on the push switch; only the switch listener writes it.
	 */
	boolean pushEnabled;
	/**
	 * Comes from the intent or from a loader callback, and must be set before buildPreferenceTree
	 * runs, since that method reads its capability flags.
	 */
	ForumStatus forumStatus;
	TapatalkForum tapatalkForum;
	/**
	 * Static, so the static helper getLedColor reads the id set by the last fragment that ran
	 * onActivityCreated, not an id passed to it.
	 */
	static int forumId;
	private String userId;
	/**
	 * Stays null until the remote load returns, and is never loaded on tablets. While null,
	 * changes only reach the local cache.
	 */
	NotifySettings pushSettings;
	/**
	 * Each checkbox stays null unless buildPreferenceTree created it (the bottom five only for
	 * logged-in users), which is why applyPushSettings checks every one for null.
	 */
	private CheckBoxPreference pmPreference;
	private CheckBoxPreference conversationPreference;
	private CheckBoxPreference subscribePreference;
	private CheckBoxPreference likePreference;
	private CheckBoxPreference quotePreference;
	private CheckBoxPreference mentionPreference;
	private CheckBoxPreference newTopicPreference;
	private CheckBoxPreference blogPreference;
	SwitchPreference pushSwitch;
	/**
	 * Opened in onActivityCreated on the same file name the static getters use, so the listener's
	 * writes are what those getters read back.
	 */
	SharedPreferences prefs;
	/**
	 * Created in onActivityCreated; onStop checks it for null because it is missing if that method
	 * never ran.
	 */
	private PushSettingsClient remoteSettingsManager;
	/**
	 * Created lazily, and only when the status still has to be loaded.
	 */
	ProgressDialog progressDialog;
	ActionBarActivity activity;
    /**
     * Kept only in this field, not in the arguments bundle, so a fragment the system re-creates
     * from saved state starts with an empty title.
     */
    private String title = "";
    /**
     * Read again on every setPreferencesEnabled call.
     */
    private int accountType;

    /**
     * The title is used for the action bar on phones only; tablets get a fixed string.
     */
    public static ForumPushSettingsFragment newInstance(String title) {
       ForumPushSettingsFragment fragment = new ForumPushSettingsFragment();
        fragment.title = title;
        return fragment;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host activity to be an ActionBarActivity.
		activity = (ActionBarActivity) getActivity();
		if(ThemeSettings.isLightTheme(getActivity())){
			getView().setBackgroundResource(R.color.gray_e8);
		}else{
			getView().setBackgroundResource(R.color.dark_bg_color);
		}
		remoteSettingsManager = new PushSettingsClient(activity);
		// Every control key in this file is forumId plus a suffix inside this one file, so all
		// forums share it without clashing.
		prefs = activity.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE);
		setHasOptionsMenu(true);
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			// Tablets show a fixed title and phones show the title given to newInstance.
			if(StringUtil.isTablet(activity))
				actionBar.setTitle(R.string.settings_pushnotifications);
			else{
				actionBar.setTitle(title);
			}
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// The screen starts empty; the categories are created here but only added in
		// buildPreferenceTree.
		preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);
		pushSwitch = new SwitchPreference(activity);
		topCategory = new PreferenceCategory(activity);
		blogCategory = new PreferenceCategory(activity);
		bottomCategory = new PreferenceCategory(activity);
		topCategory.setTitle(getString(R.string.notificationactivity_title_top));
		bottomCategory.setTitle(getString(R.string.notificationactivity_title_bottom));
		blogCategory.setTitle(getString(R.string.notificationactivity_title_blog));

		// A passed ForumStatus wins over a passed TapatalkForum, and its forum is used so both
		// fields describe the same forum.
		forumStatus = (ForumStatus) activity.getIntent().getSerializableExtra("forumStatus");
		tapatalkForum = (TapatalkForum) activity.getIntent().getSerializableExtra("tapatalkforum");
		if (null != forumStatus) {
			tapatalkForum = forumStatus.tapatalkForum;
		}
		// With neither extra, userId stays null, forumId keeps whatever an earlier fragment set,
		// and only the empty screen is attached.
		if (null != tapatalkForum) {
			userId = tapatalkForum.getUserId();
			forumId = tapatalkForum.getId();
		}
		// has forumstatus
		if (forumStatus != null) {
			// The status is already known, so the tree is built at once with no progress dialog.
			buildPreferenceTree();
		} else if (tapatalkForum != null) {
			// An existing dialog is reused rather than stacked.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage(getString(R.string.connecting_to_server));
				progressDialog.setIndeterminate(true);
				// Cancelable, so the user can close the dialog if the load never calls back.
				progressDialog.setCancelable(true);
			}
			if (!progressDialog.isShowing()) {
				// Posted to the current looper so the dialog opens after onActivityCreated returns
				// rather than while the view is still being set up.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						progressDialog.show();
					}
				});
			}
			// Site type 3 is loaded as a blog; every other type goes through the forum loader.
			if (tapatalkForum.getSiteType() == 3) {
				// On success the loaded status is stored and the tree built; on failure only the
				// dialog closes, so the screen stays empty.
				new BlogStatusLoader(activity, tapatalkForum).load(new ForumLoadCallback() {
					@Override
                    public void onForumStatusLoaded(ForumStatus DumpForumStatus) {
						hideProgressDialog();
						forumStatus = DumpForumStatus;
						buildPreferenceTree();
					}

					@Override
					public void onForumLoadFailed(String errortext) {
						hideProgressDialog();
					}
				});

            } else {
                // Same callback handling as the blog branch: store the status and build on
                // success, only dismiss on failure.
                new ForumStatusLoader(activity, tapatalkForum).loadForumStatus(
                    false, new ForumLoadCallback() {

                        @Override
                        public void onForumStatusLoaded(ForumStatus DumpForumStatus) {
                            hideProgressDialog();
                            forumStatus = DumpForumStatus;
                            buildPreferenceTree();
                        }

                        @Override
                        public void onForumLoadFailed(String errortext) {
                            hideProgressDialog();
						}
					});
			}
		}
		// Attached before any async load finishes; buildPreferenceTree later adds to this same
		// screen object, so the callbacks need no second setPreferenceScreen.
		setPreferenceScreen(preferenceScreen);
	}

	/**
	 * Dismissal is posted to the looper of the calling thread, and nothing happens if no dialog
	 * was ever created.
	 */
	public void hideProgressDialog(){
		// Safe to call from both loader callbacks, whether or not the dialog is still showing.
		if( progressDialog != null){
			new Handler().post(new Runnable() {
				@Override
				public void run() {
                    progressDialog.dismiss();
                }
			});
		}
	}
	/**
	 * For site type 3 the checkbox shares the "pushsetting_forum" key with the push switch, which
	 * is not shown for that type, so it stands in as the on/off control.
	 */
	private void addBlogPreference() {
		// The key decides which cached flag the checkbox stands for, and its default comes from
		// isForumOrBlogPushEnabled, which reads the same suffix.
		blogPreference = new CheckBoxPreference(activity);
		if(tapatalkForum.getSiteType() == 3)
			blogPreference.setKey(forumId+"pushsetting_forum");
		else
			blogPreference.setKey(forumId+"pushsetting_blog");
		blogPreference.setTitle(getString(R.string.notificationactivity_blog_check));
		blogPreference.setDefaultValue(isForumOrBlogPushEnabled(activity,forumId));
		blogPreference.setOnPreferenceChangeListener(new PushPreferenceChangeListener(this));
		blogCategory.addPreference(blogPreference);
	}
	/**
	 * Type 3 shows only the blog category. Other types show the switch and the top and bottom
	 * categories, and type 2 adds the blog category after them.
	 */
	void buildPreferenceTree() {
		// Runs before the switch and categories are filled, using the cached push flag;
		// applyPushSettings calls it again with the server value.
		setPreferencesEnabled(isForumPushEnabled(activity,forumId));
		if( tapatalkForum.getSiteType() == 3){
			// For type 3 this still sets the switch key, state and listener, but setupPushSwitch
			// adds the switch to the screen only for other types.
			setupPushSwitch();
			preferenceScreen.addPreference(blogCategory);
			addBlogPreference();
		}else {
			setupPushSwitch();
			if( tapatalkForum.getSiteType() != 3){
				preferenceScreen.addPreference(topCategory);

				// Each checkbox key matches the suffix of the static getter that gives its
				// default, for example forum 42 gives "42pushsetting_subscribed" read by
				// isSubscribedNotifyEnabled.
				subscribePreference = new CheckBoxPreference(activity);
				subscribePreference.setKey(forumId+"pushsetting_subscribed");
				subscribePreference.setTitle(getString(R.string.subscribetopicnotification));
				subscribePreference.setDefaultValue(isSubscribedNotifyEnabled(activity,forumId)); // default to true
				subscribePreference.setOnPreferenceChangeListener(new PushPreferenceChangeListener(this));

				newTopicPreference = new CheckBoxPreference(activity);
				newTopicPreference.setKey(forumId+"pushsetting_newtopic");
				newTopicPreference.setTitle(getString(R.string.sub_forums));
				newTopicPreference.setDefaultValue(isNewTopicNotifyEnabled(activity,forumId)); // default to true
				newTopicPreference.setOnPreferenceChangeListener(new PushPreferenceChangeListener(this));

				// The top category is added first and removed again if no checkbox ended up in it.
				boolean hide = true;
				// Example: with push, sub on and new-topic off, only the subscription box shows;
				// with push but both flags off, hide stays true and the category is removed again.
				if(forumStatus.isPush()){
					if(forumStatus.isPushSub()) {
						topCategory.addPreference(subscribePreference);
						hide = false;
					}

					if(forumStatus.isPushNewTopic()){
						topCategory.addPreference(newTopicPreference);
						hide = false;
					}
				}else {
					// Without server push, a tablet whose user is not logged in gets no top
					// category; otherwise only the subscription checkbox is shown.
					if(!forumStatus.isLogin() && StringUtil.isTablet(activity)){
						hide = true;
					}else {
						topCategory.addPreference(subscribePreference);
						hide = false;
					}

				}
				if(hide) {
                    preferenceScreen.removePreference(topCategory);
                }

                // The bottom category and its five checkboxes exist only for logged-in users;
                // otherwise those fields stay null and applyPushSettings skips them.
                if (forumStatus.isLogin()) {
                    preferenceScreen.addPreference(bottomCategory);

                    pmPreference = new CheckBoxPreference(activity);
                    pmPreference.setKey(forumId + "pushsetting_pm");
                    pmPreference.setTitle(getString(R.string.privatemessagenotification));
                    pmPreference.setDefaultValue(isPmNotifyEnabled(activity, forumId)); //default is true
                    pmPreference.setOnPreferenceChangeListener(new PushPreferenceChangeListener(this));

                    conversationPreference = new CheckBoxPreference(activity);
                    conversationPreference.setKey(forumId + "pushsetting_conv");
                    conversationPreference.setTitle(getString(R.string.privatemessagenotification));
                    conversationPreference.setDefaultValue(isConversationNotifyEnabled(activity, forumId)); //default is true
                    conversationPreference.setOnPreferenceChangeListener(new PushPreferenceChangeListener(this));

                    likePreference = new CheckBoxPreference(activity);
                    likePreference.setKey(forumId + "pushsetting_like");
                    likePreference.setTitle(getString(R.string.likenotification));
                    likePreference.setDefaultValue(isLikeNotifyEnabled(activity, forumId)); // default to true
                    likePreference.setOnPreferenceChangeListener(new PushPreferenceChangeListener(this));

                    quotePreference = new CheckBoxPreference(activity);
                    quotePreference.setKey(forumId + "pushsetting_quote");
                    quotePreference.setTitle(getString(R.string.quotednotification));
                    quotePreference.setDefaultValue(isQuoteNotifyEnabled(activity, forumId)); //default is true
                    quotePreference.setOnPreferenceChangeListener(new PushPreferenceChangeListener(this));

                    mentionPreference = new CheckBoxPreference(activity);
                    // The suffix "pushsetting_metion" must stay exactly as is, since
                    // isMentionNotifyEnabled reads the same key.
                    mentionPreference.setKey(forumId + "pushsetting_metion");
                    mentionPreference.setTitle(getString(R.string.tagtopicnotification));
                    mentionPreference.setDefaultValue(isMentionNotifyEnabled(activity, forumId)); //default is true
                    mentionPreference.setOnPreferenceChangeListener(new PushPreferenceChangeListener(this));

                    if (forumStatus.isPush()) {
                        if (forumStatus.isPushConversation()) {
                            bottomCategory.addPreference(conversationPreference);
                        }
                        if (forumStatus.isPushPM()) {
                            bottomCategory.addPreference(pmPreference);
                        }
                        // One checkbox covers both like and thank notifications.
                        if (forumStatus.isPushLike() || forumStatus.isPushThank()) {
                            bottomCategory.addPreference(likePreference);
                        }
                        if (forumStatus.isPushQuote()) {
                            bottomCategory.addPreference(quotePreference);
                        }
                        if (forumStatus.isPushTag()) {
                            bottomCategory.addPreference(mentionPreference);
                        }
                    } else {
                        // Without server push, a single message checkbox is shown: conversation if
                        // the forum supports it, otherwise PM.
                        if (forumStatus.isSupportConversation()) {
                            bottomCategory.addPreference(conversationPreference);
                        } else {
                            bottomCategory.addPreference(pmPreference);
                        }
                    }
                }
            }
            // Type 2 gets the blog category after the forum categories, so its screen shows both
            // sets.
            if( tapatalkForum.getSiteType() == 2){
				preferenceScreen.addPreference(blogCategory);
				addBlogPreference();
			}
		}

		//load from remote
		if (!StringUtil.isTablet(activity)) {
			forumStatus.isPushConversation();
			// The result overwrites the cached checkbox states once it arrives.
			this.remoteSettingsManager.loadSettings(forumId, userId, new PushSettingsCallback() {
				@Override
				public void onSettingsLoaded(NotifySettings settings) {
					// From here on, switch changes also go into this object, and onStop sends it
					// as it stands.
					pushSettings = settings;
					applyPushSettings(pushSettings);
				}
			});
		}
	}

	private void setupPushSwitch() {
		// The title is derived from the same cached flag as the checked state below, so both agree
		// until the user or the server changes it.
		if(isForumPushEnabled(activity,forumId))
			pushSwitch.setTitle(activity.getString(R.string.push_on));
		else
			pushSwitch.setTitle(activity.getString(R.string.push_off));
		// Shares its key with the type 3 blog checkbox, so for such sites both stand for one flag.
		pushSwitch.setKey(forumId+"pushsetting_forum");
		// Checked from the local cache. applyPushSettings may replace the value after the remote
		// load.
		pushSwitch.setChecked(isForumPushEnabled(activity,forumId));//apply cache value
		pushSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
											  Object newValue) {
				// Changes are written to the remote settings only if they have loaded. The local
				// cache is always written, with commit() so the write finishes before the method
				// returns.
				pushEnabled = BooleanUtil.getBoolean(newValue);
				int newValueInt = BooleanUtil.getInt(pushEnabled);
				if(pushSettings != null)
					pushSettings.setForumPush(newValueInt);
				if(pushEnabled)
					pushSwitch.setTitle(activity.getString(R.string.push_on));
				else
					pushSwitch.setTitle(activity.getString(R.string.push_off));
				// The sub-options follow the switch, so turning push off greys out every category.
				topCategory.setEnabled(pushEnabled);
				bottomCategory.setEnabled(pushEnabled);
				blogCategory.setEnabled(pushEnabled);
				// Written under the same key isForumPushEnabled reads, so reopening the screen
				// shows the last choice even before the server answers.
				SharedPreferences.Editor edited = prefs.edit();
				edited.putBoolean(forumId+"pushsetting_forum", pushEnabled);
				edited.commit();
                return true;
            }
		});
		// add to preferenceScreen
		if( tapatalkForum.getSiteType() != 3)
			preferenceScreen.addPreference(pushSwitch);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (remoteSettingsManager != null) {
			// Sends whatever pushSettings holds at stop time, including any changes made since the
			// load.
			this.remoteSettingsManager.saveSettings(forumId,userId,pushSettings);
		}
	}
	/**
	 * Reads the LED code for the static forumId. A per-forum value in the remote cache wins over
	 * "tapatalk_led|" + id in the default preferences, and the code falls back to "0" if neither
	 * is set.
	 */
	public static int getLedColor(Context context){
		String ledString;
		SharedPreferences prefs = context.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE);
		if(prefs.contains(forumId+"pushsetting_forum_lednotifications")){
			// Example: for forum 42 with "42pushsetting_forum_lednotifications" set to "3" the
			// result is 0xFF00FF00; with no cache entry and no "tapatalk_led|42" the code is "0"
			// and the result 0xFFFFFFFF.
			ledString = prefs.getString(forumId+"pushsetting_forum_lednotifications", "0");
		}else{
			ledString = PreferenceHelper.getDefaultPrefs(context).getString("tapatalk_led|"+ forumId, "0");
		}
		// Codes "0" and "4" give the same color, and any code outside "0".."4" gives 0xFF0000FF.
		if(ledString.equalsIgnoreCase("0"))
			return 0xFFFFFFFF;
		else if(ledString.equalsIgnoreCase("1"))
			return 0;
		else if(ledString.equalsIgnoreCase("2"))
			return 0xFFFFFF00;
		else if(ledString.equalsIgnoreCase("3"))
			return 0xFF00FF00;
		else if(ledString.equalsIgnoreCase("4"))
			return 0xFFFFFFFF;
		else
			return 0xFF0000FF;
	}
	/**
	 * An account type of 0 forces the switch off and disables it and every category whatever value
	 * says. Otherwise value only toggles the categories, and only for non-blog sites.
	 */
	private void setPreferencesEnabled(boolean value) {
		accountType = ThemeSettings.getAccountType(activity);
		if( accountType != 0){
			// For type 3 with a non-zero account type nothing changes, so blog sites are never
			// toggled here.
			if( tapatalkForum.getSiteType() != 3){
				if(value){
					topCategory.setEnabled(true);
					bottomCategory.setEnabled(true);
					blogCategory.setEnabled(true);
				}else{
					topCategory.setEnabled(false);
					bottomCategory.setEnabled(false);
					blogCategory.setEnabled(false);
				}
			}
		}else{
			pushSwitch.setChecked(false);
			pushSwitch.setEnabled(false);
			topCategory.setEnabled(false);
			bottomCategory.setEnabled(false);
			blogCategory.setEnabled(false);
		}
	}

	/**
	 * Null settings leave every control as it is, and controls that were never created are
	 * skipped.
	 */
	public void applyPushSettings(NotifySettings settings) {
		if (settings != null) {
			// Type 3 only has the blog checkbox, so every other control is left alone.
			if( tapatalkForum.getSiteType() != 3){
				if (pmPreference != null) {
					pmPreference.setChecked(BooleanUtil.getBoolean(settings.getPmPush()));
				}
				if (conversationPreference != null) {
					// Conversation and PM both read PmPush, so the two checkboxes always show the
					// same value.
					conversationPreference.setChecked(BooleanUtil.getBoolean(settings.getPmPush()));
				}

				if (subscribePreference != null) {
					subscribePreference.setChecked(BooleanUtil.getBoolean(settings.getSubscribedPush()));
				}

				if (likePreference != null) {
					likePreference.setChecked(BooleanUtil.getBoolean(settings.getLikePush()));
				}

				if (quotePreference != null) {
					quotePreference.setChecked(BooleanUtil.getBoolean(settings.getQuotePush()));
				}

				if (mentionPreference != null) {
					mentionPreference.setChecked(BooleanUtil.getBoolean(settings.getMentionPush()));
				}

				if (newTopicPreference != null) {
					newTopicPreference.setChecked(BooleanUtil.getBoolean(settings.getNewTopicPush()));
				}

				if(blogPreference != null){
					blogPreference.setChecked(BooleanUtil.getBoolean(settings.getBlogPush()));
				}

				if(pushSwitch != null){
					// If the forum does not support push, the switch is forced off and locked
					// whatever the server says.
					if(forumStatus.tapatalkForum.isPush()){
						pushSwitch.setChecked(BooleanUtil.getBoolean(settings.getForumPush()));
					}else{
						pushSwitch.setChecked(false);
						pushSwitch.setSelectable(false);
						pushSwitch.setEnabled(false);
					}
				}
				// The server ForumPush value decides the category state; for example ForumPush 0
				// greys out every category even if the cache said push was on.
				setPreferencesEnabled(BooleanUtil.getBoolean(settings.getForumPush()));
			}else{
				if(blogPreference != null){
					// For type 3 the blog checkbox is the on/off control, so it mirrors ForumPush.
					blogPreference.setChecked(BooleanUtil.getBoolean(settings.getForumPush()));
				}
			}
		}
	}

	/**
	 * Each of these getters defaults to true when the key has never been written.
	 */
	public static boolean isPmNotifyEnabled(Context context,int id){
		// Opens the cache file on each call; for id 42 the key read is "42pushsetting_pm".
		SharedPreferences prefs = context.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE);
		return prefs.getBoolean(id+"pushsetting_pm", true);
	}
	public static boolean isConversationNotifyEnabled(Context context,int id){
		SharedPreferences prefs = context.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE);
		return prefs.getBoolean(id+"pushsetting_conv", true);
	}
	public static boolean isQuoteNotifyEnabled(Context context,int id){
		SharedPreferences prefs = context.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE);
		return prefs.getBoolean(id+"pushsetting_quote", true);
	}
	public static boolean isSubscribedNotifyEnabled(Context context,int id){
		SharedPreferences prefs = context.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE);
		return prefs.getBoolean(id+"pushsetting_subscribed", true);
	}
	public static boolean isNewTopicNotifyEnabled(Context context,int id){
		SharedPreferences prefs = context.getSharedPreferences("pushsetting_remote_cache", Context.MODE_PRIVATE);
		return prefs.getBoolean(id+"pushsetting_newtopic",true);
	}
	public static boolean isMentionNotifyEnabled(Context context,int id) {
		SharedPreferences prefs = context.getSharedPreferences(
            "pushsetting_remote_cache", Context.MODE_PRIVATE);
		return prefs.getBoolean(id + "pushsetting_metion", true);
	}
	public static boolean isLikeNotifyEnabled(Context context,int id) {
		SharedPreferences prefs = context.getSharedPreferences(
            "pushsetting_remote_cache", Context.MODE_PRIVATE);
		return prefs.getBoolean(id + "pushsetting_like", true);
	}
	/**
	 * Drives the switch title, its checked state and the first setPreferencesEnabled call.
	 */
	public static boolean isForumPushEnabled(Context context,int id) {
		SharedPreferences prefs = context.getSharedPreferences(
            "pushsetting_remote_cache", Context.MODE_PRIVATE);
		return prefs.getBoolean(id + "pushsetting_forum", true);
	}
	/**
	 * Depends on the forum being in FollowStore. For type 3 it reads the shared
	 * "pushsetting_forum" key.
	 */
	public static boolean isForumOrBlogPushEnabled(Context context,int id) {
		TapatalkForum forum = FollowStore.getForum(context,id);
		if(forum.getSiteType() != 3 ){
			SharedPreferences prefs = context.getSharedPreferences(
                "pushsetting_remote_cache", Context.MODE_PRIVATE);
			return prefs.getBoolean(id + "pushsetting_blog", true);
		}else{
			SharedPreferences prefs = context.getSharedPreferences(
                "pushsetting_remote_cache", Context.MODE_PRIVATE);
			return prefs.getBoolean(id + "pushsetting_forum", true);
		}
	}
	/**
	 * The local flag in the default preferences and the cache entry are both keyed by the id
	 * parameter. Only one field is set on the NotifySettings sent to the server.
	 */
	public static void disablePush(Activity context, int id, String userId, int siteType) {
		// The default-preferences flag is cleared first, then the cache entry and the server are
		// updated.
		clearLocalPushFlag(context, id, siteType);
		// update remote immediately
		NotifySettings pushSettings = new NotifySettings();
		// Non-type-3 sites turn off blog push only; type 3 turns off forum push. Example: siteType
		// 2 writes false to "42pushsetting_blog" for forum 42 and sends BlogPush 0.
		if(siteType != 3){
			pushSettings.setBlogPush(0);
			SharedPreferences prefs = context.getSharedPreferences(
                "pushsetting_remote_cache", Context.MODE_PRIVATE);
			// apply() writes in the background, so the call returns before the cache file is
			// updated.
			prefs.edit().putBoolean(id + "pushsetting_blog", false).apply();
		}else{
			pushSettings.setForumPush(0);
			SharedPreferences prefs = context.getSharedPreferences(
                "pushsetting_remote_cache", Context.MODE_PRIVATE);
			prefs.edit().putBoolean(id + "pushsetting_forum", false).apply();
		}
		// A new client is created per call, so this works without a fragment or its onStop.
		PushSettingsClient remoteSettingsManager = new PushSettingsClient(context);
		remoteSettingsManager.saveSettings(id,userId,pushSettings);
	}

	public static void enableForumPush(Activity context, int id, String userId, int siteType) {
		// Always passes 3, so the "pushsetting_forum" flag is cleared whatever siteType is given.
		clearLocalPushFlag(context, id, 3);
		// update remote immediately
		NotifySettings pushSettings = new NotifySettings();
		// ForumPush 1 is the only field set, matching the true written to the cache just below.
		pushSettings.setForumPush(1);
		SharedPreferences prefs = context.getSharedPreferences(
            "pushsetting_remote_cache", Context.MODE_PRIVATE);
		prefs.edit().putBoolean(id + "pushsetting_forum", true).apply();
		PushSettingsClient remoteSettingsManager = new PushSettingsClient(context);
		remoteSettingsManager.saveSettings(id,userId,pushSettings);
	}
	/**
	 * Writes to the default SharedPreferences, not to "pushsetting_remote_cache", so the getters
	 * above never see this flag.
	 */
	private static void clearLocalPushFlag(Context context, int id, int siteType) {
		// store the flag as false in the default preferences
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Type 3 clears "pushsetting_forum", every other type clears "pushsetting_blog", both
		// keyed by the id parameter.
		SharedPreferences.Editor edit = defaultPrefs.edit();
		if(siteType == 3)
			edit.putBoolean(id+"pushsetting_forum", false);
		else
			edit.putBoolean(id+"pushsetting_blog", false);
		edit.apply();
	}
}
