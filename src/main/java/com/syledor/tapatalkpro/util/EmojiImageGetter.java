/*
 * Html.ImageGetter that turns an emoji image file name into the drawable resource of the same name
 * in this app, and falls back to a default smiley.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.syledor.tapatalkwere.activity.R;

public final class EmojiImageGetter implements Html.ImageGetter {
    private Context c;
    public EmojiImageGetter(Context c){
        super();
        this.c = c;
    }

    @Override
    public final Drawable getDrawable(String source) {
        // Strips the extension, so "emoji12.png" becomes "emoji12"; a source that does not match
        // is left unchanged.
        String emoji = source.replaceAll("(emoji\\d{1,4})\\.png", "$1");
        int resi = c.getResources().getIdentifier(c.getPackageName() + ":drawable/" + emoji, null, null);
        // getIdentifier returns 0 when no drawable has that name, which selects
        // R.drawable.tap_smile.
        Drawable d = c.getResources().getDrawable(resi == 0 ? R.drawable.tap_smile : resi);
        if(d !=null){
            d.setBounds(0, 0, d.getIntrinsicWidth(),d.getIntrinsicHeight());
        }
        d.setBounds(0, 0, d.getIntrinsicWidth(),d.getIntrinsicHeight());
        return d;
    }
}
