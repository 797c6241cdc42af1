/*
 * Wraps the forum's private-conversation requests. Each public method stores an operation code and
 * the caller's listener, builds a positional parameter list and passes it to a ForumEngine under a
 * method name. The engine later calls onResponse, which uses the stored code to choose how to read
 * the response map and which callback type to cast the listener to. Requests must not overlap,
 * because operation, listener and the index range are single fields: a response is routed by
 * whatever the most recent call set. Conversation-list pages are also kept in ForumCacheManager
 * under a key built from the forum URL, the range and the user. A later request for the same page
 * shows the cached copy before the network answer arrives.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ResponseChecker;
import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.cache.ForumCache;
import com.syledor.tapatalkpro.cache.ForumCacheManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class ConversationAction implements ActionCallback {
  /**
   * Holds the callback from the most recent request. Its real type follows operation; for example,
   * it is a ConversationsListener when operation is 1. Both error paths in onResponse call onError
   * on it through this common type.
   */
  private ConversationActionListener listener;
  private final int  replyOperation = 2;
  private final int   deleteOperation = 3;
  private final int   markUnreadOperation = 4;
  private final String conversationsCacheType = "cache_type_conversations";
  private final String conversationCacheType = "cache_type_conversation";
  private ForumEngine taskRunner;
  private ForumStatus forumStatus;
  private Activity activity;
  /**
   * startIndex and endIndex remember the requested range, so onResponse caches a list page under
   * the same key that getConversations read it from.
   */
  private int endIndex;
  /**
   * Codes that onResponse switches on: 0 is a single conversation, 1 the list, 2 a reply, 3 a
   * delete and 4 mark-unread.
   */
  private int operation = 0;
  private int startIndex;
  private ForumCacheManager cache;

  /**
   * cacheKey comes from the activity, the forum URL and the lower-case user name. The stored
   * object is kept only if it is a HashMap; null or any other type is replaced by an empty map, so
   * cachedConversations is never null after construction.
   */
  public ConversationAction(ForumStatus forumStatus, Activity activity) {
    cacheKey = "";
    this.forumStatus = forumStatus;
    this.activity = activity;
    cache = ForumCacheManager.getInstance(activity);
    taskRunner = new ForumEngine(this, forumStatus, activity);
    cacheKey = ForumCache.getCacheKey(activity, forumStatus.getUrl(), forumStatus.tapatalkForum.getLowerUserName());
    Object object = ForumCache.loadForums(cacheKey);
    if (object == null) {
      cachedConversations = new HashMap<String, String>();
    } else {
      if (object instanceof HashMap)
        cachedConversations = (HashMap<String, String>) object;
      else
        cachedConversations = new HashMap<String, String>();
    }
  }


  /**
   * Requests the messages of a conversation, asking for BBCode when the forum supports it.
   */
  public final void getConversation(String topicID, int start_num, int last_num, ConversationLoadCallback listener) {
    // Operation 0 selects the single-conversation branch in onResponse, and the listener must be a
    // ConversationLoadCallback.
    operation = 0;
    this.listener = listener;
    startIndex = start_num;
    endIndex = last_num;
    loading = false;

    ArrayList<Object> params = new ArrayList<Object>();
    params.add(topicID);
    params.add(start_num);
    params.add(last_num);
    if (forumStatus.isSupportBBCode()) {
      params.add(true);
    }
    taskRunner.execute("get_conversation", params);
  }

  public final void getConversations(int startNum, int lastNum, ConversationsListener listener) {
    operation = 1;
    this.listener = listener;
    startIndex = startNum;
    endIndex = lastNum;
    loading = false;
    ArrayList<Object> params = new ArrayList<Object>();
    params.add(startNum);
    params.add(lastNum);
    // A cache hit is delivered immediately, and the request is still sent. The listener therefore
    // gets onCachedConversationsLoaded first and onConversationsLoaded when the server answers; a
    // miss gives only the second call.
    ConversationListBean cachedList = getCachedConversationList(1, startIndex, endIndex, forumStatus);
    if (cachedList != null) {
      ConversationsListener dialogListener = (ConversationsListener) this.listener;
      dialogListener.onCachedConversationsLoaded(cachedList);
    }
    taskRunner.execute("get_conversations", params);
  }

  /**
   * Sends a reply to a conversation.
   */
  public final void replyConversation(String topicId, byte[] content, ReplyConversationCallback listener) {
    operation = 2;
    this.listener = listener;
    ArrayList<Object> params = new ArrayList<Object>();
    params.add(topicId);
    params.add(content);
    taskRunner.execute("reply_conversation", params);
  }

  public final void deleteConversation(String conversationId, DeleteConversationCallback listener) {
    operation = 3;
    this.listener = listener;
    ArrayList<Object> params = new ArrayList<Object>();
    params.add(conversationId);
    // The second argument is 1 for XF forums and 2 for all others.
    if (forumStatus.isXF()) {
      params.add(1);
    } else {
      params.add(2);
    }
    taskRunner.execute("delete_conversation", params);
  }

  public final void markConversationUnread(String conversationId, MarkUnreadCallback listener) {
    this.listener = listener;
    operation = 4;
    ArrayList<Object> params = new ArrayList<Object>();
    params.add(conversationId);
    taskRunner.execute("mark_conversation_unread", params);
  }

  /**
   * Cleared at the start of each fetch, and read and written only through the ActionCallback hooks
   * below.
   */
  private boolean loading;

  @Override
  public final void setLoading(boolean loading) {
    this.loading = loading;
  }

  @Override
  public final boolean isLoading() {
    return loading;
  }

  /**
   * Cancel and retry are not kept: the setters do nothing and the getters always return false.
   */
  @Override
  public final void setCancelled(boolean cancelled) {

  }

  @Override
  public final boolean isCancelled() {
    return false;
  }

  @Override
  public final void setRetry(boolean retry) {

  }

  @Override
  public final boolean isRetry() {
    return false;
  }

  /**
   * Both fields are set once in the constructor and exposed publicly.
   */
  public String cacheKey;
  public HashMap<String, String> cachedConversations;

  @Override
  public final void onResponse(EngineResponse engineResponse) {
    // Nothing is delivered unless ResponseChecker accepts the response. A successful response with
    // a null listener is dropped. An unsuccessful one goes to onError with the engine's message.
    if (ResponseChecker.checkResponse(engineResponse, activity, forumStatus, taskRunner, false, this)) {
      HashMap responseHashMap =
          (HashMap) engineResponse.getResponse();
      ResponseMap responseMap = new ResponseMap(responseHashMap);
      if (engineResponse.isSuccess()) {
        if (listener != null) {
          switch (operation) {
            case 0: {
              Conversation conversationBean = new Conversation();
              conversationBean.setConv_id(responseMap.getString("conv_id", ""));
              conversationBean.setCanInvite(responseMap.getBoolean("can_invite"));
              conversationBean.setCanClose(responseMap.getBoolean("can_close"));
              conversationBean.setCanUpload(responseMap.getBoolean("can_upload"));
              conversationBean.setClose(responseMap.getBoolean("is_closed"));
              conversationBean.setConvTitle(responseMap.getString("conv_title", ""));
              conversationBean.setTotalMessageNum(responseMap.getInteger("total_message_num"));
              conversationBean.setResult_text(responseMap.getString("result_text", ""));
              conversationBean.setResult(responseMap.getBoolean("result"));
              // The message list is stored as the raw Object[] from the response and is not parsed
              // here.
              if (responseHashMap.containsKey("list")) {
                conversationBean.setConvList((Object[]) responseHashMap.get("list"));
              }
              if (responseHashMap.containsKey("participants")) {
                HashMap partciated = (HashMap) responseHashMap.get("participants");
                conversationBean.setHashMapPartciated(partciated);
                if (partciated != null && partciated.size() > 0) {
                  HashMap<String, Participant> participants = new HashMap<String, Participant>();
                  conversationBean.setPartcipated(participants);
                  // Each key is the participant's user id. The username arrives as bytes and is
                  // decoded with the platform default charset, while icon_url is already a String.
                  for (String participatedKey : (Set<String>) partciated.keySet()) {
                    HashMap participantBeanMap =
                        (HashMap) partciated.get(participatedKey);
                    Participant participatedObj = new Participant();
                    participatedObj.setUserId(participatedKey);
                    participatedObj.setUserName(new String((byte[]) participantBeanMap.get("username")));
                    participatedObj.setIcon_url((String) participantBeanMap.get("icon_url"));
                    participants.put(participatedKey, participatedObj);
                  }
                  conversationBean.setPartcipated(participants);
                }
              }
              ConversationLoadCallback conversationListener = (ConversationLoadCallback) listener;
              conversationListener.onLoaded(conversationBean);
            }
            break;
            case 1: {
              try {
                // A parse failure or a wrong listener type is caught and reported through onError;
                // String.valueOf turns a null message into "null". The cache is written only after
                // the listener is notified, so nothing is cached if parsing throws.
                ConversationListBean topics = com.syledor.tapatalkpro.bean.parser.ConversationListParser.parse(responseHashMap);
                ConversationsListener conversationsListener = (ConversationsListener) listener;
                conversationsListener.onConversationsLoaded(topics);
                cacheConversationList(1, startIndex, endIndex, forumStatus, topics);
              } catch (Exception e) {
                listener.onError(String.valueOf(e.getMessage()));
                e.printStackTrace();
              }
            }
            break;
            case 2: {
              ReplyConversationCallback conversationAddListener = (ReplyConversationCallback) listener;
              // The reply result is handed over as the unparsed response map.
              conversationAddListener.onResult(responseHashMap);
            }
            break;
            case 3: {
              DeleteConversationCallback deleteListener = (DeleteConversationCallback) listener;
              deleteListener.onSuccess(responseMap.getBoolean("result"), responseMap.getString("result_text", ""));
            }
            break;
            case 4: {
              MarkUnreadCallback markListener = (MarkUnreadCallback) listener;
              // A missing "result" defaults to true, so the response counts as success. Only an
              // explicit false sends result_text to onError.
              if (responseMap.getBoolean("result", true)) {
                markListener.onSuccess();
              } else {
                markListener.onError(responseMap.getString("result_text", ""));
              }
            }
            break;
            default:
              break;
          }
        }
      } else {
        listener.onError(engineResponse.getErrorMessage());
      }
    }
  }

  ///////Cache

  public final void cacheConversationList(int cacheType, int startIndex, int endIndex, ForumStatus forumstatus, ConversationListBean bean) {

    // Uses the same key format that getCachedConversationList reads, so the next request for this
    // range, forum and user finds the page.
    String key = buildCacheKey(1, startIndex, endIndex, forumstatus);
    cache.put(key, bean);
  }

  public final ConversationListBean getCachedConversationList(int cacheType, int startIndex, int endIndex, ForumStatus forumStatus) {
    String key = buildCacheKey(1, startIndex, endIndex, forumStatus);
    ConversationListBean bean = null;
    try {
      // A missing entry, or an object that is not a ConversationListBean, ends up as null (the
      // ClassCastException is caught). The caller then skips the cached display.
      bean = (ConversationListBean) cache.get(key);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bean;
  }

  /**
   * For example, type 1 with start 0 and end 19 gives "type=cache_type_conversations?url=" + the
   * forum URL + "?startIndex=0?endIndex=19?userid=" + the user id (the user name when there is no
   * id), so each account has its own entries. Any type other than 0 or 1 returns "".
   */
  private static String buildCacheKey(int cacheType, int start, int end, ForumStatus forumStatus) {
    String key = "";
    String user = StringUtil.isEmpty(forumStatus.getUserId()) ? forumStatus.getCurrentUserName() : forumStatus.getUserId();
    if (cacheType == 0) {
      key = "type=" +
          "cache_type_conversation" +
          "?url=" +
          forumStatus.getUrl() +
          "?startIndex=" +
          start +
          "?endIndex=" +
          end +
          "?userid=" +
          user;
    } else if (cacheType == 1) {
      key =
          "type=" + "cache_type_conversations" + "?url=" + forumStatus.getUrl() + "?startIndex=" + start + "?endIndex=" + end + "?userid=" + user;
    }
    return key;
  }

}
