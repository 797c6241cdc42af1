package com.syledor.tapatalkpro.adapter.post;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.BlogItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.HtmlImageGetter;
import com.syledor.tapatalkpro.bean.HtmlTagHandler;

import java.util.List;

/** Lays out a post's content: its text, rendered from the HTML that BBcodeUtil made of it. */
public class PostViewBuilder {

    private final Activity activity;

    public PostViewBuilder(Activity activity, Fragment fragment, ForumStatus forumStatus) {
        this.activity = activity;
    }

    public View[] build(List<Object> subItems, BlogItem item, int position, boolean quoted) {
        TextView text = new TextView(activity);
        HtmlImageGetter images = new HtmlImageGetter(activity);
        images.textView = text;
        text.setText(Html.fromHtml(item.getContentText() == null ? "" : item.getContentText(), images, new HtmlTagHandler()));
        text.setMovementMethod(LinkMovementMethod.getInstance());
        return new View[] {text};
    }
}
