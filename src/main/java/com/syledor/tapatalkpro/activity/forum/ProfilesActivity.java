/*
 * Shows a profile in stages. onCreate fills the name and picture from the intent and makes sure
 * the shared static forumStatus exists. loadUser then asks the forum for get_user_info, and
 * showUser replaces the placeholders. showUser either broadcasts the user's own avatar URL or sets
 * up the message and follow buttons, and in both cases ends by calling loadTopics. Follow state
 * lives in the follow bean: a check with the app's web API fills it, and toggleFollow changes it
 * locally.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.FollowAction;
import com.syledor.tapatalkpro.action.FollowCheckCallback;
import com.syledor.tapatalkpro.action.ForumLoadCallback;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.bean.FollowCheckResult;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.callback.BaseEngineCallback;
import com.syledor.tapatalkpro.ics.topic.TopicTabFragment;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.util.ForumPmLauncher;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TopicCardAdapter;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.ImageHelper;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.BaseAjaxCallback;
import com.syledor.tools.net.ResponseMap;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A forum user's profile: picture, names, posts, when they joined and were last active (or that
 * they are online), and their topics. Others can be messaged and followed; one's own profile shows
 * its picture in the forum's drawer.
 */
public class ProfilesActivity extends BaseActivity {
    /** The forum the profile belongs to, set by whoever opens the profile. */
    public static com.syledor.tapatalkpro.bean.ForumStatus forumStatus;
    /** Whether the user may attach files to messages sent from this profile. */
    public boolean canUpload = false;

    /**
     * Start as the intent's userid and iconusername; showUser overwrites them with the forum's
     * values when those are present.
     */
    private String userId;
    private String userName;
    /**
     * Null until the follow check returns at least one bean; toggleFollow relies on it being set.
     */
    private ProfilesCheckFollowBean follow;
    private final ArrayList<Topic> topics = new ArrayList<Topic>();
    /**
     * Shared with the adapter; loadUser fills in the forum before any topic arrives.
     */
    private final TopicParameterList cards = new TopicParameterList();
    private TopicCardAdapter topicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.profile_title);
        userId = getIntent().getStringExtra("userid");
        userName = getIntent().getStringExtra("iconusername");
        ((TextView) findViewById(R.id.profile_name)).setText(userName);
        // The intent's icon is shown first with the default avatar as placeholder; showUser
        // replaces it with the forum's icon_url.
        ImageHelper.displayImageWithPlaceholder(getIntent().getStringExtra("usericon"),
                (ImageView) findViewById(R.id.profile_avatar), R.drawable.default_avatar);
        topicAdapter = new TopicCardAdapter(this, topics, cards);
        ListView list = (ListView) findViewById(R.id.profile_topics);
        list.setAdapter(topicAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to topics because the adapter is built on the same list.
                ThreadActivity.open(ProfilesActivity.this, forumStatus, topics.get(position).getId());
            }
        });
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("forum");
        // forumStatus is static, so it may still hold the forum of an earlier profile, and
        // need_get_config forces a reload. A reload happens only when a TapatalkForum was passed,
        // and loadUser waits for it because every request uses forumStatus.
        if ((forumStatus == null || getIntent().getBooleanExtra("need_get_config", false)) && forum != null) {
            new ForumStatusLoader(this, forum).loadForumStatus(false, new ForumLoadCallback() {
                @Override
                public void onForumStatusLoaded(ForumStatus status) {
                    forumStatus = status;
                    loadUser();
                }

                @Override
                public void onForumLoadFailed(String message) {
                    StringUtil.showToast(ProfilesActivity.this, message);
                }
            });
        } else {
            loadUser();
        }
    }

    /**
     * A signed-out user or a missing userid never counts as the own profile.
     */
    private boolean isOwnProfile() {
        return forumStatus.isLogin() && userId != null && userId.equals(forumStatus.getUserId());
    }

    /** The forum's details of the user, by id, the name given as a fallback. */
    private void loadUser() {
        topicAdapter.setForumStatus(forumStatus);
        cards.setTapatalkForum(forumStatus.tapatalkForum);
        cards.setTapatalkForumId(forumStatus.getForumId());
        ArrayList<Object> params = new ArrayList<Object>();
        // The id goes as a string, empty when missing, and the name as UTF-8 bytes; e.g. a null id
        // and the name "Ann" send an empty string and the bytes of "Ann".
        params.add(userId == null ? "" : userId);
        params.add(bytes(userName));
        new ForumEngine(new BaseEngineCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(EngineResponse response) {
                ResponseMap user = new ResponseMap((HashMap<String, Object>) response.getResponse());
                // A missing result key counts as success. A forum-level refusal shows its
                // result_text in the info line, and a failed request shows the engine's error
                // message there; either way showUser is skipped.
                if (!response.isSuccess() || !user.getBoolean("result", true)) {
                    ((TextView) findViewById(R.id.profile_info)).setText(response.isSuccess()
                            ? user.getString("result_text", "") : response.getErrorMessage());
                    return;
                }
                showUser(user);
            }
        }, forumStatus, this).execute("get_user_info", params);
    }

    /**
     * A null name becomes an empty array rather than failing.
     */
    private static byte[] bytes(String text) {
        return (text == null ? "" : text).getBytes(Charset.forName("UTF-8"));
    }

    private void showUser(ResponseMap user) {
        // Missing keys keep the current values, so an answer without user_id leaves the intent's
        // id in place.
        userId = user.getString("user_id", userId);
        userName = user.getString("username", userName);
        // display_name is shown as the name when non-empty, with the user name on the line below;
        // otherwise the user name appears on both.
        String display = user.getString("display_name", "");
        String avatar = user.getString("icon_url", "");
        ((TextView) findViewById(R.id.profile_name)).setText(display.length() > 0 ? display : userName);
        ((TextView) findViewById(R.id.profile_username)).setText(userName);
        ImageHelper.displayImageWithPlaceholder(avatar, (ImageView) findViewById(R.id.profile_avatar), R.drawable.default_avatar);
        // reg_time and last_activity_time are parsed and formatted by StringUtil; when is_online
        // is true the online text replaces the last-active text.
        String joined = StringUtil.formatTime(this, StringUtil.parseTime(user.getString("reg_time", "")));
        String active = user.getBoolean("is_online") ? getString(R.string.profile_online)
                : getString(R.string.profile_last_active,
                StringUtil.formatSmartTime(this, StringUtil.parseTime(user.getString("last_activity_time", ""))));
        ((TextView) findViewById(R.id.profile_info)).setText(
                getString(R.string.profile_posts, user.getInteger("post_count"), joined) + "\n" + active);
        // The own profile broadcasts its avatar URL for the drawer and gets no message or follow
        // setup; others get both, with accept_pm defaulting to true.
        if (isOwnProfile()) {
            Intent avatarUrl = new Intent("com.syledor.tapatalkpro.actionbacklist_geticonurl");
            avatarUrl.putExtra("url", avatar);
            sendBroadcast(avatarUrl);
        } else {
            showActions(user.getBoolean("accept_pm", true));
        }
        // Topics load only after the user info succeeded, since a failed get_user_info returns
        // before showUser.
        loadTopics();
    }

    /** Message, for a signed-in user where the forum lets them; Follow for the app's follow list. */
    private void showActions(boolean acceptsPm) {
        Button message = (Button) findViewById(R.id.profile_message);
        // All three must hold: signed in, the forum lets this account send messages, and the user
        // accepts them.
        message.setVisibility(forumStatus.isLogin() && forumStatus.isCanSendPm() && acceptsPm ? View.VISIBLE : View.GONE);
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forums with conversations open a new conversation; others open a private
                // message, in both cases addressed to the same user name.
                if (forumStatus.isSupportConversation()) {
                    ForumPmLauncher.startNewConversation(ProfilesActivity.this, userName, forumStatus);
                } else {
                    ForumPmLauncher.startNewPm(ProfilesActivity.this, forumStatus, userName);
                }
            }
        });
        // The follow key joins forum id and user id with a dash, e.g. forum 1234 and user 56 give
        // "1234-56". Only the first bean returned is used, and with none the follow button is left
        // as it is.
        new FollowAction().checkFollowStatus(this, forumStatus.getForumId() + "-" + userId, new FollowCheckCallback() {
            @Override
            public void onResult(FollowCheckResult result) {
                if (result.getFollowBeans() != null && !result.getFollowBeans().isEmpty()) {
                    follow = result.getFollowBeans().get(0);
                    showFollow();
                }
            }
        });
        // The listener is set now, but only the follow check's answer makes the button visible.
        findViewById(R.id.profile_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });
    }

    private void showFollow() {
        Button button = (Button) findViewById(R.id.profile_follow);
        button.setVisibility(View.VISIBLE);
        button.setText(follow.isIs_following() ? R.string.profile_following : R.string.profile_follow);
        ((TextView) findViewById(R.id.profile_followers)).setText(getString(R.string.profile_followers, follow.getFollowers()));
    }

    /** Follows or unfollows; once the web API has it, tells the screens that show follows and the drawer's list. */
    private void toggleFollow() {
        final boolean following = !follow.isIs_following();
        AjaxCallback done = new BaseAjaxCallback() {
            @Override
            public void onResponse(Object response) {
                Intent changed = new Intent("com.syledor.tapatalkpro.actionfollow_user_action");
                changed.putExtra("userid", userId);
                changed.putExtra("isFollowed", following);
                sendBroadcast(changed);
                sendBroadcast(new Intent("sliding_menu_broadcast_request_followlist"));
            }
        };
        if (following) {
            // Follow passes the target's account id from the check bean and the user name; the 0
            // and the empty string go as they stand.
            FollowAction.follow(this, forumStatus.getForumId(), userId, follow.getTarget_au_id(), userName, 0, "", done);
        } else {
            FollowAction.unfollow(this, forumStatus.getForumId(), userId, follow.getTarget_au_id(), done);
        }
        // The local state and the follower count change at once, before the web API answers; e.g.
        // 10 followers and not following becomes following with 11. The broadcasts go out only
        // when the answer comes.
        follow.setIs_following(following);
        follow.setFollowers(follow.getFollowers() + (following ? 1 : -1));
        showFollow();
    }

    /** The topics the user took part in, as cards. */
    private void loadTopics() {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(bytes(userName));
        params.add(0);
        params.add(19);
        new ForumEngine(new BaseEngineCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(EngineResponse response) {
                Object[] list = response.isSuccess()
                        ? (Object[]) ((HashMap<String, Object>) response.getResponse()).get("topics") : null;
                // Each answer is appended to topics without clearing it; a failed request or a
                // missing topics key adds nothing but still refreshes the list.
                for (Object item : list == null ? new Object[0] : list) {
                    topics.add(TopicTabFragment.parseTopic((HashMap<String, Object>) item));
                }
                topicAdapter.notifyDataSetChanged();
            }
        }, forumStatus, this).execute("get_participated_topic", params);
    }
}
