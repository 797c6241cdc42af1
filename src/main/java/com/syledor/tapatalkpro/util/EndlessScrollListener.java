package com.syledor.tapatalkpro.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once the last adapter item is on screen, so the subclass can fetch the next
 * page.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

	public static String TAG = EndlessScrollListener.class.getSimpleName();

	private boolean enabled = true;
	private int currentPage = 1;


	private LinearLayoutManager layoutManager;

	public EndlessScrollListener(LinearLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	private int visibleEnd;
	private int totalItems;
	// The item count when the last load was asked for.
	private int loadedItems;
	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		// First visible 15 plus 5 children gives 20. With 20 items, 20 >= 20 triggers a load. A
		// zero end means nothing is laid out yet, so empty lists never trigger.
		visibleEnd = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
		totalItems = layoutManager.getItemCount();

		// Once the last item is visible, advance the page and load more data. A load is asked for
		// once per item count: more scrolling waits until the page has added items.
		if (totalItems != loadedItems) {
			enabled = true;
		}
		boolean endless = enabled && visibleEnd != 0 && visibleEnd >= totalItems;
		if (endless) {
			enabled = false;
			loadedItems = totalItems;
			currentPage++;
			onLoadMore();
		}

	}

	public abstract void onLoadMore();
}
