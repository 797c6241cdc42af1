/*
 * Hosts a single ExpertListFragment under a toolbar and hands it the ForumStatus passed in the
 * intent's "forumstatus" extra.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;

public class TrendingExpertsActivity extends BaseActivity {
    private ForumStatus forumStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the window is created with it.
        ThemeHelper.applyAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame_relative);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // A missing extra leaves forumStatus null, and that null is passed on to newInstance.
        forumStatus = (ForumStatus)getIntent().getSerializableExtra("forumstatus");
        ExpertListFragment expertListFragment = ExpertListFragment.newInstance(forumStatus);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.content_frame, expertListFragment);
        fragmentTransaction.commit();
    }

}
