/*
 * onCreate builds the followed-forum list, the HintManager and one click listener for both tabs,
 * then calls showTab(false). showTab is the only place the FeedFragment is created, and the place
 * where the account hint gives way to the feed hint. onResume refills the list from FollowStore,
 * so forums followed or unfollowed elsewhere show on return. The options menu hands off to search,
 * recommendations and settings.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.directory.feed.FeedFragment;
import com.syledor.tapatalkpro.directory.search.SearchListActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.util.HintManager;
import com.syledor.tapatalkwere.activity.R;

import java.util.ArrayList;

/**
 * The app's home, in two tabs: the feed, and the forums the user follows, read from FollowStore
 * each time the screen comes back, with the account hint for a new user. A forum opens on a tap.
 * The home opens on the forums; the feed loads when its tab is first chosen.
 */
public class AccountEntryActivity extends AppCompatActivity {

    private ListView forumList;
    private ForumAdapter adapter;
    private HintManager hintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_entry);
        forumList = (ListView) findViewById(R.id.forum_list);
        // empty_text shows whenever the adapter is empty, as when nothing is followed.
        forumList.setEmptyView(findViewById(R.id.empty_text));
        adapter = new ForumAdapter();
        forumList.setAdapter(adapter);
        forumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter directly, as the list has no header views.
                adapter.getItem(position).openTapatalkForum(AccountEntryActivity.this);
            }
        });
        hintManager = new HintManager(this, findViewById(R.id.hint_container),
                (TextView) findViewById(R.id.hint_text), (TextView) findViewById(R.id.feed_hint_text));
        // Asked for on every create; showTab dismisses this hint once the feed is chosen.
        hintManager.showHint(HintManager.HINT_ACCOUNT);
        final TextView feedTab = (TextView) findViewById(R.id.tab_feed);
        final TextView forumsTab = (TextView) findViewById(R.id.tab_forums);
        // Comparing the clicked view with feedTab picks the tab, so a click on forumsTab gives
        // false.
        View.OnClickListener tabs = new View.OnClickListener() {
            @Override
            public void onClick(View tab) {
                showTab(tab == feedTab, feedTab, forumsTab);
            }
        };
        feedTab.setOnClickListener(tabs);
        forumsTab.setOnClickListener(tabs);
        // showTab(false) hides feed_container and changes no hints, since hint changes happen only
        // for the feed.
        showTab(false, feedTab, forumsTab);
    }

    /** Shows the feed or the forums; the account hint belongs to the forums. */
    private void showTab(boolean feed, TextView feedTab, TextView forumsTab) {
        // Selection and bold type both follow feed, so exactly one tab is selected and bold.
        feedTab.setSelected(feed);
        forumsTab.setSelected(!feed);
        feedTab.setTypeface(null, feed ? Typeface.BOLD : Typeface.NORMAL);
        forumsTab.setTypeface(null, feed ? Typeface.NORMAL : Typeface.BOLD);
        findViewById(R.id.feed_container).setVisibility(feed ? View.VISIBLE : View.GONE);
        findViewById(R.id.forums_page).setVisibility(feed ? View.GONE : View.VISIBLE);
        if (feed) {
            // The fragment is added once: a later feed click finds it in feed_container and skips
            // the add.
            if (getSupportFragmentManager().findFragmentById(R.id.feed_container) == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.feed_container, new FeedFragment()).commit();
            }
            // Each feed choice shows the feed hint and dismisses the account hint; going back to
            // the forums doesn't show the account hint again.
            hintManager.showHint(HintManager.HINT_FEED);
            hintManager.dismissHint(HintManager.HINT_ACCOUNT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The ids 1011, 1030 and 1029 are matched again in onOptionsItemSelected, so change them
        // in both places.
        menu.add(Menu.NONE, 1011, Menu.NONE, R.string.search_title).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, 1030, Menu.NONE, R.string.add_forums).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        // Only Settings carries an icon and may sit in the action bar; the other two stay in the
        // overflow.
        menu.add(Menu.NONE, 1029, Menu.NONE, R.string.menu_settings).setIcon(R.drawable.menu_icon_settings)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    /**
     * Search opens the directory search (with the explore hint, once); Add forums the
     * recommendations; Settings as the forum drawer's Settings item opens them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1011) {
            hintManager.showHint(HintManager.HINT_EXPLORE);
            startActivity(new Intent(this, SearchListActivity.class).putExtra("queryKeyword", ""));
            return true;
        }
        if (item.getItemId() == 1030) {
            startActivity(new Intent(this, IcsRecommendActivity.class).putExtra("add_favoriate", true));
            return true;
        }
        if (item.getItemId() == 1029) {
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra("channel", "settings");
            startActivity(intent);
            return true;
        }
        // Any other id, Home included, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first, so each resume replaces the list rather than adding to it.
        adapter.clear();
        adapter.addAll(FollowStore.getFollowedForums(this));
    }

    /**
     * Uses the platform two-line row; the base getView inflates or recycles it and fills text1
     * from toString, which the override then overwrites.
     */
    private final class ForumAdapter extends ArrayAdapter<TapatalkForum> {

        ForumAdapter() {
            // text1 is the view ArrayAdapter fills, so the row layout must contain it.
            super(AccountEntryActivity.this, android.R.layout.simple_list_item_2, android.R.id.text1,
                    new ArrayList<TapatalkForum>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            TapatalkForum forum = getItem(position);
            ((TextView) row.findViewById(android.R.id.text1)).setText(forum.getName());
            ((TextView) row.findViewById(android.R.id.text2)).setText(forum.getUrl());
            return row;
        }
    }
}
