/*
 * Base activity: a screen passes its toolbar to setToolbar, after which getSupportActionBar works
 * and getToolbar returns it; screens with list navigation can switch it off through
 * disableSpinner.
 */
package com.syledor.tools.activity;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/** The app's activities: a toolbar that serves as the action bar, set up once per screen. */
public class BaseActivity extends ActionBarActivity {

    private Toolbar toolbar;

    /** Makes the given view, a Toolbar, the screen's action bar with an up button. */
    public void setToolbar(View view) {
        // Anything not a Toolbar, null included, is ignored, so no action bar is set and
        // getToolbar keeps its old value.
        if (view instanceof Toolbar) {
            toolbar = (Toolbar) view;
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** Shows the action bar's own title again, with no list navigation in its place. */
    public void disableSpinner() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }

    /** The screen's drawer; a screen without one has none. */
    public DrawerLayout getDrawerLayout() {
        // Screens with a drawer override this; callers must check for null.
        return null;
    }
}
