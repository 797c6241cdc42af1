/*
 * Shows a list of recommended forums that the user can select, and follows the selected ones.
 * newInstance keeps only the TapatalkForum entries of the list it is given. onCreateView inflates
 * the views and wraps them in a ListViewHelper. onActivityCreated then builds the adapter over
 * those views, so it needs them to exist already. The menu offers select all or deselect all and
 * enables or disables the helper's action to match. subscribeSelectedForums gives each selected
 * forum the "push" channel, adds it to FollowStore, and signs it in through SSO when an account is
 * logged in.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.ListViewHelper;
import com.syledor.tapatalkpro.action.ForumLoginCallback;
import com.syledor.tapatalkpro.activity.forum.ForumHost;
import com.syledor.tapatalkpro.adapter.directory.recommend.RecommendForumAdapter;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkpro.forum.sso.SsoManager;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.fragment.ThemedFragment;
import com.syledor.tapatalkpro.util.PreferenceHelper;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.AdapterSource;
import com.syledor.tools.activity.BaseActivity;

import java.util.ArrayList;

public final class RecommendForumFragment extends ThemedFragment implements ForumLoginCallback, AdapterSource {

    private ListView listView;

    private TextView noDataView;

    private ArrayList<TapatalkForum> forums;

    private ListViewHelper pageHelper;

    private RecommendForumAdapter adapter;

    private TextView descriptionView;

    private BaseActivity activity;


    /**
     * Entries of other types are dropped. For example, [forum, "header", forum] becomes a list of
     * two forums.
     */
    public static RecommendForumFragment newInstance(ArrayList<Object> networkArrays) {
        RecommendForumFragment fragment = new RecommendForumFragment();
        fragment.forums = new ArrayList<>();
        for (Object forum : networkArrays) {
            if(forum instanceof TapatalkForum)
                fragment.forums.add((TapatalkForum) forum);
        }
        return fragment;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // This must be set before setupActionBar, which reads the field this.activity rather than
        // its parameter.
        activity = (BaseActivity) getActivity();
        setupActionBar(activity);
        // An empty list shows the no-data text and disables the helper's action. A null list skips
        // this check.
        if (forums != null && forums.size() <= 0) {
            noDataView.setVisibility(View.VISIBLE);
            pageHelper.disableAction();
        }
        adapter = new RecommendForumAdapter(getActivity(), this.forums, listView, pageHelper);
        descriptionView.setText(getString(R.string.recommend_forum_list_tips));
        descriptionView.setGravity(Gravity.LEFT);
        descriptionView.setEnabled(false);
        // setPadding takes pixels. setTextSize(14) below uses scaled pixels by default.
        descriptionView.setPadding(24, 23, 24, 23);
        descriptionView.setLineSpacing(4f, 1f);
        descriptionView.setTextSize(14);
        if (!ThemeSettings.isDarkTheme(getActivity())) {
            descriptionView.setTextColor(getResources().getColor(R.color.forum_title_color));
        } else {
            descriptionView.setTextColor(getResources().getColor(R.color.feed_des_color));
        }
        listView.setAdapter(adapter);
        listView.setSelector(R.color.transparent);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recommend_forum_layout, null);
        listView = (ListView) v.findViewById(R.id.recommend_forum_listview);
        listView.setFooterDividersEnabled(false);
        listView.setDivider(null);
        noDataView = (TextView) v.findViewById(R.id.recommend_forum_result_nodata);
        descriptionView = (TextView) v.findViewById(R.id.recommend_des);
        pageHelper = new ListViewHelper(getActivity(), false, true);
        // The fragment returns the view produced by the helper's attach, not the inflated layout
        // itself.
        return pageHelper.attach(v, this);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is rebuilt only when the host is not a ForumHost or its drawer is closed.
        if (!(getActivity() instanceof ForumHost)
                || !((ForumHost) getActivity()).isDrawerOpen()) {
            // The two items added below are in group 0 (Menu.NONE), so clearing the group first
            // stops repeated prepares from stacking duplicates.
            menu.removeGroup(Menu.NONE); // first clear then add
            // Select all is offered while any forum is unselected. For example, 5 forums with 3
            // selected shows 4000, and 5 with 5 selected shows 4001. A null adapter or an empty
            // list shows deselect all.
            if (adapter != null && adapter.getForums().size() != adapter.getSelectedForums().size()) {
                menu.add(0, 4000, 1, getString(R.string.feed_menu_select_all)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                menu.add(0, 4001, 1, getString(R.string.feed_menu_deselect_all)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 4000:
                // Only unselected forums are toggled and appended, so forums that are already
                // selected are not added to the selected list a second time.
                for (int i = 0; i < adapter.getForums().size(); i++) {
                    if (!adapter.getForum(i).isSelected()) {
                        adapter.toggleSelection(i);
                        adapter.getSelectedForums().add(adapter.getForum(i));
                    }
                }
                adapter.notifyDataSetChanged();
                // Invalidating the menu makes onPrepareOptionsMenu run again and swap select all
                // for deselect all.
                getActivity().invalidateOptionsMenu();
                pageHelper.enableAction();
                break;
            case 4001:
                // Each selected forum's flag is toggled back, and then the selected list is
                // emptied in one step.
                for (int i = 0; i < adapter.getForums().size(); i++) {
                    if (adapter.getForum(i).isSelected()) {
                        adapter.toggleSelection(i);
                    }
                }
                adapter.getSelectedForums().clear();
                adapter.notifyDataSetChanged();
                getActivity().invalidateOptionsMenu();
                pageHelper.disableAction();
                break;
            case android.R.id.home:
                // Up acts only inside IcsRecommendActivity. When addFavorite is set, it first
                // opens AccountEntryActivity with that flag under the "add_favoriate" key. The
                // activity finishes in either case.
                if (getActivity() instanceof IcsRecommendActivity) {
                    if(((IcsRecommendActivity) getActivity()).addFavorite){
                        Intent intent = new Intent(getActivity(),AccountEntryActivity.class);
                        intent.putExtra("add_favoriate", ((IcsRecommendActivity) getActivity()).addFavorite);
                        getActivity().startActivity(intent);
                    }
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void setupActionBar(BaseActivity activity) {
        // This uses the field set in onActivityCreated, so it must not be called before that.
        ActionBar actionBar = this.activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
            actionBar.setTitle(getString(R.string.recommend_forum_title));
        }
    }

    @Override
    public final BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public final void subscribeSelectedForums() {
        // With no selected forums, nothing is followed or signed in.
        if (!StringUtil.isEmptyList(adapter.getSelectedForums())) {
            boolean isLoginForum = AccountManager.getInstance(getActivity()).isLoggedIn();
            SharedPreferences.Editor editor = PreferenceHelper.getDefaultPrefs(activity).edit();
            for (TapatalkForum forum : adapter.getSelectedForums()) {
                forum.setChannel("push");
                FollowStore.addForum(getActivity(), forum);
                // Whether an account is logged in is read once before the loop. When it is, every
                // selected forum gets an SSO login.
                if (isLoginForum) {
                    SsoManager.getInstance().login(getActivity(), forum);
                }
            }
            editor.apply();
        }

    }
}
