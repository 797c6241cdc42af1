package com.syledor.tapatalkpro.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * A specialized adapter for IconGridController as it loads view sources
 * from a String[] and transforms them into draw-able View elements.
 *
 */
final class IconGridAdapter extends BaseAdapter{
  private String[] names;
  final IconGridController owner;
  private String[] iconNames;
  private ArrayList<ImageView>icons;
  
  public IconGridAdapter(IconGridController owner, String[] names, String[] iconNames){
	  this.owner = owner;
	  this.names = names;
	  this.iconNames = iconNames;
	  // One ImageView is built up front for each name. iconNames must be at least as long as
	  // names, or the loop throws ArrayIndexOutOfBoundsException.
	  icons = new ArrayList<ImageView>(this.iconNames.length);
	  for(int i = 0; i < this.names.length; i++) {
		//resolve the drawable resource id from its name
		  int drawableID = this.owner.activity.getResources().getIdentifier(this.owner.activity.getPackageName() + ":drawable/"+this.iconNames[i], null, null);
		  ImageView image = new ImageView(this.owner.activity);
		  image.setLayoutParams(new AbsListView.LayoutParams(this.owner.iconSize, this.owner.iconSize));
		  image.setAdjustViewBounds(true);
		  image.setScaleType(ImageView.ScaleType.CENTER);
		  image.setImageResource(drawableID);
		  icons.add(image);
	  }
  } 
  
	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The recycled view is ignored; each position always gets the ImageView built for it in the
	 * constructor.
	 */
	@Override
	public View getView(int position, View convert, ViewGroup parent) {
		//just return the image
		return icons.get(position);
	}
		  
	  
}
