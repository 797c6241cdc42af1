/*
 * Backs a list whose first row is a header for the first BlogItem and whose other rows are either
 * BlogItem bodies or banner ads. getItemViewType sorts each position into one of three row kinds,
 * and getView uses that kind to choose createHeaderView, the body-row path or the PostAdbean's own
 * view. Each BlogItem's BBcode content is turned into a vertical LinearLayout once, stored on the
 * item, and then moved into whichever recycled row shows it. preloadImages walks the same list,
 * queues the image views from each BlogItem's image beans for batch download, then asks the list
 * to redraw.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.adapter.post.PostViewBuilder;
import com.syledor.tapatalkpro.ads.PostAdbean;
import com.syledor.tapatalkpro.bean.BlogEntry;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.bean.BlogItem;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.settings.TimeFormatSettingsFragment;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.listener.LinkClickListener;
import com.syledor.tools.ImageHelper;
import com.syledor.tools.imagedownload.TapatalkCustomImageView;
import com.syledor.tools.imagedownload.ImageBatchDownloader;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public final class BlogAdapter extends BaseAdapter{
	BaseActivity activity;
	/**
	 * The list is stored as passed in, not copied. Element 0 must be a BlogItem because it is
	 * always cast for the header.
	 */
	private ArrayList<Object> items = null;
	/**
	 * Set to true by preloadImages once any image views have been queued; nothing in this class
	 * sets it back to false.
	 */
	public boolean imagesQueued=false;
	/**
	 * Supplies the forum name, icon, URL and site type to the header and is passed to BBcode
	 * processing and PostViewBuilder. A content layout already cached on an item keeps whatever
	 * this held when that layout was built.
	 */
	ForumStatus forumStatus;
	public BlogAdapter(BaseActivity activity,ArrayList<Object> items,ForumStatus forumStatus){
			this.activity=activity;
			this.items=items;
			this.forumStatus = forumStatus;
		}
	public final void setForumStatus(ForumStatus forumStatus) {
		this.forumStatus = forumStatus;
	}
	
	public final int getCount() {
		return items.size();
	}
	
	public final Object getItem(int position) {
		return items.get(position);
	}
	
	/**
	 * The id is the position itself, so ids shift whenever elements are inserted or removed.
	 */
	public final long getItemId(int position) {
		return position;
	}
	
	/**
	 * Must equal the number of distinct values getItemViewType returns (0, 1 and 2), so that
	 * ListView keeps a separate recycle pool for each row kind.
	 */
	public final int getViewTypeCount(){
		return (3);
	}
	
	/**
	 * Position 0 is the header whatever it holds. For example, items [BlogItem, BlogItem,
	 * PostAdbean] give types 0, 1 and 2, and any non-ad element after position 0 is later cast to
	 * BlogItem.
	 */
	public final int getItemViewType(int position) {
		if(position==0) return 0;
		if(!(getItem(position) instanceof PostAdbean)) return 1;
		return 2;
	}
	
	public final View getView(final int position, View v, ViewGroup parent) {
		// Because ListView only hands back a convert view of the same type, the tag cast in each
		// branch matches the holder class that created the row.
		if (getItemViewType(position)==0){
			v=createHeaderView(v);
		}else if (getItemViewType(position)==1){
			final BlogItem item=(BlogItem)getItem(position);
			BlogItemHolder holder;
			if (v == null) {
				v = LayoutInflater.from(activity).inflate( R.layout.blog_detail, null, false);
				holder=new BlogItemHolder(this);
		        holder.avatar=(RoundedImageView)v.findViewById(R.id.icon_lay);
		        holder.authorName=(TtfTypeTextView)v.findViewById(R.id.post_author_name);
				holder.replyTime=(TtfTypeTextView)v.findViewById(R.id.post_reply_time);
				holder.contentLayout=(LinearLayout)v.findViewById(R.id.post_content);
				holder.floorNumber=(TextView) v.findViewById(R.id.post_reply_floornumber);
				holder.divider=v.findViewById(R.id.itemdivice);
				holder.userLayout = (LinearLayout) v.findViewById(R.id.blog_user_layout);
				// The author colour is chosen by theme only when a row is inflated. Later,
				// setTextColorForTheme is applied again on every bind.
				if(ThemeSettings.isDarkTheme(activity))
					holder.authorName.setTextColor(Color.parseColor("#e4671f"));
				else
					holder.authorName.setTextColor(Color.parseColor("#e3682c"));
		        v.setTag(holder);
			} else {
				holder = (BlogItemHolder) v.getTag();
				// Clearing the recycled row detaches the content layout cached on the item it
				// showed before, so that item can later be attached elsewhere.
				holder.contentLayout.removeAllViews();
			}
			// Body rows always hide the user strip; only the header may show it.
			holder.userLayout.setVisibility(View.GONE);
			// The label is one more than the position, so position 1 shows "#2", following the
			// header's fixed "#1".
			holder.floorNumber.setText("#"+(position+1));
			ImageHelper.displayImageWithPlaceholder(item.getAvatarUrl(), holder.avatar,
	        		ThemeSettings.isDarkTheme(activity)?R.drawable.default_avatar:R.drawable.default_avatar_dark);
			holder.authorName.setText(item.getAuthor());
			// As in the header, a timestamp that does not parse as an int shows time 0.
			int timestamp;
			try {
				timestamp = Integer.parseInt(item.getTimestamp());
			} catch (Exception e) {
				timestamp = 0;
			}
			if (!TimeFormatSettingsFragment.isShowSmartTime(activity))
				holder.replyTime.setText(StringUtil.formatTime(activity, timestamp));
			else
				holder.replyTime.setText(StringUtil.formatSmartTime(activity, timestamp));
			// The content views are built only the first time an item is shown. After that, the
			// cached layout is reused, so a later change to the content or to forumStatus does not
			// rebuild it.
			if (item.getContentLayout() == null){
				LinearLayout postContent = new LinearLayout(activity);
	        	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	                    LinearLayout.LayoutParams.WRAP_CONTENT);
	            postContent.setLayoutParams(layoutParams);
	            postContent.setOrientation(LinearLayout.VERTICAL);
	            item.setContentLayout(postContent);
				 // The processed text is stored on the item before build runs, and build receives
				 // the item along with its sub-items.
				 String contentStr  = BBcodeUtil.process(item.getContent(),forumStatus,true,true,false,0);
				 item.setContentText(contentStr);
				 PostViewBuilder builder = new PostViewBuilder(activity,null,forumStatus);
				 View[] viewList = builder.build(item.getSubItems(),item,position,false);
				 // Null entries returned by the builder are skipped.
				 for (int i = 0; i < viewList.length; i++) {
		                    if (viewList[i] != null) {
		                    	item.getContentLayout().addView(viewList[i]);
		                    }
		                }
			}
			// An Android View can have only one parent, so the cached layout is taken out of any
			// row still holding it before it is added here. Otherwise addView would throw.
			if(item.getContentLayout().getParent()!=null){
				LinearLayout ll = (LinearLayout) item.getContentLayout().getParent();
				ll.removeView(item.getContentLayout());
			}
			holder.contentLayout.addView(item.getContentLayout());
			ThemeHelper.setTextColorForTheme(activity, holder.authorName);
		}else{
			// Ad rows get their view from the PostAdbean, and the recycled convert view is not
			// passed on to it.
			v=((PostAdbean)items.get(position)).getPtBannerAdView(activity, parent, this, forumStatus,null);
		}
		return v;
	}
	
	private View createHeaderView(View v){
		// Always reads element 0 and casts it, whatever position requested the header.
		final BlogItem blogItem=(BlogItem)items.get(0);
		BlogHeaderHolder headerHolder;
		if (v == null) {
			headerHolder=new BlogHeaderHolder(this);
			v = LayoutInflater.from(activity).inflate( R.layout.blog_detail, null, false);
			headerHolder.authorName=(TtfTypeTextView)v.findViewById(R.id.post_author_name);
	        headerHolder.avatar=(RoundedImageView)v.findViewById(R.id.icon_lay);
	        headerHolder.topicTitle=(TtfTypeTextView)v.findViewById(R.id.topic_title);
	        headerHolder.contentLayout=(LinearLayout)v.findViewById(R.id.post_content);
	        headerHolder.replyTime=(TtfTypeTextView)v.findViewById(R.id.post_reply_time);
	        headerHolder.floorNumber = (TextView)v.findViewById(R.id.post_reply_floornumber);
			headerHolder.divider=v.findViewById(R.id.itemdivice);
			headerHolder.webviewLink = (TextView)v.findViewById(R.id.webview_link);
			headerHolder.userLayout = (LinearLayout) v.findViewById(R.id.blog_user_layout);
			headerHolder.userAvatar = (RoundedImageView) v.findViewById(R.id.blog_user_avatar);
			headerHolder.userName = (TextView) v.findViewById(R.id.blog_user_name);
			ThemeHelper.setTextColorForTheme(activity, headerHolder.authorName);
			ThemeHelper.setTextColorForTheme(activity, headerHolder.userName);
	        v.setTag(headerHolder);
		} else {
			headerHolder = (BlogHeaderHolder) v.getTag();
			headerHolder.contentLayout.removeAllViews();
		}
		// The user avatar is always hidden. The user strip with "by author" is hidden only for one
		// particular site type.
		headerHolder.userAvatar.setVisibility(View.GONE);
		if(forumStatus.tapatalkForum.getSiteType() == 3){
			headerHolder.userLayout.setVisibility(View.GONE);
		}else{
			headerHolder.userLayout.setVisibility(View.VISIBLE);
		}
		headerHolder.avatar.setOval(false);
		headerHolder.floorNumber.setText("#"+(1));
		headerHolder.topicTitle.setVisibility(View.VISIBLE);
        ImageHelper.displayImageWithPlaceholder(forumStatus.tapatalkForum.getIconUrl(), headerHolder.avatar,
        		ThemeSettings.isDarkTheme(activity)?R.drawable.forum_defaulticon:R.drawable.forum_defaulticon_dark);

			headerHolder.authorName.setText(forumStatus.tapatalkForum.getName());
        headerHolder.topicTitle.setText(blogItem.getTitle());
		headerHolder.userName.setText("by " + blogItem.getAuthor());

			// As in body rows, a timestamp that fails to parse as an int is formatted as time 0,
			// in either smart or plain format.
			if (!TimeFormatSettingsFragment.isShowSmartTime(activity)){
				try {
					headerHolder.replyTime.setText(StringUtil.formatTime(activity, Integer.parseInt(blogItem.getTimestamp())));
				}catch (Exception e) {
					headerHolder.replyTime.setText(StringUtil.formatTime(activity, 0));
				}
			}else{
				try {
					headerHolder.replyTime.setText(StringUtil.formatSmartTime(activity, Integer.parseInt(blogItem.getTimestamp())));
				}catch (Exception e) {
					headerHolder.replyTime.setText(StringUtil.formatSmartTime(activity, 0));
				}
			}
			// The read-more link appears only when the item has a non-blank URL.
			if (!StringUtil.isBlank(blogItem.getUrl())){
				headerHolder.webviewLink.setVisibility(View.VISIBLE);
				String read = "<a href='Close" + "'>" + activity.getResources().getString(R.string.read_more)
						+ "</a>";

				headerHolder.webviewLink.setText(Html.fromHtml("<font color = #598ecb>" + read + "</font>"));
				// The url reported by the click is ignored. The view always opens the blog item's
				// URL with an ACTION_VIEW intent.
				headerHolder.webviewLink.setMovementMethod(new LinkClickListener() {
					@Override
					public void onLinkClicked(String url) {
						Uri uri = Uri.parse(blogItem.getUrl());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(intent);
					}
				});
			}
			else
				headerHolder.webviewLink.setVisibility(View.GONE);
			// The content is built and cached the same way as for body rows, using position 0.
			if (blogItem.getContentLayout() == null){
				LinearLayout postContent = new LinearLayout(activity);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				postContent.setLayoutParams(layoutParams);
				postContent.setOrientation(LinearLayout.VERTICAL);
				blogItem.setContentLayout(postContent);
				String contentStr  = BBcodeUtil.process(blogItem.getContent(),forumStatus,true,true,false,0);
				blogItem.setContentText(contentStr);
				PostViewBuilder builder = new PostViewBuilder(activity,null,forumStatus);
				View[] viewList = builder.build(blogItem.getSubItems(),blogItem,0,false);
				for (int i = 0; i < viewList.length; i++) {
					if (viewList[i] != null) {
						blogItem.getContentLayout().addView(viewList[i]);
					}
				}
			}
			if(blogItem.getContentLayout().getParent()!=null){
				LinearLayout ll = (LinearLayout) blogItem.getContentLayout().getParent();
				ll.removeView(blogItem.getContentLayout());
			}
			headerHolder.contentLayout.addView(blogItem.getContentLayout());
		// Clicking the forum name or icon goes to the forum home. Inside a SlidingMenuActivity
		// this happens directly; otherwise a new SlidingMenuActivity is started with the forum's
		// name, URL and object as extras.
		headerHolder.authorName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity instanceof SlidingMenuActivity){
					SlidingMenuActivity menuActivity=(SlidingMenuActivity)activity;
					menuActivity.showForumHome();
				}else{
					Intent intent=new Intent();
					intent.putExtra("forumName", forumStatus.tapatalkForum.getName());
					intent.putExtra("shortcutURL", forumStatus.tapatalkForum.getUrl());
					intent.putExtra("forum", forumStatus.tapatalkForum);
					intent.setClass(activity, SlidingMenuActivity.class);
					activity.startActivity(intent);
				}
			}
		});

		headerHolder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity instanceof SlidingMenuActivity){
					SlidingMenuActivity menuActivity=(SlidingMenuActivity)activity;
					menuActivity.showForumHome();
				}else{
					Intent intent=new Intent();
					intent.putExtra("forumName", forumStatus.tapatalkForum.getName());
					intent.putExtra("shortcutURL", forumStatus.tapatalkForum.getUrl());
					intent.putExtra("forum", forumStatus.tapatalkForum);
					intent.setClass(activity, SlidingMenuActivity.class);
					activity.startActivity(intent);
				}
			}
		});
		return v;
	}


	public final void preloadImages() {
		// Every element is visited, including the header and ads.
		for (int i = 0; i < items.size(); i++) {
			try {
				ArrayList<ImageBean> imageBeanList = new ArrayList<ImageBean>();
				ArrayList<TapatalkCustomImageView> imageViewList = new ArrayList<TapatalkCustomImageView>();

				// The if applies only to this assignment, so for non-BlogItem elements the list
				// stays empty and nothing is queued.
				if (items.get(i) instanceof BlogItem)
				
				imageBeanList = ((BlogItem) items.get(i)).getImageBeansFinished();
				// Get ImageViews for downloading
				for (int j = 0; j < imageBeanList.size(); j++) {
					imageViewList.add(imageBeanList.get(j).imageView);
				}
				// imagesQueued turns true only when at least one image view exists to download.
				if (imageViewList.size() > 0) {
					  imagesQueued = true;
					  ImageBatchDownloader.downloadImages(imageViewList, activity, false);
				  }
			} catch (Exception e) {
				// A failure on one element is swallowed, and the loop moves on to the next
				// element.
				e.getLocalizedMessage();
			}
		}
		// The list redraws once after all downloads are queued, not once per element.
		notifyDataSetChanged();
	}



}
