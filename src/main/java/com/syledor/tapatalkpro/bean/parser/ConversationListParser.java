/*
 * Turns the raw get_conversations map into a ConversationListBean with its counts and one
 * Conversation per entry of "list". Each entry is read through a ResponseMap. Its "participants"
 * map is both stored raw on the conversation and turned into Participant objects keyed by user id.
 * Conversations keep the order of the answer; participants follow the key order of the raw map.
 */
package com.syledor.tapatalkpro.bean.parser;

import com.syledor.tapatalkpro.action.forumpm.ConversationListBean;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Reads get_conversations: the counts, and each conversation with its participants. */
public final class ConversationListParser {

    private ConversationListParser() {}

    @SuppressWarnings("unchecked")
    public static ConversationListBean parse(HashMap<String, Object> answer) {
        ResponseMap map = new ResponseMap(answer);
        ConversationListBean bean = new ConversationListBean();
        // An answer without "result" counts as a success because of the true default.
        bean.setResult(map.getBoolean("result", true));
        bean.setConversation_count(map.getInteger("conversation_count"));
        bean.setUnread_count(map.getInteger("unread_count"));
        bean.setCan_upload(map.getBoolean("can_upload"));
        List<Conversation> list = new ArrayList<Conversation>();
        Object[] items = (Object[]) answer.get("list");
        // A missing "list" loops over an empty array, so the bean then holds an empty list and a
        // size of 0.
        for (Object item : items == null ? new Object[0] : items) {
            HashMap<String, Object> raw = (HashMap<String, Object>) item;
            ResponseMap values = new ResponseMap(raw);
            Conversation conversation = new Conversation();
            conversation.setConv_id(values.getString("conv_id", ""));
            conversation.setConv_subject(values.getString("conv_subject", ""));
            // The title is copied from the subject just read, so the two start out equal.
            conversation.setConvTitle(conversation.getConv_subject());
            conversation.setReply_count(values.getInteger("reply_count"));
            // A missing timestamp gives 0. Non-numeric text makes Long.parseLong throw and stops
            // the whole parse.
            conversation.setTimestamp(Long.parseLong(values.getString("timestamp", "0")));
            conversation.setNew_post(values.getBoolean("new_post"));
            conversation.setUnread_num(values.getInteger("unread_num"));
            HashMap<String, Object> participants = (HashMap<String, Object>) raw.get("participants");
            // The raw participant map is kept as well as the Participant objects built from it
            // below.
            conversation.setHashMapPartciated(participants);
            // A conversation without a "participants" map gets no Participant entries.
            for (String id : participants == null ? new ArrayList<String>() : participants.keySet()) {
                ResponseMap user = new ResponseMap((HashMap<String, Object>) participants.get(id));
                Participant participant = new Participant();
                participant.setUserId(id);
                participant.setUserName(user.getString("username", ""));
                participant.setIcon_url(user.getString("icon_url", ""));
                // Keyed by the same user id a message carries as its author id, which is how a
                // message row finds its author.
                conversation.partcipated.put(id, participant);
            }
            list.add(conversation);
        }
        bean.setList(list);
        bean.setListsize(list.size());
        return bean;
    }
}
