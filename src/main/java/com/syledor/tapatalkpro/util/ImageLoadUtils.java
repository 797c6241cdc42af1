/*
 * Binds cached images to ImageView and GifImageView, using each view's tag to remember the URL it
 * shows. A display call returns at once if the tag already holds the URL; otherwise it sets the
 * tag, asks the shared ImageLoader, and renders the returned holder or a default. The listener
 * renders a result only while the view's tag still equals that URL, so a reused view skips images
 * for URLs it no longer shows. Each renderer except showBitmap first checks that the
 * getCacheFilePath file exists and that the holder has both bitmap and source.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.syledor.tapatalkpro.cache.ForumCache;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.RequestConfig;
import com.syledor.tools.bitmap.ui.GifImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class ImageLoadUtils {
	
	/**
	 * One loader shared by all display calls in this class.
	 */
	public static ImageLoader imageLoader = new ImageLoader();
	
	public static void displayGif(final Context context, RequestConfig config, final GifImageView imageView, final String imgUrl, final int modeType) {
		if(imageView.getTag()==null||!imageView.getTag().equals(imgUrl) ) {
			imageView.setTag(imgUrl);
			if(imgUrl==null||imgUrl.length()==0) {
				showDefaultAvatar(imageView, context);
				return;
			}
			 
			 // gif images are always requested in mode 0, whatever modeType is
			 final int renderMode = 0;
			 ImageHolder holder = imageLoader.loadImageWithRequest(context, config, imageView, imgUrl, new ImageLoadListener() {			 
				public void onImageLoaded(View view,	ImageHolder imageHolder, String url) {
					if(view.getTag()!=null && (view.getTag().toString()).equals(url)){
						if(renderMode==11){
							setScaledBackground(context, (GifImageView)view, imageHolder, url);
						}else {
							loadGifIntoView(context, (GifImageView)view, imageHolder, url);
						}
					}
				}			
			}, renderMode);
			 if(holder==null){
				 showDefaultAvatar(imageView, context);
				 return ;
			 }
			 
			 loadGifIntoView(context, imageView, holder, imgUrl);

		}
	}
	
	public static void loadGifIntoView(Context context, final GifImageView imageView,
			ImageHolder holder, final String imgUrl) {
		
		String filePath = getCacheFilePath(context, 0, imgUrl);
		File file = new File(filePath);
		
		if(!file.exists()||holder.source==null||holder.bitmap==null){
			showDefaultAvatar(imageView, context);
			return;
		}
		
		if (holder.source.equals(ImageTypeUtil.gifMimeType)) {
			
			InputStream is;
			try {
				is = new FileInputStream(file);
				// Files with more than 30000 available bytes get only the still bitmap. Smaller
				// ones hand their open stream to the view, which keeps it, so it is not closed
				// here.
				if(is.available()>30000) {
					is.close();
					setGifIcon(imageView, holder.bitmap);
				}else {
					imageView.setIs(is);
				}
			} catch (Exception e) {
				setGifIcon(imageView, holder.bitmap);
			}
		} else {
			setGifIcon(imageView, holder.bitmap);
		}
	}
	
	
	public static void setScaledBackground(Context context, final GifImageView imageView,
			ImageHolder holder, final String imgUrl) {
		
		String filePath = getCacheFilePath(context, 0, imgUrl);
		File file = new File(filePath);
		
		if(!file.exists()||holder.source==null||holder.bitmap==null){
			showDefaultAvatar(imageView, context);
			return;
		}
		
		float width = holder.bitmap.getWidth();
		float height = holder.bitmap.getHeight();
		Matrix matrix = new Matrix();
		// X and Y are scaled separately to 120x120 pixels, so aspect ratio is not kept: 240x180
		// scales by 0.5 and about 0.67. The result then goes through StringUtil.roundCorners with
		// 70.
		matrix.postScale(120.0F/width, 120.0F/height);
		Bitmap bitmap = Bitmap.createBitmap(holder.bitmap, 0, 0, (int)width, (int)height,matrix, true);
		if(bitmap!=null) {		
			Drawable drawable = new BitmapDrawable(StringUtil.roundCorners(bitmap, 70.0F));
			// Set as the view's background, not its image content.
			imageView.setBackgroundDrawable(drawable);
			imageView.invalidate();
		}
	} 
	
	public static void displayImage(final Context context, final ImageView imageView, final String imgUrl, final int modeType) {
		 if(imageView.getTag()==null||!imageView.getTag().equals(imgUrl)) {
			 imageView.setTag(imgUrl);
			// An empty URL still leaves the tag set to the empty string, so repeating the call
			// does nothing.
			if(imgUrl==null||imgUrl.length()==0) {
				showDefaultImage(imageView, modeType);
				return;
			}
			
			 ImageHolder imageHolder = imageLoader.loadImage(context, imageView, imgUrl, new ImageLoadListener() {		
				public void onImageLoaded(View view, ImageHolder holder, String url) {
					if(view.getTag()!=null && (view.getTag().toString()).equals(url)){
						if(modeType==5){
							loadImageWithScale(context, (ImageView)view, holder, url);
						}else if(modeType==3){
							loadFitCenterImage(context, (ImageView)view, holder, url);
						}else if(modeType==7){
							showBitmap((ImageView)view, holder);
						}else {
							loadBlogUserIcon(context, (ImageView)view, holder, url);
						}
					}
				}
			}, modeType);
			
			
			if(imageHolder==null){
				 showDefaultImage(imageView, modeType);
				 return ;
			 }
			
			// Same mode dispatch as in the listener, and the two must match. Mode 5 is scaled from
			// the thumbnail cache, 3 is fit-center, 7 shows the bitmap as is, and anything else is
			// the blog-user icon.
			if(modeType==5){
				loadImageWithScale(context, imageView, imageHolder, imgUrl);
			}else if(modeType==3){
				loadFitCenterImage(context, imageView, imageHolder, imgUrl);
			}else if(modeType==7){
				showBitmap(imageView, imageHolder);
			}else {
				loadBlogUserIcon(context, imageView, imageHolder, imgUrl);
			}
		 }
	}
	
	public static void showBitmap(ImageView imageView, ImageHolder imageHolder) {
		imageView.setVisibility(View.VISIBLE);
		// Also forces the view visible, which the other renderers leave alone.
		imageView.setImageBitmap(imageHolder.bitmap);
		imageView.invalidate();
	}

	public static void loadImageWithScale(Context context, ImageView imageView, ImageHolder holder, String mURL){

		String fileName = getCacheFilePath(context, 5, mURL);
		if(!new File(fileName).exists()||holder.bitmap==null||holder.source==null){
			showDefaultImage(imageView, 5);
			return;
		}
		
		int h = holder.bitmap.getWidth();
		int w = holder.bitmap.getHeight();
		// If either side is more than 1.5 times the other, the image is letterboxed with
		// FIT_CENTER; otherwise it is stretched with FIT_XY. So 300x180 (ratio 1.67) fits, while
		// 200x150 (1.33) stretches.
		if((h/(float)w>1.5) || ((w/(float)h)>1.5)){
			imageView.setScaleType(ScaleType.FIT_CENTER);
		}else {
			imageView.setScaleType(ScaleType.FIT_XY);
		}
		
		imageView.setImageBitmap(holder.bitmap);
	}
	
	public static void loadBlogUserIcon(Context context, ImageView imageView, ImageHolder holder, String mURL){
		String fileName = getCacheFilePath(context, 6, mURL);
		if(!new File(fileName).exists()||holder.bitmap==null||holder.source==null){
			showDefaultImage(imageView, 6);
			return;
		}
		
		int h = holder.bitmap.getWidth();
		int w = holder.bitmap.getHeight();
		// Here w holds the bitmap height. When it exceeds the blog_user_icon_height dimension plus
		// 180 px, the image is centered unscaled; otherwise it is stretched to the view.
		if(w> context.getResources().getDimensionPixelOffset(R.dimen.blog_user_icon_height) + 180){
			imageView.setScaleType(ScaleType.CENTER);
		}else {
			imageView.setScaleType(ScaleType.FIT_XY);
		}
		
		imageView.setImageBitmap(holder.bitmap);
	}
	
	private static void showDefaultImage(ImageView imageView,int modeType) {
		// Only mode 3 has a placeholder drawable; every other mode just clears the image.
		if(modeType==3){
			imageView.setImageResource(R.drawable.default_subforum);
		}else{
			imageView.setImageDrawable(null);
		}
	}
	
	public static void loadFitCenterImage(Context context, ImageView imageView, ImageHolder holder, String mURL){

		String fileName = getCacheFilePath(context, 3, mURL);
		if(!new File(fileName).exists()||holder.bitmap==null||holder.source==null){
			showDefaultImage(imageView, 3);
			return;
		}
		
		imageView.setScaleType(ScaleType.FIT_CENTER);
		imageView.setImageBitmap(holder.bitmap);
	}
	
	// mode 5 is kept in the thumbnail cache, every other mode in the image cache
	public static String getCacheFilePath(Context context, int modeType, String mURL){
		// The name is the URL's hashCode in decimal, which may be negative. The thumbnail form
		// appends it straight to the directory string with '.0', while the image form adds '/'.
		if(modeType==5)
			return ForumCache.getThumbnailCacheDir(context)+mURL.hashCode()+".0"; 
		return ForumCache.getImageCacheDir(context)+"/"+mURL.hashCode();
	}
	
	private static void setGifIcon(GifImageView gifImageView, Bitmap bitmap) {
		gifImageView.setIcon(bitmap);
		gifImageView.invalidate();
	}
	
	private static void showDefaultAvatar(GifImageView imageView, Context context) {
		// Resolves the drawable id by name through ThemeHelper rather than a fixed R id.
		int id = ThemeHelper.getDrawableId("default_avatar", context);
		imageView.setRes(id);
		imageView.invalidate();
	}
}
