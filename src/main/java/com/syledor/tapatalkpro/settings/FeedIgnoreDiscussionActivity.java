/*
 * Lists the discussions the web API reports as ignored for the forum passed in the intent.
 * onCreate shows a loading row, requests the list for the forum's id, and the response callback
 * replaces that row with one IgnoredDiscussion per entry.
 */
package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.syledor.tapatalkpro.bean.IgnoredDiscussion;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.AjaxUrlBuilder;
import com.syledor.tools.net.BaseAjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The discussions of a followed forum that the user keeps out of the feed (extra tapatalkforum),
 * as the web API lists them.
 */
public class FeedIgnoreDiscussionActivity extends BaseActivity {

    /**
     * Holds the rows: first only the loading marker, then the parsed discussions once the response
     * arrives.
     */
    SettingsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // picks it up.
        ThemeHelper.applyAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_screen);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.settings_ignored_discussions);
        RecyclerView list = (RecyclerView) findViewById(R.id.recycler_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingsAdapter(this);
        list.setAdapter(adapter);
        // The extra is required, because getId is called on it in the request URL below.
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("tapatalkforum");
        // The marker is the only row until the callback clears the list.
        adapter.getItems().add(SettingsAdapter.loadingMoreTag);
        new TapatalkAjaxAction(this).request(AjaxUrlBuilder.getDislikeListUrl(this, String.valueOf(forum.getId())),
                new BaseAjaxCallback() {
                    @Override
                    public void onResponse(Object response) {
                        // Clearing also removes the loading marker, so a response with no "list"
                        // array leaves the screen empty instead of still loading.
                        adapter.getItems().clear();
                        JSONArray items = response instanceof JSONObject ? ((JSONObject) response).optJSONArray("list") : null;
                        // Testing items for null in the loop condition covers a non-object
                        // response or a missing "list" key, giving zero rows; a list of two
                        // entries gives two rows in server order.
                        for (int i = 0; items != null && i < items.length(); i++) {
                            IgnoredDiscussion discussion = new IgnoredDiscussion();
                            discussion.setTopicId(items.optJSONObject(i).optString("topic_id"));
                            discussion.setTitle(items.optJSONObject(i).optString("topic_title"));
                            adapter.getItems().add(discussion);
                        }
                        // One refresh after the whole loop, covering the removed marker and every
                        // added row.
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
