/*
 * Shows one-time onboarding hints to new users in a shared container and hides them with a
 * slide-down animation. showHint checks the new-user preference and a per-hint flag in the hint
 * preferences. When the flag is set, it clears the flag at once, so each hint appears at most
 * once, then shows the container and text. dismissHint picks the feed text view for HINT_FEED and
 * the general one otherwise. hideWithAnimation tags the view while it slides, so repeated
 * dismissals don't restart it.
 */
package com.syledor.tapatalkpro.util;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkwere.activity.R;

public final class HintManager {

    /**
     * Hint ids, compared by value in showHint and dismissHint.
     */
    public static int HINT_FEED = 0;
    public static int HINT_EXPLORE = 1;
    public static int HINT_ACCOUNT = 3;
    public static int HINT_NOTIFICATION = 2;
    View hintContainer;
    private AccountEntryActivity activity;
    private TextView hintTextView;
    private TextView feedHintTextView;

    public HintManager(
            AccountEntryActivity activity,
            View hintContainer,
            TextView hintTextView,
            TextView feedHintTextView) {
        this.activity = activity;
        this.hintContainer = hintContainer;
        this.hintTextView = hintTextView;
        this.feedHintTextView = feedHintTextView;
    }

    /**
     * Returns true only when the hint was made visible. An unknown id leaves shouldShowHint false,
     * so it hides the container and returns false.
     */
    public final boolean showHint(int hint) {
        if (activity == null
                || hintTextView == null
                || hintContainer == null
                || !PreferenceHelper.getDefaultPrefs(activity)
                        .getBoolean(PreferenceHelper.newUserForTapatalk, false)) {
            return false;
        }
        boolean shouldShowHint = false;
        String hintText = null;
        // Id 0, which is HINT_FEED, returns here before any hint preference is read.
        if (hint == 0) {
            return false;
        }

        SharedPreferences hintPrefs = PreferenceHelper.getHintPrefs(activity);
        if (hint == HINT_EXPLORE) {
            shouldShowHint = hintPrefs.getBoolean("show_hints_isshow_explorehintview", false);
            hintText = activity.getString(R.string.categories_hint_content);
        } else if (hint == HINT_ACCOUNT) {
            shouldShowHint = hintPrefs.getBoolean("show_hints_isshow_accounthintview", false);
            hintText = activity.getString(R.string.forums_hint_content);
        } else if (hint == HINT_NOTIFICATION) {
            shouldShowHint = hintPrefs.getBoolean("show_hints_isshow_notificationview", false);
            hintText = activity.getString(R.string.notification_hint_content);
        }
        // The flag is cleared before showing, so a second call for the same hint takes the else
        // branch and hides the container.
        if (shouldShowHint) {

            if (activity != null) {
                SharedPreferences.Editor editor = PreferenceHelper.getHintPrefs(activity).edit();
                if (hint == HINT_FEED) {
                    dismissHint(hint);
                    editor.putBoolean("show_hints_isshow_feedhintview", false);
                } else if (hint == HINT_EXPLORE) {
                    editor.putBoolean("show_hints_isshow_explorehintview", false);
                } else if (hint == HINT_ACCOUNT) {
                    editor.putBoolean("show_hints_isshow_accounthintview", false);
                } else if (hint == HINT_NOTIFICATION) {
                    editor.putBoolean("show_hints_isshow_notificationview", false);
                }
                // commit writes synchronously, so the cleared flag is stored before the hint
                // appears.
                editor.commit();
            }
            hintContainer.setVisibility(View.VISIBLE);
            hintTextView.setVisibility(View.VISIBLE);
            hintTextView.setText(hintText);
            try {
                hintTextView.setTypeface(Typeface.DEFAULT_BOLD);
            } catch (Exception e) {
            }

            return true;
        } else {
            hintContainer.setVisibility(View.GONE);
            hintTextView.setVisibility(View.GONE);
        }

        return false;
    }

    public final void dismissHint(int hint) {
        if (hint == HINT_FEED) {
            hideWithAnimation(feedHintTextView);
        } else {
            hideWithAnimation(hintTextView);
        }
    }

    /**
     * Slides the given view out, then hides both it and the container.
     */
    private void hideWithAnimation(final TextView view) {
        if (hintContainer == null
                || view == null
                || hintContainer == null) {
            return;
        }
        final Object tag = view.getTag();
        // A view already sliding out carries the hide tag; skipping it, or a view that isn't
        // visible, avoids a second animation.
        if ((tag != null && tag instanceof String && tag.equals("hide"))
                || view.getVisibility() != View.VISIBLE) {
            return;
        }

        // Moves the view down by its own height, e.g. a 48-pixel view goes from offset 0 to 48
        // over 200 ms.
        final TranslateAnimation animation =
                new TranslateAnimation(0.0f, 0.0f, 0.0f, view.getHeight());
        animation.setDuration(200);
        // The translation resets at the end, but onAnimationEnd hides the view first and clears
        // the tag so a later dismiss can animate again.
        animation.setFillAfter(false);
        animation.setAnimationListener(
                new Animation.AnimationListener() {
                    public final void onAnimationEnd(Animation arg0) {
                        view.setTag("");
                        view.setVisibility(View.GONE);
                        hintContainer.setVisibility(View.GONE);
                    }

                    public final void onAnimationRepeat(Animation animation) {}

                    public final void onAnimationStart(Animation animation) {
                        view.setTag(new String("hide"));
                    }
                });
        view.startAnimation(animation);
    }
}
