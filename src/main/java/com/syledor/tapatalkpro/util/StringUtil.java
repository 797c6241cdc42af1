/*
 * Static helpers with no shared state. They cover null-tolerant text checks and parsing, URL
 * encoding and hashing, time parsing and formatting, bitmap decoding, toasts and the keyboard,
 * network checks, and flags read from resources or preferences. Most text helpers treat null as
 * empty rather than throwing, while the bitmap and view helpers expect non-null arguments. Build
 * flags come from boolean resources, so the same code can run as the general app or as a branded
 * one.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.settings.EditDiscussionViewSettingsFragment;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkwere.activity.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Small helpers for texts, numbers, times, the device and the app's build. */
public final class StringUtil {

    private StringUtil() {}

    public static boolean isEmpty(String text) {
        // Only null and zero length count; a string of spaces is not empty, unlike in isBlank.
        return text == null || text.length() == 0;
    }

    /** Empty, or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEmptyString(String text) {
        return isEmpty(text);
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    /** An id that was never set. */
    public static boolean isEmptyId(int id) {
        // Zero and negative ids both count as unset.
        return id <= 0;
    }

    public static int toInt(String text) {
        try {
            // Surrounding spaces are trimmed first; null, empty or non-numeric text, and numbers
            // outside the int range, all give 0.
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String encode(String text) {
        try {
            // Form encoding: spaces become +, not %20, and null becomes an empty string.
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String encodeParam(String text) {
        return encode(text);
    }

    /** The MD5 of the text, in lower-case hex. */
    public static String hash(String text) {
        try {
            // The text is trimmed and lower-cased with the US locale first, so " Name@Host " and
            // "name@host" hash the same; null text ends in the catch and gives an empty string.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.trim().toLowerCase(Locale.US).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x writes two digits per byte, negative bytes included, so a hash is 32
                // characters long.
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 1234567 shows as 1,234,567. */
    public static String formatCount(int count) {
        // The grouping separator follows the default locale; a new format is made on each call.
        return new DecimalFormat("###,###").format(count);
    }

    /** Reads a UTC time such as 2026-12-01T18:00:00Z, or 20261201T18:00:00; seconds since 1970. */
    public static long parseTime(String time) {
        if (isEmpty(time)) {
            return 0;
        }
        // The forms are tried in order, all are read as UTC, and the first that parses wins.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyyMMdd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                // Dividing milliseconds by 1000 truncates to whole seconds.
                return format.parse(time).getTime() / 1000;
            } catch (ParseException e) {
                // try the next form
            }
        }
        return 0;
    }

    /** The date and time in the device's format. */
    public static String formatTime(Context context, long seconds) {
        // seconds is a long, so multiplying by 1000 does not overflow as an int would.
        Date date = new Date(seconds * 1000);
        return android.text.format.DateFormat.getDateFormat(context).format(date) + " "
                + android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    /** "5 minutes ago" within a week, the date after that. */
    public static String formatSmartTime(Context context, long seconds) {
        long millis = seconds * 1000;
        long now = System.currentTimeMillis();
        // A future time gives a negative difference and also takes the relative form, such as in 5
        // minutes.
        if (now - millis < DateUtils.WEEK_IN_MILLIS) {
            // MINUTE_IN_MILLIS as the smallest unit shows times closer than a minute in minutes
            // rather than seconds.
            return DateUtils.getRelativeTimeSpanString(millis, now, DateUtils.MINUTE_IN_MILLIS).toString();
        }
        // Past a week, the default locale's medium date, with no time.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(millis));
    }

    /** A message body as the forum sends it: UTF-8 bytes, which need no further decoding. */
    public static byte[] decode(byte[] bytes) {
        return bytes;
    }

    /** No user pictures in discussions: the discussion-view setting turned them off. */
    public static boolean isAvatarsDisabled(Context context) {
        return !EditDiscussionViewSettingsFragment.isUserAvatarShown(context);
    }

    /** On a slow connection the app saves requests: no cached extras such as follow checks. */
    public static boolean isCacheOff(Context context) {
        return isSlowConnection(context);
    }

    /** A list row's background in the current theme. */
    public static Drawable getItemBackground(Context context) {
        // The colour follows isLightTheme on each call, so a changed theme shows on the next row
        // built.
        return new ColorDrawable(context.getResources().getColor(
                ThemeSettings.isLightTheme(context) ? R.color.background_gray_f8 : R.color.dark_bg_color));
    }

    /** Branded builds have no following of users. */
    public static boolean isFollowHidden(Activity activity) {
        return isByoApp(activity);
    }

    /** A forum user id as the web API takes it: trimmed, never null. */
    public static String formatUserId(String userId) {
        return userId == null ? "" : userId.trim();
    }

    public static void showToast(Context context, String text) {
        if (context != null && !isEmpty(text)) {
            // A null context or empty text shows nothing instead of failing.
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int textId) {
        if (context != null) {
            // The id is resolved first so that the text overload can skip an empty string.
            showToast(context, context.getString(textId));
        }
    }

    /** Shows a forum's result_text, which comes as bytes. */
    public static void showResultText(Context context, byte[] text) {
        if (text != null) {
            // Decoded as UTF-8; an empty array shows nothing because showToast skips empty text.
            showToast(context, new String(text, java.nio.charset.Charset.forName("UTF-8")));
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (input != null && view != null) {
            // The view is needed for its window token; with either the manager or the view
            // missing, nothing happens.
            input.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 is 4.5, plus 0.5 gives
        // 5 pixels.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isFilled(EditText edit) {
        // Spaces alone do not count as filled.
        return !isEmpty(edit.getText().toString().trim());
    }

    /** A picture file as it is: null when it is no picture. */
    public static android.graphics.Bitmap decodeFile(String path) {
        return android.graphics.BitmapFactory.decodeFile(path);
    }

    /** A GIF file's first frame. */
    public static android.graphics.Bitmap decodeGifFile(String path) {
        return decodeFile(path);
    }

    /** A picture file scaled down by halves until it is no wider than the screen. */
    public static android.graphics.Bitmap decodeScaledFile(Context context, String path) {
        return decodeSampledFile(path, context.getResources().getDisplayMetrics().widthPixels);
    }

    /** A picture file scaled down by halves until it is at most maxWidth pixels wide. */
    public static android.graphics.Bitmap decodeSampledFile(String path, int maxWidth) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the size into options; no pixels are loaded.
        android.graphics.BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the shrunk width is still too wide: 3000 pixels with
        // maxWidth 1080 gives 3000 at 1, 1500 at 2 and 750 at 4, so 4 is used.
        while (options.outWidth / options.inSampleSize > maxWidth) {
            options.inSampleSize *= 2;
        }
        // Cleared so that the second decode loads pixels at the chosen size.
        options.inJustDecodeBounds = false;
        return android.graphics.BitmapFactory.decodeFile(path, options);
    }

    /** A picture file drawn at the screen's density, as a resource of medium density would be. */
    public static android.graphics.Bitmap decodeResourceFile(String path, Context context) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // Treating the file as medium density makes the decoder scale it by the screen's density,
        // for example 2x on a 320 dpi screen.
        options.inDensity = android.util.DisplayMetrics.DENSITY_DEFAULT;
        options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        return android.graphics.BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap with its corners rounded to this radius, in pixels. */
    public static android.graphics.Bitmap roundCorners(android.graphics.Bitmap bitmap, float radius) {
        // ARGB_8888 keeps an alpha channel, so the area outside the rounded corners stays
        // transparent.
        android.graphics.Bitmap rounded = android.graphics.Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source bitmap into whatever shape is drawn; the rectangle matches
        // the bitmap's size exactly.
        paint.setShader(new android.graphics.BitmapShader(bitmap, android.graphics.Shader.TileMode.CLAMP,
                android.graphics.Shader.TileMode.CLAMP));
        new android.graphics.Canvas(rounded).drawRoundRect(
                new android.graphics.RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return rounded;
    }

    /** HTTPS host names are checked as the platform checks them. */
    public static final javax.net.ssl.HostnameVerifier hostnameVerifier =
            javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier();

    /** HTTPS connections use the platform's trusted certificates. */
    public static void initSsl() {
        // Replaces the default HTTPS socket factory for the whole process with the platform's,
        // undoing any factory set earlier.
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(
                (javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault());
    }

    /** An address as people read it: without its scheme and its last slash. */
    public static String toDisplayUrl(String url) {
        return url == null ? "" : url.replaceFirst("^[a-zA-Z]+://", "").replaceFirst("/$", "");
    }

    /** The kind of forum this build is made for: "proboards" for a ProBoards build, else "". */
    public static String getForumType(Context context) {
        // Read from a boolean resource, so the build's resources decide the answer.
        return context.getResources().getBoolean(R.bool.is_proboards) ? "proboards" : "";
    }

    public static boolean isEmptyList(java.util.List<?> list) {
        return list == null || list.isEmpty();
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /** Keeps a named flag in the app's preferences. */
    public static void setFlag(Context context, boolean value, String key) {
        // apply writes in the background and returns at once.
        PreferenceHelper.getDefaultPrefs(context).edit().putBoolean(key, value).apply();
    }

    /** A user name a forum takes: not blank, and on one line. */
    public static boolean isValidUsername(String name) {
        // A name with a newline in it is refused, and so is one made only of spaces.
        return !isBlank(name) && !name.contains("\n");
    }

    public static boolean isValidEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** A custom field's text as it is sent: without leading and trailing space. */
    public static String sanitize(String text) {
        return text == null ? "" : text.trim();
    }

    /** The terms a new account agrees to: the branded build's own, else the app's licence. */
    public static String getTermsUrl(Context context, ForumStatus forumStatus) {
        // Both the terms and the privacy address are chosen from ServerUrl by the build flag
        // alone.
        return isByoApp(context) ? ServerUrl.byoEulaUrl : ServerUrl.licenseUrl;
    }

    public static String getPrivacyUrl(Context context, ForumStatus forumStatus) {
        return isByoApp(context) ? ServerUrl.byoPrivacyUrl : ServerUrl.privacyUrl;
    }

    /**
     * The year, month and day of a date written in a format such as "nnnn-nn-nn" or "nn/nn/nnnn",
     * where each run of n is a number and the year leads or ends; null when it does not fit.
     */
    public static String[] splitDate(String format, String date) {
        // Only the lengths of format and date are compared, so the date must be padded the way the
        // format is.
        if (isEmpty(format) || isEmpty(date) || format.length() != date.length()) {
            return null;
        }
        // Splits on any non-digit, so dash, slash and dot separators all work, and exactly three
        // parts are required.
        String[] parts = date.split("\\D");
        if (parts.length != 3) {
            return null;
        }
        // Year-first input comes back as it is; otherwise the last part is taken as the year and
        // the first two follow in their order.
        return parts[0].length() == 4 ? parts : new String[] {parts[2], parts[0], parts[1]};
    }

    /** A date as "nnnn-nn-nn", the one format asked for: year, then month and day, two digits each. */
    public static String formatDate(String format, int year, int month, int day) {
        // The month is written as given, so it must count from 1, not from 0 as Calendar does.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    /** The text in the given colour, underlined, as a link reads. */
    public static CharSequence highlight(String text, int color) {
        android.text.SpannableString span = new android.text.SpannableString(text);
        // Both spans cover the whole text.
        span.setSpan(new android.text.style.ForegroundColorSpan(color), 0, text.length(), 0);
        span.setSpan(new android.text.style.UnderlineSpan(), 0, text.length(), 0);
        return span;
    }

    /** Whether this build is branded for one forum. */
    public static boolean isByoApp(Context context) {
        // Read from a boolean resource at run time; the helpers here that ask about branded builds
        // all come down to this.
        return context.getResources().getBoolean(R.bool.is_rebranding);
    }

    public static boolean isByoEnabled(Context context) {
        return isByoApp(context);
    }

    public static boolean isFollowingForum(Context context, Integer forumId) {
        // A null id counts as not followed instead of failing when unboxed.
        return forumId != null && FollowStore.isFollowing(context, forumId);
    }

    public static boolean isForumFollowed(Context context, int forumId) {
        return FollowStore.isFollowing(context, forumId);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No manager, or no active network, counts as offline.
        return info != null && info.isConnected();
    }

    /** A mobile connection of the 2G kind. */
    public static boolean isSlowConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Wi-Fi and every other non-mobile network never count as slow.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        switch (info.getSubtype()) {
            // These subtypes are the 2G mobile standards; 3G and later fall to the default and
            // return false.
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }

    public static boolean isTablet(Context context) {
        // Uses the smallest width, so turning the device does not change the answer.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's dimen by name, and gives 0 when the platform has none.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getDrawableResId(Context context, String name) {
        // Gives 0 when no drawable of that name exists in the app's package.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static void setToolbarBackground(Toolbar toolbar, Drawable drawable) {
        toolbar.setBackgroundDrawable(drawable);
    }

    /** The action bar's view for a forum: its name, which takes the user to the first tab. */
    public static View createForumActionBarView(Activity activity) {
        // Inflated without a parent, so the root's layout params from the file are not applied.
        return LayoutInflater.from(activity).inflate(R.layout.forum_actionbar, null);
    }

    /** Spaces a card from its neighbours: the first and a single card get a top margin. */
    public static void applyCardStyle(Context context, CardView cardView, CardPositionStatus status) {
        android.view.ViewGroup.LayoutParams params = cardView.getLayoutParams();
        // Only margin layout params can hold a margin; with other params the card stays as it is.
        if (params instanceof android.view.ViewGroup.MarginLayoutParams) {
            int margin = context.getResources().getDimensionPixelOffset(R.dimen.card_margin);
            // MIDDLE and LAST have their top margin set to 0.
            boolean top = status == CardPositionStatus.SINGLE || status == CardPositionStatus.FIRST;
            ((android.view.ViewGroup.MarginLayoutParams) params).topMargin = top ? margin : 0;
            // Setting the params back makes the view lay itself out again with the new margin.
            cardView.setLayoutParams(params);
        }
    }

    /** Whether the card that invites guests to sign in stays away; a user's choice. */
    public static boolean shouldHideLoginCard(Context context) {
        // Read from the per-user preferences; false when it was never set.
        return PreferenceHelper.getPerPrefs(context).getBoolean("hide_login_card", false);
    }

    /** A build branded for one forum has none of the app-wide notifications. */
    public static boolean isTapatalkNotificationHidden(Context context) {
        return isByoApp(context);
    }
}
