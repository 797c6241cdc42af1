/*
 * The constructor turns density-independent sizes into pixels, sets default colours and calls
 * updateBackground. updateBackground stacks the shadow layer, which is left out in the layout
 * editor, under a state list of a pressed circle and a normal circle. onMeasure ignores the parent
 * and sizes the view to the circle plus room for the shadow and, when progressEnabled is set, a
 * progress ring; circleCenterX and circleCenterY give the centre of that measured box. Every
 * colour setter except setColorRipple rebuilds the whole background. attachToListView passes
 * scroll-driven showing and hiding to a FabScrollListener.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.ImageButton;

/**
 * A round action button with a shadow: FabCircleDrawable draws the shadow, FabShadowDrawable the
 * coloured circle (normal and pressed), and the icon sits in the middle.
 */
public class FloatingActionButton extends ImageButton {

    /** Clears what the shadow paint drew inside the circle, so only the shadow remains. */
    static final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    int buttonColor;
    private int colorPressed;
    private int colorRipple;
    int shadowRadius;
    int shadowXOffset;
    int shadowYOffset;
    /**
     * ARGB black at alpha 0x66 out of 0xFF, so the shadow is see-through.
     */
    int shadowColor = 0x66000000;
    boolean progressEnabled = false;
    boolean progressBackgroundVisible = false;
    int progressWidth;
    private final int circleSize;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The casts cut off fractions, e.g. density 2 gives a circle of 112, shadow radius 8,
        // offsets 2 and 6 and a progress width of 12, while density 1.5 turns the 1.5 offset into
        // 1.
        circleSize = (int) (56 * density);
        shadowRadius = (int) (4 * density);
        shadowXOffset = (int) (1 * density);
        shadowYOffset = (int) (3 * density);
        progressWidth = (int) (6 * density);
        buttonColor = 0xFFDA6D31;
        colorPressed = 0xFFB85A26;
        colorRipple = 0x99FFFFFF;
        setScaleType(ScaleType.CENTER);
        // The background is built here so the button draws in its default colours before any
        // setter runs.
        updateBackground();
    }

    int getCircleSize() {
        return circleSize;
    }

    public boolean hasShadow() {
        // isInEditMode is true only in the layout editor preview, where the shadow and its margins
        // are left out.
        return !isInEditMode();
    }

    int calculateMeasuredWidth() {
        // Shadow room is the radius plus the offset on each side, e.g. at density 2 the width is
        // 112 + 2 × (8 + 2) = 132 and the height is 140 with offset 6; progress adds 2 × 12 more
        // each way.
        int width = circleSize + (hasShadow() ? 2 * (shadowRadius + Math.abs(shadowXOffset)) : 0);
        return progressEnabled ? width + 2 * progressWidth : width;
    }

    int calculateMeasuredHeight() {
        int height = circleSize + (hasShadow() ? 2 * (shadowRadius + Math.abs(shadowYOffset)) : 0);
        return progressEnabled ? height + 2 * progressWidth : height;
    }

    /** The circle's centre across. */
    static float circleCenterX(FloatingActionButton button) {
        return button.getMeasuredWidth() / 2f;
    }

    /** The circle's centre down. */
    static float circleCenterY(FloatingActionButton button) {
        return button.getMeasuredHeight() / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored, so a parent's size limits never shrink the button.
        setMeasuredDimension(calculateMeasuredWidth(), calculateMeasuredHeight());
    }

    private Drawable circle(int color) {
        FabShadowDrawable drawable = new FabShadowDrawable(this, new OvalShape());
        drawable.getPaint().setColor(color);
        return drawable;
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        // The pressed state must be added first: a StateListDrawable uses the first matching
        // entry, and the empty state set matches everything.
        states.addState(new int[] {android.R.attr.state_pressed}, circle(colorPressed));
        states.addState(new int[0], circle(buttonColor));
        // LayerDrawable draws index 0 first, so the shadow sits under the circles.
        Drawable[] layers = hasShadow()
                ? new Drawable[] {new FabCircleDrawable(this), states}
                : new Drawable[] {states};
        setBackgroundDrawable(new LayerDrawable(layers));
    }

    public void setColorNormal(int color) {
        buttonColor = color;
        updateBackground();
    }

    public void setColorNormalResId(int colorResId) {
        setColorNormal(getResources().getColor(colorResId));
    }

    public void setColorPressed(int color) {
        colorPressed = color;
        updateBackground();
    }

    public void setColorRipple(int color) {
        colorRipple = color;
    }

    public void show(boolean animate) {
        // Only a hidden button changes, so repeated calls do not restart the 200 ms fade from
        // clear to opaque.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            if (animate) {
                AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(200);
                startAnimation(fade);
            }
        }
    }

    public void hide(boolean animate) {
        if (getVisibility() == VISIBLE) {
            // INVISIBLE, not GONE, keeps the button's space, so the layout around it does not
            // shift.
            setVisibility(INVISIBLE);
        }
    }

    /** Shows the button while a list moves one way and hides it while it moves the other. */
    public void attachToListView(AbsListView listView) {
        FabScrollListener listener = new FabScrollListener(this);
        listener.setListView(listView);
        listener.setScrollThreshold(getResources().getDimensionPixelOffset(com.syledor.tapatalkwere.activity.R.dimen.fab_scroll_threshold));
        // This replaces any OnScrollListener the list had before.
        listView.setOnScrollListener(listener);
    }
}
