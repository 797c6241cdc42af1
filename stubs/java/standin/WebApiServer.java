/*
 * Stand-in for the app's own web API (not part of the app): the ServerUrl endpoints that the
 * settings, follow and feed jobs call, served as JSON on 127.0.0.1. It keeps what each user (the app's
 * device_id) sends and answers later reads from that state. Run alone:
 *   java -cp target/test-classes standin.WebApiServer 8081
 * and point the app at it with the system property webapi.host=http://127.0.0.1:8081.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebApiServer {

    private final HttpServer http;
    /** Each user's state: named sections (push, settings, accounts, tags, profile, follows, likes). */
    private final Map<String, Map<String, Map<String, Object>>> users = new LinkedHashMap<>();
    /** The forums its directory knows, by id: name and address. */
    private final Map<String, Map<String, Object>> directory = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        WebApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("web API at " + server.baseUrl());
    }

    public static WebApiServer start(int port) throws IOException {
        return new WebApiServer(port);
    }

    private WebApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Makes a forum known to the directory the app searches. */
    public synchronized void addToDirectory(int id, String name, String url) {
        Map<String, Object> forum = new LinkedHashMap<>();
        forum.put("id", id);
        forum.put("name", name);
        forum.put("url", url);
        directory.put(String.valueOf(id), forum);
    }

    /** What the user with this device id has sent to one section, for a test to read. */
    public synchronized Map<String, Object> section(String deviceId, String section) {
        return users.computeIfAbsent(deviceId, k -> new LinkedHashMap<>()).computeIfAbsent(section, k -> new LinkedHashMap<>());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String user = query.remove("device_id");
        Object answer = user == null ? error("Who is asking?") : call(exchange.getRequestURI().getPath(), user, query);
        byte[] body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        if (answer != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static Map<String, Object> result(boolean ok) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("result", ok);
        return map;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> map = result(false);
        map.put("result_text", message);
        return map;
    }

    /** The feed topics the user has disliked, as "fid/tid". */
    @SuppressWarnings("unchecked")
    private Map<String, Object> ignored(String user) {
        return (Map<String, Object>) section(user, "feed").computeIfAbsent("ignored", k -> new LinkedHashMap<String, Object>());
    }

    /**
     * The topics of every forum the user follows, from the forum stand-ins of this JVM: a topic
     * with 10 views or more is trending, others are new discussions; feed_type is left out where
     * the forum's feed switch for it is off.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> feed(String user) {
        List<Map<String, Object>> feed = new ArrayList<>();
        for (Map.Entry<String, Object> account : section(user, "accounts").entrySet()) {
            Map<String, Object> forum = (Map<String, Object>) account.getValue();
            Map<String, Object> switches = (Map<String, Object>) section(user, "feed").getOrDefault(account.getKey(), new LinkedHashMap<>());
            for (Map<String, Object> topic : ForumServer.feedTopics(String.valueOf(forum.get("url")))) {
                boolean trending = (Integer) topic.remove("views") >= 10;
                if (!Integer.valueOf(0).equals(switches.get(trending ? "trending" : "new_discussion"))) {
                    topic.put("feed_type", trending ? "trending" : "following");
                }
                topic.put("fid", account.getKey());
                topic.put("tapatalk_forum_name", forum.get("name"));
                feed.add(topic);
            }
        }
        return feed;
    }

    @SuppressWarnings("unchecked")
    private Object call(String path, String user, Map<String, String> q) {
        switch (path) {
            case "/api/user/push_settings/update": {
                String fid = q.remove("fid");
                q.remove("uid");
                Map<String, Object> push = section(user, "push");
                Map<String, Object> target = fid == null ? push
                        : (Map<String, Object>) push.computeIfAbsent("forum_" + fid, k -> new LinkedHashMap<String, Object>());
                for (Map.Entry<String, String> e : q.entrySet()) {
                    target.put(e.getKey(), Integer.valueOf(e.getValue()));
                }
                return result(true);
            }
            case "/api/user/push_settings/get": {
                Map<String, Object> answer = result(true);
                Object forum = section(user, "push").get("forum_" + q.get("fid"));
                if (forum != null) {
                    answer.putAll((Map<String, Object>) forum);
                }
                return answer;
            }
            case "/api/user/settings/add":
                section(user, "settings").put(q.get("key"), Integer.valueOf(q.get("value")));
                return result(true);
            case "/api/user/account/switches": {
                Map<String, Object> switches = (Map<String, Object>) section(user, "feed")
                        .computeIfAbsent(q.get("fid"), k -> new LinkedHashMap<String, Object>());
                for (String name : new String[] {"blog", "trending", "new_discussion"}) {
                    if (q.containsKey(name) && !"-1".equals(q.get(name))) {
                        switches.put(name, Integer.valueOf(q.get(name)));
                    }
                }
                return result(true);
            }
            case "/api/user/account/subforums/switches":
                section(user, "subforums").put(q.get("fid") + "/" + q.get("sfid"),
                        q.get("new_discussion") + "," + q.get("reply"));
                return result(true);
            case "/api/user/tags/update":
                section(user, "tags").put(q.get("tag") + "/" + q.get("field"), Integer.valueOf(q.get("value")));
                return result(true);
            case "/api/user/tags/unsubscribe":
                section(user, "tags").put(q.get("tag") + "/unsubscribed", 1);
                return result(true);
            case "/api/user/profile/update":
                section(user, "profile").putAll(q);
                return result(true);
            case "/api/user/account/add": {
                Map<String, Object> account = new LinkedHashMap<>();
                account.put("name", q.get("name"));
                account.put("url", q.get("url"));
                section(user, "accounts").put(q.get("fid"), account);
                return result(true);
            }
            case "/api/user/account/delete":
                section(user, "accounts").remove(q.get("fid"));
                return result(true);
            case "/api/user/follow/add":
                section(user, "follows").put(q.get("fid") + "/" + q.get("uid"), q.get("name"));
                return result(true);
            case "/api/user/following/list": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, Object> follow : section(user, "follows").entrySet()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("fid", follow.getKey().split("/")[0]);
                    item.put("uid", follow.getKey().split("/")[1]);
                    item.put("name", follow.getValue());
                    item.put("avatar", "");
                    list.add(item);
                }
                Map<String, Object> answer = result(true);
                answer.put("list", list);
                return answer;
            }
            case "/api/user/follow/remove":
                section(user, "follows").remove(q.get("fid") + "/" + q.get("uid"));
                return result(true);
            case "/api/user/follow/multi_check": {
                // ids: "forumId-userId" pairs; each answers whether this user follows that one,
                // how many users follow it, and the name it was followed under.
                List<Object> list = new ArrayList<>();
                for (String pair : q.getOrDefault("ids", "").split(",")) {
                    String[] ids = pair.split("-", 2);
                    if (ids.length == 2) {
                        String key = ids[0] + "/" + ids[1];
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("fid", ids[0]);
                        item.put("uid", ids[1]);
                        item.put("is_following", section(user, "follows").containsKey(key));
                        item.put("followers", (int) users.values().stream()
                                .filter(u -> u.getOrDefault("follows", new LinkedHashMap<>()).containsKey(key)).count());
                        item.put("display_name", section(user, "follows").getOrDefault(key, ""));
                        list.add(item);
                    }
                }
                Map<String, Object> answer = result(true);
                answer.put("list", list);
                return answer;
            }
            case "/api/like":
                section(user, "likes").put(q.get("fid") + "/" + q.get("tid"), Integer.valueOf(q.get("type")));
                if ("2".equals(q.get("type"))) {
                    ignored(user).put(q.get("fid") + "/" + q.get("tid"), q.get("tid"));
                }
                return result(true);
            case "/api/dislike/list": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> topic : feed(user)) {
                    if (q.get("fid").equals(topic.get("fid")) && ignored(user).containsKey(q.get("fid") + "/" + topic.get("topic_id"))) {
                        list.add(topic);
                    }
                }
                Map<String, Object> answer = result(true);
                answer.put("list", list);
                return answer;
            }
            case "/api/feed/list": {
                List<Map<String, Object>> feed = new ArrayList<>();
                for (Map<String, Object> topic : feed(user)) {
                    if (!ignored(user).containsKey(topic.get("fid") + "/" + topic.get("topic_id")) && topic.get("feed_type") != null) {
                        feed.add(topic);
                    }
                }
                feed.sort((a, b) -> Long.compare((Long) b.get("timestamp"), (Long) a.get("timestamp")));
                int perPage = q.containsKey("perpage") ? Integer.parseInt(q.get("perpage")) : 20;
                int from = Math.min(feed.size(), (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * perPage);
                Map<String, Object> answer = result(true);
                answer.put("topics", new ArrayList<Object>(feed.subList(from, Math.min(feed.size(), from + perPage))));
                answer.put("total", feed.size());
                return answer;
            }
            case "/api/user/info": {
                Map<String, Object> answer = result(true);
                answer.putAll((Map<String, Object>) (Map<String, ?>) users.getOrDefault(user, new LinkedHashMap<>()));
                return answer;
            }
            case "/search_forum": {
                List<Object> forums = new ArrayList<>();
                for (Map<String, Object> forum : directory.values()) {
                    if (String.valueOf(forum.get("id")).equals(q.get("fid")) || String.valueOf(forum.get("url")).equals(q.get("url"))) {
                        forums.add(forum);
                    }
                }
                Map<String, Object> answer = result(true);
                answer.put("forums", forums);
                return answer;
            }
            case "/api/forum/list": {
                Map<String, Object> answer = result(true);
                answer.put("forums", new ArrayList<>());
                answer.put("total", 0);
                return answer;
            }
            default:
                return null;
        }
    }
}
