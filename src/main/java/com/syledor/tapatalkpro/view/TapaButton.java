/*
 * Button whose text colour follows the app theme at construction: black in a light theme and white
 * otherwise. Each constructor runs the colour step after the superclass is built, so an existing
 * button is not recoloured by a later theme switch.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkwere.activity.R;

public class TapaButton extends TtfTypeButton {
    private Context context;

    public TapaButton(Context context) {
        super(context);
        this.context = context;
        applyRegularFont();
    }

    public TapaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyRegularFont();
    }

    public TapaButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyRegularFont();
    }

    private void applyRegularFont() {
        if (ThemeSettings.isLightTheme(context)){
            setTextColor(context.getResources().getColor(R.color.all_black));
        }else{
            setTextColor(context.getResources().getColor(R.color.all_white));
        }
    }
}
