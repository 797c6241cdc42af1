/*
 * The constructor makes the menu button, whose click toggles the menu open and closed.
 * onFinishInflate then collects the FloatingActionButton children from the layout, adds one label
 * per button from its content description, and adds the menu button last. The opened flag drives
 * the rest: showChildren sets every button's and label's visibility and the background from it,
 * and open and close flip it before asking for a new layout. onLayout stacks the buttons upward
 * from the menu button in the bottom right corner, with each label to the left of its button.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;

import com.syledor.tapatalkwere.activity.R;

import java.util.ArrayList;

/**
 * A floating button that opens into the floating buttons declared inside it, each with its label.
 * The buttons stand above the menu button, at the bottom right of the area the menu is given.
 */
public class FloatingActionMenu extends ViewGroup {

    private final FloatingActionButton menuButton;
    /**
     * Kept parallel to labels: labels.get(i) belongs to buttons.get(i), which showChildren and
     * onLayout rely on.
     */
    private final ArrayList<FloatingActionButton> buttons = new ArrayList<FloatingActionButton>();
    private final ArrayList<FloatingActionLabel> labels = new ArrayList<FloatingActionLabel>();
    private boolean opened = false;
    private boolean alwaysHide = false;
    private boolean closedOnTouchOutside = false;
    private Animation showAnimation;
    private Animation hideAnimation;
    private int bgColor = 0x00000000;
    /**
     * The margin from the right and bottom edges and the gap between a label and its button; it is
     * 8 dp, e.g. 16 px at density 2.
     */
    private final int spacing;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
        menuButton = new FloatingActionButton(context);
        menuButton.setImageResource(R.drawable.fab_add);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnMenuButtonClickListener replaces this listener, and after that a tap no
                // longer toggles the menu.
                toggle(true);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FloatingActionButton) {
                buttons.add((FloatingActionButton) child);
            }
        }
        for (FloatingActionButton button : buttons) {
            // A null content description gives an empty label, which showChildren keeps invisible.
            FloatingActionLabel label = new FloatingActionLabel(getContext(), button.getContentDescription());
            labels.add(label);
            addView(label);
        }
        addView(menuButton);
        showChildren();
    }

    private void showChildren() {
        for (int i = 0; i < buttons.size(); i++) {
            boolean shown = opened && buttons.get(i).getVisibility() != GONE;
            // Closed, every button is INVISIBLE; open, each is VISIBLE, except that a GONE button
            // stays GONE.
            buttons.get(i).setVisibility(opened ? buttons.get(i).getVisibility() == GONE ? GONE : VISIBLE : INVISIBLE);
            // A label shows only beside a shown button, and only when it has text.
            labels.get(i).setVisibility(shown && !TextUtils.isEmpty(labels.get(i).getText()) ? VISIBLE : INVISIBLE);
        }
        // bgColor is read only here, so setBgColor takes effect at the next open or close.
        setBackgroundDrawable(opened ? new ColorDrawable(bgColor) : null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // The menu's own size comes from the parent's spec, so it expects an exact size such as
        // match_parent; under wrap_content it shrinks to the suggested minimum.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A worked case at density 2 (spacing 16) in a 1080 × 1920 menu with 132 × 140 buttons:
        // right 1064, bottom 1904, centerX 998, and the menu button spans 932,1764 to 1064,1904.
        int right = r - l - spacing;
        int bottom = b - t - spacing;
        int centerX = right - menuButton.getMeasuredWidth() / 2;
        menuButton.layout(right - menuButton.getMeasuredWidth(), bottom - menuButton.getMeasuredHeight(), right, bottom);
        bottom -= menuButton.getMeasuredHeight();
        // The loop runs from the last button, so the last one declared sits just above the menu
        // button and the first sits at the top; in the case above the last button spans 932,1624
        // to 1064,1764.
        for (int i = buttons.size() - 1; i >= 0; i--) {
            FloatingActionButton button = buttons.get(i);
            if (button.getVisibility() == GONE) {
                continue;
            }
            int left = centerX - button.getMeasuredWidth() / 2;
            button.layout(left, bottom - button.getMeasuredHeight(), left + button.getMeasuredWidth(), bottom);
            FloatingActionLabel label = labels.get(i);
            // This centres the label on its button: for a 40 px label, 1764 − (140 + 40) / 2 =
            // 1674, which is the button top 1624 plus (140 − 40) / 2.
            int labelTop = bottom - (button.getMeasuredHeight() + label.getMeasuredHeight()) / 2;
            // The label ends spacing pixels left of the button, e.g. its right edge is 932 − 16 =
            // 916.
            label.layout(left - spacing - label.getMeasuredWidth(), labelTop, left - spacing, labelTop + label.getMeasuredHeight());
            bottom -= button.getMeasuredHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN is what lets ACTION_UP reach here; a touch on the open
        // menu that no child takes is consumed and closes the menu on release.
        if (opened && closedOnTouchOutside) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                close(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animate) {
        if (!opened && !alwaysHide) {
            opened = true;
            showChildren();
            requestLayout();
        }
    }

    public void close(boolean animate) {
        if (opened) {
            opened = false;
            showChildren();
            requestLayout();
        }
    }

    private void toggle(boolean animate) {
        if (opened) {
            close(animate);
        } else {
            open(animate);
        }
    }

    /** Keeps the whole menu out of sight, whatever the scrolling does. */
    public void setAlwaysHide(boolean alwaysHide) {
        this.alwaysHide = alwaysHide;
        if (alwaysHide) {
            // close runs first so that opened and the background are reset. Passing false later
            // only clears the flag and leaves the menu GONE.
            close(false);
            setVisibility(GONE);
        }
    }

    public void setClosedOnTouchOutside(boolean closedOnTouchOutside) {
        this.closedOnTouchOutside = closedOnTouchOutside;
    }

    public void setOnMenuButtonClickListener(OnClickListener listener) {
        menuButton.setOnClickListener(listener);
    }

    public void setMenuButtonShowAnimation(Animation animation) {
        showAnimation = animation;
    }

    public void setMenuButtonHideAnimation(Animation animation) {
        hideAnimation = animation;
    }

    public void showMenuButton(boolean animate) {
        if (!alwaysHide && menuButton.getVisibility() != VISIBLE) {
            menuButton.setVisibility(VISIBLE);
            if (animate && showAnimation != null) {
                menuButton.startAnimation(showAnimation);
            }
        }
    }

    public void hideMenuButton(boolean animate) {
        if (menuButton.getVisibility() == VISIBLE) {
            // Closing first keeps the small buttons from staying open once the menu button is
            // hidden.
            close(animate);
            if (animate && hideAnimation != null) {
                menuButton.startAnimation(hideAnimation);
            }
            menuButton.setVisibility(INVISIBLE);
        }
    }

    public void setMenuButtonColorNormal(int color) {
        menuButton.setColorNormal(color);
    }

    public void setMenuButtonColorNormalResId(int colorResId) {
        menuButton.setColorNormalResId(colorResId);
    }

    public void setMenuButtonColorPressed(int color) {
        menuButton.setColorPressed(color);
    }

    public void setMenuButtonColorPressedResId(int colorResId) {
        // Resolves the colour resource here and hands the value to setColorPressed, which rebuilds
        // the button's background.
        menuButton.setColorPressed(getResources().getColor(colorResId));
    }

    public void setMenuButtonColorRipple(int color) {
        menuButton.setColorRipple(color);
    }

    /** The colour behind the open menu. */
    public void setBgColor(int color) {
        bgColor = color;
    }

    /** Shows the menu button while a list moves one way and hides it while it moves the other. */
    public void attachToListView(AbsListView listView, FabMenuScrollCallback callback, AbsListView.OnScrollListener onScrollListener) {
        FabMenuScrollListener listener = new FabMenuScrollListener(this);
        listener.callback = callback;
        // The FabMenuScrollListener takes the list's only OnScrollListener slot and replaces any
        // earlier one, so a listener the caller still needs is passed in here instead.
        listener.setWrappedListener(onScrollListener);
        listener.setListView(listView);
        listener.setScrollThreshold(getResources().getDimensionPixelOffset(R.dimen.fab_scroll_threshold));
        listView.setOnScrollListener(listener);
    }
}
