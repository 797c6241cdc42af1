/*
 * Rewrites forum markup with regular expressions. Emoji codes become img tags whose source is the
 * drawable name, and common text smileys become emoji codes. process turns a post's BBCode into
 * HTML after first escaping it.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;

/** Turns a forum's emoji codes in short content into the image tags the cards draw. */
public final class BBcodeUtil {

    private BBcodeUtil() {}

    private static String parseEmoji(String content) {
        // Example: [emoji12] becomes <img src="emoji12"/>; null comes back as an empty string.
        return content == null ? "" : content.replaceAll("\\[emoji(\\d+)\\]", "<img src=\"emoji$1\"/>");
    }

    private static final String[] SMILIES = {":)", ":(", ";)", ":D", ":P", ":o"};

    /** The common smileys as the app's emoji codes, [emoji1] to [emoji6], for forums that take them. */
    public static String parseAllForumPublicSmileToEmojiBBCode(String content) {
        String text = content == null ? "" : content;
        for (int i = 0; i < SMILIES.length; i++) {
            // Index i maps to code i+1, so :) becomes [emoji1] and :o becomes [emoji6], and every
            // occurrence is replaced.
            text = text.replace(SMILIES[i], "[emoji" + (i + 1) + "]");
        }
        return text;
    }

    public static String parseEmojiForFeed(String content, Topic topic) {
        return parseEmoji(content);
    }

    public static String parseAllShortContentEmoji(String content, ForumStatus forumStatus) {
        return parseEmoji(content);
    }

    /** A post's BBCode as HTML: bold, italics, links, images and quotes. */
    public static String process(String content, ForumStatus forumStatus, boolean withImages, boolean withLinks,
                                 boolean quoted, int depth) {
        // Escaping comes first, so HTML typed into a post shows as text, while BBCode brackets
        // pass through to the patterns below. Newlines turn into <br/> before the patterns run, so
        // a tag pair that spans lines still matches.
        String html = android.text.TextUtils.htmlEncode(content == null ? "" : content).replace("\n", "<br/>");
        html = html.replaceAll("(?i)\\[b\\](.*?)\\[/b\\]", "<b>$1</b>")
                .replaceAll("(?i)\\[i\\](.*?)\\[/i\\]", "<i>$1</i>")
                .replaceAll("(?i)\\[url=([^\\]]+)\\](.*?)\\[/url\\]", "<a href=\"$1\">$2</a>")
                .replaceAll("(?i)\\[url\\](.*?)\\[/url\\]", "<a href=\"$1\">$1</a>")
                .replaceAll("(?i)\\[quote[^\\]]*\\](.*?)\\[/quote\\]", "<blockquote>$1</blockquote>");
        // Without images the tag is dropped and only the address stays, as text.
        html = html.replaceAll("(?i)\\[img\\](.*?)\\[/img\\]", withImages ? "<img src=\"$1\"/>" : "$1");
        // Emoji run last, after the escaping, so their img tags stay unescaped.
        return parseEmoji(html);
    }
}
