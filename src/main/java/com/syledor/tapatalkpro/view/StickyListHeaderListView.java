/*
 * List view that keeps a separate header view pinned over its top edge. The header is measured
 * with the list's own specs, laid out at the top-left at its measured size, and drawn after the
 * rows, so rows scroll beneath it. The header background is light grey in a light theme and black
 * otherwise.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkwere.activity.R;

public class StickyListHeaderListView extends ListView {

	private View headerView;
	private int headerWidth = 0;
	private int headerHeight = 0;

	public StickyListHeaderListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The view must be non-null, since its layout params are set first. Ends with requestLayout so
	 * onMeasure measures the new header.
	 */
	public void setHeaderView(View view) {
		headerView = view;
		headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		if (headerView != null) {
			setFadingEdgeLength(0);
		}
		if(ThemeSettings.isLightTheme(getContext())){
			headerView.setBackgroundColor(Color.rgb(232, 232, 232));
		}
		else{
			headerView.setBackgroundColor(getContext().getResources().getColor(R.color.all_black));
		}
			requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// The header is never added as a child here, so it is measured by hand to obtain the
			// size used in onLayout.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerView != null) {
			// Drawn after super.dispatchDraw so it covers the rows beneath it.
			drawChild(canvas, headerView, getDrawingTime());
			headerView.invalidate();
		}
	}
}
