/*
 * Loading indicator assembled in code from one of four styles: a small spinner, a small spinner
 * with a "loading" label beside it, a large spinner, or a large spinner with the label below. The
 * style comes from a constructor argument or from the view's XML attributes. initLayout adds the
 * children once during construction. Callers can size it as a list row, toggle its visibility, and
 * reach the spinner and label directly.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.StyleableAttributes;
import com.syledor.tapatalkwere.activity.R;

public class TapaTalkLoading extends LinearLayout {

    private TextView textView;

    private ProgressBar progressBar;

    /**
     * Style codes matching the loading-style attribute. Any other value makes initLayout add
     * nothing.
     */
    private final static int PROGRESSBAR_SMALL_NORMAL = 0;
    private final static int PROGRESSBAR_SMALL_TEXT = 1;
    private final static int PROGRESSBAR_BIG_NORMAL = 2;
    private final static int PROGRESSBAR_BIG_TEXT = 3;

    /**
     * Read only by initLayout during construction, so changing the style later would not rebuild
     * the children.
     */
    private int loadingStyle = 0;

    public TapaTalkLoading(Context context) {
        // Chains to the attribute constructor with null attributes, which yields the
        // small-with-text default.
        this(context, null);
    }

    public TapaTalkLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Bypasses attribute parsing, so the style comes only from this argument.
     */
    public TapaTalkLoading(Context context, int mloadingStyle) {
        super(context);
        loadingStyle = mloadingStyle;
        initLayout();
    }

    public TapaTalkLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttributes.TapaTalkLoading);
        // Index 0 of the styleable array holds the style. If the attribute is absent, the small
        // spinner with text is used.
        loadingStyle = array.getInt(0, PROGRESSBAR_SMALL_TEXT);
        array.recycle();
        initLayout();
    }

    private void initLayout() {
        setGravity(Gravity.CENTER);
        switch (loadingStyle) {
            case TapaTalkLoading.PROGRESSBAR_SMALL_NORMAL:
                this.setPadding(getResources().getDimensionPixelSize(R.dimen.small_loading_padding_top),
                        0, 0, getResources().getDimensionPixelSize(R.dimen.small_loading_padding_bottom));

                progressBar = new ProgressBar(getContext());
                // A fixed square size from one dimension, used for both width and height.
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.small_loading_progress),
                        getResources().getDimensionPixelSize(R.dimen.small_loading_progress)));
                addView(progressBar);
                break;
            case TapaTalkLoading.PROGRESSBAR_SMALL_TEXT:
                this.setPadding(0, getResources().getDimensionPixelSize(R.dimen.small_loading_padding_top),
                        0, getResources().getDimensionPixelSize(R.dimen.small_loading_padding_bottom));

                progressBar = new ProgressBar(getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.small_loading_progress),
                        getResources().getDimensionPixelSize(R.dimen.small_loading_progress)));

                // Placed after the spinner in the default horizontal orientation. The left padding
                // below makes the gap between spinner and label.
                textView = new TextView(getContext());
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                textView.setText(getContext().getString(R.string.loading));
                addView(progressBar);
                textView.setPadding(getResources().getDimensionPixelSize(R.dimen.small_loading_padding_between), 0, 0, 0);
                addView(textView);
                break;
            case TapaTalkLoading.PROGRESSBAR_BIG_NORMAL:
                progressBar = new ProgressBar(getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.big_loading_progress),
                        getResources().getDimensionPixelSize(R.dimen.big_loading_progress)));
                addView(progressBar);
                break;
            case TapaTalkLoading.PROGRESSBAR_BIG_TEXT:
                // Vertical orientation stacks the label under the spinner instead of beside it.
                this.setOrientation(VERTICAL);
                progressBar = new ProgressBar(getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.big_loading_progress),
                        getResources().getDimensionPixelSize(R.dimen.big_loading_progress)));

                textView = new TextView(getContext());
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                textView.setText(getContext().getString(R.string.loading));

                addView(progressBar);
                addView(textView);
                break;
            // Unknown styles leave the view empty, so both getters return null.
            default:
                break;
        }
    }

    /**
     * Gives the view AbsListView params with full width and a fixed height, for use inside a list.
     * Gravity becomes horizontal-only, so the content sits at the top rather than centred
     * vertically.
     */
    public void setHeightInAbsListView(int height) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
    }

    /** Shows the spinner while something loads, and hides it after. */
    public void setLoading(boolean loading) {
        // GONE also releases the view's space in the parent, unlike INVISIBLE.
        setVisibility(loading ? VISIBLE : GONE);
    }

    /**
     * Null for both styles without a label and for unknown styles.
     */
    public TextView getTextView() {
        return textView;
    }

    /**
     * Null only when the style matched none of the four codes.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
