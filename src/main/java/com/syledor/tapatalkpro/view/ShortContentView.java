/*
 * Text view for short content lines that picks its text colour from row selection and the current
 * theme. It keeps its own copy of the paint flags so getPaintFlags reports the recorded value.
 * Each constructor stores the context and captures the initial colours and flags right after the
 * superclass is built.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkwere.activity.R;

public class ShortContentView extends TtfTypeTextView {

    private Context mContext;
    /**
     * Text colours captured by saveDefaults right after construction.
     */
    private ColorStateList mTextColors;// default textcolors;
    private int mPaintFlags;// default paint flags;

    public ShortContentView(Context context) {
        super(context);
        mContext = context;
        saveDefaults();
    }

    public ShortContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        saveDefaults();
    }

    public ShortContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        saveDefaults();
    }

    private void saveDefaults() {
        mTextColors = this.getTextColors();
        // Reads the superclass value, because the override below returns mPaintFlags, which is
        // still zero at this point.
        mPaintFlags = super.getPaintFlags();
    }

    /**
     * Selected rows get white text. Unselected rows get the short-content colour in a light theme,
     * or the dark topic-title colour in a dark theme.
     */
    public void setAdapterColor(boolean isSelectd){
        if(isSelectd){
            setTextColor(Color.WHITE);
        }else{
            if (!ThemeSettings.isDarkTheme(mContext)){
                setTextColor(mContext.getResources().getColor(R.color.HD_short_content));
            }else{
                setTextColor(mContext.getResources().getColor(R.color.HD_topicforumtitle_dark));
            }
        }

    }

    /**
     * Answers from the field instead of the paint, so it returns the constructor snapshot until
     * setPaintFlags is called.
     */
    @Override
    public int getPaintFlags() {
        return mPaintFlags;
    }

    /**
     * Records the flags and hands them to the text paint; getPaintFlags returns the recorded value.
     */
    @Override
    public void setPaintFlags(int paintFlags) {
        mPaintFlags = paintFlags;
        super.setPaintFlags(paintFlags);
    }

}
