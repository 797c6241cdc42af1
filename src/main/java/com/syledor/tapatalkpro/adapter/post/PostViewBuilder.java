/*
 * Turns a post's BBCode into a list of parts, then the parts into views. parse splits the content
 * at [img] tags into HTML strings and Image objects. buildViews makes a TextView for each string
 * and an ImageView for each Image. All images share one URL list, so a tap opens the gallery at
 * that image. Conversation images are downloaded to the cache on a background thread and drawn
 * when ready.
 */
package com.syledor.tapatalkpro.adapter.post;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.BlogItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.HtmlImageGetter;
import com.syledor.tapatalkpro.bean.HtmlTagHandler;
import com.syledor.tapatalkpro.cache.ForumCache;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.ui.CustomImageViewLayout;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.ImageDownloader;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageHelper;
import com.syledor.tools.SyledorGalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lays out a post's content: its text, rendered from the HTML that BBcodeUtil made of it, and its
 * images, each opening the post's images full screen.
 */
public class PostViewBuilder {

    /**
     * Matches [img]url[/img] in any letter case, lazily, so two tags on one line stay two matches;
     * group 1 is the URL.
     */
    private static final Pattern IMAGE = Pattern.compile("(?i)\\[img\\](.*?)\\[/img\\]");

    private final Activity activity;

    /** The adapter whose rows the views go into; blogs and conversations pass none. */
    public PostViewBuilder(Activity activity, BaseAdapter adapter, ForumStatus forumStatus) {
        this.activity = activity;
    }

    /** An image of a post's content. */
    public static final class Image implements java.io.Serializable {
        /**
         * The URL from inside the tag, trimmed.
         */
        public final String url;

        Image(String url) {
            this.url = url;
        }
    }

    /** A post's BBCode in parts: the HTML of its text, and an Image for each [img] tag. */
    public static List<Object> parse(String content, ForumStatus forumStatus) {
        List<Object> parts = new ArrayList<Object>();
        // Null content is matched as empty, so it yields no images, no text and an empty list.
        Matcher matcher = IMAGE.matcher(content == null ? "" : content);
        // start marks where the last tag ended, so each pass adds the text before a tag and then
        // its image: "a[img]x[/img]b" gives text a, Image x, text b.
        int start = 0;
        while (matcher.find()) {
            addText(parts, content.substring(start, matcher.start()), forumStatus);
            parts.add(new Image(matcher.group(1).trim()));
            start = matcher.end();
        }
        // The text after the last tag, or all of the content when there is no tag.
        addText(parts, content == null ? "" : content.substring(start), forumStatus);
        return parts;
    }

    private static void addText(List<Object> parts, String text, ForumStatus forumStatus) {
        // Whitespace-only pieces are dropped, so adjacent images get no empty TextView between
        // them.
        if (text.trim().length() > 0) {
            parts.add(BBcodeUtil.process(text.trim(), forumStatus, true, true, false, 0));
        }
    }

    public View[] build(List<Object> subItems, BlogItem item, int position, boolean quoted) {
        // A blog item shows its contentText alone, as one TextView; null text gives an empty view.
        return new View[] {textView(item.getContentText() == null ? "" : item.getContentText())};
    }

    /** The views of a post's parts; data is the thread's PostData or a conversation's message. */
    public View[] buildViews(List<Object> parts, Object data, int position, boolean quoted) {
        // A first pass gathers every image URL in order, so each gallery intent carries all of the
        // post's images.
        final ArrayList<String> imageUrls = new ArrayList<String>();
        for (Object part : parts) {
            if (part instanceof Image) {
                imageUrls.add(((Image) part).url);
            }
        }
        View[] views = new View[parts.size()];
        // image counts Image parts only, so index is the image's place in imageUrls rather than in
        // parts. In text, image, text, image, the second image gets index 1.
        int image = 0;
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i) instanceof Image) {
                final int index = image++;
                // Conversation messages use the layout that draws from a cached file; other posts
                // load through ImageHelper.
                ImageView view = data instanceof ConversationData ? messageImage(((Image) parts.get(i)).url)
                        : new ImageView(activity);
                view.setAdjustViewBounds(true);
                if (!(data instanceof ConversationData)) {
                    ImageHelper.displayImage(((Image) parts.get(i)).url, view);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, SyledorGalleryActivity.class);
                        intent.putStringArrayListExtra("imageUrls", imageUrls);
                        intent.putExtra("position", index);
                        activity.startActivity(intent);
                    }
                });
                views[i] = view;
            } else {
                // Every part that is not an Image is taken to be an HTML string made by parse.
                views[i] = textView((String) parts.get(i));
            }
        }
        return views;
    }

    /**
     * A conversation message's image: downloaded to the cache away from the main thread, then
     * drawn from its file by CustomImageViewLayout.
     */
    private CustomImageViewLayout messageImage(final String url) {
        // Full width and a fixed height of 160 dp, converted to pixels.
        final CustomImageViewLayout view = new CustomImageViewLayout(activity);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                StringUtil.dip2px(activity, 160)));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Creates the cache folder first, so the download has somewhere to write.
                new File(ForumCache.getCacheDir(activity)).mkdirs();
                final String path = ImageDownloader.downloadToCache(activity, url);
                // Views may only change on the UI thread, so the path is handed back there before
                // the view is set and redrawn.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setCustomUrl(path);
                        view.invalidate();
                    }
                });
            }
        }).start();
        return view;
    }

    private TextView textView(String html) {
        TextView text = new TextView(activity);
        HtmlImageGetter images = new HtmlImageGetter(activity);
        // The image getter is given the TextView that shows this HTML.
        images.textView = text;
        text.setText(Html.fromHtml(html, images, new HtmlTagHandler()));
        // LinkMovementMethod makes the links in the HTML tappable.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        return text;
    }
}
