/*
 * Builds GET URLs for the web API: each starts from an endpoint, adds device_id from getDeviceId,
 * then appends the call's own parameters. Free-text values such as names, keywords and user ids go
 * through StringUtil.encode, while numbers and forum ids are appended as they are. Every URL needs
 * the device id, so getDeviceId runs first, and its first call ever writes the id to the default
 * preferences.
 */
package com.syledor.tools.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.bean.ForumInfoBean;
import com.syledor.tapatalkpro.bean.NotifySettings;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkpro.util.ServerUrl;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.UUID;

/**
 * The URLs of the app's web API calls. Every call names this device, which is how the web API
 * keeps each user's settings apart.
 */
public final class AjaxUrlBuilder {

    private AjaxUrlBuilder() {}

    /** This install's id, made once and kept. */
    public static String getDeviceId(Context context) {
        // The id lives in the default preferences under androidDeviceId, so clearing app data
        // yields a new id and a new identity for the web API.
        SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(context);
        String id = prefs.getString(PreferenceHelper.androidDeviceId, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so a call right after sees the same id instead of
            // making another.
            prefs.edit().putString(PreferenceHelper.androidDeviceId, id).commit();
        }
        return id;
    }

    private static String url(Context context, String endpoint) {
        // Example: endpoint E and id abc give E?device_id=abc; every builder then appends with &,
        // so endpoints must carry no query of their own.
        return endpoint + "?device_id=" + StringUtil.encode(getDeviceId(context));
    }

    public static String getForumListUrl(Context context, String forumId) {
        // forumId is appended as is, so callers must pass a value that needs no escaping.
        return url(context, ServerUrl.forumListUrl) + "&fid=" + forumId;
    }

    /** A push setting of the user's, such as NotificationChat, set to 1 or 0. */
    public static String buildPushSettingUrl(Context context, String key, int value) {
        // The key itself becomes the parameter name: key NotificationChat with value 1 gives
        // &NotificationChat=1.
        return url(context, ServerUrl.pushSettingsUpdateUrl) + "&" + StringUtil.encode(key) + "=" + value;
    }

    /** One of the user's settings, set to 1 or 0. */
    public static String buildSettingUrl(Context context, String key, int value) {
        // Unlike buildPushSettingUrl, the key travels as a value under key=, with its setting
        // under value=.
        return url(context, ServerUrl.settingsAddUrl) + "&key=" + StringUtil.encode(key) + "&value=" + value;
    }

    /** A followed forum's feed switches: blog, trending and new discussions, each 1, 0, or -1 to leave. */
    public static String getFeedSettingUrl(Context context, String forumId, int blog, int trending, int newDiscussion) {
        // Example: forum 12 with blog 1, trending 0 and new discussions -1 gives
        // &fid=12&blog=1&trending=0&new_discussion=-1.
        return url(context, ServerUrl.accountSwitchesUrl) + "&fid=" + forumId + "&blog=" + blog
                + "&trending=" + trending + "&new_discussion=" + newDiscussion;
    }

    public static String getSubforumFeedSettingUrl(Context context, String forumId, String subforumId,
                                                   int newDiscussion, int reply) {
        // Same shape as the forum switches, with the subforum id in sfid and only new discussions
        // and replies.
        return url(context, ServerUrl.subforumSwitchesUrl) + "&fid=" + forumId + "&sfid=" + subforumId
                + "&new_discussion=" + newDiscussion + "&reply=" + reply;
    }

    /** Adding a followed forum to the user's accounts, or removing it: its id, name and address. */
    public static String getAccountUrl(Context context, String endpoint, TapatalkForum forum) {
        // Name and address go through StringUtil.encode; the id is appended as is.
        return url(context, endpoint) + "&fid=" + forum.getId() + "&name=" + StringUtil.encode(forum.getName())
                + "&url=" + StringUtil.encode(forum.getUrl());
    }

    /** Following a forum user: the forum, the user, and who follows. */
    public static String getFollowUrl(Context context, String endpoint, String forumId, String userId, String userName) {
        // The endpoint decides which follow action this is; userId and userName go through
        // StringUtil.encode.
        return url(context, endpoint) + "&fid=" + forumId + "&uid=" + StringUtil.encode(userId)
                + "&name=" + StringUtil.encode(userName);
    }

    /** The forum users the app's user follows. */
    public static String getFollowingListUrl(Context context) {
        // Needs no parameter beyond the device id.
        return url(context, ServerUrl.followingListUrl);
    }

    /** Which of these forum users ("forumId-userId", comma-joined) the app's user follows. */
    public static String getFollowCheckUrl(Context context, String userIds) {
        // The whole list, commas included, goes through StringUtil.encode as one ids value.
        return url(context, ServerUrl.followMultiCheckUrl) + "&ids=" + StringUtil.encode(userIds);
    }

    /** A like or dislike of a feed topic. */
    public static String getFeedActionUrl(Context context, ForumInfoBean bean) {
        // All five values come from the bean; only the user id goes through StringUtil.encode.
        return url(context, ServerUrl.likeUrl) + "&fid=" + bean.getForumId() + "&tid=" + bean.getTopicId()
                + "&uid=" + StringUtil.encode(bean.getUserId()) + "&type=" + bean.getActionType()
                + "&feed_type=" + bean.getFeedType();
    }

    /** A page of the user's feed: topics of the forums the user follows. */
    public static String getFeedListUrl(Context context, int page, int perPage) {
        // Page and per-page go in as given; no bounds are checked here.
        return url(context, ServerUrl.feedListUrl) + "&page=" + page + "&perpage=" + perPage;
    }

    /** The discussions of a followed forum that the user keeps out of the feed. */
    public static String getDislikeListUrl(Context context, String forumId) {
        return url(context, ServerUrl.dislikeListUrl) + "&fid=" + forumId;
    }

    /** Forums the web API recommends to the user: their interests' and followed forums' neighbours. */
    public static String getRecommendForumsUrl(Context context) {
        // Needs no parameter beyond the device id.
        return url(context, ServerUrl.recommendForumsUrl);
    }

    /** The interests a new feed starts from. */
    public static String getOnboardingTagsUrl(Context context) {
        // Needs no parameter beyond the device id.
        return url(context, ServerUrl.onboardingTagsUrl);
    }

    /** Trending interests, forums and blogs of the app's directory. */
    public static String getSearchTrendingUrl(Context context, int perPage) {
        // Only the page size is sent; there is no page number.
        return url(context, ServerUrl.searchTrendingUrl) + "&perpage=" + perPage;
    }

    /** A page of the directory's forums and blogs that match the keyword, and their total. */
    public static String getSearchForumUrl(Context context, String keyword, int page, int perPage) {
        // The keyword goes through StringUtil.encode; page numbers are appended as they are.
        return url(context, ServerUrl.searchForumV2Url) + "&keyword=" + StringUtil.encode(keyword) + "&page=" + page
                + "&perpage=" + perPage;
    }

    /** Interests that match the keyword. */
    public static String getTagSuggestUrl(Context context, String keyword) {
        return url(context, ServerUrl.tagSuggestUrl) + "&keyword=" + StringUtil.encode(keyword);
    }

    /** A page of the directory's discussions (topics and blog posts) that match the keyword. */
    public static String getSearchTopicUrl(Context context, String keyword, int page, int perPage) {
        // Same paging scheme as the forum search.
        return url(context, ServerUrl.searchTopicUrl) + "&keyword=" + StringUtil.encode(keyword) + "&page=" + page
                + "&perpage=" + perPage;
    }

    /** Looking up forums of the app's directory by one field, such as fid or url. */
    public static String getForumSearchUrl(Context context, String field, String value) {
        // field is used raw as the parameter name, so callers pass a fixed name such as fid; only
        // value goes through StringUtil.encode.
        return url(context, ServerUrl.searchForumUrl) + "&" + field + "=" + StringUtil.encode(value);
    }

    /** A forum's push settings of the user's; each setting that is not -1 is sent. */
    public static String getPushSettingsUrl(Context context, String endpoint, int forumId, String userId,
                                            NotifySettings settings) {
        StringBuilder url = new StringBuilder(url(context, endpoint)).append("&fid=").append(forumId)
                .append("&uid=").append(StringUtil.encode(userId));
        // A null settings object sends only fid and uid.
        if (settings != null) {
            // names and values are parallel arrays; their order must stay matched, or a setting
            // would go out under another name.
            String[] names = {"forum", "blog", "pm", "sub", "like", "quote", "mention", "newtopic"};
            int[] values = {settings.getForumPush(), settings.getBlogPush(), settings.getPmPush(),
                    settings.getSubscribedPush(), settings.getLikePush(), settings.getQuotePush(),
                    settings.getMentionPush(), settings.getNewTopicPush()};
            for (int i = 0; i < names.length; i++) {
                // Example: forum 1, pm 0 and all others -1 give just &forum=1&pm=0.
                if (values[i] != -1) {
                    url.append('&').append(names[i]).append('=').append(values[i]);
                }
            }
        }
        return url.toString();
    }

    /** One of an interest's switches: 0 its topics in the feed, 1 its place on the public profile. */
    public static String getTagUrl(Context context, String endpoint, String encodedTag, int field, int value) {
        // The tag must already be encoded by the caller; it is appended unchanged.
        return url(context, endpoint) + "&tag=" + encodedTag + "&field=" + field + "&value=" + value;
    }

    /** The page where the user edits the public profile. */
    public static String getEditProfileUrl(Context context) {
        // Needs no parameter beyond the device id.
        return url(context, ServerUrl.publicProfileUrl);
    }

    /** Changes to the user's profile, as parameters. */
    public static String getProfileUrl(Context context, java.util.Map<String, String> params) {
        // Shares getUrlWithParams with getTapatalkLikeUrl; only the endpoint differs.
        return getUrlWithParams(context, ServerUrl.profileUpdateUrl, params);
    }

    /** A like kept by the web API: the post and whether it is added (1) or taken back (0). */
    public static String getTapatalkLikeUrl(Context context, java.util.Map<String, String> params) {
        // Same endpoint as getFeedActionUrl, but with free parameters from the map.
        return getUrlWithParams(context, ServerUrl.likeUrl, params);
    }

    private static String getUrlWithParams(Context context, String endpoint, java.util.Map<String, String> params) {
        StringBuilder url = new StringBuilder(url(context, endpoint));
        // An empty map leaves just the endpoint and device_id; each entry's key and value go
        // through StringUtil.encode, in the map's iteration order.
        for (java.util.Map.Entry<String, String> param : params.entrySet()) {
            url.append('&').append(StringUtil.encode(param.getKey())).append('=').append(StringUtil.encode(param.getValue()));
        }
        return url.toString();
    }
}
