/*
 * Reads and writes the signed-in user's profile fields in the app's default shared preferences.
 * Access goes through one shared instance whose context is replaced on each getInstance call.
 * saveUserInfo copies a whole profile from server JSON, and the getters read single keys back with
 * empty-string or zero defaults. The setters and updateBirthday change single keys, and
 * updateBirthday also sends the new birthday to the server. The confirmed-user-info flag only
 * moves from false to true in this class.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.syledor.tapatalkpro.ics.slidingMenu.WebActivity;
import com.syledor.tapatalkpro.util.DateParser;
import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.AjaxUrlBuilder;
import com.syledor.tools.net.JsonParser;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public final class UserProfileHelper {

    /**
     * Set by getInstance and used by every method to reach preferences, so the context of the
     * latest getInstance caller is the one in use.
     */
    private Context mContext;

    /**
     * Package-private so that the holder class creates the single instance.
     */
    UserProfileHelper() {
    }

    /**
     * Returns the same object on each call and overwrites its context, so callers in different
     * contexts share one helper.
     */
    public static UserProfileHelper getInstance(Context context) {
        UserProfileHelper instance = UserProfileHelperHolder.INSTANCE;
        instance.mContext = context;
        return instance;
    }

    /**
     * userInfoJson must not be null. publicInfoJson may be null, and in that case both dates come
     * from userInfoJson instead.
     */
    public final void saveUserInfo(@NonNull JSONObject userInfoJson, JSONObject publicInfoJson, JSONObject profileInfoJson) {
        JsonParser userInfo = new JsonParser(userInfoJson);
        SharedPreferences preferences = PreferenceHelper.getDefaultPrefs(mContext);
        SharedPreferences.Editor edit = preferences.edit();
        // Any exception skips the remaining puts. The finally block still applies the values put
        // before it, so a partial profile can be saved.
        try {
            edit.putInt("tapatalk_au_id", userInfo.optInteger("au_id", -1));
            edit.putString("tapatalk_cover", userInfo.optString("cover", ""));
            edit.putString("tapatalk_avatar", userInfo.optString("avatar", ""));
            edit.putString("tapatalk_avatar_url", userInfo.optString("avatar_url", ""));
            edit.putString("tapatalk_birthday", userInfo.optString("birthday", ""));
            edit.putString("tapatalk_description", userInfo.optString("description", ""));
            edit.putString("tapatalk_first_name", userInfo.optString("first_name", ""));
            edit.putString("tapatalk_gender", userInfo.optString("gender", ""));
            edit.putString("tapatalk_language", userInfo.optString("language", ""));
            edit.putString("tapatalk_last_name", userInfo.optString("last_name", ""));
            edit.putString("tapatalk_link", userInfo.optString("link", ""));
            edit.putString("tapatalk_locale", userInfo.optString("locale", ""));
            edit.putString("tapatalk_location", userInfo.optString("location", ""));
            edit.putString("tapatalk_name", userInfo.optString("name", ""));
            edit.putString("tapatalk_signature", userInfo.optString("signature", ""));
            edit.putString("tapatalk_status_message", userInfo.optString("status_message", ""));
            edit.putString("tapatalk_min_age", userInfo.optString("minAge", ""));
            edit.putString("tapatalk_max_age", userInfo.optString("maxAge", ""));
            edit.putBoolean("tapatalk_accept_pp", userInfo.getBoolean("accept_pp"));
            edit.putString("tapatalk_longitude", userInfo.optString("longitude", ""));
            edit.putString("profile_latitude", userInfo.optString("latitude", ""));

            // Used for both dates. parseTimeMillis returns milliseconds, which are divided by
            // 1000, so the stored value is in seconds.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
            long last_activity = publicInfoJson != null && publicInfoJson.has("updated")
                    ? DateParser.parseTimeMillis(publicInfoJson.optString("updated", ""), simpleDateFormat) / 1000L
                    : userInfo.optLong("last_activity", 0L).longValue();
            edit.putLong("tapatalk_last_activity", last_activity);
            long register = publicInfoJson != null && publicInfoJson.has("created")
                    ? DateParser.parseTimeMillis(publicInfoJson.optString("created", "0"), simpleDateFormat) / 1000L
                    : userInfo.optLong("register", 0L).longValue();
            edit.putLong("tapatalk_register", register);

            // Read from the stored value before apply, so a profile reporting false never clears
            // an earlier true.
            boolean confirmedBefore = isUserInfoConfirmed();
            boolean confirmedNow = new JsonParser(profileInfoJson).optBoolean("confirmed_userinfo", false);
            edit.putBoolean("tapatalk_has_confirmed_user_info", confirmedBefore || confirmedNow);
        } catch (Exception ignored) {
        } finally {
            edit.apply();
        }
    }

    /**
     * Prefers the avatar key and falls back to the avatar URL key when it is empty. The result is
     * an empty string if neither was saved.
     */
    public final String getAvatar() {
        SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(mContext);
        String avatar = prefs.getString("tapatalk_avatar", "");
        if (StringUtil.isEmpty(avatar)) {
            avatar = prefs.getString("tapatalk_avatar_url", "");
        }
        return avatar;
    }

    public final String getGender() {
        return PreferenceHelper.getDefaultPrefs(mContext).getString("tapatalk_gender", "");
    }

    public final String getBirthday() {
        return PreferenceHelper.getDefaultPrefs(mContext).getString("tapatalk_birthday", "");
    }

    public final String getMinAge() {
        return PreferenceHelper.getDefaultPrefs(mContext).getString("tapatalk_min_age", "");
    }

    public final String getMaxAge() {
        return PreferenceHelper.getDefaultPrefs(mContext).getString("tapatalk_max_age", "");
    }

    public final int getFollowerCount() {
        return PreferenceHelper.getDefaultPrefs(mContext).getInt("tapatalk_follower_count", 0);
    }

    /**
     * Negative counts are stored as 0. apply updates the in-memory preferences at once, so
     * getFollowerCount sees the new value immediately.
     */
    public final void setFollowerCount(int count) {
        if (count < 0) {
            count = 0;
        }
        PreferenceHelper.getDefaultPrefs(mContext).edit().putInt("tapatalk_follower_count", count).apply();
    }

    public final int getFollowingCount() {
        return PreferenceHelper.getDefaultPrefs(mContext).getInt("tapatalk_following_count", 0);
    }

    /**
     * Clamps negative counts to 0, the same way setFollowerCount does.
     */
    public final void setFollowingCount(int count) {
        if (count < 0) {
            count = 0;
        }
        PreferenceHelper.getDefaultPrefs(mContext).edit().putInt("tapatalk_following_count", count).apply();
    }

    public final void markUserInfoConfirmed() {
        PreferenceHelper.getDefaultPrefs(mContext).edit().putBoolean("tapatalk_has_confirmed_user_info", true).apply();
    }

    /**
     * Any text that Long.valueOf rejects, including the empty default, gives 0.
     */
    public final long getLongitude() {
        SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(mContext);
        String longitudeString = prefs.getString("tapatalk_longitude", "");
        long longitude = 0;
        try {
            longitude = Long.valueOf(longitudeString);
        } catch (Exception ignored) {
        }
        return longitude;
    }

    /**
     * Reads the profile_latitude key written by saveUserInfo. Text that cannot be parsed gives 0.
     */
    public final long getLatitude() {
        SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(mContext);
        String metric = prefs.getString("profile_latitude", "");
        long latitude = 0;
        try {
            latitude = Long.valueOf(metric);
        } catch (Exception ignored) {
        }
        return latitude;
    }

    public final boolean isNotConfirmed() {
        return !isUserInfoConfirmed();
    }

    private boolean isUserInfoConfirmed() {
        return PreferenceHelper.getDefaultPrefs(mContext).getBoolean("tapatalk_has_confirmed_user_info", false);
    }

    /**
     * Writes the same URL under both avatar keys, so getAvatar returns it whichever key it reads.
     */
    public final void setAvatar(String avatarUrl) {
        SharedPreferences prefs = PreferenceHelper.getDefaultPrefs(mContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tapatalk_avatar_url", avatarUrl);
        editor.putString("tapatalk_avatar", avatarUrl);
        editor.apply();
    }

    /**
     * Does nothing once the stored birthday already splits into three nnnn-nn-nn parts, so an
     * existing birthday is never replaced by this method.
     */
    public final void updateBirthday(String birthday, String fromFormat) {
        String[] to = StringUtil.splitDate("nnnn-nn-nn", getBirthday());
        if (to != null && to.length == 3) {
            return;
        }

        if (TextUtils.isEmpty(birthday)) {
            return;
        }

        if (TextUtils.isEmpty(fromFormat)) {
            return;
        }

        // A birthday already in nnnn-nn-nn is kept as given. Other formats are split into three
        // parts and rebuilt as nnnn-nn-nn in the same part order. A non-numeric part makes
        // Integer.parseInt throw out of the method before anything is saved.
        if (!fromFormat.equalsIgnoreCase("nnnn-nn-nn")) {
            to = StringUtil.splitDate(fromFormat, birthday);
            if (to == null || to.length != 3) {
                return;
            }
            birthday = StringUtil.formatDate("nnnn-nn-nn",
                    Integer.parseInt(to[0]), Integer.parseInt(to[1]), Integer.parseInt(to[2]));
        }

        // Saved locally first, then sent to the profile URL. The request is made with a null
        // second argument, and its result is not checked here.
        PreferenceHelper.getDefaultPrefs(mContext).edit().putString("tapatalk_birthday", birthday).apply();

        HashMap<String, String> data = new HashMap<>();
        data.put("birthday", birthday);
        String ajaxUrl = AjaxUrlBuilder.getProfileUrl(mContext, data);
        TapatalkAjaxAction ajaxAction = new TapatalkAjaxAction(mContext);
        ajaxAction.request(ajaxUrl, null);
    }

    /**
     * Opens the edit-profile web page for a result, so the outcome arrives in the launching
     * activity's onActivityResult with this request code.
     */
    public static void openEditProfile(Activity launchActivity) {
        Intent intent = new Intent(launchActivity, WebActivity.class);
        intent.putExtra("url", AjaxUrlBuilder.getEditProfileUrl(launchActivity));
        intent.putExtra("title", launchActivity.getString(R.string.edit_profile));
        launchActivity.startActivityForResult(intent, 62064);
    }
}
