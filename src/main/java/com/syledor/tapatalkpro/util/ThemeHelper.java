/*
 * Picks themes, colors and drawables from three inputs: the light or dark setting in
 * ThemeSettings, the is_rebranding and is_custom_style resource booleans, and the brand colors in
 * BrandColors when StringUtil.isByoEnabled is true. The methods that take an Activity call
 * setTheme and color the toolbar or action bar and the status bar. The others return color ints,
 * resource ids or Drawables for single views. Drawable lookups resolve names at run time with
 * getIdentifier in the app package, and some of them add "_dark", where 0 means not found. A
 * primary brand color of -1 is treated as no brand color.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.byo.BrandColors;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.view.FloatingActionButton;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.activity.BaseActivity;

public final class ThemeHelper {

    /**
     * Filled on first use from the application instance and reused afterwards.
     */
    private static String packageName = null;

    private static String getAppPackageName() {
        if (StringUtil.isEmptyString(packageName)) {
            packageName = TapatalkApp.getInstance().getPackageName();
        }
        return packageName;
    }

    public static void applyOnboardingTheme(Activity activity) {
        activity.setTheme(R.style.onboarding_style);
    }

    /**
     * setTheme only affects views inflated afterwards, so this must run before setContentView. The
     * rebranding theme is used only when the is_rebranding flag is set and a primary brand color
     * exists. SyledorGalleryActivity gets the black style even in light theme.
     */
    public static void applyAppTheme(final Activity activity) {
        try {
            // getBoolean throws if the resource is missing; the catch below then leaves the
            // activity's theme unchanged.
            boolean isRebranding = activity.getResources().getBoolean(R.bool.is_rebranding);
            boolean isLightTheme = ThemeSettings.isLightTheme(activity);

            // Used only as a null check, since it is null exactly when the primary brand color is
            // -1.
            ColorDrawable drawable = ThemeHelper.getCustomColorDrawable(activity, 2);
            if (isRebranding && drawable != null) {
                applyRebrandingTheme(activity);
            } else {
                if (isLightTheme) {
                    if(activity instanceof SyledorGalleryActivity) {
                        activity.setTheme(R.style.custom_black_style);
                    }else {
                        activity.setTheme(R.style.TapatalkBaseLightStyle);
                    }
                } else {
                    activity.setTheme(R.style.custom_black_style);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same rebranding test as applyAppTheme. Otherwise it picks a transparent dismiss
     * style that matches the light or dark setting.
     */
    public static void applyTransparentTheme(Activity activity) {
        try {
            ColorDrawable drawable = ThemeHelper.getCustomColorDrawable(activity, 2);
            boolean isRebranding = activity.getResources().getBoolean(R.bool.is_rebranding);
            if (isRebranding && drawable != null) {
                applyRebrandingTheme(activity);
            } else {
                if (ThemeSettings.isLightTheme(activity)) {
                    activity.setTheme(R.style.actionbar_transparent_dismiss);
                } else {
                    activity.setTheme(R.style.actionbar_transparent_dark_dismiss);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void applyRebrandingTheme(Activity activity) {
        boolean islight = ThemeSettings.isLightTheme(activity);

        // The bar background is set before setTheme. It is found through getToolbar or
        // getSupportActionBar, so it has effect only once those exist.
        ThemeHelper.applyActionBarBackground(activity);
        getCustomColorDrawable(activity, 1);
        getCustomColorDrawable(activity, 2);
        if (islight) {
            activity.setTheme(R.style.actionbar_transparent_dismiss);
        } else {
            activity.setTheme(R.style.actionbar_transparent_dark_dismiss);
        }
        // setStatusBarColor exists only from API 21 on, so older versions keep the status bar
        // color of the theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ThemeHelper.getActionBarColor(activity));
        }
    }

    /**
     * In light theme with BYO, the primary brand color is used, and nothing is applied when that
     * is -1. Light theme without BYO uses orange_e064, and dark theme uses text_black. A
     * BaseActivity gets the color on its toolbar, other AppCompat activities on the support action
     * bar, and the rest on the framework action bar; a null bar is skipped.
     */
    public static void applyActionBarBackground(Activity activity) {
        boolean islight = ThemeSettings.isLightTheme(activity);

        ColorDrawable drawable = null;
        if (islight) {
            if (StringUtil.isByoEnabled(activity)) {
                drawable = getCustomColorDrawable(activity, 1);
            } else {
                drawable = new ColorDrawable(activity.getResources().getColor(R.color.orange_e064));
            }

        } else {
            drawable = new ColorDrawable(activity.getResources().getColor(R.color.text_black));
        }

        if (drawable != null) {
            if (activity instanceof BaseActivity) {
                Toolbar toolbar = ((BaseActivity) activity).getToolbar();
                if (toolbar != null) {
                    StringUtil.setToolbarBackground(toolbar, drawable);
                }
            } else if (activity instanceof AppCompatActivity) {
                ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setBackgroundDrawable(drawable);
                }
            } else {
                android.app.ActionBar actionBar = activity.getActionBar();
                if (actionBar != null) {
                    actionBar.setBackgroundDrawable(drawable);
                }
            }
        }
    }

    /**
     * Light theme uses blue_dff1fa and dark theme background_black_383e43. chooseByTheme takes
     * both values, so both colors are resolved on every call.
     */
    public static void setViewBackground(final Activity act,
                                         final View rootView) {
        rootView.setBackgroundColor(chooseByTheme(act,
                act.getResources().getColor((R.color.blue_dff1fa)),
                act.getResources().getColor((R.color.background_black_383e43)))
        );
    }

    /**
     * Any exception, such as from a null TextView, is swallowed and the color stays as it was.
     */
    public static void setTextColorForTheme(final Context context, final TextView text) {
        try {
            text.setTextColor(getThemeTextColor(context));
        } catch (Exception e) {
        }
    }

    public static int getThemeTextColor(Context context) {
        // For example, with BYO on and a primary color of 0xFF2244AA that color is returned; with
        // BYO off, or a primary color of -1, text_orange is returned.
        int rebrandingColor = BrandColors.getPrimaryColor();

        int textColor = context.getResources().getColor(R.color.text_orange);
        if (StringUtil.isByoEnabled(context) && rebrandingColor != -1) {
            textColor = rebrandingColor;
        }
        return textColor;
    }

    public static Drawable createCornerDrawable(Context context, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The radius is in pixels and is passed to the float setter as given.
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(getThemeTextColor(context));
        return gradientDrawable;
    }

    private static ColorDrawable getCustomColorDrawable(Context context, int which) {
        int color = BrandColors.getPrimaryColor();
        // Wraps the primary brand color, or returns null when it is -1.
        return color != -1 ? new ColorDrawable(color) : null;
    }

    public static int[] getProgressColors() {
        // These are color resource ids, not resolved color values, in the order blue, orange,
        // green, red.
        return new int[]{android.R.color.holo_blue_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_green_dark,
                android.R.color.holo_red_light};
    }

    /**
     * Light theme looks up the name as given and dark theme looks up name+"_dark". If the dark
     * name has no drawable, it falls back to the plain name; for example, "ic_back" in dark theme
     * tries "ic_back_dark" and then "ic_back". Returns 0 if neither name exists.
     */
    public static int getDrawableId(String name, Context context) {
        int i = context.getResources().getIdentifier(
                ThemeSettings.isLightTheme(context) ? name : name + "_dark",
                "drawable", getAppPackageName());
        if (i <= 0) {
            i = context.getResources().getIdentifier(name,
                    "drawable", getAppPackageName());
        }
        return i;
    }

    public static Drawable getDrawable(String name, Context context) {
        Drawable result = null;
        try {
            // An id of 0 makes getDrawable throw, and the catch turns that into a null result.
            result = context.getResources().getDrawable(
                    getDrawableId(name, context));
        } catch (Exception ex) {
        }

        return result;
    }

    public static Drawable loadDrawable(String id_name, Context context) {
        Drawable drawable = null;
        try {
            // Resolves the name through getStyledDrawableId. An unknown name gives id 0, which
            // throws here, is logged, and leaves null.
            drawable = context.getResources().getDrawable(
                    getStyledDrawableId(id_name, context));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return drawable;
    }

    /**
     * A custom style, or rebranding with a saved primary_color preference, always uses
     * name+"_dark". Rebranding without that preference uses getDrawableId. Otherwise light theme
     * uses name+"_dark" and dark theme the plain name, the reverse of getDrawableId, and this
     * branch has no fallback, so a missing drawable gives 0. For example, "ic_reply" in light
     * theme with neither flag set resolves to "ic_reply_dark".
     */
    public static int getStyledDrawableId(String id_name, Context context) {
        int resId = 0;

        try {
            if (context.getResources().getBoolean(R.bool.is_custom_style)) {
                resId = context.getResources().getIdentifier(id_name + "_dark", "drawable", getAppPackageName());
            } else {
                if (context.getResources().getBoolean(R.bool.is_rebranding)) {
                    SharedPreferences sp = PreferenceHelper.getDefaultPrefs(context);
                    if (sp.contains("primary_color")) {
                        resId = (context.getResources().getIdentifier(id_name + "_dark",
                                "drawable", getAppPackageName()));
                    } else {
                        resId = getDrawableId(id_name, context);
                    }
                } else {
                    resId = (context.getResources().getIdentifier(
                            ThemeSettings.isLightTheme(context) ? id_name
                                    + "_dark" : id_name,
                            "drawable", getAppPackageName()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resId;
    }

    /**
     * Same as getStyledDrawableId except in the last branch, where dark theme uses name+"_dark"
     * and light theme the plain name.
     */
    public static int getInvertedStyledDrawableId(String id_name, Context context) {
        int resId = 0;

        try {
            if (context.getResources().getBoolean(R.bool.is_custom_style)) {
                resId = context.getResources().getIdentifier(id_name + "_dark", "drawable", getAppPackageName());
            } else {
                if (context.getResources().getBoolean(R.bool.is_rebranding)) {
                    SharedPreferences sp = PreferenceHelper.getDefaultPrefs(context);
                    if (sp.contains("primary_color")) {
                        resId = (context.getResources().getIdentifier(id_name + "_dark",
                                "drawable", getAppPackageName()));
                    } else {
                        resId = getDrawableId(id_name, context);
                    }
                } else {
                    resId = (context.getResources().getIdentifier(
                            !ThemeSettings.isLightTheme(context) ? id_name
                                    + "_dark" : id_name,
                            "drawable", getAppPackageName()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resId;
    }

    public static int getTitleColor(final Context context) {
        // Returns a color resource id, not a color value, so callers must resolve it.
        return ThemeSettings.isLightTheme(context) ? R.color.title_grey_3b
                : R.color.style_color;
    }

    public static Drawable getThemedDrawable(Activity activity, int lightId, int darkId) {
        if (ThemeSettings.isLightTheme(activity)) {
            return activity.getResources().getDrawable(lightId);
        } else {
            return activity.getResources().getDrawable(darkId);
        }
    }

    public static int getDefaultAvatarId(Context context, int lightId, int darkId) {
        return ThemeSettings.isLightTheme(context) ? lightId : darkId;
    }

    /**
     * Both arguments are evaluated before the call, so any lookup for the unused value still runs.
     */
    private static <T> T chooseByTheme(Context context, T light, T dark) {
        return ThemeSettings.isLightTheme(context) ? light : dark;
    }

    public static void setCheckBoxTextColor(Activity act, CheckBox checkBox) {
        boolean isLightTheme = ThemeSettings.isLightTheme(act);
        if (isLightTheme) {
            checkBox.setTextColor(act.getResources().getColor(R.color.all_black));
        } else {
            checkBox.setTextColor(act.getResources().getColor(R.color.all_white));

        }
    }

    /**
     * Clearing the translucent flags and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
     * setStatusBarColor take effect. The layout flags let content extend under the status bar
     * while keeping insets stable.
     */
    public static void applyStatusBarStyle(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View view = window.getDecorView();
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeHelper.getActionBarColor(activity));
        }
    }

    public static int getActionBarColor(Context context) {
        // Light theme uses the secondary brand color with BYO and orange_b35 without it. Dark
        // theme always uses all_black.
        int color = ThemeSettings.isLightTheme(context) ? (StringUtil.isByoEnabled(context) ?
                BrandColors.getSecondaryColor(context) : context.getResources().getColor(R.color.orange_b35)) :
                context.getResources().getColor(R.color.all_black);
        return color;
    }

    /**
     * With BYO this returns the primary color as is, even when it is -1.
     */
    public static int getAccentColor(Context context) {
        return StringUtil.isByoEnabled(context) ? BrandColors.getPrimaryColor() :
                context.getResources().getColor(R.color.text_blue_14B6DA);
    }

    public static StateListDrawable createButtonStateDrawable(Context context) {
        int normal;
        int press;
        int disable;
        if (StringUtil.isByoEnabled(context)) {
            normal = BrandColors.getPrimaryColor();
            press = BrandColors.getSecondaryColor(context);
            disable = BrandColors.getTertiaryColor(context);
        } else {
            normal = context.getResources().getColor(R.color.tapa_btn_normal);
            press = context.getResources().getColor(R.color.tapa_btn_select);
            disable = context.getResources().getColor(R.color.tapa_btn_disable);
        }
        StateListDrawable bg_button_submit = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, and a negative attribute means that
        // state must be absent. For an enabled pressed button, the first entry fails because it
        // needs not-pressed, and the second matches, giving the press color.
        bg_button_submit.addState(
                new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, new ColorDrawable(normal));
        bg_button_submit.addState(
                new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, new ColorDrawable(press));
        bg_button_submit.addState(
                new int[]{-android.R.attr.state_enabled}, new ColorDrawable(disable));
        return bg_button_submit;
    }

    public static void applyThemeToFab(Context context, FloatingActionButton fab) {
        // With BYO, light theme uses primary for normal and secondary for pressed and ripple, and
        // dark theme swaps the two. Without BYO only the normal color is set, from a resource id.
        if (StringUtil.isByoEnabled(context)) {
            fab.setColorNormal(chooseByTheme(context, BrandColors.getPrimaryColor(),
                    BrandColors.getSecondaryColor(context)));
            fab.setColorPressed(chooseByTheme(context, BrandColors.getSecondaryColor(context),
                    BrandColors.getPrimaryColor()));
            fab.setColorRipple(chooseByTheme(context, BrandColors.getSecondaryColor(context),
                    BrandColors.getPrimaryColor()));
        } else {
            fab.setColorNormalResId(chooseByTheme(context, R.color.accent,
                    R.color.accent_dark));
        }
    }


    public static void applyThemeToFabMenu(Context context, FloatingActionMenu fab) {
        if (StringUtil.isByoEnabled(context)) {
            fab.setMenuButtonColorNormal(chooseByTheme(context, BrandColors.getPrimaryColor(),
                    BrandColors.getSecondaryColor(context)));
            fab.setMenuButtonColorPressed(chooseByTheme(context, BrandColors.getSecondaryColor(context),
                    BrandColors.getPrimaryColor()));
            fab.setMenuButtonColorRipple(chooseByTheme(context, BrandColors.getSecondaryColor(context),
                    BrandColors.getPrimaryColor()));
        } else {
            fab.setMenuButtonColorNormalResId(chooseByTheme(context, R.color.accent,
                    R.color.accent_dark));
            fab.setMenuButtonColorPressedResId(chooseByTheme(context, R.color.accent,
                    R.color.accent_dark));
        }

        // In dark theme the background color is set whether or not BYO is enabled.
        if (!ThemeSettings.isLightTheme(context)) {
            fab.setBgColor(context.getResources().getColor(R.color.composebtn_bg));
        }
    }

}
