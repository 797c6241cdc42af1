/*
 * Turns one post map from get_thread into fixed fields, the users who liked or thanked it, and the
 * content split for display, and then serves as the target of the post's actions. Like and thank
 * go through ThankAndLikeAction. Quote and edit open CreateTopicActivity with the mode as the
 * request code. Report and moderation go through send, which calls the forum with the post id and
 * shows its answer. The fragment supplies the activity and the current topic for links and
 * intents, and the adapter supplies the ForumStatus and is told to redraw when the selection
 * changes.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.action.ThankAndLikeAction;
import com.syledor.tapatalkpro.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkpro.adapter.post.PostViewBuilder;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadInfo;
import com.syledor.tapatalkpro.ics.callback.BaseEngineCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.util.ForumPmLauncher;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.ShareLinkBuilder;
import com.syledor.tapatalkpro.util.ShareUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.ResponseMap;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/** One post of a thread page as get_thread gives it, and what a user can do to it. */
public class PostData {

    /**
     * Supplies the activity, the current topic and the shared post selection, and most actions use
     * its topic.
     */
    public final ThreadFragment outFragment;
    public final ThreadInfo mAdapter;
    public ThankAndLikeAction postThankAndLikeAction;
    private final ForumStatus forumStatus;
    private final String postId;
    private final String authorId;
    public final String authorName;
    public final String authorDisplayName;
    public final String icon_url;
    public final String replyTime;
    public final long timeStamp;
    public final long edit_time;
    public final String edit_name;
    public final String edit_reason;
    private final String content;
    /**
     * Not filled by the constructor, so it stays false until a caller sets it.
     */
    public boolean isDeleted;
    public final boolean isOnline;
    public final boolean isApprove;
    public final boolean canEdit;
    public final boolean canDelete;
    public final boolean canLike;
    public final boolean canThank;
    /**
     * Mutable, unlike the can fields, so addLikeUser and removeLikeuser can flip the like state
     * after the post is built.
     */
    public boolean isLike;
    public boolean isThank;
    /** The content in parts: HTML text and the images between it. */
    public final List<Object> posts;
    public Object[] attachments;
    /** Built once, on the first bind, and moved into whichever row shows the post. */
    public LinearLayout attach;
    public LinearLayout postContent;
    /**
     * Maps user id to user name in the forum's order; being keyed by id, each user appears once.
     */
    private final LinkedHashMap<String, String> likeUsers;
    private final LinkedHashMap<String, String> thanksUsers;

    /**
     * post must be a get_thread post map. forumStatus is taken first because the like action and
     * the content parsing both need it.
     */
    public PostData(ThreadFragment fragment, ThreadInfo adapter, HashMap<String, Object> post) {
        this.outFragment = fragment;
        this.mAdapter = adapter;
        // Taken from the adapter, so every post on a page shares the adapter's session.
        this.forumStatus = adapter.forumStatus;
        this.postThankAndLikeAction = new ThankAndLikeAction(fragment.getActivity(), forumStatus);
        ResponseMap map = new ResponseMap(post);
        postId = map.getString("post_id", "");
        authorId = map.getString("post_author_id", "");
        authorName = map.getString("post_author_name", "");
        authorDisplayName = map.getString("post_author_display_name", null);
        icon_url = map.getString("icon_url", "");
        replyTime = map.getString("post_time", "");
        // timestamp and edit_time must be decimal text. A missing key gives "0" and so 0, while
        // any other text throws NumberFormatException and no PostData is built.
        timeStamp = Long.parseLong(map.getString("timestamp", "0"));
        edit_time = Long.parseLong(map.getString("edit_time", "0"));
        edit_name = map.getString("editor_name", "");
        edit_reason = map.getString("edit_reason", null);
        content = map.getString("post_content", "");
        isOnline = map.getBoolean("is_online");
        // Defaults to true, so a post the forum does not mark counts as approved and offers no
        // approve action.
        isApprove = map.getBoolean("is_approved", true);
        canEdit = map.getBoolean("can_edit");
        canDelete = map.getBoolean("can_delete");
        canLike = map.getBoolean("can_like");
        canThank = map.getBoolean("can_thank");
        isLike = map.getBoolean("is_liked");
        isThank = map.getBoolean("is_thanked");
        likeUsers = users(post.get("likes_info"));
        thanksUsers = users(post.get("thanks_info"));
        // Null when the forum sent no attachments; any value that is not an Object[] throws
        // ClassCastException here.
        attachments = (Object[]) post.get("attachments");
        // An empty vertical container made with the fragment's activity; nothing is added to it
        // here.
        attach = new LinearLayout(fragment.getActivity());
        attach.setOrientation(LinearLayout.VERTICAL);
        // The content is split into HTML parts and images once, here, and kept for every later
        // bind.
        posts = PostViewBuilder.parse(content, forumStatus);
    }

    @SuppressWarnings("unchecked")
    private static LinkedHashMap<String, String> users(Object list) {
        LinkedHashMap<String, String> users = new LinkedHashMap<String, String>();
        // Anything other than an Object[], null included, yields an empty map. Each item must be a
        // map with userid and username, and a repeated id keeps its first place but takes the last
        // name.
        for (Object item : list instanceof Object[] ? (Object[]) list : new Object[0]) {
            ResponseMap user = new ResponseMap((HashMap<String, Object>) item);
            users.put(user.getString("userid", ""), user.getString("username", ""));
        }
        return users;
    }

    public int getPostId() {
        return StringUtil.toInt(postId);
    }

    public String getAuthorId() {
        return authorId;
    }

    public boolean isLike() {
        return isLike;
    }

    public boolean isThank() {
        return isThank;
    }

    public boolean isCanLike() {
        return canLike;
    }

    public boolean isCanThank() {
        return canThank;
    }

    /** Users by id, with their names. */
    public LinkedHashMap<String, String> getLikeUsers() {
        return likeUsers;
    }

    public LinkedHashMap<String, String> getThanksUsers() {
        return thanksUsers;
    }

    /** Likes kept by the app's web API are for users signed in to the app. */
    public boolean isSupportTapatalkLike() {
        // Asks AccountManager on every call, so the answer follows sign-ins made after the post
        // was built.
        return AccountManager.getInstance(outFragment.getActivity()).isLoggedIn();
    }

    public void addLikeUser() {
        isLike = true;
        // Changes only local state, keyed by the signed-in user's forum id. A new liker goes to
        // the end of the map, while a repeat keeps its place.
        likeUsers.put(forumStatus.getUserId(), forumStatus.getCurrentUserName());
    }

    public void removeLikeuser() {
        isLike = false;
        // Removing an id that is not present leaves the map unchanged.
        likeUsers.remove(forumStatus.getUserId());
    }

    /**
     * fid is the forum's directory id, tid the current topic, pid this post, uid the post's author
     * rather than the liker, and flag the caller's value as text, so flag 1 gives "1".
     */
    public HashMap<String, String> getTapatalkLikeParameter(int flag) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fid", String.valueOf(forumStatus.getId()));
        params.put("tid", outFragment.topic.getId());
        params.put("pid", postId);
        params.put("uid", authorId);
        params.put("flag", String.valueOf(flag));
        return params;
    }

    public void discussionviewThankAction() {
        postThankAndLikeAction.thank(this);
    }

    public void discussionviewLikeAction() {
        postThankAndLikeAction.like(this);
    }

    public void unlikePost() {
        postThankAndLikeAction.unlike(this);
    }

    /** A long press: the post is selected and its actions offered; a guest gets none. */
    public void startActionMode() {
        ThreadFragment.PostSelection selection = outFragment.postSelection;
        // Clearing first makes a long press select only this post.
        selection.selectedPosts.clear();
        selection.selectedPosts.add(this);
        selection.actionMode = outFragment.getActivity().startActionMode(new PostActionModeCallback(this, forumStatus));
        // A null mode means Android started none because the callback declined, so the selection
        // is emptied again.
        if (selection.actionMode == null) {
            selection.selectedPosts.clear();
        }
        // Redraws every row so that the selection state shows.
        mAdapter.notifyDataSetChanged();
    }

    private Activity activity() {
        return outFragment.getActivity();
    }

    /** The composer, quoting or editing this post. */
    private void openComposer(int modifyType) {
        Intent intent = new Intent(activity(), CreateTopicActivity.class);
        intent.putExtra("forumStatus", forumStatus);
        // modifyType is both the composer's mode and the request code, so the result can be told
        // apart by requestCode.
        intent.putExtra("modifytype", modifyType);
        intent.putExtra("topicid", outFragment.topic.getId());
        intent.putExtra("forumid", outFragment.topic.getForumId());
        intent.putExtra("postid", postId);
        outFragment.startActivityForResult(intent, modifyType);
    }

    public void actionQuote() {
        openComposer(CreateTopicActivity.MODIFY_QUOTE);
    }

    public void actionEdit(ForumStatus forumStatus) {
        openComposer(CreateTopicActivity.MODIFY_EDIT);
    }

    private String getPostUrl() {
        // The topic's share link plus an anchor, so post 123 gives a link ending in "#post123".
        return ShareLinkBuilder.buildTopicLink(forumStatus, outFragment.topic.getId(), outFragment.topic.getTitle(),
                outFragment.topic.getForumId(), outFragment.topic.isAnn()) + "#post" + postId;
    }

    public void actionShare() {
        ShareUtils.shareTopic(activity(), forumStatus, getPostUrl(), outFragment.topic, true);
    }

    private void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) activity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The topic title labels the clip.
        clipboard.setPrimaryClip(ClipData.newPlainText(outFragment.topic.getTitle(), text));
    }

    public void actionCopyPost() {
        // BBCode becomes HTML, the HTML becomes plain text, and surrounding whitespace is trimmed
        // before copying.
        copy(Html.fromHtml(BBcodeUtil.process(content, forumStatus, false, false, false, 0)).toString().trim());
    }

    public void actionCopyUrl(ForumStatus forumStatus) {
        copy(getPostUrl());
    }

    public void actionViewProfile(ForumStatus forumStatus) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUsername(authorName);
        userInfo.setUserid(authorId);
        userInfo.setUserAvatarUrl(icon_url);
        ProfileOpener.openProfile(activity(), userInfo, forumStatus, forumStatus.tapatalkForum, "", false);
    }

    public void actionOpenPostInBrowser(ForumStatus forumStatus) {
        activity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getPostUrl())));
    }

    public void actionPm(ForumStatus forumStatus) {
        ForumPmLauncher.startNewPmWithSource(activity(), forumStatus, authorName, "thread");
    }

    public void actionConvo(ForumStatus forumStatus) {
        ForumPmLauncher.startNewConversation(activity(), authorName, forumStatus);
    }

    /** Asks why, then reports the post to the forum's moderators. */
    public void actionReport(ForumStatus forumStatus) {
        final EditText reason = new EditText(activity());
        new AlertDialog.Builder(activity())
                .setTitle(R.string.ThreadActivity_dlgitem_report)
                .setView(reason)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reason is sent as UTF-8 bytes, even when left empty, and the page is
                        // not read again afterwards.
                        send("report_post", reason.getText().toString().getBytes(Charset.forName("UTF-8")), false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** What a moderator may do to the post: delete it, or approve it while it waits. */
    public void actionMod(ForumStatus forumStatus) {
        final ArrayList<String> methods = new ArrayList<String>();
        ArrayList<String> labels = new ArrayList<String>();
        // Delete needs both the forum's mod_delete flag and the post's own can_delete.
        if (forumStatus.isModDelete() && canDelete) {
            methods.add("m_delete_post");
            labels.add(activity().getString(R.string.delete));
        }
        // Approve is offered only for a post not yet approved, on a forum with mod_approve.
        if (forumStatus.isModApprove() && !isApprove) {
            methods.add("m_approve_post");
            labels.add(activity().getString(R.string.approve));
        }
        // When nothing is allowed, no dialog opens.
        if (methods.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(activity())
                .setTitle(R.string.ThreadActivity_menu_moderate)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // methods and labels were filled in step, so the tapped index picks the
                        // matching call; both calls pass 1 and ask for a refresh.
                        send(methods.get(which), 1, true);
                    }
                })
                .show();
    }

    /** One call on this post; the forum's answer is shown, and the page read again if asked. */
    private void send(String method, Object argument, final boolean refresh) {
        // The parameters are always [post id, argument], in that order.
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(postId);
        params.add(argument);
        new ForumEngine(new BaseEngineCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(EngineResponse response) {
                if (!response.isSuccess()) {
                    // On failure the engine's error is shown and nothing else happens.
                    StringUtil.showToast(activity(), response.getErrorMessage());
                    return;
                }
                ResponseMap answer = new ResponseMap((HashMap<String, Object>) response.getResponse());
                StringUtil.showToast(activity(), answer.getString("result_text", ""));
                // A missing result counts as success, so the page is read again unless the forum
                // answers false.
                if (refresh && answer.getBoolean("result", true)) {
                    outFragment.dorefresh();
                }
            }
        }, forumStatus, activity()).execute(method, params);
    }
}
