/*
 * Builds the full addresses of the app's web API, once at class load, from a set of base hosts,
 * and runs one background request that fetches an XML-RPC rebranding response. Each base host goes
 * through host(), and every URL field joins one base host to a path while the class initializes.
 * An instance holds a Context and a ResponseCallback. requestRebranding clears a cached copy for
 * directory URLs and marks the callback unfinished. It then fetches and parses the URL on a worker
 * thread and hands the EngineResponse to the callback on the main thread.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.os.AsyncTask;

import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.xmlrpc.XmlRpcParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.kxml2.io.KXmlParser;

/**
 * Serves two roles: a holder of static endpoint strings, and a per-request object that carries the
 * callback and Context one rebranding call needs.
 */
public final class ServerUrl {

    /**
     * Where the app's web API is: the real host, unless the system property webapi.host names
     * another (the stand-in on this machine, for instance).
     */
    private static String host(String realHost) {
        // The same property overrides every host passed through here. If webapi.host is set to X,
        // then logHost, directoryHost and searchHost all become X, and brandedUrl becomes X +
        // "/get_branded.php".
        return System.getProperty("webapi.host", realHost);
    }
    /**
     * Static fields initialize in textual order, so these base hosts must stay above the URL
     * fields that concatenate them. A URL field declared above its host would join a null host and
     * yield a string starting with "null".
     */
    public static String logHost = host("https://log2.forum-app.example");
    public static String directoryHost = host("https://directory.forum-app.example");
    public static String directory2Host = host("https://directory2.forum-app.example");
    public static String searchHost = host("https://search.forum-app.example");
    /**
     * Differs from searchHost only in scheme. URLs built on it are plain-HTTP addresses, and any
     * override from webapi.host replaces the scheme as well as the host.
     */
    public static String searchHttpHost = host("http://search.forum-app.example");
    public static String search2Host = host("https://search2.forum-app.example");
    public static String mainHost = host("https://forum-app.example");
    public static String razorHost = host("https://razor.forum-app.example");
    public static String ptHost = host("https://pt.forum-app.example");
    public static String uploadHost = host("https://upload.forum-app.example");
    public static String ssoHost = host("https://sso.forum-app.example");
    public static String searchLogHost = host("https://search-log.forum-app.example");
    public static String searchLogHttpHost = host("http://search-log.forum-app.example");
    /**
     * Unlike the hosts above, this and chromeHost are plain literals that the webapi.host property
     * never changes.
     */
    public static String playHost = "https://play.google.com";
    public static String chromeHost = "https://chrometophone.appspot.com";
    public static String searchChaoHost = host("https://search-chao.forum-app.example");



    /**
     * Each URL string is fixed when the class initializes. Reassigning a base host later does not
     * change URLs already built from it. The final fields are not compile-time constants because
     * they are built from method results, so callers read them at run time rather than inlining
     * them.
     */
    public static final String brandedUrl = directoryHost + "/get_branded.php";

    public static final String recommendForumsUrl = searchHost + "/api/forums/recommend";

    public static final String retrofitUrl = directoryHost + "/retrofit";

    public static final String byoInfoUrl = searchHost + "/api/forum/byo/info";

    public static final String registerTokenRbUrl = logHost + "/register_token_rb.php";

    /**
     * searchTrendingUrl, recommendUserUrl and searchForumV2Url use searchHttpHost, so they resolve
     * to plain HTTP while their neighbours on searchHost use HTTPS.
     */
    public static final String searchTrendingUrl = searchHttpHost + "/search_trending";

    public static final String recommendUserUrl = searchHttpHost + "/api/user/recommend";

    public static final String searchForumV2Url = searchHttpHost + "/search_forum_v2";

    public static final String vipValidateUrl = searchHost + "/api/vip/purchase/validate/google";

    public static final String accountSwitchesUrl = searchHost + "/api/user/account/switches";

    public static final String accountListsUrl = searchHost + "/api/user/account/lists";

    public static final String subforumSwitchesUrl = searchHost + "/api/user/account/subforums/switches";

    public static final String googleTrendsUrl = searchHost + "/api/tags/google_trends";

    public static final String appInitiateUrl = searchHost + "/api/app/initiate";

    public static final String dislikeListUrl = searchLogHost + "/api/dislike/list";

    /**
     * From here on most URL fields are not final, so any code can reassign them at run time. The
     * new value is seen by every later reader of the field.
     */
    public static String iabCategoryUrl = directoryHost + "/get_iab_nested_category.json";

    public static String onboardingTagsUrl = searchHttpHost + "/api/onboarding/tags";

    public static String reportForumUrl = directoryHost + "/report_forum.php";

    public static String newSessionUrl = logHost + "/new_session.php";

    public static String registerTokenUrl = logHost + "/register_token.php";

    public static String appPostUrl = logHost + "/app_post.php";

    public static String commonUrl = logHost + "/common.php";

    public static String registerUrl = ssoHost + "/v2/register";

    public static String signinUrl = ssoHost + "/v2/signin";

    public static String facebookConnectUrl = ssoHost + "/v2/facebook/connect";

    public static String googleConnectUrl = ssoHost + "/v2/google/connect";

    public static String silentRegisterUrl = ssoHost + "/v2/silent_register";

    public static String signoutUrl = ssoHost + "/v2/signout";

    public static String userInfoUrl = searchHost + "/api/user/info";

    public static String addSubForumUrl = searchHost + "/api/user/sub_forum/add";

    public static String appSessionUrl = logHost + "/app_session.php";

    public static String appConfigUrl = searchHost + "/app_config.json";

    public static String catPopularUrl = searchHost + "/api/cat_popular";

    public static String feedListUrl = searchHost + "/api/feed/list";

    public static String popularUrl = searchHost + "/api/popular";

    public static String recommendedForumsUrl = directoryHost + "/au_get_recommended_forums.php";

    public static String popularRecommendUrl = searchHost + "/api/popular/recommend";

    public static String recommendTopicUrl = logHost + "/recommend_topic.php";

    public static String logTopTopicPushUrl = logHost + "/log_top_topic_push.php";

    public static String searchHotTermsUrl = directoryHost + "/get_search_hot_terms.php";

    public static String updateFeedUrl = directoryHost + "/au_update_feed.php";

    public static String recommendPushUrl = logHost + "/recommend_push.php";

    public static String firebaseAuthUrl = searchHost + "/api/firebase/auth";

    public static String firebaseCreateRoomUrl = searchHost + "/api/firebase/create_room";

    public static String firebaseFlagMessageUrl = searchHost + "/api/firebase/flag_message";

    public static String firebaseDeleteMessageUrl = searchHost + "/api/firebase/delete_message";

    public static String firebaseListRoomUserUrl = searchHost + "/api/firebase/list_room_user";

    public static String firebaseInviteUsersUrl = searchHost + "/api/firebase/invite_users";

    public static String firebaseListRoomUrl = searchHost + "/api/firebase/list_room";

    public static String firebaseMarkRoomReadUrl = searchHost + "/api/firebase/mark_room_read";

    public static String firebaseLeaveRoomUrl = searchHost + "/api/firebase/leave_room";

    public static String firebasePromoteUserUrl = searchHost + "/api/firebase/promote_user";

    public static String firebaseBanUserUrl = searchHost + "/api/firebase/ban_user";

    public static String firebaseDemoteUserUrl = searchHost + "/api/firebase/demote_user";

    public static String usersInfoUrl = searchHost + "/api/users/info";

    public static String logTopicUrl = searchLogHttpHost + "/log/log_topic";

    public static String manageIdUrl = mainHost + "/id/manage.php";

    public static String identifyUrl = directoryHost + "/au_identify.php";

    public static String feedbackReportUrl = searchHost + "/api/feedback/report";

    public static String searchForumUrl = searchHost + "/search_forum";

    public static String searchTopicUrl = searchHost + "/search_topic";

    public static String obForumsByIabUrl = directoryHost + "/get_ob_forums_by_iab_category.php";

    public static String searchSuggestUrl = searchHost + "/search_suggest";

    public static String avatarUploadUrl = searchHost + "/api/user/avatar/upload";

    public static String topicStatusUrl = searchLogHttpHost + "/api/topic_status";

    public static String forumsByByoUrl = directoryHost + "/get_forums_by_byo_accounts.php";

    public static String logFeedUrl = searchLogHost + "/log/log_feed";

    public static String vimeoTicketUrl = directoryHost + "/vimeolib/ticket.php";

    public static String vimeoCompleteUrl = directoryHost + "/vimeolib/complete.php";

    public static String vimeoBindUrl = directoryHost + "/vimeolib/bind.php";

    public static String vimeoRemoveUrl = directoryHost + "/vimeolib/remove.php";

    public static String eventTopicsUrl = searchHost + "/event_topics";

    public static String userPostUrl = searchHost + "/api/user/post";

    /**
     * A full literal with a trailing slash, not built from a host field. webapi.host does not
     * affect it, and callers append a path directly.
     */
    public static String headerImageBaseUrl = "https://header-image.forum-app.example/";

    public static String ptAdUrl = ptHost + "/pt_get_ad.php";

    public static String playStoreAppUrl = playHost + "/store/apps/details?id=com.example.forumapp.activity";

    public static String chatImageUploadUrl = searchHost + "/api/chat_image/upload";

    public static String forumImageUploadUrl = searchHost + "/api/forum_image/upload";

    public static String appEngineLoginUrl = chromeHost + "/_ah/login";

    public static String privacyUrl = mainHost + "/privacy.php?from=app";

    public static String licenseUrl = mainHost + "/license.php?from=app";

    public static String deleteFromCloudUrl = directoryHost + "/delete_from_cloud.php";

    public static String ssoDynamicTokenUrl = ssoHost + "/api/sso/dynamic_token/create";

    public static String urlMatchUrl = searchHost + "/url_match";

    public static String subListUrl = searchHost + "/api/notification/sub/list";

    public static String msgListUrl = searchHost + "/api/notification/msg/list";

    public static String meListUrl = searchHost + "/api/notification/me/list";

    public static String tabsReadUrl = searchHost + "/api/notification/tabs/read";

    public static String tabsDeleteUrl = searchHost + "/api/notification/tabs/delete";

    public static String forumLikeUrl = searchHost + "/api/forum/like";

    public static String likeUrl = searchHost + "/api/like";

    public static String surveyUrl = "https://www.surveymonkey.com/s/B7Z27JH";

    public static String chatInviteUrl = searchHost + "/api/chat/invite";

    public static String inviteCreateUrl = searchHost + "/api/invite/create";

    public static String subForumDeleteUrl = searchHost + "/api/user/sub_forum/delete";

    public static String forumListUrl = searchHost + "/api/forum/list";

    public static String pushSettingsGetUrl = searchHost + "/api/user/push_settings/get";

    public static String pushSettingsUpdateUrl = searchHost + "/api/user/push_settings/update";

    public static String profileUpdateUrl = searchHost + "/api/user/profile/update";

    public static String settingsAddUrl = searchHost + "/api/user/settings/add";

    public static String userAvatarUrl = searchLogHost + "/api/user/avatar";

    public static String accountDeleteUrl = searchHost + "/api/user/account/delete";

    public static String accountUpdateOrderUrl = searchHost + "/api/user/account/update_order";

    public static String passwordResetUrl = searchHost + "/api/user/password/reset";

    public static String accountAddUrl = searchHost + "/api/user/account/add";

    public static String resendActivationUrl = searchHost+"/api/user/resend_activation_code";

    /**
     * Declared final, unlike its neighbours. It is still built from searchHost when the class
     * loads.
     */
    public static final String silentEmailUpdateUrl = searchHost+"/api/silent_user/email/update";

    public static String subTopicLogUrl = searchLogHost + "/api/user/log/sub_topic";

    public static String signinLogUrl = searchHost + "/api/user/log/signin";

    public static String subForumListUrl = searchHost + "/api/user/sub_forum/list";

    public static String proboardsCreateUrl = searchHost + "/api/v2/proboards/forum/create";

    public static String followAddUrl = searchHost + "/api/user/follow/add";

    public static String followRemoveUrl = searchHost + "/api/user/follow/remove";

    public static String followCheckUrl = searchHost + "/api/user/follow/check";

    public static String followerListUrl = searchHost + "/api/user/follower/list";

    public static String followingListUrl = searchHost + "/api/user/following/list";

    public static String publicProfileUrl = searchHost + "/api/user/public_profile";

    public static String checkUsernameUrl = ssoHost + "/api/user/check_username_exist";

    public static String checkEmailUrl = ssoHost + "/api/user/check_email_exist";

    public static String onboardingSubscribeUrl = ssoHost + "/api/onboarding/subscribe";

    public static final String byoPrivacyUrl = mainHost + "/byo-privacy-policy.php";

    public static final String byoEulaUrl = mainHost + "/end-user-license-agreement-byo.php";

    public static String pluginFailureLogUrl = searchHost + "/api/user/log/plugin_method_failure";

    public static String likeListUrl = searchLogHost + "/api/like/list";

    public static String feedDisableUrl = searchHost + "/api/feed/disable";

    public static String tagSuggestUrl = searchHost + "/api/tag_suggest";

    public static String tagsSubscribeUrl = searchHost + "/api/user/tags/subscribe";

    public static String tagsUnsubscribeUrl = searchHost + "/api/user/tags/unsubscribe";

    public static String tagsUpdateUrl = searchHost + "/api/user/tags/update";

    public static String feedDeleteByTopicUrl = searchHost + "/api/feed/deleteByTopic";

    public static final String followMultiCheckUrl = searchHost + "/api/user/follow/multi_check";

    /**
     * Receives setFinished(false) before the request starts and onResponse(...) with the result
     * afterwards. It must be non-null when requestRebranding runs.
     */
    ResponseCallback callback = null;
    /**
     * Written on the worker thread by fetchResponse and then passed inside the EngineResponse. It
     * keeps the last parsed result of this instance and stays null if parsing never finished.
     */
    Object rebrandingResult = null;
    /**
     * Used only to reach the cache in requestRebranding.
     */
    private Context context;

    /**
     * Both arguments are stored as given. A null callback fails once requestRebranding is called.
     */
    public ServerUrl(Context context, ResponseCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Returns at once: the network work and parsing run on an AsyncTask, and the result reaches
     * the callback later on the main thread. A null url throws from contains before anything
     * starts.
     */
    public final void requestRebranding(final String url) {
        // Only URLs containing "directory" drop their cached copy, so the fetch below is not
        // served stale data. Other URLs skip the cache step entirely.
        if(url.contains("directory")) {
            // Builds the cache key by removing the directoryHost prefix and then everything from
            // the first dot to the end. For brandedUrl, "get_branded.php" becomes "get_branded",
            // and a query string after ".php" is removed too.
            com.syledor.tools.cache.CacheUtil.deleteCache(context, "network/", url.replace(directoryHost + "/", "").replaceAll("\\..*?$", ""));
        }
        // Marks the callback unfinished before the task starts, so it reports pending until
        // onResponse delivers the result.
        this.callback.setFinished(false);
        // Fetches and parses the XML-RPC rebranding response off the main thread
        new AsyncTask<Object, Integer, EngineResponse>() {
            // Runs on the worker thread and only delegates. All exceptions are handled inside
            // fetchResponse, so this always returns an EngineResponse.
            protected EngineResponse doInBackground(Object... params) {
                return this.fetchResponse();
            }

            // Runs on the main thread after doInBackground. An exception thrown by the callback is
            // printed and not rethrown, so it does not crash the task.
            protected void onPostExecute(EngineResponse result) {
                try {
                    callback.onResponse(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only forwards to the superclass and adds nothing.
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }

            // Always returns a non-null EngineResponse. setMethod, setResponse and
            // setSuccess(true) are reached only when the request and the XML-RPC parse both
            // complete. On any failure the response comes back without those values set.
            private EngineResponse fetchResponse() {
                EngineResponse engineResponse = new EngineResponse();
                try {
                    // Maps each URL scheme to the socket factory and port the connection manager
                    // uses. Both schemes must be registered before the manager is built, or a URL
                    // with the other scheme has no route.
                    SchemeRegistry registry = new SchemeRegistry();
                    KeyStore.getInstance(KeyStore.getDefaultType()).load(null, null);
                    // The library's shared SSL factory. Setting the verifier here affects that
                    // shared instance.
                    SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
                    // Strict verification rejects certificates whose names do not match the
                    // requested host exactly, so an overridden host needs a matching certificate.
                    factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                    // HTTPS goes through the SSL factory on port 443 unless the URL gives a port.
                    registry.register(new Scheme("https", factory, 443));
                    // Fixes HTTP/1.1 and UTF-8 as the content charset. The same params object
                    // configures both the connection manager and the client below.
                    HttpParams params = new BasicHttpParams();
                    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                    HttpProtocolParams.setContentCharset(params, "UTF-8");
                    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                    // A new thread-safe connection manager is created for every request, so each
                    // call has its own connection pool, shut down when the call ends.
                    ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
                    try {
                        // A single GET to the given url. The response body is parsed as returned,
                        // without a check of the status code in this method.
                        HttpResponse response = new DefaultHttpClient(manager, params).execute(new HttpGet(url));
                        // If the response carries no entity, the resulting exception is caught
                        // below and the response is returned without success set.
                        InputStream inputStream = response.getEntity().getContent();
                        KXmlParser parser = new KXmlParser();
                        // KXmlParser reads the stream as XML, and XmlRpcParser walks it as an
                        // XML-RPC methodResponse. A body that is not valid XML-RPC throws and is
                        // caught below.
                        parser.setInput(new InputStreamReader(inputStream));
                        XmlRpcParser rpcParser = new XmlRpcParser(parser);
                        // Stored on the outer instance as well as in the response, so the last
                        // parsed value stays on this ServerUrl object.
                        rebrandingResult = rpcParser.parseResponse();
                        // The method name tells callback code which request produced this result,
                        // since onResponse receives only the EngineResponse.
                        engineResponse.setMethod("rebranding_network");
                        engineResponse.setResponse(rebrandingResult);
                        engineResponse.setSuccess(true);
                    } catch (Exception e) {
                        // Network or parse errors are printed and swallowed. The caller sees them
                        // only as a response without success.
                        e.printStackTrace();
                    } finally {
                        // Closes this call's connections and their streams with its pool.
                        manager.shutdown();
                    }
                } catch (Exception e) {
                    // Catches failures in the setup steps before the connection manager exists,
                    // such as the key store call. The partly filled response is still returned.
                    e.printStackTrace();
                }
                // Always reaches here, so onPostExecute and the callback run for both successful
                // and failed requests.
                return engineResponse;
            }
        }.execute();
    }
}
