/*
 * Turns a post's attachment maps into views in a vertical layout: an ImageView for each image and
 * a tappable TextView for any other file. PostData already owns the layout that gets filled, while
 * a ConversationData is given a new one first.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tools.ImageHelper;
import com.syledor.tools.net.ResponseMap;

import java.util.HashMap;

/** A post's attachments under its content: images shown, other files as links to open. */
public final class AttachmentHelper {

    private AttachmentHelper() {}

    public static void addAttachments(Activity activity, ForumStatus forumStatus, BaseAdapter adapter,
                                      Object[] attachments, PostData data) {
        // The views go straight into the post's existing attach layout.
        addViews(activity, attachments, data.attach);
    }

    public static void addAttachments(Activity activity, ForumStatus forumStatus, BaseAdapter adapter,
                                      Object[] attachments, ConversationData data) {
        LinearLayout attach = new LinearLayout(activity);
        attach.setOrientation(LinearLayout.VERTICAL);
        // The layout is set on the data before views are added, so the message holds it, whether
        // no attachments follow or many.
        data.setAttach(attach);
        addViews(activity, attachments, attach);
    }

    @SuppressWarnings("unchecked")
    private static void addViews(final Activity activity, Object[] attachments, LinearLayout into) {
        for (Object item : attachments) {
            // Each item is cast to a string-keyed map, the shape of the forum's answer.
            ResponseMap attachment = new ResponseMap((HashMap<String, Object>) item);
            final String url = attachment.getString("url", "");
            // Only a content_type of exactly "image" is drawn inline; anything else, including a
            // missing type, becomes a link.
            if ("image".equals(attachment.getString("content_type", ""))) {
                ImageView image = new ImageView(activity);
                image.setAdjustViewBounds(true);
                ImageHelper.displayImage(url, image);
                into.addView(image);
            } else {
                TextView link = new TextView(activity);
                // Falls back to the URL when no file name is given.
                link.setText(attachment.getString("filename", url));
                link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the URL in whatever app handles it.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
                into.addView(link);
            }
        }
    }
}
