/*
 * onCreate applies the theme, sets the toolbar, reads addFavorite and asks the web API for
 * recommended forums. The answer's forums array, each entry parsed by ForumLoader.parseForum,
 * becomes a RecommendForumFragment in content_frame.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import android.os.Bundle;

import com.syledor.tapatalkpro.action.ForumLoader;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.AjaxUrlBuilder;
import com.syledor.tools.net.BaseAjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Forums the web API recommends to the user, to choose and follow. addFavorite (extra
 * add_favoriate) says the home opened it to add forums, and Up returns there.
 */
public class IcsRecommendActivity extends BaseActivity {

    public boolean addFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, the point by which the window must have its theme.
        ThemeHelper.applyAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        addFavorite = getIntent().getBooleanExtra("add_favoriate", false);
        new TapatalkAjaxAction(this).request(AjaxUrlBuilder.getRecommendForumsUrl(this), new BaseAjaxCallback() {
            @Override
            public void onResponse(Object response) {
                // A late answer reaching a finishing activity is ignored.
                if (isFinishing()) {
                    return;
                }
                ArrayList<Object> forums = new ArrayList<Object>();
                // A non-object answer, or one without forums, gives an empty list, and the
                // fragment still shows.
                JSONArray list = response instanceof JSONObject ? ((JSONObject) response).optJSONArray("forums") : null;
                for (int i = 0; list != null && i < list.length(); i++) {
                    forums.add(ForumLoader.parseForum(list.optJSONObject(i)));
                }
                // commitAllowingStateLoss lets the replace run even after the state is saved, as a
                // late answer may find it.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, RecommendForumFragment.newInstance(forums)).commitAllowingStateLoss();
            }
        });
    }
}
