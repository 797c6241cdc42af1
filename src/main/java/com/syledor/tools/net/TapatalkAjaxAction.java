/*
 * Runs each request as its own AsyncTask: fetch runs on a background thread, and onPostExecute
 * hands the result to the callback on the main thread. The callback's cancelled flag is checked
 * only at delivery, so cancelling after the request has started still keeps the callback from
 * running.
 */
package com.syledor.tools.net;

import android.content.Context;
import android.os.AsyncTask;

import com.syledor.tapatalkpro.bean.ForumStatus;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the app's web API: a GET of the URL that AjaxUrlBuilder built, off the main thread; the
 * callback gets the JSON answer on the main thread, or null when the call failed.
 */
public class TapatalkAjaxAction {

    private final Context context;

    public TapatalkAjaxAction(Context context) {
        this.context = context;
    }

    public void request(String url, AjaxCallback callback) {
        request(url, callback, null);
    }

    public void request(final String url, final AjaxCallback callback, ForumStatus forumStatus) {
        // Executed on the thread pool executor, so several requests run at once instead of
        // queueing behind each other.
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... nothing) {
                return fetch(url);
            }

            @Override
            protected void onPostExecute(JSONObject answer) {
                if (callback != null && !callback.isCancelled()) {
                    callback.onResponse(answer);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The call made on the calling thread. */
    public static JSONObject fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is read to the end and decoded as UTF-8, whatever charset the server
            // declared.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            // Any failure gives null: an HTTP error status that makes getInputStream throw, a bad
            // URL, or a body that is not JSON.
            return null;
        }
    }
}
