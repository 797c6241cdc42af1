package com.syledor.tools;

import android.os.Bundle;
import android.widget.ImageView;

import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;

/** A post's image, full screen on black. */
public class SyledorGalleryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.applyAppTheme(this);
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        ImageHelper.displayImage(getIntent().getStringExtra("url"), image);
    }
}
