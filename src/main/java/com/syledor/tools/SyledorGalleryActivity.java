/*
 * Reads the image lists and start index from the launch intent, fills a pager with
 * GalleryPagerAdapter, and keeps the action bar title on the current page after each swipe.
 */
package com.syledor.tools;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;

import java.util.ArrayList;

/** A post's images full screen on black, one a page, starting at the one tapped. */
public class SyledorGalleryActivity extends BaseActivity {

    public ArrayList<String> imageUrls;
    /** Where given, a larger version of each image, in the same order. */
    public ArrayList<String> subUrls;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, the point by which a theme must be set to apply to the activity's
        // views.
        ThemeHelper.applyAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        setToolbar(findViewById(R.id.toolbar));
        imageUrls = getIntent().getStringArrayListExtra("imageUrls");
        subUrls = getIntent().getStringArrayListExtra("subUrls");
        pager = (ViewPager) findViewById(R.id.gallery_pager);
        pager.setAdapter(new GalleryPagerAdapter(this));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
        // Called directly since moving to the page already current, such as 0, fires no
        // onPageSelected.
        showPosition();
    }

    /** "2 / 3": the image shown, of the post's images. */
    private void showPosition() {
        // Example: item 1 of three URLs shows "2 / 3", as the pager counts from 0.
        getSupportActionBar().setTitle((pager.getCurrentItem() + 1) + " / " + imageUrls.size());
    }
}
