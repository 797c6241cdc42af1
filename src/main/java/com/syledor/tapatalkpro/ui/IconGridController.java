package com.syledor.tapatalkpro.ui;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syledor.tapatalkpro.util.IconResourceLoader;

/**
 * Builds a six-column grid of icons supplied by {@link IconResourceLoader}.
 */
public final class IconGridController {
	private GridView gridView;
	private IconGridAdapter adapter;
	private IconResourceLoader iconLoader;
	Activity activity;
	/**
	 * Size in pixels for each icon cell. The adapter reads it while building its views, so a later
	 * change does not affect icons already built.
	 */
	int iconSize = 80;
	
	/**
	 * Creates the controller for the given activity.
	 * @param context
	 */
	public IconGridController(Activity context) {
		activity = context;
		iconLoader = new IconResourceLoader();
	}
	/**
	 * Creates a GridView. Rows have 6 elements. This view will load the icons based off of a given size.
	 * Must be called before setting the item click listener.
	 */
	public void setupGrid(int size){
		// Each call replaces the grid and the adapter, so any click listener set earlier is lost.
		// Calling setOnItemClickListener before this throws a NullPointerException.
		gridView = new GridView(activity);
		iconLoader.loadIcons(size);
		adapter = new IconGridAdapter(this, iconLoader.getNames(), iconLoader.getIconNames());
		gridView.setNumColumns(6);
		gridView.setAdapter(adapter);
	}
	/**
	 * Sets the item click listener for the grid.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}
	
	/**
	 * Returns the GridView that contains all the images.
	 */
	public GridView getGridView(){
		return gridView;
	}
}
