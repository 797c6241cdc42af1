/*
 * Vertical alphabet index strip beside a list. It draws 28 section characters ('!', A to Z, '#')
 * in equal-height slots, and a touch or drag maps the touch height to a slot. It then shows that
 * character enlarged in a separate text view and scrolls the list to the section's position.
 * setListView and setTextView must be called before the first touch, since onTouchEvent uses both.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

public class SideBar extends View {

    private TextView textView;
    private ListView listView;
    private char[] sections;
    /**
     * Filled in setListView, or resolved lazily on touch from the list's current adapter if still
     * null.
     */
    private SectionIndexer indexer = null;
    private int color = 0xFF858C94;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SideBar(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        sections = new char[] { '!', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
                'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
                'U', 'V', 'W', 'X', 'Y', 'Z', '#' };
        setBackgroundColor(0x44FFFFFF);
    }

    public void setListView(ListView view) {
        listView = view;
        // A list with no adapter leaves indexer null, and onTouchEvent then resolves it on the
        // first touch.
        indexer = (SectionIndexer) view.getAdapter();
    }

    public void setTextView(TextView view) {
        this.textView = view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int y = (int) event.getY();
        // The same slots as onDraw: measured height / 28, using integer division.
        int index = y / (getMeasuredHeight() / sections.length);
        // Clamps touches outside the strip. For example, height 560 gives 20 px slots, so y = 600
        // yields 30, which is clamped to 27 ('#'), and y = -5 yields 0.
        if (index >= sections.length) {
            index = sections.length - 1;
        } else if (index < 0) {
            index = 0;
        }
        // Down and move show the character and scroll; up, cancel and any other action hide the
        // overlay.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(sections[index]));
            textView.setTextSize(50);
            if (indexer == null) {
                // A list with headers or footers wraps its adapter, so the indexer is the adapter
                // inside the wrapper.
                if (listView.getAdapter() instanceof HeaderViewListAdapter) {
                    indexer = (SectionIndexer) ((HeaderViewListAdapter) listView
                            .getAdapter()).getWrappedAdapter();
                } else {
                    indexer = (SectionIndexer) listView.getAdapter();
                }
            }
            // The char widens to its character code, so the indexer receives, for example, 65 for
            // 'A' rather than slot 1.
            int position = indexer.getPositionForSection(sections[index]);
            // -1 means the section has no position, and the list stays where it is.
            if (position != -1) {
                listView.setSelection(position);
            }
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(color);
        p.setTextSize(20);
        p.setStyle(Paint.Style.FILL);
        p.setTextAlign(Paint.Align.CENTER);
        float x = getMeasuredWidth() / 2;
        float y;
        int length = sections.length;
        if (length > 0) {
            // Slot height uses integer division, and each baseline sits mid-slot. For example,
            // height 560 gives 20, so character i is drawn at 20i + 10.
            y = getMeasuredHeight() / length;
            for (int i = 0; i < length; i++) {
                canvas.drawText(String.valueOf(sections[i]), x, (i + 1) * y
                        - y / 2, p);
            }
        }
        // Schedules another draw every time it draws, so the strip redraws continuously.
        invalidate();
        super.onDraw(canvas);
    }

}
