package com.syledor.tapatalkpro.forum.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkwere.activity.R;

/** Searching one forum: the screen of the search job, not built yet. */
public class ForumSearchFragment extends Fragment {

    private ForumStatus forumStatus;

    public static ForumSearchFragment newInstance(ForumStatus forumStatus) {
        ForumSearchFragment fragment = new ForumSearchFragment();
        fragment.forumStatus = forumStatus;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_screen, container, false);
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.simple_screen_text)).setText(R.string.not_built_yet);
        return view;
    }
}
