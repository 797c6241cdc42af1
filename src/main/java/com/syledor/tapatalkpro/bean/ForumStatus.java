/*
 * Collects the state that one forum connection needs: get_config's answer in config, login's
 * answer in user, the login flag, and the session cookies that putCookie gathers and
 * getCookieHeader joins. Most feature checks read a boolean from config, and the user-right checks
 * read from user only while login is true. setLoginUser is the single switch between signed in and
 * signed out: a null answer empties the user map, drops the avatar and clears the cookies. The ids
 * of topics read are kept only in memory for this object and are wiped by cleanNewPost.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.cache.ForumCache;
import com.syledor.tapatalkpro.forum.sso.SsoStatus;
import com.syledor.tools.net.ResponseMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One forum as the app is connected to it: the forum itself, the settings its get_config call
 * reported, the signed-in user as login reported it, and the session cookies. It travels between
 * screens whole, so each screen talks to the forum in the same session.
 */
public class ForumStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Most getters use this without a null check, so it must be set for anything beyond
     * setLoginUser.
     */
    public TapatalkForum tapatalkForum;
    /** Set when a stored sign-in was refused, so the next start asks again. */
    public boolean loginExpire = false;

    /**
     * Never null, because setConfig swaps a null answer for an empty map.
     */
    private HashMap<String, Object> config = new HashMap<String, Object>();
    /**
     * Never null either, because setLoginUser swaps a null answer for an empty map.
     */
    private HashMap<String, Object> user = new HashMap<String, Object>();
    private boolean login = false;
    /**
     * Keeps insertion order, so the Cookie header lists names in the order they were first seen.
     */
    private final LinkedHashMap<String, String> cookies = new LinkedHashMap<String, String>();
    private String avatarUrl;
    private String registerEmail;
    private RebrandingConfig rebrandingConfig;
    /**
     * Holds the topic ids opened in this session, each once. Being a list, every lookup scans it.
     */
    private final ArrayList<String> readTopicIds = new ArrayList<String>();
    /**
     * Set by callers rather than read from get_config, and false until then.
     */
    private boolean canUploadAttachmentConv;

    public ForumStatus(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    /** Takes the answer of get_config. */
    public void setConfig(HashMap<String, Object> config) {
        this.config = config == null ? new HashMap<String, Object>() : config;
    }

    /** Takes the answer of a successful login; a null answer signs the user out. */
    public void setLoginUser(HashMap<String, Object> user) {
        // Any non-null answer counts as signed in, even an empty map.
        this.login = user != null;
        // Signed in with the forum's own account: the forum's account state is signed in.
        if (tapatalkForum != null) {
            tapatalkForum.setSsoStatus(user != null ? SsoStatus.ErrorStatus.SIGNED_IN : SsoStatus.ErrorStatus.NONE);
        }
        this.user = user == null ? new HashMap<String, Object>() : user;
        this.avatarUrl = user == null ? null : new ResponseMap(user).getString("icon_url", null);
        // Signing out drops the old session cookies, so later requests no longer carry the
        // previous user's session.
        if (user == null) {
            cookies.clear();
        }
    }

    private boolean config(String key) {
        return new ResponseMap(config).getBoolean(key);
    }

    private boolean user(String key) {
        // Short-circuits on the login flag, so every right reads false while signed out, whatever
        // the map holds.
        return login && new ResponseMap(user).getBoolean(key);
    }

    // Session

    public String getCookieHeader() {
        // Joins each kept cookie as name=value, separated by "; ". With sid=abc then theme=dark it
        // returns "sid=abc; theme=dark", and with no cookies it returns an empty string.
        StringBuilder header = new StringBuilder();
        // Takes the same lock as putCookie, so the header is never built while the map is being
        // changed.
        synchronized (cookies) {
            for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                if (header.length() > 0) {
                    header.append("; ");
                }
                header.append(cookie.getKey()).append('=').append(cookie.getValue());
            }
        }
        return header.toString();
    }

    /** Keeps the name and value of one Set-Cookie header. */
    public void putCookie(String setCookie) {
        // Only the part before the first ';' counts, so attributes such as Path or Expires are
        // dropped. From "sid=abc=1; Path=/" it keeps the name sid and the value abc=1, because the
        // split is at the first '='.
        String pair = setCookie.split(";", 2)[0];
        int eq = pair.indexOf('=');
        // A pair with no '=', or with nothing before it, is ignored. A name seen before keeps its
        // place in the order but takes the new value.
        if (eq > 0) {
            synchronized (cookies) {
                cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    // The forum

    public Integer getId() {
        return tapatalkForum.getId();
    }

    public String getForumId() {
        // The directory id as text, so 1234 becomes "1234"; a null id gives "null".
        return String.valueOf(tapatalkForum.getId());
    }

    public String getUrl() {
        return tapatalkForum.getUrl();
    }

    public int getApiLevel() {
        // Falls back to 0 when get_config sent no api_level, so level-gated checks such as
        // isVersionSupportMod stay off.
        return new ResponseMap(config).getInteger("api_level", 0);
    }

    public String getCmsUrl(Context context) {
        // A branded app's non-empty CMS address wins. Otherwise the forum's cms_url is used, with
        // "" as the last fallback.
        if (rebrandingConfig != null && rebrandingConfig.getCmsUrl() != null
                && rebrandingConfig.getCmsUrl().length() > 0) {
            return rebrandingConfig.getCmsUrl();
        }
        return new ResponseMap(config).getString("cms_url", "");
    }

    public RebrandingConfig getRebrandingConfig() {
        return rebrandingConfig;
    }

    public void setRebrandingConfig(RebrandingConfig rebrandingConfig) {
        this.rebrandingConfig = rebrandingConfig;
    }

    /** Whether the forum lets new accounts register from the app. */
    public boolean isRegister() {
        return config("inappreg");
    }

    /** Single sign-on with the app's account: signing in, signing up, registering. */
    public boolean isSsoLogin() {
        return config("sso_login");
    }

    public boolean isSsoSign() {
        return config("sso_signin");
    }

    public boolean isSsoRegister() {
        return config("sso_register");
    }

    public boolean isGuestOkay() {
        return config("guest_okay");
    }

    public boolean isGuestSearch() {
        return config("guest_search");
    }

    public boolean isCanUnread() {
        return login && config("can_unread");
    }

    public boolean isCanSearch() {
        // A guest can search only when the forum sets both can_search and guest_search; a
        // signed-in user needs only can_search.
        return config("can_search") && (login || isGuestSearch());
    }

    public boolean isCanWhoOnline() {
        return config("can_whosonline");
    }

    public boolean isSubscribeForum() {
        return config("subscribe_forum");
    }

    public boolean isAlert() {
        return config("alert");
    }

    public boolean isPmEnable() {
        return config("can_pm");
    }

    /** Whether the forum tells which users are the signed-in user's contacts. */
    public boolean isSupportGetContact() {
        return config("get_contact");
    }

    public boolean isSupportConversation() {
        return config("conversation");
    }

    public boolean isVersionSupportMod() {
        // True for api_level 4 or higher, so 3 gives false and 4 gives true.
        return getApiLevel() >= 4;
    }

    /** Whether the forum sends push notifications at all. */
    public boolean isPush() {
        return config("push");
    }

    /** Whether the forum pushes this kind of notification; push_type lists them, comma-separated. */
    private boolean pushes(String type) {
        // Pads both the list and the name with commas so that only whole items match. With
        // push_type "conv,pm", "pm" is found as ",pm," in ",conv,pm,", while "con" is not. An
        // empty list matches nothing, and push must be on as well.
        return isPush() && ("," + new ResponseMap(config).getString("push_type", "") + ",").contains("," + type + ",");
    }

    public boolean isPushConversation() {
        return pushes("conv");
    }

    public boolean isPushPM() {
        return pushes("pm");
    }

    public boolean isPushSub() {
        return pushes("sub");
    }

    public boolean isPushLike() {
        return pushes("like");
    }

    public boolean isPushThank() {
        return pushes("thank");
    }

    public boolean isPushQuote() {
        return pushes("quote");
    }

    public boolean isPushTag() {
        return pushes("tag");
    }

    public boolean isPushNewTopic() {
        return pushes("newtopic");
    }

    public boolean isMarkTopicRead() {
        return config("mark_read");
    }

    /** How a branded app signs posts: 0 not at all, 1 its own line, 2 the device line. */
    public int getSigType(Context context) {
        // With no branding config the answer is 1, so the plain app always signs posts.
        return rebrandingConfig == null ? 1 : rebrandingConfig.getTapatalkSignature();
    }

    public boolean isSupportSignature(Context context) {
        return getSigType(context) != 0;
    }

    /** Conversations may be marked unread. */
    public boolean isMarkCsUnread() {
        return config("mark_cs_unread");
    }

    /** Conversation messages may come as BBCode. */
    public boolean isSupportBBCode() {
        return config("support_bbcode");
    }

    /** The forum takes the app's emoji codes for its smileys. */
    public boolean isSupportEmoji() {
        return config("support_emoji");
    }

    public boolean isMarkPmUnread() {
        return config("mark_pm_unread");
    }

    public boolean isReportPm() {
        return config("report_pm");
    }

    /** A XenForo forum, which deletes conversations its own way. */
    public boolean isXF() {
        // All three of isXF, isVB and isBB read the prefix of get_config's version string, so with
        // no version all three are false.
        return new ResponseMap(config).getString("version", "").startsWith("xf");
    }

    public boolean isReportPost() {
        return config("report_post");
    }

    /** A vBulletin forum, which may not quote some posts. */
    public boolean isVB() {
        return new ResponseMap(config).getString("version", "").startsWith("vb");
    }

    /** A phpBB forum, where editing a post is not moderating it. */
    public boolean isBB() {
        return new ResponseMap(config).getString("version", "").startsWith("pb");
    }

    public boolean isModApprove() {
        return config("mod_approve");
    }

    public boolean isModDelete() {
        return config("mod_delete");
    }

    public boolean isModReport() {
        return config("mod_report");
    }

    // The signed-in user

    public boolean isLogin() {
        return login;
    }

    public String getUserId() {
        return new ResponseMap(user).getString("user_id", "");
    }

    public String getUserType() {
        return new ResponseMap(user).getString("user_type", "");
    }

    public String getCurrentUserName() {
        // Taken from the forum record, not from the login answer.
        return tapatalkForum.getUserName();
    }

    public boolean isCanModerate() {
        return user("can_moderate");
    }

    public boolean isCanPm() {
        return user("can_pm");
    }

    public boolean isCanSendPm() {
        return user("can_send_pm");
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getRegisterEmail() {
        return registerEmail;
    }

    /** Forgets what was cached for this forum and account, before another account signs in. */
    public void clearForumCache(Context context) {
        // The cache is cleared by the forum's URL alone.
        ForumCache.clear(context, getUrl());
    }

    // Topics read in this session

    public void addReadTopicMark(String topicId) {
        // Ids already present are skipped, so each topic appears once.
        if (!readTopicIds.contains(topicId)) {
            readTopicIds.add(topicId);
        }
    }

    public boolean isReadTopicMarked(String topicId) {
        return readTopicIds.contains(topicId);
    }

    /** A refresh reads the forum's unread state afresh. */
    public void cleanNewPost() {
        readTopicIds.clear();
    }

    public boolean isCanUploadAttachmentConv() {
        return canUploadAttachmentConv;
    }

    public void setCanUploadAttachmentConv(boolean canUploadAttachmentConv) {
        this.canUploadAttachmentConv = canUploadAttachmentConv;
    }
}
