/*
 * Holds only a factory that stores the forum status in the arguments under forumstatus. No view is
 * created, because onCreateView is not overridden.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.syledor.tapatalkpro.bean.ForumStatus;

/** A forum's trending experts; nothing in this build opens it, so it shows no list of its own. */
public class ExpertListFragment extends Fragment {

    public static ExpertListFragment newInstance(ForumStatus forumStatus) {
        ExpertListFragment fragment = new ExpertListFragment();
        Bundle arguments = new Bundle();
        // Stored as arguments so the value survives the system recreating the fragment.
        arguments.putSerializable("forumstatus", forumStatus);
        fragment.setArguments(arguments);
        return fragment;
    }
}
