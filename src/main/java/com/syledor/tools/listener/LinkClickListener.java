/*
 * Link movement method that, on a finger lift, finds the link under the touch and reports its URL
 * instead of opening it; other touches go to LinkMovementMethod.
 */
package com.syledor.tools.listener;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/** Moves through a text's links and hands the address of a tapped link to onLinkClicked. */
public abstract class LinkClickListener extends LinkMovementMethod {

    public abstract void onLinkClicked(String link);

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Layout layout = widget.getLayout();
            // Turns the touch into text-layout coordinates by taking off padding and adding
            // scroll.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            // With several links at the offset, the first is taken; returning true stops the
            // default click.
            if (links.length > 0) {
                onLinkClicked(links[0].getURL());
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
