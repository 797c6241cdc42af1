/*
 * Builds Android share-sheet intents for a blog post or a topic in two modes: plain text carrying
 * the raw link, or that link URL-encoded inside the share service URL with the item and forum ids
 * appended as share_tid, share_fid and share_type. In both modes the title is set as the subject
 * and repeated after the link in the text.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.action.share.ShareStatusAction;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkwere.activity.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ShareUtils {

    public static void shareBlog(Context context, BlogListItem item,
                                 String forumId, String url, boolean isPlain) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_SUBJECT, item.getBlogTitle());
        if (isPlain){
            String blogSharelink;
            if (!StringUtil.isEmpty(item.getSharedLink())) {
                blogSharelink = item.getSharedLink();
            } else {
                StringBuilder shareLinkStringBuilder = new StringBuilder();
                shareLinkStringBuilder.append(url);
                if (url.endsWith("/")) {
                    shareLinkStringBuilder.append("?p=");
                } else {
                    shareLinkStringBuilder.append("/?p=");
                }
                shareLinkStringBuilder.append(item.getBlogId());
                blogSharelink = shareLinkStringBuilder.toString().trim();
            }
            intent.putExtra(Intent.EXTRA_TEXT,
                    blogSharelink + "\r\n" + item.getBlogTitle());
        } else {
            String shareUrl;
            if (!StringUtil.isEmpty(item.getSharedLink())) {
                // With a shared link, only the link itself is URL-encoded; the share parameters
                // stay unencoded, so they become parameters of the share service URL rather than
                // part of the link.
                url = urlEncode(item.getSharedLink()) + ("&share_tid=" +
                        item.getBlogId() + "&share_fid=" + forumId + "&share_type=b");
            } else {
                StringBuilder b = new StringBuilder();
                String cmsUrl = item.getCmsUrl();
                // A non-empty CMS URL replaces the passed url only in this branch; the plain
                // branch above never reads it.
                if (!StringUtil.isEmpty(cmsUrl)) {
                    url = cmsUrl;
                }
                b.append(urlEncode(url));
                if (url.endsWith("/")) {
                    b.append("?p=");
                } else {
                    b.append("/?p=");
                }
                b.append(item.getBlogId())
                        .append("&share_tid=" + item.getBlogId() + "&share_fid=" + forumId)
                        .append("&share_type=b");
                url = b.toString().trim();
            }
            shareUrl = "https://share.example/shareLink?url=" + url;
            intent.putExtra(Intent.EXTRA_TEXT, shareUrl + "\r\n" + item.getBlogTitle());
        }
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    public static void shareTopic(Context context, ForumStatus forumStatus,
                                  String url, Topic topic, boolean isPlain){
        // Runs ShareStatusAction with the forum status before building the intent, for both plain
        // and wrapped topic shares.
        new ShareStatusAction(context).execute(forumStatus);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_SUBJECT, topic.getTitle());
        if (isPlain){
            intent.putExtra(Intent.EXTRA_TEXT, url + "\r\n" + topic.getTitle());
        }else {
            String shareUrl;
            StringBuilder b = new StringBuilder();
            b.append("&share_tid=")
                    .append(topic.getId())
                    .append("&share_fid=")
                    .append(forumStatus.getForumId())
                    .append("&share_type=t");
            // The topic URL is encoded like the blog link, so its own parameters stay in it.
            shareUrl = "https://share.example/shareLink?url="+urlEncode(url)+b;
            intent.putExtra(Intent.EXTRA_TEXT, shareUrl + "\r\n" + topic.getTitle());
        }
        context.startActivity(Intent.createChooser(intent,context.getString(R.string.share)));
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the catch path that returns an empty
     * string is not expected to run.
     */
    public static String urlEncode(String s) {
        String result;
        try {
            result = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }
}
