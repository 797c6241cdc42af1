/*
 * A header view that inflates ob_headerview into itself and shows one line of title text. When
 * inflated from XML, the text comes from the ObHeaderView styleable attribute at index 0. Either
 * setText overload can replace it later and also keeps the text field in sync.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.StyleableAttributes;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tapatalkwere.activity.R;

public class ObHeaderView extends RelativeLayout {

    private Context context;
    private View rootView;
    private TextView titleView;
    private String text;

    public ObHeaderView(Context context) {
        this(context, null);
    }

    public ObHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Indices follow positions in StyleableAttributes.ObHeaderView. Only index 0, the title
        // string, is read; any other index is ignored.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttributes.ObHeaderView, defStyleAttr, 0);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int ar = ta.getIndex(i);
            switch (ar) {
                case 0:
                    text = ta.getString(ar);
                    break;
            }
        }
        ta.recycle();

        // Inflating with this view as root attaches the layout's children here, so findViewById
        // below can find them.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.ob_headerview, this);
        // The cast fails unless text1 in the layout is a TtfTypeTextView.
        titleView = (TtfTypeTextView) findViewById(R.id.text1);

        titleView.setText(text);
    }

    public void setText(String tip) {
        titleView.setText(this.text = tip);
    }

    public void setText(@StringRes int resId) {
        // The resource id is turned into a string through the stored context before it is shown
        // and saved.
        titleView.setText(this.text = this.context.getResources().getString(resId));
    }

}
