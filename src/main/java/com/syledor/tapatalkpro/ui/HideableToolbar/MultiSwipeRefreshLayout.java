/*
 * Extends the support SwipeRefreshLayout in three ways: a pluggable callback can decide whether
 * the content can scroll up, setRefreshing calls made before the first measure are held and
 * applied once it finishes, and gestures that drift sideways past the system touch slop are not
 * intercepted.
 */
package com.syledor.tapatalkpro.ui.HideableToolbar;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout whose child scroll-up check can be supplied by a callback.
 *
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Becomes true after the first onMeasure and stays true; until then setRefreshing only records
     * its argument.
     */
    private boolean measured = false;
    /**
     * Holds the last value requested before the first measure, so setRefreshing(true) followed by
     * setRefreshing(false) before layout applies only false.
     */
    private boolean pendingRefreshing = false;
    private ChildScrollUpCallback childScrollUpCallback = null;
    private float downX;
    private int touchSlop;


    public MultiSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Slop in pixels, scaled for the device, that the horizontal travel in
        // onInterceptTouchEvent is compared against.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean canChildScrollUp() {
        // A set callback fully replaces the default check, and answering true keeps the
        // pull-to-refresh gesture from starting; passing null to setCanChildScrollUp restores the
        // superclass check.
        return childScrollUpCallback != null ? childScrollUpCallback.canScrollUp() : super.canChildScrollUp();
    }

    public void setCanChildScrollUp(ChildScrollUpCallback callback) {
        childScrollUpCallback = callback;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!measured) {
            // Set before calling setRefreshing so the call reaches the superclass instead of
            // storing the value again.
            measured = true;
            setRefreshing(pendingRefreshing);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (measured) {
            super.setRefreshing(refreshing);
        } else {
            pendingRefreshing = refreshing;
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        /*
         *  If the finger has moved horizontally farther than the touch slop,
         *  don't intercept the touch, so horizontal scrolling is left to the children.
         */
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = MotionEvent.obtain(event).getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                // With a slop of 16 px, a press at x=100 that moves to x=120 has travelled 20 px,
                // so this layout stops intercepting and the children get the gesture.
                if (Math.abs(currentX - downX) > touchSlop) {
                    return false;
                }
        }


        return super.onInterceptTouchEvent(event);
    }
}
