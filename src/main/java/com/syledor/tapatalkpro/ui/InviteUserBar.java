/*
 * Shows a themed invitation bar that suggests inviting forum members whose ids the contact loader
 * returns. Callers set the activity, forum status and bar view and add candidate users, then call
 * show(). show() filters the candidates, prepares the bar hidden, checks the feature switch and
 * display period, and asks ForumContactLoader which user ids are contacts. The load callback fills
 * selectedUsers, builds the subtitle, wires the close and invite clicks and stores the show time
 * in shared preferences, which limits how often show() proceeds later. The bar stays hidden unless
 * that callback gets a non-empty result.
 */
package com.syledor.tapatalkpro.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.ContactLoadListener;
import com.syledor.tapatalkpro.action.ForumContactLoader;
import com.syledor.tapatalkpro.action.UserInviteAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.BooleanUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class InviteUserBar {
	private ImageView mailIcon;
	private TextView titleView;
	TextView subtitleView;
	ImageView closeView;
	private int shownFlag = 0;

	FunctionConfig functionConfig = null;
	Activity activity = null;
	ForumStatus forumStatus = null;
	String forumId = null;
	ArrayList<HashMap<String, String>> selectedUsers = null;
	ArrayList<HashMap<String, String>> candidateUsers = null;
	View barView = null;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setForumStatus(ForumStatus forumStatus) {
		this.forumStatus = forumStatus;
	}

	/**
	 * Candidates are maps read by the keys "userid" and "username"; the list is created on the
	 * first add, and show() returns at once if this was never called.
	 */
	public void addUser(HashMap<String, String> user) {
		if (candidateUsers == null) {
			candidateUsers = new ArrayList<HashMap<String, String>>();
		}
		candidateUsers.add(user);
	}

	public void setBarView(View barView) {
		this.barView = barView;
	}

	public void show() {
		// Every setter and at least one addUser call must come before show(). The condition also
		// stores the forum id in forumId, which the contact load and the invite request use later.
		if (this.activity == null
				|| this.forumStatus == null
				|| this.candidateUsers == null
				|| this.barView == null
				|| ((forumId = forumStatus.getForumId()) == null || forumId
						.length() == 0) || ! forumStatus.isSupportGetContact()) {
			return;
		}

		// Walks backwards so that removing an entry does not shift indexes not yet visited; users
		// with a missing or empty id, the id "0", or a missing or empty name are dropped.
		for (int i=candidateUsers.size()-1; i>=0; i--) {
			HashMap<String, String> user = candidateUsers.get(i);
			if (user.get("userid") == null || user.get("userid").length() == 0
					|| user.get("userid").equals("0")
					|| user.get("username") == null
					|| user.get("username").length() == 0) {
				candidateUsers.remove(user);
			}
		}
		if(candidateUsers.size() == 0 ){
			return;
		}
		
		// initBarView sets the bar to GONE here, so every later early return leaves it hidden.
		if (!initBarView())
			return;

		FunctionConfig functionConfig = FunctionConfig.getFunctionConfig(activity);
		if (functionConfig == null || !BooleanUtil.getOrDefault(functionConfig.getEnableNewInvitation(),false))
			return; // not enable

		// days to milliseconds
		long displayPeriod = functionConfig.getNewInvitaionDisplayPeriod()
				* 86400000L;
		// displayPeriod is the configured days times 86400000 ms, so 7 days gives 604800000; a
		// negative setting turns the bar off.
		if (displayPeriod < 0)
			return; // disable

		SharedPreferences preferences = PreferenceHelper
				.getDefaultPrefs(this.activity);
		long lastestShowTime = preferences.getLong("invite_user_bar_show_time",
				0);
		// The bar shows when no time was stored yet (default 0), when the clock is behind the
		// stored time, or when more than displayPeriod has passed; with 7 days, a bar last shown 3
		// days ago stays hidden.
		int showFlag = 0;
		if (lastestShowTime <= 0)
			showFlag = 1; // first time
		else {
			long timeDiff = System.currentTimeMillis() - lastestShowTime;
			if (timeDiff < 0 || timeDiff > displayPeriod)
				showFlag = 1; // display
		}
		if (showFlag == 0)
			return;

		ArrayList<String> userIds = new ArrayList<String>();
		for (HashMap<String, String> user : candidateUsers) {
			// The signed-in user's own id is not sent to the contact loader.
			if (user.get("userid").equals(forumStatus.getUserId())) continue;
			userIds.add(user.get("userid"));
		}

		ForumContactLoader loader = new ForumContactLoader(this.activity);
		loader.loadContacts(this.forumId, userIds, new ContactLoadListener() {
			@Override
			public void onContactsLoaded(ArrayList<String> contactList) {
				// An empty contact result keeps the bar hidden.
				if (contactList.size() == 0) {
					barView.setVisibility(View.GONE);
					return;
				}

				if (selectedUsers == null)
					selectedUsers = new ArrayList<HashMap<String,String>>();
				selectedUsers.clear();
				// Keeps, in the order they were added, the candidates whose id appears in
				// contactList.
				for (HashMap<String, String> user : candidateUsers) {
					if (contactList.indexOf(user.get("userid")) == -1) continue;
					selectedUsers.add(user);
				}
				barView.setVisibility(View.VISIBLE);

				if (selectedUsers == null || selectedUsers.size() == 0)
					return;

				ArrayList<String> userNames = new ArrayList<String>();
				for (HashMap<String, String> user : selectedUsers) {
					userNames.add(user.get("username"));
				}

				// Lengths are counted in bytes of the default charset (UTF-8 on Android), with a
				// limit of 60 on tablets and 40 otherwise.
				int maxLenPass = StringUtil.isTablet(activity) ? 60 : 40;
				int maxLenNow = 0;
				boolean USER_MORE_FLAG = false;
				int username_cut_count = 0;
				StringBuilder userStrBuilder = new StringBuilder("");
				String firstName = userNames.get(0);
				// A first name over the limit is cut. The cut count is half the bytes beyond the
				// character count, capped at 20, and shortens the kept prefix: 30 three-byte
				// characters give 90 bytes and a cut of 30, capped to 20, so 20 characters plus
				// "..." remain. A 50-character ASCII name on a phone gives a cut of 0 and keeps 40
				// characters.
				if (firstName.getBytes().length > maxLenPass) {
					username_cut_count = (firstName.getBytes().length-firstName.length())/2;
					if (username_cut_count > 20) username_cut_count = 20;
					firstName = firstName.substring(0, Math.min(firstName.length(), maxLenPass-username_cut_count))+"...";
				}
				userStrBuilder.append(firstName);
				// Further names are tried only when the cut count is 0. Each is added if the
				// current byte length plus its own stays within the limit, separator not counted;
				// any that fails adds a trailing ", ...". After a 40-character cut name (43
				// bytes), every further name fails.
				if (userNames.size() > 1 && username_cut_count == 0) {
					for (int i = 1; i < userNames.size(); i++) {
						maxLenNow = userStrBuilder.toString().getBytes().length;
						if ((maxLenNow + userNames.get(i).getBytes().length) <= maxLenPass) {
							userStrBuilder.append(", ");
							userStrBuilder.append(userNames.get(i));
						} else
							USER_MORE_FLAG = true;
					}
				}
				if (USER_MORE_FLAG && username_cut_count == 0)
					userStrBuilder.append(", ...");
				String userString = userStrBuilder.toString();

				String subtitle = activity.getString(R.string.invite_user_bar_content_firstpart)
						+ " <b>" + userString + "</b> " + activity.getString(R.string.invite_user_bar_content_latterpart);
				subtitleView.setText(Html.fromHtml(subtitle));
				// Line count is known only after layout, so the check is posted; a subtitle that
				// wraps raises the bar from 72 to 82 dp.
				subtitleView.post(new Runnable() {
					@Override
					public void run() {
						if (subtitleView.getLineCount() > 1) {
							ViewGroup.LayoutParams lp = barView.getLayoutParams();
							lp.height = StringUtil.dip2px(activity, 82);
							barView.setLayoutParams(lp);
						}
					}
				});

				closeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						barView.setVisibility(View.GONE);
					}
				});

				// Tapping the bar hides it and sends one invite request with the selected ids
				// joined by commas, such as "12,57".
				barView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						barView.setVisibility(View.GONE);
						boolean FIRST_FLAG = true;
						StringBuilder userIdStrBuilder = new StringBuilder();
						for (HashMap<String, String> user : selectedUsers) {
							if (FIRST_FLAG) {
								FIRST_FLAG = false;
							} else {
								userIdStrBuilder.append(",");
							}
							userIdStrBuilder.append(user.get("userid"));
						}
						new UserInviteAction(activity).sendInvites(forumId,
								forumStatus.getUserId(),
								forumStatus.getCurrentUserName(),
								userIdStrBuilder.toString(), null);
					}
				});

				// update timer
				long 	current = System.currentTimeMillis();
				// This stored time starts the display period checked by the next show(); commit
				// writes it synchronously.
				SharedPreferences.Editor editor = PreferenceHelper
						.getDefaultPrefs(activity).edit();
				editor.putLong("invite_user_bar_show_time", current);
				editor.commit();
			}
		});
	}

	/**
	 * Returns false when the bar or any of its four child views is missing. Otherwise it sets the
	 * theme colour, a 72 dp height and GONE.
	 */
	private boolean initBarView() {
		if (barView == null)
			return false;
		mailIcon = (ImageView) barView.findViewById(R.id.invite_user_mail_icon);
		titleView = (TextView) barView.findViewById(R.id.invite_user_title);
		subtitleView = (TextView) barView
				.findViewById(R.id.invite_user_subtitle);
		closeView = (ImageView) barView.findViewById(R.id.invite_user_close);
		if (mailIcon == null || titleView == null || subtitleView == null
				|| closeView == null)
			return false;
		if (ThemeSettings.isLightTheme(activity))
			barView.setBackgroundColor(activity.getResources().getColor(R.color.background_blue_l));
		else
			barView.setBackgroundColor(activity.getResources().getColor(R.color.background_blue_d));
		ViewGroup.LayoutParams lp = barView.getLayoutParams();
		lp.height = StringUtil.dip2px(activity, 72);
		barView.setLayoutParams(lp);
		barView.setVisibility(View.GONE); // default
		return true;
	}

}
