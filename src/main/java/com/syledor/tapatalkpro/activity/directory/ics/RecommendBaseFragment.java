package com.syledor.tapatalkpro.activity.directory.ics;

import android.widget.AbsListView;

import com.syledor.tapatalkpro.activity.forum.home.HomeTab;
import com.syledor.tapatalkpro.ui.fragment.ThemedFragment;

/**
 * Holds a tab's name, position and listener; the HomeTab scroll and position callbacks do nothing.
 */
public class RecommendBaseFragment extends ThemedFragment implements HomeTab {
    protected String name;
    private int position;
    public HomeTab listener;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Final, so subclasses cannot react to position changes.
     */
    @Override
    public final void onPositionChanged(int xOffset, int yOffset) {

    }

    /**
     * Empty hook that subclasses may override.
     */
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
