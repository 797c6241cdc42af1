/*
 * Lays out keyword chips left to right in rows, and starts a new row when the next chip would
 * cross the right padding. setKeywords rebuilds the children and tags each one with a holder.
 * onMeasure fills every holder with its chip's box, and onLayout only places the children at those
 * boxes, so layout depends on a measure pass having run after the last setKeywords.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkwere.activity.R;

import java.util.List;

/**
 * Recent search keywords, one tappable word after another, wrapping onto new lines. Each word's
 * place is kept in its SearchKeyWordsHolder when measured, and used when laid out.
 */
public class SearchKeyWordsLayout extends ViewGroup {

    /**
     * Given in pixels, not dp; it is used between chips, between rows, and as the padding inside
     * each chip.
     */
    private static final int GAP = 16;

    public SearchKeyWordsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows these keywords, a tap on one handing it to the listener as the view's text. */
    public void setKeywords(List<String> keywords, OnClickListener listener) {
        removeAllViews();
        for (String keyword : keywords) {
            TextView word = new TextView(getContext());
            word.setText(keyword);
            word.setBackgroundResource(R.color.gray_e8);
            word.setPadding(GAP, GAP / 2, GAP, GAP / 2);
            // Each chip gets its own holder, which onMeasure and onLayout read back by casting the
            // tag.
            word.setTag(new SearchKeyWordsHolder(this));
            word.setOnClickListener(listener);
            addView(word);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // AT_MOST the full width lets a chip be narrower than the row but never wider; its
            // height is left free.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // The x test keeps the first chip of a row on that row even when it is too wide, so a
            // long word never leaves an empty row. Example: width 300, no padding, chips 120 wide:
            // the first spans 0 to 120, the second 136 to 256, and the third would end at 392, so
            // it starts a new row at the first row's height plus 16.
            if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight + GAP;
                lineHeight = 0;
            }
            SearchKeyWordsHolder holder = (SearchKeyWordsHolder) child.getTag();
            holder.wordStart = x;
            holder.wordEnd = x + child.getMeasuredWidth();
            holder.lineStart = y;
            holder.lineEnd = y + child.getMeasuredHeight();
            x = holder.wordEnd + GAP;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // With no chips the height is 0, padding included.
        setMeasuredDimension(width, getChildCount() == 0 ? 0 : y + lineHeight + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            SearchKeyWordsHolder holder = (SearchKeyWordsHolder) getChildAt(i).getTag();
            // The stored boxes are relative to this view, which is what child layout expects, so
            // the left and top arguments are not needed.
            getChildAt(i).layout(holder.wordStart, holder.lineStart, holder.wordEnd, holder.lineEnd);
        }
    }
}
