package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.ImageHelper;
import com.syledor.tools.net.ResponseMap;

import java.util.HashMap;

/** A post's attachments under its content: images shown, other files as links to open. */
public final class AttachmentHelper {

    private AttachmentHelper() {}

    @SuppressWarnings("unchecked")
    public static void addAttachments(final Activity activity, ForumStatus forumStatus, BaseAdapter adapter,
                                      Object[] attachments, PostData data) {
        for (Object item : attachments) {
            ResponseMap attachment = new ResponseMap((HashMap<String, Object>) item);
            final String url = attachment.getString("url", "");
            if ("image".equals(attachment.getString("content_type", ""))) {
                ImageView image = new ImageView(activity);
                image.setAdjustViewBounds(true);
                ImageHelper.displayImage(url, image);
                data.attach.addView(image);
            } else {
                TextView link = new TextView(activity);
                link.setText(attachment.getString("filename", url));
                link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
                data.attach.addView(link);
            }
        }
    }
}
