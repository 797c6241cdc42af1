/*
 * Tests of the home screen launched with a null intent, as reached from the launcher. One test
 * follows a forum through FollowStore before launch and expects exactly that forum in the list,
 * with the empty text hidden. The other starts with nothing followed, expects the empty text and
 * the hint, then launches again and expects the hint container gone.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.FollowStore;
import com.syledor.tapatalkwere.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeListsTheFollowedForums() throws Exception {
        TapatalkForum forum = new TapatalkForum();
        // Id, name and URL are set; no account is given.
        forum.setId(7);
        forum.setName("Cooking Corner");
        forum.setUrl("http://cooking.example/forum");
        FollowStore.addForum(RuntimeEnvironment.getApplication(), forum);

        // A null intent makes AppHost.launch start the app as a user would reach it.
        Activity home = AppHost.launch(null);

        ListView list = home.findViewById(R.id.forum_list);
        assertEquals(1, list.getAdapter().getCount());
        // Reading the first child means the list has already been laid out when launch returns.
        View row = list.getChildAt(0);
        assertEquals("Cooking Corner", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void newUserSeesTheEmptyHomeAndTheHintOnlyOnce() throws Exception {
        Activity home = AppHost.launch(null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_text).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.hint_text).getVisibility());

        // The second launch inside the same test sees what the first one left behind, which is why
        // the hint is hidden this time.
        Activity again = AppHost.launch(null);
        assertEquals(View.GONE, again.findViewById(R.id.hint_container).getVisibility());
    }
}
