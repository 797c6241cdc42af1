/*
 * Base fragment that turns on options-menu callbacks and, once its activity is created, paints its
 * root view with a background chosen by the light or dark theme setting; it also holds a flag for
 * the Flaggable interface.
 */
package com.syledor.tapatalkpro.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.syledor.tapatalkpro.activity.forum.ForumHost;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.FileLogger;

public class ThemedFragment extends Fragment implements Flaggable {
    private boolean flagged = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FileLogger.info("WhichFragment", this);
        getActivity();
        updateBackgroundColor();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the host does not call onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Requires getView() to be non-null, so it may only run after onCreateView has returned a
     * view, which is the case when onActivityCreated calls it.
     */
    public void updateBackgroundColor() {
        if (ThemeSettings.isLightTheme(getActivity())) {
            getView().setBackgroundResource(R.color.gray_e8);
        } else {
            getView().setBackgroundResource(R.color.dark_bg_color);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (getActivity() instanceof ForumHost) {
            if (((ForumHost) getActivity()).shouldShowFlags()) {
                getActivity();
            }
        }
    }

    /**
     * The flag is only stored and returned here; nothing in this class reads it.
     */
    public final boolean isFlagged() {
        return flagged;
    }

    public final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}
