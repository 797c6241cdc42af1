/*
 * A base class for home tabs that reloads its list when the app sends a refresh broadcast.
 * onCreate registers a receiver for the refresh action on the host activity, and onDestroy
 * unregisters it. When the broadcast arrives, reload() runs only while the fragment has a view.
 * reload, the scroll hooks and onReady do nothing here, so subclasses override what they need. The
 * class also holds a tab name, a position and a HomeTab listener for the home screen.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.AbsListView;

import com.syledor.tapatalkpro.activity.forum.home.HomeTab;
import com.syledor.tapatalkpro.ui.fragment.ThemedFragment;

public class RecommendBaseFragment extends ThemedFragment implements HomeTab {
    protected String name;
    private int position;
    public HomeTab listener;

    /** The home's Refresh: a tab whose list is shown reads it again. */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast can arrive before the view is created or after it is destroyed, and
            // reload() must not touch a list that does not exist.
            if (getView() != null) {
                reload();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on the activity, so it must be unregistered on that same
        // activity in onDestroy. Otherwise the activity keeps the receiver after the fragment is
        // gone.
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("com.syledor.tapatalkpro.actionrefreshdata"));
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /** Reads the tab's list from the forum again; a tab with no list of the forum's does nothing. */
    public void reload() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onPositionChanged(int xOffset, int yOffset) {

    }

    public void onReady() {

    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setListener(HomeTab listener) {
        this.listener = listener;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final HomeTab getListener() {
        return listener;
    }

}
