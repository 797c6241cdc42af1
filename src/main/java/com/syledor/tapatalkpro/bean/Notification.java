/*
 * Holds the unread counts for subscriptions, mentions, messages and a total, plus a count since
 * the last visit and a list of NotificationData items. The counts start at 0 and each setter
 * stores its value on its own. The total is not derived from the other counts.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Notification extends BaseBean implements Serializable {

	private int unreadSubCount=0;
	private int unreadMeCount=0;
	private int unreadMsgCount=0;
	private int unreadTotalCount=0;
	private int countSinceLastvisit=0;
	public int getCountSinceLastvisit() {
		return countSinceLastvisit;
	}

	public void setCountSinceLastvisit(int countSinceLastvisit) {
		this.countSinceLastvisit = countSinceLastvisit;
	}

	/**
	 * The list starts empty rather than null. The getter returns this same list, so a caller that
	 * edits it changes this object, and the setter stores whatever reference it is given.
	 */
	private ArrayList<NotificationData> notificationDatas = new ArrayList<NotificationData>();

	public int getUnreadSubCount() {
		return unreadSubCount;
	}

	public void setUnreadSubCount(int unreadSubCount) {
		this.unreadSubCount = unreadSubCount;
	}

	public int getUnreadMeCount() {
		return unreadMeCount;
	}

	public void setUnreadMeCount(int unreadMeCount) {
		this.unreadMeCount = unreadMeCount;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	public int getUnreadTotalCount() {
		return unreadTotalCount;
	}

	public void setUnreadTotalCount(int unreadTotalCount) {
		this.unreadTotalCount = unreadTotalCount;
	}

	public ArrayList<NotificationData> getNotificationDatas() {
		return notificationDatas;
	}

	public void setNotificationDatas(
			ArrayList<NotificationData> notificationDatas) {
		this.notificationDatas = notificationDatas;
	}

}
