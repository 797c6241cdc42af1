/*
 * Chooses the text appended to posts as a signature, from a stored preference, the kind of app and
 * the forum's settings. buildSignature takes the type from its argument or from the stored
 * preference, defaulting to "1". From that type it picks no signature, a string from the
 * tapatalk_signature array formatted with the device model, the user's custom text, or the forum's
 * rebranding template. getSignatureOptions builds a list of option strings in the same array
 * order. getRebrandingSignature fills a template's device placeholder and either rewrites or
 * strips its URL tags.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkwere.activity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SignatureUtils {

    public static String getSignature(Context context, ForumStatus fs) {
        // fs must be non-null here because getSigType is called on it, even though
        // getRebrandingSignature accepts a null forum.
        return buildSignature(context, null, fs.getSigType(context), fs, false);
    }

    public static String getSignature(Context context, ForumStatus fs, boolean useLink) {
        return buildSignature(context, null, fs.getSigType(context), fs, useLink);
    }


    public static String buildSignature(Context context, String type, int sigType, ForumStatus fs, boolean useLink) {
        String model = Build.MODEL;
        String signature = null;
        String[] signatureValues = context.getResources().getStringArray(R.array.tapatalk_signature);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // A non-null type overrides the stored preference; with nothing saved it defaults to "1".
        String currentType = type == null ? sharedPreferences.getString("prefernece.signature_140624", "1") : type;

        if (currentType.equalsIgnoreCase("0")) {
            signature = null;

        } else if (currentType.equalsIgnoreCase("1")) {
            // For type 1, non-BYO apps format array entry 1 with the device model, and BYO apps
            // use the forum's rebranding signature.
            if (!StringUtil.isByoApp(context)) {
                signature = String.format(signatureValues[1], model);
            } else {
                signature = getRebrandingSignature(fs, useLink);
            }

        } else if (currentType.equalsIgnoreCase("2")) {
            if (!StringUtil.isByoApp(context)) {
                signature = String.format(signatureValues[2], model);

            } else {
                // In BYO apps, type 2 gives entry 1 when the forum's sig type is 2, and otherwise
                // the saved custom signature, or an empty string if none is saved.
                if (sigType == 2) {
                    signature = String.format(signatureValues[1], model);
                } else {
                    signature = sharedPreferences.getString("prefernece.customersignature", "");
                }
            }
        } else if (currentType.equalsIgnoreCase("3")) {
            // Type 3 does not depend on the kind of app: sig type 2 forces entry 1, and any other
            // sig type gives the custom text.
            if (sigType == 2) {
                signature = String.format(signatureValues[1], model);
            } else {
                signature = sharedPreferences.getString("prefernece.customersignature", "");

            }
        } else {
            // Any other stored value falls back to entry 1 for non-BYO apps and to the custom text
            // for BYO apps.
            if (!StringUtil.isByoApp(context))
                signature = String.format(signatureValues[1], model);
            else {
                signature = sharedPreferences.getString(
                        "prefernece.customersignature", "");
            }
        }
        return signature;
    }


    public static String[] getSignatureOptions(Context context, ForumStatus fs) {
        ArrayList<String> values = new ArrayList<>();
        String[] signatureValues = context.getResources().getStringArray(R.array.tapatalk_signature);

        if (StringUtil.isByoApp(context)) {
            values.add(signatureValues[0]);
            //Customized signature content

            values.add(getRebrandingSignature(fs, false));
            // The last option is dropped only when the forum's rebranding config sets its Tapatalk
            // signature value to 2. BYO lists therefore have two or three entries, and other apps
            // always get four.
            if (fs.getRebrandingConfig() == null || fs.getRebrandingConfig().getTapatalkSignature() != 2) {
                values.add(signatureValues[3]);
            }
        } else {
            values.add(signatureValues[0]);
            values.add(String.format(signatureValues[1], Build.MODEL));
            values.add(String.format(signatureValues[2], Build.MODEL));
            values.add(signatureValues[3]);
        }

        // Copies the Object array returned by toArray into a String array of the same length.
        return Arrays.copyOf(values.toArray(), values.size(), String[].class);
    }

    private static String getRebrandingSignature(ForumStatus fs, boolean useLink) {
        String signature = null;
        if (fs != null && fs.getRebrandingConfig() != null) {
            signature = fs.getRebrandingConfig().getSignatureString();
        }

        if (StringUtil.isEmpty(signature)) {
            // This default template is used when the forum has no config or an empty signature
            // string.
            signature = "Sent from my [device_name] using [url]Example Community mobile app[/url]";
        }
        if (!StringUtil.isEmpty(signature)) {
            // The match ignores case, so a placeholder such as [Device_Name] is also replaced, and
            // every occurrence becomes the device model.
            signature = Pattern.compile("\\[device_name\\]", Pattern.CASE_INSENSITIVE).
                    matcher(signature).
                    replaceAll(Build.MODEL);

            // The non-greedy group matches each url tag pair separately. For example, "using
            // [url]Forum app[/url]" becomes "using Forum app" without a link, or wraps "Forum app"
            // in a URL tag pointing at the fixed redirect address when a link is wanted.
            Matcher matcher = Pattern.compile("\\[URL\\](.*?)\\[/URL\\]", Pattern.CASE_INSENSITIVE).
                            matcher(signature);

            // find only checks that at least one pair exists; replaceAll resets the matcher and
            // rewrites every pair.
            if (matcher.find()) {
                if (useLink) {
                    signature = matcher.replaceAll("[URL=" + "http://r.forumapp.example/byo?rid=YOUR_REBRANDING_ID" + "]$1[/URL]");
                } else {
                    signature = matcher.replaceAll("$1");
                }
            }
        }
        return signature;
    }
}
