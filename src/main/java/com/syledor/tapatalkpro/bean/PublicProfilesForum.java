/*
 * Holds a forum's logo, name, URL, id, follower count, description and site type, and provides
 * three static getView overloads that bind one layout_forum_item row for an interest tag, a
 * TapatalkForum or one of these beans. Each overload reuses convertView when one is given and
 * takes its ForumItemViewHolder from the view tag. Otherwise it inflates the row and caches the
 * looked-up child views in a new holder. Tag and TapatalkForum rows read follow state from local
 * stores when bound and toggle it on click.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syledor.tapatalkpro.action.InterestTagAction;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.util.ForumFollowHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.ImageHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.Serializable;

public class PublicProfilesForum implements Serializable{

	private static final long serialVersionUID = -2405964429545424297L;
	private String logo;
	private String name;
	private String url;
	private String id;
	private int followers;
	private String  description;
	private int siteType;
	/**
	 * Binds an interest-tag row. The arrow shows search_following when InterestTagStore already
	 * has the tag and search_follow otherwise. The URL line is hidden and a fixed tag icon is
	 * used.
	 */
	public static View getView(View convertView, final InterestTag tag,
			LayoutInflater inflater,ViewGroup parent,
			final Context context,final InterestTagAction followAction) {
		ForumItemViewHolder holder = null;
		// Inflating with attachToRoot false leaves attaching to the caller. The holder is stored
		// on the view so later recycled binds skip findViewById.
		if (convertView == null) {
			holder = new ForumItemViewHolder();
			convertView = inflater.inflate(R.layout.layout_forum_item,parent, false);
			holder.iconView = (RoundedImageView) convertView.findViewById(R.id.rv_forumicon);
			holder.nameView = (TtfTypeTextView) convertView.findViewById(R.id.ttv_forumname);
			holder.urlView = (TtfTypeTextView) convertView.findViewById(R.id.ttv_forumurl);
			holder.followView = (ImageView) convertView.findViewById(R.id.iv_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ForumItemViewHolder)convertView.getTag();
		}
		
		
		if(InterestTagStore.findFollowedTag(context, tag.getTag()) == null)
			holder.followView.setImageResource(R.drawable.search_follow);
		else
			holder.followView.setImageResource(R.drawable.search_following);
		
		// A final copy that the anonymous listener can capture.
		final ForumItemViewHolder clickHolder = holder;
		// Each bind replaces the row's previous listener, so a recycled row never acts on an older
		// tag.
		holder.followView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The store is checked again at click time rather than at bind time, so repeated
				// clicks alternate between follow and unfollow. Each branch updates the icon and
				// the local store before calling followAction.
				if(InterestTagStore.findFollowedTag(context, tag.getTag()) != null){
					clickHolder.followView.setImageResource(R.drawable.search_follow);
					InterestTagStore.removeInterestTag(context, tag);
					followAction.unfollowInterest(tag.getTag());
				}else{
					clickHolder.followView.setImageResource(R.drawable.search_following);
					InterestTagStore.add(context, tag);
					followAction.follow(tag);
				}
			
			}
			
		});
		
		
		holder.nameView.setText(tag.getTag());
		holder.urlView.setVisibility(View.GONE);
		holder.iconView.setImageResource(R.drawable.default_tag_icon);
		return convertView;
	}
	

	/**
	 * Binds a TapatalkForum row. It counts as followed when FollowStore has an entry for the forum
	 * id taken as an int.
	 */
	public static View getView(View convertView, final TapatalkForum forum,
			LayoutInflater inflater,ViewGroup parent,
			final Context context) {
		ForumItemViewHolder holder = null;
		if (convertView == null) {
			holder = new ForumItemViewHolder();
			convertView = inflater.inflate(R.layout.layout_forum_item,parent, false);
			holder.iconView = (RoundedImageView) convertView.findViewById(R.id.rv_forumicon);
			holder.nameView = (TtfTypeTextView) convertView.findViewById(R.id.ttv_forumname);
			holder.urlView = (TtfTypeTextView) convertView.findViewById(R.id.ttv_forumurl);
			holder.followView = (ImageView) convertView.findViewById(R.id.iv_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ForumItemViewHolder)convertView.getTag();
		}
		
		
		if (FollowStore.getForum(context, forum.getId().intValue()) == null)
			holder.followView.setImageResource(R.drawable.search_follow);
		else
			holder.followView.setImageResource(R.drawable.search_following);
		
		
		
		// context is cast to Activity, so any other Context type throws ClassCastException. A new
		// helper and listener are created on every bind, and the listener is given followView so
		// it can change the icon.
		ForumFollowHelper helper = new ForumFollowHelper((Activity) context, false);
		holder.followView.setOnClickListener(helper.createClickListener(forum,
				holder.followView));
		
		holder.nameView.setText(forum.getName());
		holder.urlView.setText(StringUtil.toDisplayUrl(forum.getUrl()));
		// The placeholder depends on the theme: forum_defaulticon for light,
		// forum_defaulticon_dark otherwise.
		ImageHelper.displayImageWithPlaceholder(forum.getIconUrl(), holder.iconView, com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(context)?R.drawable.forum_defaulticon: R.drawable.forum_defaulticon_dark);
		return convertView;
	}
	/**
	 * Binds a row for this bean and shows the raw URL, unlike the TapatalkForum overload, which
	 * formats it with toDisplayUrl. Rows inflated here never look up iv_arrow, so their
	 * holder.followView stays null and no click listener is set.
	 */
	public static View getView(View convertView, final PublicProfilesForum forum,
			LayoutInflater inflater,ViewGroup parent,
			final Context context) {
		ForumItemViewHolder holder = null;
		if (convertView == null) {
			holder = new ForumItemViewHolder();
			convertView = inflater.inflate(R.layout.layout_forum_item,parent, false);
			holder.iconView = (RoundedImageView) convertView.findViewById(R.id.rv_forumicon);
			holder.nameView = (TtfTypeTextView) convertView.findViewById(R.id.ttv_forumname);
			holder.urlView = (TtfTypeTextView) convertView.findViewById(R.id.ttv_forumurl);
			convertView.setTag(holder);
		} else {
			holder = (ForumItemViewHolder)convertView.getTag();
		}
		
		holder.iconView.setImageResource(R.drawable.search_follow);
		holder.nameView.setText(forum.getName());
		holder.urlView.setText(forum.getUrl());
		ImageHelper.displayImageWithPlaceholder(forum.getLogo(), holder.iconView,  com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(context)?R.drawable.forum_defaulticon: R.drawable.forum_defaulticon_dark);
		return convertView;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getFollowers() {
		return followers;
	}
	public void setFollowers(int followers) {
		this.followers = followers;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getSiteType() {
		return siteType;
	}
	public void setSiteType(int siteType) {
		this.siteType = siteType;
	}
	
	
	
	

}
