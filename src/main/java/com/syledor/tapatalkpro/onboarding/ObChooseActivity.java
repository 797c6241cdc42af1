/*
 * Builds on the directory search screen and uses its adapter's interestTags and obSearchForums as
 * the chosen interests and forums. showStart loads the offered interests, and taps on chips or
 * search results toggle membership in those two lists. refresh redraws the chips and the Next
 * button after every change. Next calls followChosen, which stores and follows everything chosen,
 * clears the from_rebuild_card preference and closes the screen.
 */
package com.syledor.tapatalkpro.onboarding;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.action.InterestTagAction;
import com.syledor.tapatalkpro.action.follow.ForumFollowAction;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagStore;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.directory.search.SearchListActivity;
import com.syledor.tapatalkpro.ui.ObHeaderView;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.ui.ObTagView;
import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.net.AjaxUrlBuilder;
import com.syledor.tools.net.BaseAjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Rebuilding the feed: interests offered as chips (the followed ones chosen already) and forums
 * found by the directory search, each chosen or unchosen with a tap; nothing is followed until
 * Next, which is off while nothing is chosen.
 */
public class ObChooseActivity extends SearchListActivity {

    /**
     * Filled by showStart in the order the web API gives. The chips are drawn from it, while what
     * is chosen lives in the adapter.
     */
    private final ArrayList<InterestTag> offered = new ArrayList<InterestTag>();
    private ViewGroup chips;
    private ObNextBtnView next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.interests_title);
        adapter.enableObSearch(true);
        // Only the chosen interests are restored from the saved state; offered stays empty until
        // showStart answers.
        if (savedInstanceState != null) {
            adapter.interestTags = ((InterestTag.Wrapper) savedInstanceState.getSerializable("interest_tags")).getItems();
        }
        ((ObHeaderView) findViewById(R.id.ob_header)).setText(R.string.ob_choose_title);
        chips = (ViewGroup) findViewById(R.id.ob_tags);
        next = (ObNextBtnView) findViewById(R.id.ob_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followChosen();
            }
        });
        // The first refresh has no offered chips yet and turns Next on only if something is
        // already chosen.
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ob_choose;
    }

    /** The interests to offer, from the web API, with the followed ones chosen. */
    @Override
    protected void showStart() {
        new TapatalkAjaxAction(this).request(AjaxUrlBuilder.getOnboardingTagsUrl(this), new BaseAjaxCallback() {
            @Override
            public void onResponse(Object response) {
                // Anything but an object with a tags array leaves items null, so nothing is
                // offered, but refresh still runs.
                JSONArray items = response instanceof JSONObject ? ((JSONObject) response).optJSONArray("tags") : null;
                for (int i = 0; items != null && i < items.length(); i++) {
                    InterestTag tag = InterestTag.getTag(items.optJSONObject(i));
                    offered.add(tag);
                    // A followed tag starts chosen. The contains check keeps a tag that is already
                    // chosen, as from restored state, from being added twice.
                    if (InterestTagStore.findFollowedTag(ObChooseActivity.this, tag.getTag()) != null
                            && !adapter.interestTags.contains(tag)) {
                        adapter.interestTags.add(tag);
                    }
                }
                refresh();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("interest_tags", new InterestTag.Wrapper(adapter.interestTags));
    }

    /** The chips show what is chosen, and Next is on once anything is. */
    private void refresh() {
        // Rebuilt from scratch each time, so every chip's selected look matches the chosen list.
        chips.removeAllViews();
        for (final InterestTag tag : offered) {
            ObTagView chip = new ObTagView(this);
            chip.setInterestTag(tag);
            chip.setSelect(adapter.interestTags.contains(tag));
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any type but 10 toggles the tag, so the chip passes 1.
                    onInterestClick(tag, 1);
                }
            });
            chips.addView(chip);
        }
        // Either list being non-empty is enough: one chosen forum and no interests still turns
        // Next on.
        next.setEnabled(!adapter.interestTags.isEmpty() || !adapter.obSearchForums.isEmpty());
        // Redraws the search list so it reflects the latest choice.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onForumClick(TapatalkForum forum, int type) {
        // remove returns true when the forum was chosen, which unchooses it; otherwise the forum
        // is added, so each tap flips it. A null forum changes nothing, but the screen is still
        // refreshed.
        if (forum != null && !adapter.obSearchForums.remove(forum)) {
            adapter.obSearchForums.add(forum);
        }
        refresh();
    }

    /** A recent keyword is searched again; any other interest is chosen or unchosen. */
    @Override
    public void onInterestClick(InterestTag tag, int type) {
        if (type == 10) {
            super.onInterestClick(tag, type);
            return;
        }
        // The same flip as for forums. A failed remove means the tag was not chosen, so it is
        // added.
        if (!adapter.interestTags.remove(tag)) {
            adapter.interestTags.add(tag);
        }
        refresh();
    }

    private void followChosen() {
        InterestTagAction tags = new InterestTagAction(this);
        // Each interest is stored with InterestTagStore and followed through one shared
        // InterestTagAction. Each forum is stored in FollowStore and followed through its own
        // ForumFollowAction.
        for (InterestTag tag : adapter.interestTags) {
            InterestTagStore.add(this, tag);
            tags.follow(tag);
        }
        for (TapatalkForum forum : adapter.obSearchForums) {
            FollowStore.addForum(this, forum);
            new ForumFollowAction(this).follow(forum);
        }
        // Cleared before finishing; apply writes the preference in the background.
        PreferenceHelper.getDefaultPrefs(this).edit().putBoolean("from_rebuild_card", false).apply();
        finish();
    }
}
