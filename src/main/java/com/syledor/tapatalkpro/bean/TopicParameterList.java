/*
 * Bundles the context a topic card needs: its forum, its position in the list, the kind of list or
 * tab it appears in, and a callback into the list. Unlike the bean classes it is not Serializable,
 * and it holds a live reference to the list's callback. So as it stands it cannot go into an
 * Intent or saved state, and it lives as long as the list that holds it. All fields are plain
 * values read and written through accessors, with no checks between them.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.util.CardPositionStatus;

/**
 * Where a topic card is shown and how: the list it is in, its forum and position, and the list's
 * adapter to refresh when the card changes a topic.
 */
public class TopicParameterList {

    /** The list that shows the cards. */
    public interface NotifyDataSetChangedInterface {
        /**
         * Asks the list to redraw its rows after a shown topic changes.
         */
        void notifyDataSetChanged();

        /**
         * Asks the list to drop the given topic. Topic keeps identity equals, so a list that
         * matches with equals finds only the same object, not an equal-looking copy.
         */
        void removeTopic(Topic topic);
    }

    /**
     * The forum and its id are set separately. Nothing here keeps tapatalkForumId matching
     * tapatalkForum.
     */
    private TapatalkForum tapatalkForum;
    private String tapatalkForumId;
    private int cardPosition;
    /**
     * Defaults to SINGLE, so a card whose position status is never set reads as single.
     */
    private CardPositionStatus cardPositionStatus = CardPositionStatus.SINGLE;
    /**
     * Null until set, so a card must check it before calling back into the list.
     */
    private NotifyDataSetChangedInterface notifyDataSetChangedInterface;
    /**
     * Flags for the card and list kind. All start false, and none of them affects another in this
     * class.
     */
    private boolean feedTopic;
    private boolean followedForum;
    private boolean forumHomeTopic;
    private boolean hasPhoto;
    private boolean homeCard;
    private boolean homeSubscribeTab;
    private boolean homeUnreadTab;
    private boolean is2Gstate;
    private boolean needRecordAmplitude;
    private boolean obSearchCard;
    private boolean postSearchCard;
    private boolean profileCard;
    private boolean searchTagCard;
    private boolean subForumCard;
    private boolean subscrib;
    private boolean userFeedTopic;

    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public int getCardPosition() {
        return cardPosition;
    }

    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
    }

    public CardPositionStatus getCardPositionStatus() {
        return cardPositionStatus;
    }

    public NotifyDataSetChangedInterface getNotifyDataSetChangedInterface() {
        return notifyDataSetChangedInterface;
    }

    public void setNotifyDataSetChangedInterface(NotifyDataSetChangedInterface notifyDataSetChangedInterface) {
        this.notifyDataSetChangedInterface = notifyDataSetChangedInterface;
    }

    public boolean isFeedTopic() {
        return feedTopic;
    }

    public void setFeedTopic(boolean feedTopic) {
        this.feedTopic = feedTopic;
    }

    public boolean isFollowedForum() {
        return followedForum;
    }

    public void setFollowedForum(boolean followedForum) {
        this.followedForum = followedForum;
    }

    public boolean isForumHomeTopic() {
        return forumHomeTopic;
    }

    public void setForumHomeTopic(boolean forumHomeTopic) {
        this.forumHomeTopic = forumHomeTopic;
    }

    public boolean isHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public boolean isHomeCard() {
        return homeCard;
    }

    public boolean isHomeSubscribeTab() {
        return homeSubscribeTab;
    }

    public void setHomeSubscribeTab(boolean homeSubscribeTab) {
        this.homeSubscribeTab = homeSubscribeTab;
    }

    public boolean isHomeUnreadTab() {
        return homeUnreadTab;
    }

    public void setHomeUnreadTab(boolean homeUnreadTab) {
        this.homeUnreadTab = homeUnreadTab;
    }

    public boolean isIs2Gstate() {
        return is2Gstate;
    }

    public boolean isNeedRecordAmplitude() {
        return needRecordAmplitude;
    }

    public boolean isObSearchCard() {
        return obSearchCard;
    }

    /**
     * Named with an Is prefix, unlike the other setters, while its getter is isObSearchCard.
     */
    public void setIsObSearchCard(boolean obSearchCard) {
        this.obSearchCard = obSearchCard;
    }

    /**
     * Replaces the SINGLE default. Passing null leaves getCardPositionStatus returning null.
     */
    public void setCardPositionStatus(CardPositionStatus cardPositionStatus) {
        this.cardPositionStatus = cardPositionStatus;
    }

    public boolean isPostSearchCard() {
        return postSearchCard;
    }

    public boolean isProfileCard() {
        return profileCard;
    }

    public boolean isSearchTagCard() {
        return searchTagCard;
    }

    public void setSearchTagCard(boolean searchTagCard) {
        this.searchTagCard = searchTagCard;
    }

    public boolean isSubForumCard() {
        return subForumCard;
    }

    public void setSubForumCard(boolean subForumCard) {
        this.subForumCard = subForumCard;
    }

    public boolean isSubscrib() {
        return subscrib;
    }

    public boolean isUserFeedTopic() {
        return userFeedTopic;
    }

    public void setUserFeedTopic(boolean userFeedTopic) {
        this.userFeedTopic = userFeedTopic;
    }
}
