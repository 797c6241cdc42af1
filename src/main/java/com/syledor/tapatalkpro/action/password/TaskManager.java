/*
 * Each execute starts its own AsyncTask on the shared THREAD_POOL_EXECUTOR, so several fetches can
 * run at once.
 */
package com.syledor.tapatalkpro.action.password;

import android.app.Activity;
import android.os.AsyncTask;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONObject;

/** Fetches a JSON address off the main thread and hands the answer over on it. */
public class TaskManager {

    public void execute(Activity activity, final String url, final ResultCallback callback, ForumStatus forumStatus) {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... nothing) {
                // Runs on a pool thread; whatever fetch returns, null included, goes on to
                // onPostExecute.
                return TapatalkAjaxAction.fetch(url);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                // Runs on the main thread, so the callback may touch views.
                callback.onResult(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
