package com.syledor.tapatalkpro.forum.conversation;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.FollowAction;
import com.syledor.tapatalkpro.action.FollowCheckCallback;
import com.syledor.tapatalkpro.action.ForumLoadCallback;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.forumpm.ConversationAction;
import com.syledor.tapatalkpro.action.forumpm.ConversationLoadCallback;
import com.syledor.tapatalkpro.action.forumpm.DeleteConversationCallback;
import com.syledor.tapatalkpro.action.forumpm.MarkUnreadCallback;
import com.syledor.tapatalkpro.action.forumpm.ReplyConversationCallback;
import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.FollowCheckResult;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.parser.ConversationDataParser;
import com.syledor.tapatalkpro.cache.AutoCompleteUserDb;
import com.syledor.tapatalkpro.cache.ForumCacheManager;
import com.syledor.tapatalkpro.directory.request.RegisterRequest;
import com.syledor.tapatalkpro.ics.conversation.ConversationListFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.MenuCallback;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.ui.ConversationMultiSelect;
import com.syledor.tapatalkpro.ui.ConversationPanel;
import com.syledor.tapatalkpro.ui.fragment.ThemedFragment;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.SignatureUtils;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.AdapterSource;
import com.syledor.tools.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class ConversationDetailFragment extends ThemedFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ConversationListener, MenuCallback, ConversationPanel, AdapterSource {
   private int scrollState;
   public static boolean isMultiQuoteMode = false;
   private View rootView;
   public BaseActivity activity;
   ForumStatus forumStatus;
   ConversationAdapter adapter;
   private RegisterRequest intentHandler;
   public Conversation conversation;
   public String conversationTitle = "";
   private String conversationId;
   public ArrayList<String> idList = new ArrayList<>();
   public ArrayList<ConversationData> conversationList = new ArrayList<>();
   private int conversationIndex = 0;
   private TapatalkForum forum = null;
   private boolean isReplying = false;
   private boolean isFromPush = false;
   public ThemedFragment slidingMenuParent = null;
   private boolean needConfig = false;
   ConversationMultiSelect replyHelper;
   private FollowStatusReceiver followReceiver;
   private View placeholderView = null;
   ConversationDetailReplyView replyView;
   private LinearLayout listContainer;
   boolean hasMoreOlder = false;
   private int endIndex;
   int loadType;
   int startIndex;
   View footerView;
   View progressView;
   boolean isLoadingPrevious = false;
   boolean isLoading = true;
   boolean isRefreshing = false;
   boolean canRefresh = false;
   boolean isDeleted = false;
   private String signatureText;
   public int loadedStartIndex;
   ArrayList<AutoCompleteUserInfo> autoCompleteUsers;
   ArrayList<HashMap<String, String>> participantMaps;
   private final int loadTypeDefault;
   private final int loadTypeFirstPage;
   private final int loadTypePrevious;
   private final int loadTypeReload;
   private final int loadTypeNext;
   String cacheKey;
   private final String cacheType;
   private ArrayList<ConversationData> cachedConversations;
   int totalMessageCount;
   int latestMessageCount;
   int pageSize;
   int currentPage;
   int pageNumber;
   int unreadCount;
   ListView listView;
   public HashMap<String, ProfilesCheckFollowBean> followCheckMap;
   boolean isCacheOff;
   Handler messageHandler;

   // Collects the participants for auto-completion and asks the server for their follow status.
   private void loadFollowStatus(Conversation conversation) {
      FollowAction followAction = new FollowAction();
      List<Participant> participants = new ArrayList<>();
      HashMap hashMapPartciated = conversation.getHashMapPartciated();
      if(hashMapPartciated != null && hashMapPartciated.size() > 0) {
         for(String userId : (Set<String>)hashMapPartciated.keySet()) {
            HashMap userMap = (HashMap)hashMapPartciated.get(userId);
            Participant participant = new Participant();
            participant.setUserId(userId);
            // The name arrives as bytes and is decoded with the platform default charset.
            participant.setUserName(new String((byte[])userMap.get("username")));
            participant.setIcon_url((String)userMap.get("icon_url"));
            participants.add(participant);
         }
      }

      // autoCompleteUsers keeps the participant order. onFollowStatusLoaded pairs each follow bean
      // with the entry at the same index.
      this.autoCompleteUsers.clear();
      String userIds = "";
      for(int i = 0; i < participants.size(); i++) {
         AutoCompleteUserInfo info = new AutoCompleteUserInfo();
         Participant participant = participants.get(i);
         // Comma-separated forumId-userId pairs; forum 12 with users 5 and 7 gives "12-5,12-7".
         if(i == participants.size() - 1) {
            userIds = userIds + this.forumStatus.getForumId() + "-" + participant.getUserId();
         } else {
            userIds = userIds + this.forumStatus.getForumId() + "-" + participant.getUserId() + ",";
         }

         info.setDisplayName(participant.getUserName());
         info.setUserName(participant.getUserName());
         info.setIconUrl(participant.getIcon_url());
         this.autoCompleteUsers.add(info);
      }

      // No participants gives an empty id list and no request.
      if(!StringUtil.isEmpty(userIds)) {
         followAction.checkFollowStatus(this.activity, userIds, new FollowCheckCallback() {
            @Override
            public final void onResult(FollowCheckResult result) {
               if(result != null) {
                  ConversationDetailFragment.this.onFollowStatusLoaded(result);
               }
            }
         });
      }
   }

   /**
    * Beans are matched to participants by position. A bean past the end of autoCompleteUsers
    * throws and is skipped by the outer catch, but its follow state is still recorded in
    * followCheckMap.
    */
   private void onFollowStatusLoaded(FollowCheckResult result) {
      List beans = result.getFollowBeans();
      final ArrayList<AutoCompleteUserInfo> followInfos = new ArrayList<>();
      for(int i = 0; i < beans.size(); i++) {
         ProfilesCheckFollowBean bean = (ProfilesCheckFollowBean)beans.get(i);
         this.followCheckMap.put(bean.getUid(), bean);
         try {
            AutoCompleteUserInfo info = new AutoCompleteUserInfo();
            info.setDisplayName(this.autoCompleteUsers.get(i).getDisplayName());
            info.setUserName(this.autoCompleteUsers.get(i).getUserName());
            info.setUserId(bean.getUid());
            info.setIconUrl(this.autoCompleteUsers.get(i).getIconUrl());
            info.setIsTid(bean.isTid());
            try {
               // A VIP status above zero marks the user. An empty or non-numeric value counts as
               // not VIP.
               if(bean != null && !StringUtil.isEmpty(bean.getVipStatus())) {
                  info.setIsVip(Integer.parseInt(bean.getVipStatus()) > 0);
               } else {
                  info.setIsVip(false);
               }
            } catch (Exception e) {
               e.printStackTrace();
               info.setIsVip(false);
            }

            followInfos.add(info);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      this.adapter.notifyDataSetChanged();
      // The user cache is written off the UI thread.
      new Thread(new Runnable() {
         @Override
         public final void run() {
            AutoCompleteUserDb.getInstance(ConversationDetailFragment.this.activity).saveUsers(ConversationDetailFragment.this.forumStatus.getForumId(), followInfos);
         }
      }).start();
   }

   /**
    * Cache failures are only logged; the list is still shown.
    */
   private void saveToCache(ArrayList list) {
      try {
         ForumCacheManager.getInstance(this.activity).put(this.cacheKey, list);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // Loads the pages between the known and the latest message count after a refresh.
   private void loadNextPages() {
      // Called with the count from the header reload. When nothing new arrived, the footer spinner
      // is removed and the current list is redrawn.
      if(this.latestMessageCount > this.totalMessageCount) {
         int newMessages = this.latestMessageCount - this.totalMessageCount;
         int remainder = this.totalMessageCount % this.pageSize;
         // Example with 20 per page, 45 known and 62 latest: 17 new plus the 5 on the partial last
         // page is 22, which takes 2 pages (rounded up), so hasMoreOlder becomes true. With 40
         // known and 62 latest, 22 new also take 2 pages.
         int pageCount = (newMessages + remainder + this.pageSize - 1) / this.pageSize;

         // At most one further page follows, because the next-page handler clears this flag before
         // requesting it.
         this.hasMoreOlder = pageCount >= 2;
         // With the same numbers page is 2 and the remainder raises it to 3. Page 3 covers indexes
         // 40 to 59, which includes the partial page the next-page handler trims first. With fewer
         // than one full page known, page 1 is loaded.
         int page = (int)((float)this.totalMessageCount / (float)this.pageSize);
         if(page <= 0) {
            this.pageNumber = 1;
         } else if(this.totalMessageCount % this.pageSize > 0) {
            ++page;
            this.pageNumber = page;
         } else {
            this.pageNumber = page + 1;
         }

         this.loadPage(this.pageNumber, false, this.loadTypeNext);
      } else if(this.adapter != null) {
         this.isLoading = false;
         this.listView.removeFooterView(this.footerView);
         this.adapter.setConversations(this.conversationList);
         this.adapter.notifyDataSetChanged();
      }
   }

   private void finishLoadingNext() {
      this.isLoading = false;
      this.listView.removeFooterView(this.footerView);
      this.adapter.setConversations(this.conversationList);
      this.adapter.notifyDataSetChanged();
   }

   public ConversationDetailFragment() {
      // These values match the handler's message codes: 0 latest page, 1 header request, 3 older
      // page, 4 header request before newer pages, 5 newer page.
      this.loadTypeDefault = 1;
      this.loadTypeFirstPage = 0;
      this.loadTypePrevious = 3;
      this.loadTypeReload = 4;
      this.loadTypeNext = 5;
      this.totalMessageCount = 0;
      this.latestMessageCount = 0;
      this.loadType = 0;
      this.startIndex = 0;
      this.endIndex = 0;
      // All index arithmetic uses this size. Older pages are taken from the cache only when they
      // hold exactly this many entries.
      this.pageSize = 20;
      this.currentPage = 0;
      this.pageNumber = 0;
      this.unreadCount = 0;
      this.listView = null;
      this.loadedStartIndex = 0;
      this.signatureText = null;
      this.participantMaps = new ArrayList<>();
      this.cacheKey = "";
      this.cacheType = "cache_type_conversation";
      this.followCheckMap = new HashMap<>();
      this.isCacheOff = false;
      // Created without a Looper argument, so it is bound to the thread that constructs the
      // fragment, and every load result runs there. The message codes are the load types passed to
      // loadPage.
      this.messageHandler = new Handler() {
         @Override
         public void handleMessage(Message message) {
            switch(message.what) {
            // Latest-page result. It also clears the isLoadingPrevious block set in
            // onActivityCreated, which enables loading on scroll-up.
            case 0:
               if(adapter != null) {
                  listView.removeFooterView(footerView);
                  progressView.setVisibility(View.GONE);
                  loadedStartIndex = startIndex;
                  isLoadingPrevious = false;
                  isLoading = false;
                  if(message.obj != null && getActivity() != null) {
                     Conversation result = (Conversation)message.obj;
                     if(!isCacheOff) {
                        loadFollowStatus(result);
                     }

                     if(result.getPartcipated() != null) {
                        HashMap<String, Participant> partcipated = result.getPartcipated();
                        for(String key : partcipated.keySet()) {
                           Participant participant = partcipated.get(key);
                           HashMap<String, String> participantMap = new HashMap<>();
                           participantMap.put("userid", participant.getUserId());
                           participantMap.put("username", participant.getUserName());
                           participantMaps.add(participantMap);
                        }
                     }

                     if(!StringUtil.isEmpty(result.getConv_subject())) {
                        conversationTitle = result.getConv_subject();
                     } else {
                        conversationTitle = result.getConvTitle();
                     }

                     forumStatus.setCanUploadAttachmentConv(result.isCanUpload());
                     conversation.setHashMapPartciated(result.getHashMapPartciated());
                     totalMessageCount = result.getTotalMessageNum();
                     Object[] convList = result.getConvList();
                     // The server text is shown only for a failed result with no messages. A
                     // failed result that still carries messages is displayed.
                     if(!result.isResult() && convList == null) {
                        Toast.makeText(activity, result.getResult_text(), Toast.LENGTH_SHORT).show();
                     } else {
                        if(conversationList != null && conversationList.size() > 0) {
                           conversationList.clear();
                        }

                        if(convList != null && convList.length > 0) {
                           // The parsed list replaces the field, so the adapter is pointed at it
                           // again below.
                           conversationList = ConversationDataParser.parse(result, forumStatus, activity);
                        }

                        canRefresh = true;
                        activity.invalidateOptionsMenu();
                        adapter.setConversations(conversationList);
                        adapter.imagesLoading = false;
                        adapter.notifyDataSetChanged();
                        // Puts the first unread message in view: 20 messages with 5 unread select
                        // position 15. An unread count outside 0 to size-1 falls back to the top.
                        // unreadCount is zeroed after use, so later loads of this page do not jump
                        // again.
                        int selection = unreadCount >= 0 && unreadCount < conversationList.size() ? conversationList.size() - unreadCount : 0;
                        saveToCache(conversationList);
                        unreadCount = 0;
                        listView.setSelection(selection);
                     }
                  }
                  break;
               }
               return;
            // Header result: stores the message count, then loads the last page. A null result
            // only clears isLoading.
            case 1:
               if(message.obj != null) {
                  conversation = (Conversation)message.obj;
                  if(!StringUtil.isEmpty(conversation.getConv_subject())) {
                     conversationTitle = conversation.getConv_subject();
                  } else {
                     conversationTitle = conversation.getConvTitle();
                  }

                  totalMessageCount = conversation.getTotalMessageNum();
                  if(!isCacheOff) {
                     loadFollowStatus(conversation);
                  }

                  updateActionBar();
                  loadLatestPage();
                  break;
               }

               isLoading = false;
               break;
            // Older page: placed before the existing messages. Only a full page is cached, which
            // matches the full-size check when older pages are read back.
            case 3:
               if(adapter != null) {
                  loadedStartIndex = startIndex;
                  isLoading = false;
                  listView.removeHeaderView(footerView);
                  if(message.obj != null && getActivity() != null) {
                     isLoadingPrevious = false;
                     Conversation result = (Conversation)message.obj;
                     if(!isCacheOff) {
                        loadFollowStatus(result);
                     }

                     Object[] convList = result.getConvList();
                     if(convList != null && convList.length > 0) {
                        List<ConversationData> olderPage = ConversationDataParser.parse(result, forumStatus, getActivity());
                        List<ConversationData> previous = new ArrayList<>();
                        previous.addAll(conversationList);
                        conversationList.clear();
                        for(ConversationData data : olderPage) {
                           conversationList.add(data);
                        }

                        for(ConversationData data : previous) {
                           conversationList.add(data);
                        }

                        if(olderPage.size() == pageSize) {
                           saveToCache((ArrayList)olderPage);
                        }
                     }

                     adapter.setConversations(conversationList);
                     adapter.notifyDataSetChanged();
                     // The 20 inserted rows push the former top message to position pageSize, so
                     // selecting it keeps that message in view.
                     listView.setSelection(pageSize);
                  }
                  break;
               }
               return;
            // Header result after a refresh or reply. latestMessageCount is compared with the
            // known count to decide which pages to fetch.
            case 4:
               if(message.obj != null) {
                  conversation = (Conversation)message.obj;
                  if(!StringUtil.isEmpty(conversation.getConv_subject())) {
                     conversationTitle = conversation.getConv_subject();
                  } else {
                     conversationTitle = conversation.getConvTitle();
                  }

                  if(!isCacheOff) {
                     loadFollowStatus(conversation);
                  }

                  latestMessageCount = conversation.getTotalMessageNum();
                  loadNextPages();
                  break;
               }

               isLoading = false;
               finishLoadingNext();
               break;
            // Newer page: appended after the partial last page is trimmed. totalMessageCount takes
            // the server's count only after the merge, so the trim uses the count the list was
            // built from.
            case 5:
               if(adapter != null) {
                  if(message.obj != null && getActivity() != null) {
                     isLoading = false;
                     Conversation result = (Conversation)message.obj;
                     Object[] convList = result.getConvList();
                     if(convList != null && convList.length > 0) {
                        List<ConversationData> nextPage = ConversationDataParser.parse(result, forumStatus, getActivity());
                        List<ConversationData> merged = new ArrayList<>();
                        merged.addAll(conversationList);
                        // Skipped for the chained second page. isRefreshing is set then, and the
                        // list already ends on a page boundary.
                        if(!isRefreshing) {
                           // drop the incomplete last page, it is loaded again
                           int index = (int)((float)totalMessageCount / (float)pageSize) * pageSize;
                           if(index < totalMessageCount) {
                              for(; index < totalMessageCount; index++) {
                                 merged.remove(merged.size() - 1);
                              }
                           }
                        }

                        for(ConversationData data : nextPage) {
                           merged.add(data);
                        }

                        conversationList.clear();
                        conversationList.addAll(merged);
                        if(hasMoreOlder) {
                           isRefreshing = true;
                           hasMoreOlder = false;
                           loadPage(pageNumber + 1, false, loadTypeNext);
                        } else {
                           isRefreshing = false;
                           adapter.imagesLoading = false;
                           finishLoadingNext();
                        }

                        totalMessageCount = result.getTotalMessageNum();
                        break;
                     }

                     finishLoadingNext();
                     break;
                  }

                  finishLoadingNext();
                  break;
               }
               return;
            default:
               break;
            }

            super.handleMessage(message);
         }
      };
   }

   public final void loadLatestPage() {
      // Last page, rounded up: 45 messages at 20 per page give page 3 (indexes 40 to 59). 5
      // messages give page 1, and 0 messages also give page 1.
      int page = (int)((float)this.totalMessageCount / (float)this.pageSize);
      if(page <= 0) {
         this.currentPage = 1;
      } else if(this.totalMessageCount % this.pageSize > 0) {
         ++page;
         this.currentPage = page;
      } else {
         this.currentPage = page;
      }

      this.loadPage(this.currentPage, false, this.loadTypeFirstPage);
   }

   @Override
   public final void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.activity = (BaseActivity)this.getActivity();
      this.isCacheOff = StringUtil.isCacheOff(this.activity);
      Bundle arguments = this.getArguments();
      if(arguments != null) {
         if(arguments.containsKey("forumStatus")) {
            this.forumStatus = (ForumStatus)arguments.get("forumStatus");
         }

         if(arguments.containsKey("conversation")) {
            this.conversation = (Conversation)arguments.get("conversation");
         }

         if(arguments.containsKey("conv_id")) {
            this.conversationId = (String)arguments.get("conv_id");
         }

         if(arguments.containsKey("conv_index")) {
            this.conversationIndex = (Integer)arguments.get("conv_index");
         }

         if(arguments.containsKey("forum")) {
            this.forum = (TapatalkForum)arguments.get("forum");
         }

         if(arguments.containsKey("need_get_config")) {
            this.needConfig = (Boolean)arguments.get("need_get_config");
         }

         if(arguments.containsKey("isFromPush")) {
            this.isFromPush = (Boolean)arguments.get("isFromPush");
         }
      }

      this.updateActionBar();
      this.autoCompleteUsers = new ArrayList<>();
      if(this.conversation != null) {
         this.unreadCount = this.conversation.getUnread_num();
         if(!StringUtil.isEmpty(this.conversation.getConv_subject())) {
            this.conversationTitle = this.conversation.getConv_subject();
         } else {
            this.conversationTitle = this.conversation.getConvTitle();
         }
      }

      if(this.getActivity() != null && this.getActivity() instanceof SlidingMenuActivity) {
         this.slidingMenuParent = (ThemedFragment)((SlidingMenuActivity)this.getActivity()).currentFragment;
      }

      if(this.listView != null) {
         this.listView.setOnItemClickListener(this);
         this.listView.setOnScrollListener(this);
      }

      // Without PM permission the reply bar is hidden and the list padding is removed.
      if(this.forumStatus != null && !this.forumStatus.isCanSendPm()) {
         this.replyView.setVisibility(View.GONE);
         this.listContainer.setPadding(0, 0, 0, 0);
      }

      if(this.activity != null) {
         if(this.activity instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity)this.activity).detailFragment = this;
         }

         this.activity.invalidateOptionsMenu();
         this.footerView = new TapaTalkLoading(this.activity);
         this.intentHandler = new RegisterRequest(this.activity);
         this.intentHandler.handleIntent(this.activity, this.activity.getIntent(), true, this.isFromPush);
         // A forum opened from a push or needing configuration loads its ForumStatus first. The
         // adapter, first request and reply helper are created only when it arrives, and a failure
         // closes ConverSationActivity.
         if((this.needConfig || this.isFromPush) && this.forum != null) {
            ForumStatusLoader forumStatusLoader = new ForumStatusLoader(this.activity, this.forum);
            ForumLoadCallback loadCallback = new ForumLoadCallback() {
               @Override
               public final void onForumLoadFailed(String message) {
                  if(ConversationDetailFragment.this.activity instanceof ConverSationActivity) {
                     ConversationDetailFragment.this.activity.finish();
                  }

               }

               @Override
               public final void onForumStatusLoaded(ForumStatus status) {
                  ConversationDetailFragment.this.forumStatus = status;
                  if(ConversationDetailFragment.this.forumStatus != null) {
                     if(ConversationDetailFragment.this.activity instanceof ConverSationActivity) {
                        ((ConverSationActivity)ConversationDetailFragment.this.activity).setForumStatus(ConversationDetailFragment.this.forumStatus);
                     }

                     ConversationDetailFragment.this.setupAdapter();
                     // currentPage is still 0 here. fromStart ignores it, and the header result
                     // picks the page.
                     ConversationDetailFragment.this.loadPage(ConversationDetailFragment.this.currentPage, true, ConversationDetailFragment.this.loadTypeDefault);
                     ConversationDetailFragment.this.replyHelper = new ConversationMultiSelect(ConversationDetailFragment.this, ConversationDetailFragment.this.forumStatus);
                  }

               }
            };
            forumStatusLoader.loadForumStatus(true, loadCallback);
         } else if(this.forumStatus != null) {
            if(this.activity instanceof ConverSationActivity) {
               ((ConverSationActivity)this.activity).setForumStatus(this.forumStatus);
            }

            this.setupAdapter();
            this.loadPage(this.currentPage, true, this.loadTypeDefault);
            this.replyHelper = new ConversationMultiSelect(this, this.forumStatus);
         }
      }

      // Blocks older-page loads on scroll until the latest page is shown; the latest-page handler
      // clears it.
      this.isLoadingPrevious = true;
      this.followReceiver = new FollowStatusReceiver(this);
      // Registered on the hosting activity and unregistered in onDestroy.
      this.getActivity().registerReceiver(this.followReceiver, new IntentFilter("com.syledor.tapatalkpro.actionfollow_user_action"));
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      if(this.adapter != null) {
         // The adapter release is posted, so it runs on a later pass of the main loop after
         // onDestroy returns.
         new Handler().post(new ImageCleanupTask(this.adapter));
      }

      if(this.followReceiver != null) {
         this.activity.unregisterReceiver(this.followReceiver);
      }

   }

   @Override
   public final void onPrepareOptionsMenu(Menu menu) {
      super.onPrepareOptionsMenu(menu);
      if(this.getActivity() != null) {
         // Group 0 is cleared first so repeated invalidateOptionsMenu calls do not add duplicate
         // items.
         menu.removeGroup(0);
         // The actions appear only once the first page load has set canRefresh, and they disappear
         // when the conversation is deleted.
         if(this.canRefresh && !this.conversation.isIs_delete()) {
            MenuItem menuItem = menu.add(0, 1151, 0, this.activity.getString(R.string.forumnavigateactivity_menu_refresh));
            menuItem.setIcon(ThemeHelper.loadDrawable("menu_refresh_new", this.getActivity()));
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            if(this.conversation.getHashMapPartciated() != null) {
               menuItem = menu.add(0, 0, 0, this.activity.getString(R.string.conversation_menu));
               menuItem.setIcon(ThemeHelper.loadDrawable("conversation_icon", this.getActivity()));
               menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            if(this.forumStatus.isCanSendPm()) {
               menu.add(0, 38, 1, this.activity.getString(R.string.forumnavigateactivity_dlg_item_reply)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }

            if(this.conversation != null && !this.conversation.isNew_post() && this.forumStatus != null && this.forumStatus.isMarkCsUnread()) {
               menuItem = menu.add(0, 27, 0, this.activity.getString(R.string.forumnavigateactivity_dlg_item_mark_unread));
               menuItem.setIcon(ThemeHelper.loadDrawable("bubble_mark_unread", this.getActivity()));
               menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }

            menu.add(0, 56, 0, this.activity.getString(R.string.forumnavigateactivity_dlg_item_delete)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
         }
      }
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      switch(item.getItemId()) {
      // Request code 53 is shared with the reply screen, so this result also goes through
      // handleReplyResult.
      case 0:
         Intent participantsIntent = new Intent(this.getActivity(), ParticipatesActivity.class);
         Bundle bundle = new Bundle();
         HashMap rawParts = new HashMap();
         rawParts.put("raw_parts", this.conversation.getHashMapPartciated());
         rawParts.put("followCheck", this.followCheckMap);
         bundle.putSerializable("raw_parts", rawParts);
         bundle.putBoolean("can_invite", this.conversation.isCanInvite());
         bundle.putSerializable("conversation", this.conversation);
         bundle.putBoolean("can_upload", this.conversation.isCanUpload());
         bundle.putSerializable("forumStatus", this.forumStatus);
         participantsIntent.putExtras(bundle);
         this.startActivityForResult(participantsIntent, 53);
         return true;
      case 27:
         // Marked locally before the server answers. A failure only shows a toast and leaves the
         // local flag set.
         this.conversation.setNew_post(true);
         ConversationAction markAction = new ConversationAction(this.forumStatus, this.activity);
         MarkUnreadCallback markUnreadCallback = new MarkUnreadCallback() {
            @Override
            public final void onSuccess() {
               Toast.makeText(ConversationDetailFragment.this.activity, ConversationDetailFragment.this.activity.getString(R.string.profiles_mark_as_unread), Toast.LENGTH_SHORT).show();
            }

            @Override
            public final void onError(String message) {
               Toast.makeText(ConversationDetailFragment.this.activity, message, Toast.LENGTH_SHORT).show();
            }
         };
         markAction.markConversationUnread(this.conversation.getConv_id(), markUnreadCallback);
         if(this.getActivity() != null && this.activity instanceof SlidingMenuActivity) {
            this.broadcastConversationStatus(this.conversation, this.conversationIndex, false, true);
            if(this.activity instanceof SlidingMenuActivity) {
               ((SlidingMenuActivity)this.activity).refreshUnreadCount();
            }
         }

         if(this.activity instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity)this.activity).closeFragment(this);
         }

         return true;
      case 38:
         Intent replyIntent = new Intent(this.getActivity(), CreateOrReplyConversationActivity.class);
         replyIntent.putExtra("conv", this.conversation);
         replyIntent.putExtra("conv_id", this.conversation.getConv_id());
         replyIntent.putExtra("count", this.conversation.getReply_count());
         replyIntent.putExtra("forumStatus", this.forumStatus);
         replyIntent.putExtra("can_upload", this.conversation.isCanUpload());
         this.isReplying = true;
         replyIntent.putExtra("is_reply", this.isReplying);
         this.startActivityForResult(replyIntent, 53);
         return true;
      case 56:
         // Inside the sliding menu the delete is passed to the list through the status broadcast.
         // Elsewhere it is sent from here with the conversation id from the arguments.
         if(this.activity instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity)this.activity).closeFragment(this);
         }

         if(this.activity instanceof SlidingMenuActivity) {
            this.broadcastConversationStatus(this.conversation, this.conversationIndex, true, false);
         } else if(this.conversation != null) {
            DeleteConversationCallback deleteCallback = new DeleteConversationCallback() {
               @Override
               public final void onSuccess(boolean result, String message) {
                  ConversationDetailFragment.this.isDeleted = true;
                  ConversationDetailFragment.this.conversation.setIs_delete(true);
                  ConversationDetailFragment.this.activity.invalidateOptionsMenu();
                  Toast.makeText(ConversationDetailFragment.this.activity, ConversationDetailFragment.this.activity.getString(R.string.profiles_delete), Toast.LENGTH_SHORT).show();
               }

               @Override
               public final void onError(String message) {
                  ConversationDetailFragment.this.isDeleted = false;
                  Toast.makeText(ConversationDetailFragment.this.activity, message, Toast.LENGTH_SHORT).show();
               }
            };
            ConversationAction deleteAction = new ConversationAction(this.forumStatus, this.activity);
            deleteAction.deleteConversation(this.conversationId, deleteCallback);
         }

         return true;
      case 1151:
         // Ignored while a load runs, an older page behind the header spinner included. Otherwise
         // the footer spinner is shown, and a header request of type 4 decides which newer pages
         // to fetch.
         if(!this.isLoading && this.listView.getHeaderViewsCount() == 0 && this.adapter != null) {
            this.isLoading = true;
            this.listView.addFooterView(this.footerView);
            this.adapter.notifyDataSetChanged();
            this.listView.setSelection(this.conversationList.size());
            this.loadPage(this.pageNumber, true, this.loadTypeReload);
         }
      default:
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = inflater.inflate(R.layout.conv_detail_view, null);
      this.replyView = (ConversationDetailReplyView)this.rootView.findViewById(R.id.myview_conversationdetail);
      this.listContainer = (LinearLayout)this.rootView.findViewById(R.id.ll_list);
      this.replyView.setOnConversationDetailReplyListener(this);
      this.progressView = this.rootView.findViewById(R.id.progress);
      this.listView = (ListView)this.rootView.findViewById(R.id.list);
      this.listView.setDivider(null);
      this.listView.setSelector(R.color.transparent);
      return this.rootView;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      this.setHasOptionsMenu(true);
      super.onCreate(savedInstanceState);
   }

   public final void updateActionBar() {
      if(this.getActivity() != null) {
         ActionBar actionBar = ((BaseActivity)this.getActivity()).getSupportActionBar();
         if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            SlidingMenuHelper.initActionBar(this.getActivity());
            if(this.conversation != null) {
               actionBar.setTitle(this.conversation.getConvTitle());
               if(!StringUtil.isEmpty(this.conversation.getConv_subject())) {
                  this.conversationTitle = this.conversation.getConv_subject();
               } else {
                  this.conversationTitle = this.conversation.getConvTitle();
               }
            }

         }
      }
   }

   @Override
   public final void onResume() {
      super.onResume();
      if(this.getActivity() != null) {
         SlidingMenuHelper.initActionBar(this.getActivity());
      }
   }

   final void setupAdapter() {
      if(this.adapter == null) {
         this.adapter = new ConversationAdapter(this.activity, this.forumStatus, this);
         this.adapter.setConversations(this.conversationList);
         // Header and footer are added before setAdapter and removed after it. On older platform
         // versions ListView only accepts them later if one was present when the adapter was set.
         if(this.listView.getHeaderViewsCount() == 0) {
            // The same loading view is used as the header for older pages and as the footer for
            // newer pages and reloads.
            this.listView.addHeaderView(this.footerView);
         }

         if(this.listView.getFooterViewsCount() == 0) {
            this.listView.addFooterView(this.footerView);
         }

         this.listView.setAdapter(this.adapter);
         if(this.listView.getHeaderViewsCount() > 0) {
            this.listView.removeHeaderView(this.footerView);
         }

         if(this.listView.getFooterViewsCount() > 0) {
            this.listView.removeFooterView(this.footerView);
         }
      } else {
         this.adapter.setConversations(this.conversationList);
         this.adapter.notifyDataSetChanged();
      }

   }

   private void loadConversationPage(int start, int end) {
      if(this.getActivity() != null) {
         ConversationAction conversationAction = new ConversationAction(this.forumStatus, this.getActivity());
         ConversationLoadCallback loadCallback = new ConversationLoadCallback() {
            @Override
            public final void onError(String message) {
               // Each load type's handler clears its spinner and flags for an empty result.
               Toast.makeText(ConversationDetailFragment.this.activity, message, Toast.LENGTH_SHORT).show();
               ConversationDetailFragment.this.messageHandler.sendEmptyMessage(ConversationDetailFragment.this.loadType);
            }

            @Override
            public final void onLoaded(Conversation result) {
               Message message = new Message();
               // The result is routed by loadType as read when the response arrives, not when the
               // request was sent. A loadPage call made while a request is in flight reroutes that
               // earlier response, so loads must not overlap; isLoading and isLoadingPrevious
               // guard the scroll, refresh and reply paths.
               message.what = ConversationDetailFragment.this.loadType;
               message.obj = result;
               ConversationDetailFragment.this.messageHandler.sendMessage(message);
            }
         };
         conversationAction.getConversation(this.conversationId, start, end, loadCallback);
      }
   }

   final void loadPage(int page, boolean fromStart, int type) {
      this.loadType = type;
      if(fromStart) {
         this.loadConversationPage(0, 0);
      } else {
         // Inclusive range, so page 3 at 20 per page asks for 40 to 59. fromStart ignores page and
         // asks for 0 to 0; that result carries the conversation and its message count.
         this.startIndex = (page - 1) * this.pageSize;
         this.endIndex = this.startIndex + this.pageSize - 1;
         if(this.loadType == this.loadTypeFirstPage) {
            this.buildCacheKey();
            if(this.cachedConversations != null) {
               this.cachedConversations.clear();
            }

            this.cachedConversations = this.loadCachedConversations();
            // Any non-null cached list, even an empty one, is shown at once. The request below is
            // still sent, and its result goes to the latest-page handler.
            if(this.cachedConversations != null && this.cachedConversations.size() >= 0) {
               this.isLoading = true;
               this.progressView.setVisibility(View.GONE);
               this.loadedStartIndex = this.startIndex;
               this.conversationList.clear();
               this.conversationList.addAll(this.cachedConversations);
               this.adapter.setConversations(this.conversationList);
            }

            this.listView.addFooterView(this.footerView);
            this.adapter.notifyDataSetChanged();
            this.listView.setSelection(this.conversationList.size());
            this.loadConversationPage(this.startIndex, this.endIndex);
         } else if(this.loadType == this.loadTypePrevious) {
            // Page 0 means the first page is already shown. The header spinner and flags are reset
            // and nothing is requested.
            if(page <= 0) {
               this.isLoadingPrevious = false;
               this.listView.removeHeaderView(this.footerView);
               this.isLoading = false;
            } else {
               this.progressView.setVisibility(View.GONE);
               this.buildCacheKey();
               if(this.cachedConversations != null) {
                  this.cachedConversations.clear();
               }

               this.cachedConversations = this.loadCachedConversations();
               boolean needsRequest = true;
               // Only a cached page of exactly pageSize entries is used. A shorter one falls
               // through to the request.
               if(this.cachedConversations != null && this.cachedConversations.size() > 0 && this.cachedConversations.size() == this.pageSize) {
                  this.loadedStartIndex = this.startIndex;
                  this.isLoading = false;
                  this.listView.removeHeaderView(this.footerView);
                  this.isLoadingPrevious = false;
                  List<ConversationData> previous = new ArrayList<>();
                  previous.addAll(this.conversationList);
                  this.conversationList.clear();
                  for(ConversationData data : this.cachedConversations) {
                     this.conversationList.add(data);
                  }

                  for(ConversationData data : previous) {
                     this.conversationList.add(data);
                  }

                  this.adapter.setConversations(this.conversationList);
                  this.adapter.notifyDataSetChanged();
                  this.listView.setSelection(this.pageSize - 1);
                  needsRequest = false;
               }

               if(needsRequest) {
                  this.loadConversationPage(this.startIndex, this.endIndex);
               }
            }
         } else {
            this.loadConversationPage(this.startIndex, this.endIndex);
         }

      }
   }

   private void sendReplyContent(byte[] content) {
      ArrayList<String> recipients = new ArrayList<>();
      for(String userId : this.conversation.partcipated.keySet()) {
         if(!userId.equalsIgnoreCase(this.forumStatus.getUserId())) {
            recipients.add(userId);
         }
      }

      // Blocks a second send and other loads until the reply answer arrives or the reload that
      // follows finishes.
      this.isLoading = true;
      ConversationAction conversationAction = new ConversationAction(this.forumStatus, this.activity);
      ReplyConversationCallback replyCallback = new ReplyConversationCallback() {
         @Override
         public final void onResult(HashMap resultMap) {
            ConversationDetailFragment.this.replyView.getProgressBar().setVisibility(View.GONE);
            ConversationDetailFragment.this.replyView.getIvReply().setVisibility(View.VISIBLE);
            Boolean result = (Boolean)resultMap.get("result");
            String resultText;
            try {
               // result_text is decoded as UTF-8. If decoding fails, the message is empty.
               resultText = new String((byte[])resultMap.get("result_text"), "UTF-8");
            } catch (Exception e) {
               e.printStackTrace();
               resultText = "";
            }

            if(result) {
               ConversationDetailFragment.this.listView.addFooterView(ConversationDetailFragment.this.footerView);
               ConversationDetailFragment.this.adapter.notifyDataSetChanged();
               ConversationDetailFragment.this.listView.setSelection(ConversationDetailFragment.this.conversationList.size());
               // A successful reply reloads through the header request, so the reply is fetched
               // together with any other new messages.
               ConversationDetailFragment.this.loadPage(ConversationDetailFragment.this.pageNumber, true, ConversationDetailFragment.this.loadTypeReload);

               try {
                  ConversationDetailFragment.this.getActivity().dismissDialog(0);
               } catch (Exception e) {
               }

               if(!ConversationDetailFragment.this.forumStatus.isPush() && !StringUtil.isCacheOff(ConversationDetailFragment.this.activity)) {
                  ConversationDetailFragment.this.replyView.getIvReply().setVisibility(View.VISIBLE);
                  Toast.makeText(ConversationDetailFragment.this.getActivity(), ConversationDetailFragment.this.activity.getResources().getString(R.string.replytopicsuccess), Toast.LENGTH_LONG).show();
               }
            } else {
               ConversationDetailFragment.this.replyView.getIvReply().setVisibility(View.VISIBLE);
               Toast.makeText(ConversationDetailFragment.this.getActivity(), resultText, Toast.LENGTH_LONG).show();
               ConversationDetailFragment.this.isLoading = false;
            }

         }

         @Override
         public final void onError(String message) {
            ConversationDetailFragment.this.isLoading = false;
            ConversationDetailFragment.this.replyView.getProgressBar().setVisibility(View.GONE);
            ConversationDetailFragment.this.replyView.getIvReply().setVisibility(View.VISIBLE);
            Toast.makeText(ConversationDetailFragment.this.getActivity(), message, Toast.LENGTH_LONG).show();
         }
      };
      conversationAction.replyConversation(this.conversation.getConv_id(), content, replyCallback);
   }

   private void broadcastConversationStatus(Conversation conversation, int index, boolean isDelete, boolean isMarkUnread) {
      if(this.activity != null) {
         Intent intent = new Intent("intentfilter_conversation_status");
         intent.putExtra("INTENT_TAG_JAVABEAN_CONVERSATION", conversation);
         intent.putExtra("intent_tag_is_delete_conversation", isDelete);
         intent.putExtra("intent_tag_is_mark_unread", isMarkUnread);
         intent.putExtra("intent_tag_int_index", index);
         this.activity.sendBroadcast(intent);
      }

   }

   @Override
   public final void onScrollStateChanged(AbsListView view, int scrollState) {
      this.scrollState = scrollState;
      if(this.adapter != null) {
         // Image loading pauses while the list moves and resumes at rest. A fling also sets imagesLoading, so onScroll skips
         // preloading during it.
         switch(scrollState) {
         case SCROLL_STATE_IDLE:
            this.adapter.preloadImages();
            TapatalkApp.getInstance().imageLoader.resume();
            return;
         case SCROLL_STATE_TOUCH_SCROLL:
            TapatalkApp.getInstance().imageLoader.pause();
            return;
         case SCROLL_STATE_FLING:
            this.adapter.imagesLoading = true;
            TapatalkApp.getInstance().imageLoader.pause();
         default:
            return;
         }
      }
   }

   /** The message list's scroll state: 0 at rest, while images may decode. */
   public final int getScrollState() {
      return scrollState;
   }

   @Override
   public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      if(this.adapter != null) {
         if(!this.adapter.imagesLoading) {
            this.adapter.preloadImages();
         }

         if(firstVisibleItem != this.adapter.pageNumber) {
            this.adapter.pageNumber = firstVisibleItem;
         }

         // Estimates the offset as if every row had the first visible row's height. Only the exact
         // top, first row at position 0 with no offset, gives 0, which is what the check below
         // needs.
         View firstChild = view.getChildAt(0);
         int scrollY;
         if(firstChild == null) {
            scrollY = 0;
         } else {
            int firstVisiblePosition = view.getFirstVisiblePosition();
            int childOffset = -firstChild.getTop();
            scrollY = firstChild.getHeight() * firstVisiblePosition + childOffset;
         }

         // At the top with no load running, the previous page is requested behind the header
         // spinner. currentPage counts down; at page 0 loadPage only resets the flags, and later
         // scrolls no longer match.
         if(scrollY == 0 && !this.isLoadingPrevious && !this.isLoading && this.currentPage > 0) {
            this.isLoadingPrevious = true;
            this.listView.addHeaderView(this.footerView);
            this.loadPage(this.currentPage - 1, false, this.loadTypePrevious);
            --this.currentPage;
         }

      }
   }

   /** Redraws the visible rows, as after the selection changed. */
   public final void refreshView() {
      this.listView.invalidateViews();
   }

   public final int getAdapterPageSize() {
      // 0 until the adapter exists.
      return this.adapter != null ? this.adapter.pageSize : 0;
   }

   public final void dismissProgressDialog() {
      try {
         this.getActivity().dismissDialog(0);
      } catch (Exception e) {
      }

   }

   @Override
   public final BaseAdapter getAdapter() {
      return this.adapter;
   }

   @Override
   public final void setupActionBar(BaseActivity parentActivity) {
   }

   @Override
   public final void onLoadStart() {
      // Does nothing while loading, when detached, or without PM permission.
      if(this.isLoading || this.getActivity() == null || this.forumStatus != null && !this.forumStatus.isCanSendPm()) {
         return;
      }

      String text = this.replyView.getEditText().toString();
      if(text.length() == 0) {
         Toast.makeText(this.getActivity(), this.getActivity().getString(R.string.createpmactivity_message_content_not_be_empty), Toast.LENGTH_LONG).show();
      } else {
         if(this.forumStatus.isSupportEmoji()) {
            text = BBcodeUtil.parseAllForumPublicSmileToEmojiBBCode(text);
         }

         this.signatureText = SignatureUtils.getSignature(this.getActivity(), this.forumStatus, true);
         byte[] content;
         if(this.forumStatus.isSupportSignature(this.activity) && !StringUtil.isEmpty(this.signatureText)) {
            // The signature goes between blank lines, and the whole text is encoded with the
            // platform default charset.
            content = (text + "\n\n" + this.signatureText + "\n\n").getBytes();
         } else {
            content = text.getBytes();
         }

         this.sendReplyContent(content);
         this.replyView.getEditContent().setText("");
         this.replyView.getIvReply().setVisibility(View.GONE);
         this.replyView.getProgressBar().setVisibility(View.VISIBLE);
         ((InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.replyView.getEditContent().getWindowToken(), 0);
      }
   }

   @Override
   public final void onLoadFinish() {
      // Opens the full reply screen and carries over any quick-reply text.
      if((this.forumStatus == null || this.forumStatus.isCanSendPm()) && !this.isLoading) {
         Intent intent = new Intent(this.getActivity(), CreateOrReplyConversationActivity.class);
         intent.putExtra("conv", this.conversation);
         intent.putExtra("conv_id", this.conversation.getConv_id());
         intent.putExtra("count", this.conversation.getReply_count());
         intent.putExtra("forumStatus", this.forumStatus);
         intent.putExtra("can_upload", this.conversation.isCanUpload());
         if(this.replyView.getEditText().toString().length() > 0) {
            intent.putExtra("quickqeply_text", this.replyView.getEditText().toString());
         }

         this.isReplying = true;
         intent.putExtra("is_reply", this.isReplying);
         this.startActivityForResult(intent, 53);
      }
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      this.handleReplyResult(requestCode, resultCode);
      super.onActivityResult(requestCode, resultCode, data);
   }

   public final void handleReplyResult(int requestCode, int resultCode) {
      switch(requestCode) {
      case 53:
         // 29 closes the detail view and refreshes the list. Any other result for 53, including a
         // cancel, reloads the newest messages.
         if(resultCode == 29) {
            if(this.activity instanceof SlidingMenuActivity) {
               ((SlidingMenuActivity)this.activity).closeFragment(this);
            }

            if(this.slidingMenuParent instanceof ConversationListFragment) {
               ((ConversationListFragment)this.slidingMenuParent).refreshList();
            }
            break;
         }

         try {
            this.replyView.getEditContent().setText("");
            this.listView.addFooterView(this.footerView);
            this.adapter.notifyDataSetChanged();
            this.listView.setSelection(this.conversationList.size());
            this.replyHelper.setNeedRefresh(true);
         } catch (Exception e) {
            e.printStackTrace();
         }

         // fromStart, so pageNumber is not used here; the header result sets it.
         this.loadPage(this.pageNumber, true, this.loadTypeReload);
         break;
      default:
         break;
      }
   }

   @Override
   public final void onDone() {
      if(this.replyHelper.actionMode != null) {
         this.replyHelper.actionMode.finish();
      }

   }

   private ArrayList<ConversationData> loadCachedConversations() {
      try {
         return (ArrayList<ConversationData>)ForumCacheManager.getInstance(this.activity).get(this.cacheKey);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private void buildCacheKey() {
      if(this.forumStatus != null) {
         String user;
         if(StringUtil.isEmpty(this.forumStatus.getUserId())) {
            user = this.forumStatus.getCurrentUserName();
         } else {
            user = this.forumStatus.getUserId();
         }

         // The key is separate per conversation, index range, user and forum address, so every
         // page of every account has its own entry. The user name is used when there is no user
         // id. conversation must be set.
         this.cacheKey = "type=cache_type_conversation?convId=" + this.conversation.getConv_id() + "?startindex" + this.startIndex + "?endindex" + this.endIndex + "?userid=" + user + "?url" + this.forumStatus.getUrl();
      }
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if(this.forumStatus.isCanSendPm()) {
         ConversationData item = (ConversationData)this.adapter.getItem(position);

         // Only one message stays in show mode; the tapped one toggles.
         for(int i = 0; i < this.conversationList.size(); ++i) {
            if(!this.conversationList.get(i).equals(item)) {
               this.conversationList.get(i).setShowMode(false);
            }
         }

         if(item.isShowMode()) {
            item.setShowMode(false);
         } else {
            item.setShowMode(true);
         }

         if(this.replyHelper != null) {
            this.replyHelper.onItemSelected(item, this);
         }
      }

   }
}
