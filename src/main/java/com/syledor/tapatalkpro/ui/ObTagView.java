/*
 * A selectable tag chip that inflates ob_tag_item_layout and is bound to one InterestTag.
 * setInterestTag stores the tag and renders it as unselected. setSelect renders it again with the
 * text color, background, frame and icon for the chosen state. A tag must be set before setSelect,
 * because rendering reads the tag's display text and drawable.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.Util;
import com.syledor.tapatalkwere.activity.R;

public class ObTagView extends FrameLayout {

    private View itemView;
    private Context context;
    private InterestTag tag;
    private TextView textView;
    private ImageView imageView;
    private View frameView;
    private int iconPadding = 0;

    public ObTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        itemView = LayoutInflater.from(this.context).inflate(R.layout.ob_tag_item_layout, this);
        // itemView moves from the inflated root to the inner layout, so background changes apply
        // to that inner view and not to the whole frame.
        itemView = itemView.findViewById(R.id.ob_tag_item_layout);

        textView = (TextView) itemView.findViewById(R.id.ob_tag_item_text);
        imageView = (ImageView) itemView.findViewById(R.id.ob_tag_item_image);
        frameView = itemView.findViewById(R.id.ob_tag_item_frame);
    }

    public ObTagView(Context context) {
        this(context, null);
    }

    private ObTagView(Context context, AttributeSet attrs) {
        this(context, null, 0);

    }

    private void applyState(boolean isSelect) {
        textView.setText(tag.getTagDisplay());
        // The padding is 14dp turned into pixels, computed once and cached; zero means it has not
        // been computed yet.
        if(iconPadding==0)
        iconPadding = Util.dip2px(context,14.0F);
        if (isSelect) {
            // Selected state: white text on blue, the "added" icon with left padding, and no
            // frame.
            textView.setTextColor(getResources().getColor(R.color.all_white));
            itemView.setBackgroundResource(R.color.trendingtopic_logocolor_blue);
            imageView.setImageResource(R.drawable.ob_tag_added);
            imageView.setPadding(iconPadding,0,0,0);
            frameView.setBackgroundResource(0);
        } else {
            textView.setTextColor(getResources().getColor(R.color.text_gray_8e));
            itemView.setBackgroundResource(R.color.all_white);
            frameView.setBackgroundResource(R.drawable.ob_tag_frame );
            // A zero id means the tag has no drawable of its own. In that case the generic add
            // icon is used, with the same left padding as the selected icon.
            if(tag.getDrawableId(context)!=0) {
                imageView.setImageResource(tag.getDrawableId(context));
                imageView.setPadding(0,0,0,0);

            } else{
                imageView.setImageResource(R.drawable.ob_tag_add);
                imageView.setPadding(iconPadding,0,0,0);

            }
        }
    }

    public InterestTag getInterestTag() {
        return tag;
    }

    public void setInterestTag(InterestTag tag) {
        this.tag = tag;
        applyState(false);
    }

    public void setSelect(boolean isSelect) {
        applyState(isSelect);
    }

}
