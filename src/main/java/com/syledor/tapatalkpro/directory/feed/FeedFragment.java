package com.syledor.tapatalkpro.directory.feed;

import android.support.v4.app.Fragment;

/**
 * The user's feed of topics from followed forums, accounts and interests; its screen comes with
 * the feed job. A feed topic carries one of these feed types.
 */
public class FeedFragment extends Fragment {

    public static final String FOLLOWING = "following";
    public static final String SUBSCRIBED = "subscribed";
    public static final String FAVORITES = "favorites";
    public static final String PARTICIPATED = "participated";
    public static final String INTEREST = "interest";
    public static final String LAST_REPLY = "last_reply";
    public static final String FORUM = "forum";
    public static final String ACCOUNT = "account";
    public static final String FOLLOWED_ACCOUNT = "followed_account";
    public static final String FEED_TYPE_TAG = "tag";
}
