/*
 * attach must run first: it wraps the page in the inflated action layout and keeps the follow
 * button that enableAction and disableAction later switch. The constructor's flags decide which
 * buttons show, and each button passes its tap on to the ForumLoginCallback given to attach.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syledor.tapatalkwere.activity.R;

/**
 * Puts a page's actions under its list: Sign in (openForumLogin) and Follow, which follows the
 * chosen forums (subscribeSelectedForums) and closes the page.
 */
public class ListViewHelper {

    private final Context context;
    private final boolean signInAction;
    private final boolean followAction;
    /**
     * Null until attach runs, so enableAction and disableAction need attach to have been called.
     */
    private Button followButton;

    public ListViewHelper(Context context, boolean signInAction, boolean followAction) {
        this.context = context;
        this.signInAction = signInAction;
        this.followAction = followAction;
    }

    /** The page's view with the action bar under it. */
    public View attach(View page, final ForumLoginCallback callback) {
        // Inflated with no parent; the caller places the returned root.
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_actions, null);
        // Index 0 puts the page above the buttons, and height 0 with weight 1 gives it all the
        // height the buttons leave.
        root.addView(page, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button signIn = (Button) root.findViewById(R.id.list_action_signin);
        // GONE rather than INVISIBLE, so a hidden button takes no space.
        signIn.setVisibility(signInAction ? View.VISIBLE : View.GONE);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.openForumLogin();
            }
        });
        followButton = (Button) root.findViewById(R.id.list_action_follow);
        followButton.setVisibility(followAction ? View.VISIBLE : View.GONE);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.subscribeSelectedForums();
                // Closes the page only when the context is an activity; otherwise the follow call
                // runs and the page stays open.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        return root;
    }

    public void enableAction() {
        followButton.setEnabled(true);
    }

    public void disableAction() {
        followButton.setEnabled(false);
    }
}
