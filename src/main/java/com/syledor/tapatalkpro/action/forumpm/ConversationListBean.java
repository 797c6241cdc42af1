/*
 * Holds one parsed page of conversations with its size, the total and unread counts, and the
 * result and upload flags. ConversationAction stores it in ForumCacheManager and hands it to list
 * listeners.
 */
package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.Conversation;

import java.io.Serializable;
import java.util.List;

public class ConversationListBean implements Serializable {
  private int listsize;
  /**
   * Java serialization of this bean also needs each Conversation in the list to be serializable.
   */
  private List<Conversation> list;
  private int conversation_count;
  /**
   * Each getter returns the field as last set; nothing is derived from the list.
   */
  private int unread_count;
  private boolean result;
  private boolean can_upload;

  public int getListsize() {
    return listsize;
  }

  public void setListsize(int listsize) {
    this.listsize = listsize;
  }

  public List<Conversation> getList() {
    return list;
  }

  public void setList(List<Conversation> list) {
    this.list = list;
  }

  public int getConversation_count() {
    return conversation_count;
  }

  public void setConversation_count(int conversation_count) {
    this.conversation_count = conversation_count;
  }

  public int getUnread_count() {
    return unread_count;
  }

  public void setUnread_count(int unread_count) {
    this.unread_count = unread_count;
  }

  public boolean isResult() {
    return result;
  }

  public void setResult(boolean result) {
    this.result = result;
  }

  public boolean isCan_upload() {
    return can_upload;
  }

  public void setCan_upload(boolean can_upload) {
    this.can_upload = can_upload;
  }

}
