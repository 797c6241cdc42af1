/*
 * Builds the message rows of one conversation from its raw list. Each raw entry is a map wrapped
 * in a ResponseMap for typed reads. The entry's author id is looked up in the conversation's
 * participant map, and its content is run through PostViewBuilder into display parts. Rows keep
 * the order of the raw list.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.app.Activity;

import com.syledor.tapatalkpro.adapter.post.PostViewBuilder;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;

/** The page of messages a get_conversation answer holds, each with its author among the participants. */
public final class ConversationDataParser {

    private ConversationDataParser() {}

    @SuppressWarnings("unchecked")
    public static ArrayList<ConversationData> parse(Conversation conversation, ForumStatus forumStatus, Activity activity) {
        ArrayList<ConversationData> list = new ArrayList<ConversationData>();
        for (Object item : conversation.getConvList()) {
            // Each entry of the raw list must be a String-keyed map; anything else fails this cast
            // with a ClassCastException.
            HashMap<String, Object> raw = (HashMap<String, Object>) item;
            ResponseMap values = new ResponseMap(raw);
            ConversationData data = new ConversationData();
            data.setMsg_id(values.getString("msg_id", ""));
            data.setMsg_author_id(values.getString("msg_author_id", ""));
            // A missing timestamp falls back to "0" and gives 0. Text that is not a whole number
            // makes Long.parseLong throw, and that ends the whole parse.
            data.setTimestamp(Long.parseLong(values.getString("timestamp", "0")));
            data.setPost_time(values.getString("post_time", ""));
            // The author is found by id in the conversation's participants. An author absent from
            // that map gives whatever the map returns for an unknown key.
            data.setParticipant(conversation.getPartcipated().get(data.getMsg_author_id()));
            data.setMsg_content(values.getString("msg_content", ""));
            // The content is set on the row first because the post parts are built by reading it
            // back from the row.
            data.setPosts(PostViewBuilder.parse(data.getMsg_content(), forumStatus));
            // Attachments are taken from the raw map, not the ResponseMap, and cast to an array. A
            // missing key leaves the row's attachments null.
            data.setObj_attachment((Object[]) raw.get("attachments"));
            list.add(data);
        }
        return list;
    }
}
