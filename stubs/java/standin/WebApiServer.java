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

import java.io.File;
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
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class WebApiServer {

    private final HttpServer http;
    /** Each user's state: named sections (push, settings, accounts, tags, profile, follows, likes). */
    private final Map<String, Map<String, Map<String, Object>>> users = new LinkedHashMap<>();
    /** The forums its directory knows, by id: name and address. */
    private final Map<String, Map<String, Object>> directory = new LinkedHashMap<>();
    /** The directory's data file (stubs/directory-data.xml): forums, interests and discussions, as attributes. */
    private final List<Map<String, String>> directoryForums = new ArrayList<>();
    private final List<Map<String, String>> interests = new ArrayList<>();
    private final List<Map<String, String>> discussions = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        WebApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("web API at " + server.baseUrl());
    }

    public static WebApiServer start(int port) throws IOException {
        return new WebApiServer(port);
    }

    private WebApiServer(int port) throws IOException {
        File data = new File("stubs/directory-data.xml");
        if (data.exists()) {
            try {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data).getDocumentElement();
                for (String[] kind : new String[][] {{"forum"}, {"interest"}, {"discussion"}}) {
                    List<Map<String, String>> list = kind[0].equals("forum") ? directoryForums
                            : kind[0].equals("interest") ? interests : discussions;
                    for (Element element : ForumServer.children(root, kind[0])) {
                        Map<String, String> map = new LinkedHashMap<>();
                        for (int i = 0; i < element.getAttributes().getLength(); i++) {
                            map.put(element.getAttributes().item(i).getNodeName(), element.getAttributes().item(i).getNodeValue());
                        }
                        list.add(map);
                    }
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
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

    /** Whether the keyword stands in any of the texts, whatever the case. */
    private static boolean holds(String keyword, String... texts) {
        for (String text : texts) {
            if (text != null && text.toLowerCase().contains(String.valueOf(keyword).toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> list, int page, int perPage) {
        int from = Math.min(list.size(), (page - 1) * perPage);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + perPage)));
    }

    /** How many users hold this key in this section of theirs: follows of a forum or an interest. */
    private int followers(String section, String key) {
        int count = 0;
        for (Map<String, Map<String, Object>> state : users.values()) {
            count += state.getOrDefault(section, new LinkedHashMap<>()).containsKey(key) ? 1 : 0;
        }
        return count;
    }

    private static String forumUrl(Map<String, String> forum) {
        return ForumServer.urlOf(forum.get("path"));
    }

    /** The address of the forum with this id: one the user follows, else the directory's. */
    @SuppressWarnings("unchecked")
    private String forumUrl(String user, String id) {
        Map<String, Object> forum = (Map<String, Object>) section(user, "accounts").getOrDefault(id, directory.get(id));
        Map<String, String> listed = directoryForum(id);
        return forum != null ? String.valueOf(forum.get("url")) : listed != null ? forumUrl(listed) : "";
    }

    private Map<String, String> directoryForum(String id) {
        for (Map<String, String> forum : directoryForums) {
            if (forum.get("id").equals(id)) {
                return forum;
            }
        }
        return null;
    }

    /** A directory forum the user follows: by its id, or by its address. */
    @SuppressWarnings("unchecked")
    private boolean followed(String user, Map<String, String> forum) {
        for (Map.Entry<String, Object> account : section(user, "accounts").entrySet()) {
            if (account.getKey().equals(forum.get("id")) || forumUrl(forum).equals(((Map<String, Object>) account.getValue()).get("url"))) {
                return true;
            }
        }
        return false;
    }

    /** The directory's forums that pass the test, most followed first, as the app reads them. */
    private List<Map<String, Object>> forums(Predicate<Map<String, String>> test) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> forum : directoryForums) {
            if (test.test(forum)) {
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("id", Integer.parseInt(forum.get("id")));
                map.put("name", forum.get("name"));
                map.put("url", forumUrl(forum));
                map.put("logo", "");
                map.put("description", forum.get("description"));
                map.put("site_type", Integer.parseInt(forum.get("type")));
                map.put("threads", Integer.parseInt(forum.get("threads")));
                map.put("followers", followers("accounts", forum.get("id")));
                list.add(map);
            }
        }
        list.sort((a, b) -> (Integer) b.get("followers") - (Integer) a.get("followers"));
        return list;
    }

    /** The directory's interests that pass the test, most followed first, as the app reads them. */
    private List<Map<String, Object>> tags(Predicate<Map<String, String>> test) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> tag : interests) {
            if (test.test(tag)) {
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("id", interests.indexOf(tag) + 1);
                map.put("tag", tag.get("tag"));
                map.put("tag_display", tag.get("display"));
                map.put("count", followers("tags", tag.get("tag") + "/subscribed"));
                map.put("status", 0);
                map.put("feed", true);
                map.put("icon_url", "");
                list.add(map);
            }
        }
        list.sort((a, b) -> (Integer) b.get("count") - (Integer) a.get("count"));
        return list;
    }

    /** The feed topics the user has disliked, as "fid/tid". */
    @SuppressWarnings("unchecked")
    private Map<String, Object> ignored(String user) {
        return (Map<String, Object>) section(user, "feed").computeIfAbsent("ignored", k -> new LinkedHashMap<String, Object>());
    }

    /**
     * The topics of every forum the user follows, from the forum stand-ins of this JVM: a topic
     * with 10 views or more is trending, others are new discussions; feed_type is left out where
     * the forum's feed switch for it is off. With no switch stored, trending is on and new
     * discussions off, as the app's feed settings show them.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> feed(String user) {
        List<Map<String, Object>> feed = new ArrayList<>();
        for (Map.Entry<String, Object> account : section(user, "accounts").entrySet()) {
            Map<String, Object> forum = (Map<String, Object>) account.getValue();
            Map<String, Object> switches = (Map<String, Object>) section(user, "feed").getOrDefault(account.getKey(), new LinkedHashMap<>());
            for (Map<String, Object> topic : ForumServer.feedTopics(String.valueOf(forum.get("url")))) {
                boolean trending = (Integer) topic.remove("views") >= 10;
                if (!Integer.valueOf(0).equals(switches.getOrDefault(trending ? "trending" : "new_discussion", trending ? 1 : 0))) {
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
            case "/api/user/tags/subscribe":
                section(user, "tags").remove(q.get("tag") + "/unsubscribed");
                section(user, "tags").put(q.get("tag") + "/subscribed", 1);
                return result(true);
            case "/api/user/tags/unsubscribe":
                section(user, "tags").remove(q.get("tag") + "/subscribed");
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
                // how many users follow it, and the name its forum shows for it.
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
                        item.put("display_name", ForumServer.displayName(forumUrl(user, ids[0]), ids[1]));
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
            case "/search_trending": {
                int perPage = Integer.parseInt(q.getOrDefault("perpage", "5"));
                Map<String, Object> answer = result(true);
                answer.put("interests", page(tags(t -> true), 1, perPage));
                answer.put("forums", page(forums(f -> !"3".equals(f.get("type"))), 1, perPage));
                answer.put("blogs", page(forums(f -> "3".equals(f.get("type"))), 1, perPage));
                return answer;
            }
            case "/search_forum_v2": {
                List<Map<String, Object>> found = forums(f -> holds(q.get("keyword"), f.get("name"), f.get("description"), f.get("tags")));
                Map<String, Object> answer = result(true);
                answer.put("forums", page(found, Integer.parseInt(q.getOrDefault("page", "1")), Integer.parseInt(q.getOrDefault("perpage", "20"))));
                answer.put("total", found.size());
                return answer;
            }
            case "/api/onboarding/tags": {
                Map<String, Object> answer = result(true);
                answer.put("tags", tags(t -> true));
                return answer;
            }
            case "/api/tag_suggest": {
                Map<String, Object> answer = result(true);
                answer.put("tags", tags(t -> holds(q.get("keyword"), t.get("tag"), t.get("display"))));
                return answer;
            }
            case "/search_topic": {
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, String> d : discussions) {
                    Map<String, String> forum = directoryForum(d.get("forum"));
                    if (forum != null && holds(q.get("keyword"), d.get("title"), d.get("tags"))) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put(d.containsKey("blog") ? "blog_id" : "topic_id", d.containsKey("blog") ? d.get("blog") : d.get("topic"));
                        item.put("topic_title", d.get("title"));
                        item.put("short_content", d.get("title"));
                        item.put("topic_author_name", d.get("author"));
                        item.put("timestamp", java.time.Instant.parse(d.get("time")).getEpochSecond());
                        item.put("fid", d.get("forum"));
                        item.put("tapatalk_forum_name", forum.get("name"));
                        found.add(item);
                    }
                }
                found.sort((a, b) -> Long.compare((Long) b.get("timestamp"), (Long) a.get("timestamp")));
                Map<String, Object> answer = result(true);
                answer.put("topics", page(found, Integer.parseInt(q.getOrDefault("page", "1")), Integer.parseInt(q.getOrDefault("perpage", "20"))));
                answer.put("total", found.size());
                return answer;
            }
            case "/api/forums/recommend": {
                List<String> tags = new ArrayList<>();
                for (String key : section(user, "tags").keySet()) {
                    if (key.endsWith("/subscribed")) {
                        tags.add(key.substring(0, key.length() - "/subscribed".length()));
                    }
                }
                for (Map<String, String> forum : directoryForums) {
                    if (followed(user, forum)) {
                        tags.addAll(java.util.Arrays.asList(forum.get("tags").split(",")));
                    }
                }
                Map<String, Object> answer = result(true);
                answer.put("forums", forums(f -> !followed(user, f)
                        && java.util.Arrays.stream(f.get("tags").split(",")).anyMatch(tags::contains)));
                return answer;
            }
            case "/search_forum": {
                List<Object> forums = new ArrayList<>();
                for (Map<String, Object> forum : forums(f -> f.get("id").equals(q.get("fid")) || forumUrl(f).equals(q.get("url")))) {
                    forums.add(forum);
                }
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
