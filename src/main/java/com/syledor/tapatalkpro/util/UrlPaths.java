/*
 * Holds path keys as public static strings. None is final, so any code can reassign a value and
 * every later reader sees the change. Values are single segments, or sub-paths joined by '/' under
 * a parent such as home, forums, pm, search or conversation.
 */
package com.syledor.tapatalkpro.util;

public final class UrlPaths {
	public static String LAUNCH = "launch";
	public static String FEED = "feed";
	public static String ACCOUNT = "account";
	public static String NOTIFICATION = "notification";
	public static String SHORTCUT = "shortcut";
	public static String SUBFORUM_SHORTCUT = "subforum_shortcut";
	public static String TAPATALK = "tapatalk";
	public static String LOGIN = "login";
	public static String HOME = "home";
	public static String HOME_TRENDING = "home/trending";
	public static String HOME_TIMELINE = "home/timeline";
	public static String HOME_UNREAD = "home/unread";
	public static String HOME_SUBSCRIBED = "home/subscribed";
	public static String HOME_PARTICIPATED = "home/participated";
	public static String HOME_FORUMBROWSE = "home/forumbrowse";
	public static String HOME_BLOG = "home/BLOG";
	public static String FORUMS = "forums";
	public static String FORUMS_SUBFORUM_PLACEHOLDER = "forums/subforum";
	public static String THREAD = "thread";
	public static String THREAD_WRITE = "thread/write";
	public static String PREFIX = "prefix";
	public static String IMAGE_PICKER = "imagePicker";
	public static String CONVERSATION = "conversation";
	public static String CONVERSATION_WRITE = "conversation/write";
	public static String CONVERSATION_VIEW = "conversation/view";
	/**
	 * The pm group; 'pm/sent-items' is the only value containing a hyphen.
	 */
	public static String PM_INBOX = "pm/inbox";
	public static String PM_SENT_ITEMS = "pm/sent-items";
	public static String PM_WRITE = "pm/write";
	public static String PM_VIEW = "pm/view";
	public static String SEARCH = "search";
	public static String SEARCH_TOPIC = "search/topic";
	public static String SEARCH_POST = "search/post";
	public static String SEARCH_FILTER = "searchFilter";
	public static String BLOG_LIST = "blogList";
	public static String BLOG = "blog";
	public static String PEOPLE = "people";
	public static String PROFILE = "profile";
	public static String MODERATION = "moderation";
	/**
	 * These four are flat underscore names, not '/' paths like those above.
	 */
	public static String GET_UNREAD_NOTIFICATION = "get_unreadnotification";
	public static String GET_TRENDING_TOPIC = "get_trendingtopic";
	public static String CLICK_UNREAD_NOTIFICATION = "click_unreadnotification";
	public static String CLICK_TRENDING_TOPIC = "click_trendingtopic";
}
