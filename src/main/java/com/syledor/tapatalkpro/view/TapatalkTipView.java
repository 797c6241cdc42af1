/*
 * Tip banner that inflates a layout holding an icon, a message, an optional action label and a
 * close icon, fills them from XML attributes, and adds the inflated tree as a child. Later setters
 * replace the icon, message or action text. Separate click listeners can go on the close icon, the
 * action label and the whole banner.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.StyleableAttributes;
import com.syledor.tapatalkwere.activity.R;

public class TapatalkTipView extends RelativeLayout {

    private RelativeLayout tipLayout;

    private ImageView iconView;

    private ImageView closeIconView;

    private TextView messageView;

    private TextView actionView;

    /**
     * Replaced in the constructor by the attribute value, which is null when the attribute is
     * absent.
     */
    private String message = "";

    private Drawable icon;

    private boolean showAction = false;

    private String actionText ="";

    public TapatalkTipView(Context context) {
        this(context,null);
    }

    public TapatalkTipView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TapatalkTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Styleable indices used below: 0 is the message, 1 the show-action flag, 2 the action
        // text, 3 the icon.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttributes.TapatalkTipView);
        message = array.getString(0);
        icon = array.getDrawable(3);
        showAction = array.getBoolean(1,false);
        actionText = array.getString(2);
        array.recycle();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the root's XML layout params are dropped, and addView
        // later gives it default wrap-content params.
        View inflater = layoutInflater.inflate(R.layout.tapatalk_tip_layout,null);
        tipLayout = (RelativeLayout) inflater.findViewById(R.id.tip_layout);
        iconView = (ImageView) inflater.findViewById(R.id.tip_icon);
        closeIconView = (ImageView) inflater.findViewById(R.id.tip_close_icon);
        messageView = (TextView) inflater.findViewById(R.id.tip_message_string);
        actionView = (TextView) inflater.findViewById(R.id.tip_string_action);

        messageView.setText(message);
        iconView.setImageDrawable(icon);
        // The label is only made visible here. When the flag is false it keeps whatever visibility
        // the layout declares.
        if(showAction){
            actionView.setVisibility(VISIBLE);
            actionView.setText(actionText);
        }

        addView(inflater);
    }

    public void setIcon(int res){
        iconView.setImageResource(res);
    }

    public void setMessageText(String messageText){
        messageView.setText(messageText);
    }

    /**
     * Always reveals the action label, even when the show-action attribute was false.
     */
    public void setActionStringText(String actionStringText){
        actionView.setVisibility(VISIBLE);
        actionView.setText(actionStringText);
    }

    public void setCloseClickListener(OnClickListener listener){
        closeIconView.setOnClickListener(listener);
    }

    /**
     * Registers on the banner itself. Taps on children that handle their own clicks, such as the
     * close icon once it has a listener, do not reach it.
     */
    public void setItemClick(OnClickListener listener){
        setOnClickListener(listener);
    }

    public void setStringActionClickListener(OnClickListener listener){
        actionView.setOnClickListener(listener);
    }

}
