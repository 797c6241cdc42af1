package com.syledor.tools;

import com.syledor.tools.activity.BaseActivity;

/**
 * A screen part whose host activity hands itself over when it shows the part, so the part can set
 * up the host's action bar.
 */
public interface DataSource {

    /** Sets up the host's action bar for this part; parts that leave it alone need not. */
    void setupActionBar(BaseActivity activity);
}
