/*
 * Carries out the action a user picks on a topic item, chosen by an integer id: reply, like or
 * unlike, mark read, subscribe, topic dialog, share and dislike. Several actions need a
 * ForumStatus. When a feed topic has none, the status is loaded asynchronously, and the small
 * callback classes in this package call back into openForum, shareTopic or openCreateTopic. Those
 * callbacks read the package-private activity, topic and progressDialog fields.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.syledor.tapatalkpro.action.FeedActionSender;
import com.syledor.tapatalkpro.action.ForumLoader;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumInfoBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.directory.feed.FeedFragment;
import com.syledor.tapatalkpro.settings.EditDiscussionCardSettingsFragment;
import com.syledor.tapatalkpro.action.share.ShareStatusAction;
import com.syledor.tapatalkwere.activity.R;

/**
 * Handles the user's actions on a topic item.
 */
public final class TopicActionHandler {

	 private AccountManager am;
	 private ForumStatus forumStatus;

     /**
      * This is created only when a ForumStatus is given; the mark-read and subscribe actions rely
      * on it.
      */
     private com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicSubscribeHelper subscribeHelper;
     /**
      * Set by showProgress and dismissed by this class and its callbacks; it stays null until
      * showProgress runs.
      */
     ProgressDialog progressDialog;
     Activity activity;
     Topic topic;
     public TapatalkForum tapatalkForum;
     /**
      * Holds "Signed" or "Guest" from the status's login state, and stays empty when no status is
      * given.
      */
     private String loginState = "";


     /**
      * fs may be null; then subscribeHelper and tapatalkForum stay null and loginState stays
      * empty.
      */
     public TopicActionHandler(final Activity act, ForumStatus fs,
            final Topic topic){
        this.activity = act;
        this.forumStatus = fs;
        this.topic =  topic;
        am = AccountManager.getInstance(activity);
        if(fs != null){
            subscribeHelper = new com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicSubscribeHelper(fs, act);
            tapatalkForum = fs.tapatalkForum;
            loginState = fs.isLogin() ? "Signed" : "Guest";
        }

    }

    /**
     * Dispatches on actionId 1 to 7, and any other id does nothing. Most cases then refresh the
     * list, or remove the item from it, through the notify interface when one is supplied.
     */
    public final void handleTopicAction(int actionId, TopicParameterList parameterList){
        switch (actionId){
            case 1: // reply
                if(parameterList.isUserFeedTopic()){
                    TapatalkTracker.getInstance().trackFeedEvent("Reply", TapatalkTracker.TrackerType.ALL);
                }
                // A feed topic has no loaded ForumStatus, so the reply path gets one first. It
                // uses the forum carried in the parameter list, or else looks the forum up by the
                // topic's id.
                if (parameterList != null && parameterList.isUserFeedTopic()) {
					showProgress();
                    if(parameterList.getTapatalkForum() != null){
                        TapatalkForum tapatalkForum = parameterList.getTapatalkForum();

                        if (tapatalkForum != null) {
                            final ForumStatusLoader loader = new ForumStatusLoader(activity,tapatalkForum);
                            loader.loadForumStatus(true, new SubscribeCallback(this));
                        }
                    }else{
                        // look up the forum by its tapatalk id
                        if(StringUtil.isEmpty(topic.getTapatalkForumId())){
                            // Without an id there is nothing to look up, so the spinner shown
                            // above is closed and the action ends.
                            progressDialog.dismiss();
                            return;
                        }
                        final ForumLoader forumLoader = new ForumLoader(activity);
                        String teid = topic.getTapatalkForumId();
                        // The chain continues in SecondForumLookupCallback, then
                        // SubscribeCallback, then openCreateTopic.
                        forumLoader.loadForums(teid,new SecondForumLookupCallback(this));
                    }

				} else {
					// Outside feeds, a reply needs a signed-in status; for a guest nothing
					// happens. forumStatus must be non-null here.
					if (forumStatus.isLogin()) {
						showProgress();
						openCreateTopic(forumStatus);
					}
				}
                break;
            case 2: // like / unlike
                // The forum id sent with the action comes from the topic for feed items and from
                // the current forum otherwise.
                String tapatalkForumId = "";
                    if(parameterList.isFeedTopic()){
                        tapatalkForumId = topic.getTapatalkForumId();
                    }else{
                        tapatalkForumId = "" + forumStatus.tapatalkForum.getId();
                    }
                // Toggles locally before sending. A liked topic with count 5 becomes count 4 with
                // thumb type 0 and sends action 0; an unliked one becomes 6 with type 1 and sends
                // action 1.
                if (topic.isThumbUp()) {
                    if(parameterList.isUserFeedTopic()){
                        TapatalkTracker.getInstance().trackFeedEvent("Unlike", TapatalkTracker.TrackerType.ALL);
                    }
                    topic.setThumbCount(topic.getThumbCount() - 1);
                    topic.setThumbType(0);
                    saveFeedAction(tapatalkForumId, 0);

                } else {
                    if(parameterList.isUserFeedTopic()){
                        TapatalkTracker.getInstance().trackFeedEvent("Like", TapatalkTracker.TrackerType.ALL);
                    }
                    topic.setThumbCount(topic.getThumbCount() + 1);
                    topic.setThumbType(1);
                    saveFeedAction(tapatalkForumId, 1);

                }
                // The list is redrawn after the local toggle so the new count shows.
                if(parameterList.getNotifyDataSetChangedInterface() != null){
                    parameterList.getNotifyDataSetChangedInterface().notifyDataSetChanged();
                }
                break;

            case 3: // mark as read
                // There is nothing to do without a forum, or when the topic has no new posts.
                if (forumStatus == null || !topic.getNewPost())
                    break;
                // The read mark is stored in the status first. subscribeHelper is non-null here
                // because it is created whenever forumStatus is. markTopicRead is used when
                // isMarkTopicRead is true; otherwise the current reply count is saved.
                forumStatus.addReadTopicMark(topic.getId());
                topic.setNewPost(false);
                if (forumStatus.isMarkTopicRead())
                    subscribeHelper.markTopicRead(topic.getId());
                else {
                    subscribeHelper.saveReadReplyCount(topic.getId(), topic.getReplyCount());
                }
                if(parameterList.getNotifyDataSetChangedInterface() != null){
                    // In the home unread and subscribe tabs, a user setting decides whether a read
                    // topic is removed from the list or only redrawn.
                    if(parameterList.isHomeUnreadTab()){
                        if(EditDiscussionCardSettingsFragment.isRemoveReadInUnreadTab(activity)){
                            parameterList.getNotifyDataSetChangedInterface().removeTopic(topic);
                        }else
                            parameterList.getNotifyDataSetChangedInterface().notifyDataSetChanged();
                    } else if(parameterList.isHomeSubscribeTab()){
                        if(SubscribeTabSettings.isRemoveReadInSubscribeTab(activity, forumStatus.getForumId())){
                            parameterList.getNotifyDataSetChangedInterface().removeTopic(topic);
                        }else
                            parameterList.getNotifyDataSetChangedInterface().notifyDataSetChanged();
                    } else {
                        parameterList.getNotifyDataSetChangedInterface().notifyDataSetChanged();
                    }
                }
                break;
            case 4: // subscribe / unsubscribe
                // With no ForumStatus there is no helper, so the action is skipped.
                if (subscribeHelper == null)
                    break;
                if(parameterList.isForumHomeTopic()){
                    TapatalkTracker.getInstance().trackEvent("ForumHome", "Topic", TapatalkTracker.TrackerType.ALL);
                }else{
                    TapatalkTracker.trackEvent("SubForum", "Topic", TapatalkTracker.TrackerType.ALL);
                }
                // When the parameter list's isSubscrib is set, the action always unsubscribes and
                // removes the item, and no broadcast is sent. Otherwise it toggles the topic's
                // current state.
                if (parameterList.isSubscrib()) {
                    subscribeHelper.unsubscribeTopic(topic);
                    if(parameterList.getNotifyDataSetChangedInterface() != null){
                        parameterList.getNotifyDataSetChangedInterface().removeTopic(topic);
                    }
                } else {
                    if (topic.isSubscribe())
                        subscribeHelper.unsubscribeTopic(topic);
                    else
                        subscribeHelper.subscribeTopic(topic);
                    if(parameterList.getNotifyDataSetChangedInterface() != null)
                        parameterList.getNotifyDataSetChangedInterface().notifyDataSetChanged();
                    // broadcast the subscription change
                    Intent i = new Intent("com.syledor.tapatalkpro.actionSUBSCRIBED__ACTION");
                    // The broadcast carries the topic itself with needNotifyDataSetChanged false,
                    // and only the toggle path sends it.
                    i.putExtra("needNotifyDataSetChanged", false);
                    i.putExtra("topic", topic);
                    activity.sendBroadcast(i);
                }
                break;
                case 5: // topic dialog
                    // The dialog needs a ForumStatus; without one nothing is shown.
                    if (forumStatus != null) {
                        new com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicDialogBuilder(activity, forumStatus)
                                .createDialog(activity, parameterList.getNotifyDataSetChangedInterface(), topic).show();
                    }
                    break;
            case 6: // share
                // The spinner is shown for every share. It is closed by shareTopic, by
                // ForumStatusCallback on failure, or by the early return below.
                showProgress();
                if(parameterList != null && parameterList.isUserFeedTopic()){
                    if(parameterList.getTapatalkForum() != null){
                        // A feed topic is shared through its own forum, whose status is loaded
                        // first; ForumStatusCallback then calls shareTopic.
                        openForum(parameterList.getTapatalkForum());
                    }else{
                        // look up the forum by its tapatalk id
                        if(StringUtil.isEmpty(topic.getTapatalkForumId())){
                            progressDialog.dismiss();
                            return;
                        }
                        final ForumLoader forumLoader = new ForumLoader(activity);
                        String teid = topic.getTapatalkForumId();
                        forumLoader.loadForums(teid,new ForumLookupCallback(this));
                    }

                } else {
                    // A non-feed topic is shared with the status this handler was built with.
                    shareTopic(forumStatus);
                }

                break;
            case 7: // dislike
                if(parameterList.isUserFeedTopic()){
                    TapatalkTracker.getInstance().trackFeedEvent("Dislike", TapatalkTracker.TrackerType.ALL);
                }
                // Dislike applies only to feed topics. With isFeedTopic true, tfid is the topic's
                // forum id; action 2 is sent and the item is removed.
                if(parameterList.isFeedTopic()){
                    String tfid = "";
                    if(parameterList.isFeedTopic()){
                        tfid = topic.getTapatalkForumId();
                    } else if(forumStatus != null){
                        tfid = "" + forumStatus.tapatalkForum.getId();
                    }
                    saveFeedAction(tfid, 2);
                    if(parameterList.getNotifyDataSetChangedInterface() != null)
                        parameterList.getNotifyDataSetChangedInterface().removeTopic(topic);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a ForumInfoBean that describes the topic and the action, and hands it to
     * FeedActionSender. type is the code the callers pass: 0 unlike, 1 like, 2 dislike.
     */
    private void saveFeedAction(String tapatalkForumId, int type){
        String authorId = topic.getAuthorId();
        final String userId;
        // Falls back to the last poster when the topic has no author id.
        if (StringUtil.isEmpty(topic.getAuthorId())) {
            userId = topic.getLastPosterId();
        }else{
            userId = authorId;
        }
        ForumInfoBean forumInfoBean = new ForumInfoBean();
        forumInfoBean.setTitle(topic.getTitle());
        forumInfoBean.setContent(topic.getShortContent());
        forumInfoBean.setForumId(tapatalkForumId);
        forumInfoBean.setUserId(userId);
        forumInfoBean.setTopicId(topic.getId());
        forumInfoBean.setPostId(topic.getPostId());
        // The feed type is "tag" only when the topic's feed type equals
        // FeedFragment.FEED_TYPE_TAG; anything else is reported as "topic".
        if(FeedFragment.FEED_TYPE_TAG.equals(topic.getFeedType())){
            forumInfoBean.setFeedType("tag");
        }else
            forumInfoBean.setFeedType("topic");

        forumInfoBean.setActionType(type);
        FeedActionSender.send(activity, forumInfoBean);
    }

    /**
     * Loads the forum's status and shares through ForumStatusCallback; a null forum does nothing.
     */
    void openForum(TapatalkForum t) {
        if(t != null){
            final ForumStatusLoader loader = new ForumStatusLoader(activity,t);
            loader.loadForumStatus(true, new ForumStatusCallback(this));
        }
    }

    /**
     * Runs ShareStatusAction with fs, then opens the system share chooser. The text is the topic
     * link, a CRLF and the title, and the subject is the title. It dismisses progressDialog, so
     * showProgress must have run before.
     */
    public void shareTopic(ForumStatus fs){

        new ShareStatusAction(activity).execute(fs);

        String title = topic.getTitle();
        String strLink = ShareLinkBuilder.buildTopicLink(fs, topic.getId(), title, topic.getForumId(), topic.isAnn());
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra(Intent.EXTRA_TEXT, strLink
                + "\r\n" + title);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        activity.startActivity(Intent.createChooser(sendIntent,
                activity.getString(R.string.share)));
        progressDialog.dismiss();
    }

    /**
     * Each call creates and shows a new spinner dialog and stores it in progressDialog for later
     * dismissal.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(activity.getResources().getString(R.string.loading));
        progressDialog.show();
    }

    /**
     * Loads the topic through TopicLoader with the given status. CreateTopicCallback receives fs,
     * so the reply screen gets the same status the topic was loaded with.
     */
    void openCreateTopic(final ForumStatus fs) {
        final com.syledor.tapatalkpro.action.topic.TopicLoader ca =
                new com.syledor.tapatalkpro.action.topic.TopicLoader(fs, activity);
        ca.loadTopic(topic.getId(), 10, new CreateTopicCallback(this, fs));
    }

}
