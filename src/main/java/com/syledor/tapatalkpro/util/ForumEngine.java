/*
 * Sends one XML-RPC call per request, as a POST to the forum's address plus API_PATH, with a UTF-8
 * body built by methodCall. execute runs send on the shared AsyncTask thread pool, so several
 * calls can be in flight at once, and hands the EngineResponse over on the main thread. send
 * copies every Set-Cookie header into the ForumStatus before it parses the body with an
 * XmlRpcParser over kXML. Any exception becomes a failed response with an empty map.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.os.AsyncTask;

import com.syledor.tapatalkpro.adapter.ActionCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkwere.activity.R;
import com.syledor.xmlrpc.XmlRpcParser;

import org.kxml2.io.KXmlParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls one method of a forum's mobile XML-RPC API, off the main thread, and hands the answer to
 * the callback on the main thread. The forum's session cookies travel in its ForumStatus, so a
 * signed-in session carries over to every later call.
 */
public class ForumEngine {

    /** Where a forum answers its mobile API, below its address. */
    public static final String API_PATH = "/mobile/xmlrpc";

    private final ActionCallback callback;
    private final ForumStatus forumStatus;
    private final Context context;

    public ForumEngine(ActionCallback callback, ForumStatus forumStatus, Context context) {
        this.callback = callback;
        this.forumStatus = forumStatus;
        this.context = context;
    }

    /** Sends the call; the callback gets the answer unless it has been cancelled by then. */
    public void execute(final String method, final List<?> params) {
        new AsyncTask<Void, Void, EngineResponse>() {
            @Override
            protected EngineResponse doInBackground(Void... nothing) {
                return send(method, params);
            }

            @Override
            protected void onPostExecute(EngineResponse response) {
                // A missing or cancelled callback gets nothing, but the request itself has still
                // run.
                if (callback != null && !callback.isCancelled()) {
                    callback.onResponse(response);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The call made on the calling thread. */
    public EngineResponse send(String method, List<?> params) {
        EngineResponse response = new EngineResponse();
        response.setMethod(method);
        try {
            HttpURLConnection connection =
                    (HttpURLConnection) new URL(forumStatus.getUrl() + API_PATH).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            // getCookieHeader must not return null; an empty value means no Cookie header is sent.
            String cookies = forumStatus.getCookieHeader();
            if (cookies.length() > 0) {
                connection.setRequestProperty("Cookie", cookies);
            }
            // The body is written and closed before any header is read, because reading the
            // headers is what sends the request and waits for the answer.
            OutputStream out = connection.getOutputStream();
            out.write(methodCall(method, params).getBytes("UTF-8"));
            out.close();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String setCookie : header.getValue()) {
                        // Cookies are stored before the body is parsed, so a session cookie is
                        // kept even when parsing then fails.
                        forumStatus.putCookie(setCookie);
                    }
                }
            }
            KXmlParser parser = new KXmlParser();
            // The body is read as UTF-8 whatever charset the server declares.
            parser.setInput(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            response.setResponse(new XmlRpcParser(parser).parseResponse());
            response.setSuccess(true);
        } catch (Exception e) {
            response.setSuccess(false);
            response.setResponse(new HashMap<String, Object>());
            // With a context the user sees the localised network error; without one, the
            // exception's message, or the word null when it has none.
            response.setErrorMessage(context != null
                    ? context.getString(R.string.network_error)
                    : String.valueOf(e.getMessage()));
        }
        return response;
    }

    /** The XML-RPC request: strings, numbers, flags, bytes (base64), lists and maps. */
    static String methodCall(String method, List<?> params) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><methodCall><methodName>")
                .append(method).append("</methodName><params>");
        // A null list sends an empty params element.
        if (params != null) {
            for (Object param : params) {
                xml.append("<param>");
                appendValue(xml, param);
                xml.append("</param>");
            }
        }
        return xml.append("</params></methodCall>").toString();
    }

    private static void appendValue(StringBuilder xml, Object value) {
        xml.append("<value>");
        // Only Integer is sent as int; Long, Double and other numbers fall through to the string
        // branch.
        if (value instanceof Integer) {
            xml.append("<int>").append(value).append("</int>");
        } else if (value instanceof Boolean) {
            // XML-RPC booleans are written as 1 and 0, not true and false.
            xml.append("<boolean>").append((Boolean) value ? 1 : 0).append("</boolean>");
        } else if (value instanceof byte[]) {
            xml.append("<base64>")
                    .append(android.util.Base64.encodeToString((byte[]) value, android.util.Base64.NO_WRAP))
                    .append("</base64>");
        } else if (value instanceof List || value instanceof Object[]) {
            xml.append("<array><data>");
            // Lists and object arrays both become arrays, and their items recurse, so arrays and
            // structs can nest to any depth.
            for (Object item : value instanceof List ? ((List<?>) value).toArray() : (Object[]) value) {
                appendValue(xml, item);
            }
            xml.append("</data></array>");
        } else if (value instanceof Map) {
            xml.append("<struct>");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // The member name is the key's toString.
                xml.append("<member><name>").append(entry.getKey()).append("</name>");
                appendValue(xml, entry.getValue());
                xml.append("</member>");
            }
            xml.append("</struct>");
        } else {
            // Anything else, null included, is sent as the escaped text of String.valueOf, so null
            // goes as the string null.
            xml.append("<string>").append(android.text.TextUtils.htmlEncode(String.valueOf(value)))
                    .append("</string>");
        }
        xml.append("</value>");
    }
}
