/*
 * A "next" button that inflates guidance_pageindex, showing a label and a background that marks
 * the disabled state. XML attributes supply the initial disabled flag and the label. setEnabled
 * later swaps the background between the unchecked drawable and guidance_next_selector, then
 * passes the state on to the framework.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.StyleableAttributes;
import com.syledor.tapatalkpro.util.Util;
import com.syledor.tapatalkwere.activity.R;

public class ObNextBtnView extends RelativeLayout {

    private String text;
    private boolean disabled = false;
    private Context context;
    private View rootView;
    private RelativeLayout nextLayout;
    private TextView nextText;

    public ObNextBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Indices follow positions in StyleableAttributes.ObNextBtnView: 0 is read as the disabled
        // flag and 1 as the label.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttributes.ObNextBtnView, defStyleAttr, 0);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int ar = ta.getIndex(i);
            switch (ar) {
                case 0:
                    disabled = ta.getBoolean(ar, false);
                    break;
                case 1:
                    text = ta.getString(ar);
                    break;
            }
        }
        ta.recycle();

        rootView = LayoutInflater.from(this.context).inflate(R.layout.guidance_pageindex, this);
        nextLayout = (RelativeLayout) findViewById(R.id.ob_bottom_next_layout);
        nextText = (TextView) findViewById(R.id.ob_bottom_next_tv);
        // A missing or empty label leaves the text that the inflated layout already has.
        if (!Util.isEmpty(text)) {
            nextText.setText(text);
        }
        // Only the background changes here; the view's framework enabled state is left as it is.
        if (disabled) {
            nextLayout.setBackgroundResource(R.drawable.ob_button_uncheck);
        }

    }

    public ObNextBtnView(Context context) {
        this(context, null);
    }

    public ObNextBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setIsDisable(boolean disabled) {
        this.disabled = disabled;
        // Skips the background change when the layout has not been inflated yet.
        if (nextLayout != null) {
            if (this.disabled) {
                nextLayout.setBackgroundResource(R.drawable.ob_button_uncheck);
            } else {
                nextLayout.setBackgroundResource(R.drawable.guidance_next_selector);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The background is updated before the framework enabled state is changed.
        setIsDisable(!enabled);
        super.setEnabled(enabled);
    }

    public void setText(String text) {
        // Unlike the constructor, this accepts empty or null text and shows it as given.
        nextText.setText(this.text = text);
    }

}
