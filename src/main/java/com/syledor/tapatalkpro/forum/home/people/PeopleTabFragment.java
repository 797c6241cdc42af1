/*
 * Shows the forum members who are online now, with a badge on those the user follows.
 * onActivityCreated takes the forum status from the sliding-menu host and calls reload, which
 * sends get_online_users with this fragment as the callback. onResponse rebuilds the people list
 * and shows it at once. It then passes a copy to FollowStatusHelper and replaces the list with the
 * users that come back carrying follow flags. An inner adapter draws rows from the same list, and
 * tapping a row opens that person's profile.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syledor.tapatalkpro.activity.directory.ics.RecommendBaseFragment;
import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.ExtendedAvatarViewHolder;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.FollowStatusCallback;
import com.syledor.tapatalkpro.util.FollowStatusHelper;
import com.syledor.tapatalkpro.util.ForumEngine;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.ImageHelper;
import com.syledor.tools.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The home tab of a forum's people: the members online now, those the user follows badged; a row opens the profile. */
public class PeopleTabFragment extends RecommendBaseFragment implements ActionCallback {

    /**
     * Set only by newInstance and kept as plain fields, not arguments, so a fragment the system
     * recreates has 0 and null here.
     */
    private int menuId;
    private FloatingActionMenu floatingMenu;
    /**
     * Shared by the adapter, the click listener and both response callbacks. It is always cleared
     * before being refilled.
     */
    private final ArrayList<AutoCompleteUserInfo> people = new ArrayList<AutoCompleteUserInfo>();
    private BaseAdapter adapter;
    private TextView emptyView;
    private ForumStatus forumStatus;

    public static PeopleTabFragment newInstance(int menuId, FloatingActionMenu floatingMenu) {
        PeopleTabFragment fragment = new PeopleTabFragment();
        fragment.menuId = menuId;
        fragment.floatingMenu = floatingMenu;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topic_tab, container, false);
        ListView list = (ListView) view.findViewById(R.id.topic_list);
        emptyView = (TextView) view.findViewById(R.id.topic_empty);
        list.setEmptyView(emptyView);
        // The adapter reads people directly, so every change to the list is followed by
        // notifyDataSetChanged.
        adapter = new PeopleRows(inflater);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                AutoCompleteUserInfo person = people.get(position);
                UserInfo userInfo = new UserInfo();
                // toString gives the name to show; the profile opens for this forum and its id,
                // with the final flag false.
                userInfo.initUserInfo(person.toString(), person.getUserId(), person.getIconUrl());
                ProfileOpener.openProfile(getActivity(), userInfo, forumStatus, forumStatus.tapatalkForum, forumStatus.getForumId(), false);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading text shows while the list is empty and the first answer has not yet come.
        emptyView.setText(R.string.loading);
        // Must be set before reload, which sends the request with it.
        forumStatus = ((SlidingMenuActivity) getActivity()).forumStatus;
        reload();
    }

    /** Asks the forum who is online now. */
    @Override
    public void reload() {
        // Sends no parameters, and each call fetches the whole online list again.
        new ForumEngine(this, forumStatus, getActivity()).execute("get_online_users", new ArrayList<Object>());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(EngineResponse response) {
        // Cleared first, so an error leaves an empty list under the error text.
        people.clear();
        if (!response.isSuccess()) {
            emptyView.setText(response.getErrorMessage());
            adapter.notifyDataSetChanged();
            return;
        }
        // A null list means nobody is online.
        Object[] list = (Object[]) ((HashMap<String, Object>) response.getResponse()).get("list");
        for (Object item : list == null ? new Object[0] : list) {
            ResponseMap user = new ResponseMap((HashMap<String, Object>) item);
            AutoCompleteUserInfo person = new AutoCompleteUserInfo();
            person.setUserId(user.getString("user_id", ""));
            person.setUserName(user.getString("username", ""));
            // display_name may be empty; the row shows whatever toString makes of these fields.
            person.setDisplayName(user.getString("display_name", ""));
            person.setIconUrl(user.getString("icon_url", ""));
            people.add(person);
        }
        // The empty text changes from loading to no-one-online only after a successful answer.
        emptyView.setText(R.string.no_people_online);
        adapter.notifyDataSetChanged();
        // The helper works on a copy, so the list on screen is untouched until its answer replaces
        // it wholesale.
        new FollowStatusHelper(getActivity(), forumStatus).fillFollowStatus(new ArrayList<AutoCompleteUserInfo>(people),
                new FollowStatusCallback() {
                    @Override
                    public void onUsersLoaded(List<AutoCompleteUserInfo> list) {
                        // The helper's list replaces the rows, and its follow flags drive the
                        // badge in getView.
                        people.clear();
                        people.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public boolean isCancelled() {
        // With no activity left, the fragment counts as cancelled.
        return getActivity() == null;
    }

    /**
     * The adapter over people, using the position as the row id.
     */
    private final class PeopleRows extends BaseAdapter {

        private final LayoutInflater inflater;

        PeopleRows(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return people.size();
        }

        @Override
        public AutoCompleteUserInfo getItem(int position) {
            return people.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExtendedAvatarViewHolder holder;
            // Child views are looked up once per inflated row and kept in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.people_item, parent, false);
                holder = new ExtendedAvatarViewHolder();
                holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.people_avatar);
                holder.nameView = (TtfTypeTextView) convertView.findViewById(R.id.people_name);
                holder.infoView = (TtfTypeTextView) convertView.findViewById(R.id.people_info);
                holder.badgeView = (ImageView) convertView.findViewById(R.id.people_badge);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.people_arrow);
                holder.divider = convertView.findViewById(R.id.people_divider);
                convertView.setTag(holder);
            } else {
                holder = (ExtendedAvatarViewHolder) convertView.getTag();
            }
            AutoCompleteUserInfo person = people.get(position);
            // The top line comes from toString and the second line is the plain username.
            holder.nameView.setText(person.toString());
            holder.infoView.setText(person.getUserName());
            // The default avatar stands in until the icon loads.
            ImageHelper.displayImageWithPlaceholder(person.getIconUrl(), holder.avatarView, R.drawable.default_avatar);
            // GONE rather than INVISIBLE, so rows for people the user does not follow give the
            // badge's space back.
            holder.badgeView.setVisibility(person.isFollow() ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
