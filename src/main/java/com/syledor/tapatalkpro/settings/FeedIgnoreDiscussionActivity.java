package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;

/** The discussions of a followed forum that the user keeps out of the feed (extra tapatalkforum). */
public class FeedIgnoreDiscussionActivity extends BaseActivity {

    SettingsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.applyAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_screen);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.settings_ignored_discussions);
        RecyclerView list = (RecyclerView) findViewById(R.id.recycler_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingsAdapter(this);
        list.setAdapter(adapter);
    }
}
