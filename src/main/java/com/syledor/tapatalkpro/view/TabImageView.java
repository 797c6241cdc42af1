/*
 * Image view for one tab that carries tab data alongside its image. The data is a menu id,
 * drawable ids for selected and unselected states in normal and dark themes, tint and ripple
 * colours, and selected and disabled flags. These are plain stored values for callers to read and
 * set; drawing is left entirely to ImageView.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TabImageView extends ImageView {
	private int  menuId;
	/**
	 * Drawable resource ids default to 0, which Android never assigns to a real resource, so 0
	 * marks an id that was not set.
	 */
	private int tabSelectedDrawableId=0;
	private int tabUnselectedDrawableId=0;
    private int tabSelectedDarkDrawableId=0;
    private int tabUnselectedDarkDrawableId=0;
    /**
     * Colours are ARGB, and the default has alpha 0, which is fully transparent.
     */
    private int tabTintColor = 0x00000000;
    private int tabRippleColor = 0x00000000;
    private boolean tabSelected = false;
    private boolean disabled = false;

    private Context context;
	public int getMenuid() {
		return menuId;
	}

	public void setMenuid(int menuid) {
		this.menuId = menuid;
	}

	public int getmTabSelectedDrawableId() {
		return tabSelectedDrawableId;
	}



	public int getmTabUnselectedDrawableId() {
		return tabUnselectedDrawableId;
	}


    public int getmTabSelectedDarkDrawableId() {
        return tabSelectedDarkDrawableId;
    }

    public void setmTabSelectedDarkDrawableId(int drawable){
        tabSelectedDarkDrawableId=drawable;
    }

    public int getmTabUnselectedDarkDrawableId() {
        return tabUnselectedDarkDrawableId;
    }

    public void setmTabUnselectedDarkDrawableId(int id){
        tabUnselectedDarkDrawableId=id;
    }

    /**
     * Only records the flag; the image is neither swapped nor redrawn here.
     */
    public void setTabSelected (boolean isSelected) {
        tabSelected = isSelected;
    }

    /**
     * Only records the flag; clicks and appearance are not changed here.
     */
    public void setDisabled (boolean mDisabled) {
        disabled = mDisabled;
    }

	public TabImageView(Context context) {
		super(context);
        this.context = context;
	}

	public TabImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
	}

	public TabImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.context = context;
	}
}
