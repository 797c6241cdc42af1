/*
 * Loads and draws this image view's own bitmap during each draw, keyed by customUrl. Each draw
 * first makes sure the BaseBean matches the current URL. It then frees the held bitmap when the
 * view has scrolled almost out of the window, draws bundled placeholders for the "BROKEN" and
 * "youtube" markers, and otherwise decodes from the local URI through Util, unless the hosting
 * thread or conversation list is scrolling. Both constructors cast the Context to Activity, so the
 * view must live in an Activity. With resizeOnLoad set, the first draw that has a usable bitmap
 * sizes the view once from that bitmap.
 */
package com.syledor.tapatalkpro.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.bean.BaseBean;
import com.syledor.tapatalkpro.forum.conversation.ConverSationActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.Util;
import com.syledor.tapatalkwere.activity.R;

public class CustomImageViewLayout extends ImageView {
    public String customUrl;
    /**
     * Set once the one-time resize has run, so later draws never resize again.
     */
    private boolean drawn = false;
    /**
     * Chooses Util.loadFullBitmap instead of Util.loadBitmap when decoding.
     */
    private boolean loadFull = false;
    private Bitmap bitmap;
    /**
     * Cache that draw checks: it holds the decoded icon together with the URI that icon came from.
     */
    private BaseBean iconBean;
    /**
     * Reused on every draw and always reset to the view's full bounds before a bitmap is drawn
     * into it.
     */
    private Rect drawRect = new Rect();
    /**
     * Refilled by getLocationInWindow on each draw; index 1 is the view's top edge in window
     * coordinates.
     */
    private int[] locationInWindow = new int[2];
    // If true, the view resizes itself once to the size of the loaded image.
    boolean resizeOnLoad = false;
    private Activity activity;

    public CustomImageViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException if the context is not an Activity, for example an
        // application context.
        activity = (Activity) context;
    }

    public CustomImageViewLayout(Context context) {
        super(context);
        activity = (Activity) context;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    /**
     * Drops the current image and shows a transparent color instead. When the drawable is a
     * BitmapDrawable and customUrl is set, the drawable's bitmap is recycled and the bean's icon
     * is cleared. Otherwise the bean's own icon is recycled. Whenever a live icon existed, the
     * current width and height are pinned as layout params so the view keeps its size after the
     * image is gone.
     */
    private void releaseIcon(){
        if (getDrawable() instanceof BitmapDrawable) {

            BitmapDrawable bd = (BitmapDrawable) getDrawable();
            if (bd != null) {
                if (customUrl != null) {
                    if (iconBean != null) {
                        if (iconBean.getIcon() != null && !iconBean.getIcon().isRecycled()) {
                            this.setLayoutParams(new LinearLayout.LayoutParams(this.getWidth(),this.getHeight()));
                        }
                        iconBean.setIcon(null);
                    }
                    if (bd.getBitmap() != null)
                        bd.getBitmap().recycle();
                    System.gc();
                }
            }
        } else if(iconBean != null && iconBean.getIcon() != null && !iconBean.getIcon().isRecycled()){
            this.setLayoutParams(new LinearLayout.LayoutParams(this.getWidth(),this.getHeight()));
            iconBean.getIcon().recycle();
            iconBean.setIcon(null);
        }
        // This runs on every path, even when nothing was recycled, so the view stops referring to
        // the old drawable.
        setImageResource(R.color.transparent);
    }

    @Override
    @SuppressLint("WrongCall")
    public void draw(Canvas canvas) {
        // A bean is created lazily and again whenever its URI has been cleared or customUrl has
        // changed, seeded from customUrl, which may itself be null.
        if (iconBean == null||iconBean.getLocalIconUri() ==null||!iconBean.getLocalIconUri().equals(customUrl)) {
            iconBean = new BaseBean();
            iconBean.setLocalIconUri(customUrl);
        }
        getLocationInWindow(locationInWindow);
        // Release the icon while the view lies outside the visible window area
        if (locationInWindow[1] < -(this.getMeasuredHeight() - 100)) {
            if (iconBean.getIcon() !=null) {
                this.releaseIcon();
            }
        } else if (locationInWindow[1] > activity.getWindowManager().getDefaultDisplay().getHeight() - 30) {
            if (iconBean.getIcon() !=null) {
                this.releaseIcon();
            }
        }else if(iconBean.getLocalIconUri()!=null&&iconBean.getLocalIconUri().equals("BROKEN") && iconBean.getIcon() == null){
            Bitmap icon = BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.dbd_image_broken);
            iconBean.setIcon(icon);
            drawRect.top = 0;
            drawRect.left = 0;
            drawRect.right = getWidth();
            drawRect.bottom = getHeight();
            // A null source rect stretches the whole bitmap over the full view bounds.
            canvas.drawBitmap(icon, null, drawRect, null);
            super.onDraw(canvas);
        }else  if(iconBean.getLocalIconUri()!=null&&iconBean.getLocalIconUri().equals("youtube") && iconBean.getIcon() == null){
                Bitmap icon = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.youtube_video_default);
                iconBean.setIcon(icon);
                drawRect.top = 0;
                drawRect.left = 0;
                drawRect.right = getWidth();
                drawRect.bottom = getHeight();
                canvas.drawBitmap(icon, null, drawRect, null);
                super.onDraw(canvas);
        } else {
            // customUrl is non-null here, because the bean's non-null URI was just made equal to
            // it above.
            if (iconBean.getIcon() == null && iconBean.getLocalIconUri() != null && !customUrl.equalsIgnoreCase("BROKEN")
                    && iconBean.getLocalIconUri().length() > 0) {
                // Do not decode while the hosting list reports a non-zero scroll state
                if (activity instanceof ThreadActivity && ((ThreadActivity) activity).threadFragment.getScrollState() != 0
                        || activity instanceof SlidingMenuActivity && ((SlidingMenuActivity) activity).currentFragment instanceof ThreadFragment
                        && ((ThreadFragment) ((SlidingMenuActivity) activity).currentFragment).getScrollState() != 0
                        || activity instanceof ConverSationActivity && ((ConverSationActivity) activity).conversationFragment.getScrollState() != 0) {
                    // Returning skips super.onDraw, so nothing is drawn this frame; the decode is
                    // tried again on the next draw.
                    return;
                }
                if (loadFull) {
                    iconBean.setIcon(Util.loadFullBitmap(iconBean.getLocalIconUri()));
                } else {
                    iconBean.setIcon(Util.loadBitmap(iconBean.getLocalIconUri()));
                }
                // A failed decode clears both the URI and customUrl. The next draw then builds a
                // bean with a null URI and stops retrying that source.
                if (iconBean.getIcon() == null && !customUrl.equalsIgnoreCase("BROKEN") )  {
                    iconBean.setLocalIconUri(null);
                    customUrl = null;
                }
                this.setScaleType(ScaleType.FIT_XY);
                drawRect.top = 0;
                drawRect.left = 0;
                drawRect.right = getWidth();
                drawRect.bottom = getHeight();
                if (iconBean.getIcon() != null)
                    canvas.drawBitmap(iconBean.getIcon(), null, drawRect,
                            null);
            } else {
                this.setScaleType(ScaleType.FIT_XY);
                drawRect.top = 0;
                drawRect.left = 0;
                drawRect.right = getWidth();
                drawRect.bottom = getHeight();
                if (iconBean.getIcon() != null)
                    canvas.drawBitmap(iconBean.getIcon(), null, drawRect, null);
            }
            try {
                super.onDraw(canvas);
                if (!drawn) {
                    // A width above 1 means the division below can never divide by zero. The
                    // target width is the display width minus 20. Example with a 1080 display,
                    // giving a target of 1060: a 400x300 bitmap is doubled to 800x600. A 600x450
                    // bitmap stays native, since 1060 lies between 600 and 1200. A 1500x1000
                    // bitmap scales to 1060x706 with integer division. Exact ties fall to the last
                    // branch, which gives the same sizes.
                    if (resizeOnLoad && iconBean.getIcon() != null
                            && iconBean.getIcon().getWidth() > 1
                            && !iconBean.getIcon().isRecycled()) {
                        drawn = true;
                        int cwidth = ((WindowManager) getContext()
                                .getSystemService(Context.WINDOW_SERVICE))
                                .getDefaultDisplay().getWidth() - 20;
                        int cheight = iconBean.getIcon().getHeight();
                        if (cwidth > iconBean.getIcon().getWidth() * 2) {
                            cwidth = iconBean.getIcon().getWidth() * 2;
                            cheight = iconBean.getIcon().getHeight() * 2;
                        } else if (cwidth > iconBean.getIcon().getWidth()
                                && cwidth < iconBean.getIcon().getWidth() * 2) {
                            cwidth = iconBean.getIcon().getWidth();
                            cheight = iconBean.getIcon().getHeight();
                        } else {
                            cheight = cwidth * iconBean.getIcon().getHeight()
                                    / iconBean.getIcon().getWidth();
                        }
                        this.setLayoutParams(new LinearLayout.LayoutParams(
                                cwidth, cheight));

                        ((View) this.getParent())
                                .setLayoutParams(new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));

                    }
                }
            } catch (Exception e) {
                // Dropping the icon on any failure makes the next draw decode again, as long as
                // the URI is still set.
                iconBean.setIcon(null);
                e.printStackTrace();
            }
        }
    }

}
