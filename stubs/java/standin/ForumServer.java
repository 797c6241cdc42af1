/*
 * Stand-in for the forums the app talks to (not part of the app): a small working replacement of a
 * forum's mobile XML-RPC API, served on 127.0.0.1. It loads its forums, users, boards, topics and
 * read state from an XML data file (stubs/forum-data.xml) and answers each method the app calls
 * from that data, changing it where a call changes something. Run alone:
 *   java -cp target/test-classes standin.ForumServer stubs/forum-data.xml 8080
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

public class ForumServer {

    private final HttpServer http;
    private final Map<String, Forum> forums = new LinkedHashMap<>();
    /** The images posts show, served at /forums/<path>/images/<name>. */
    private final File images;
    private final Map<String, Integer> sessions = new HashMap<>();
    /** The forum stand-ins running in this JVM, which the web API stand-in's feed reads. */
    private static final List<ForumServer> RUNNING = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        ForumServer server = start(new File(args.length > 0 ? args[0] : "stubs/forum-data.xml"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("forums at " + server.baseUrl() + "/forums/<path>");
    }

    /** Loads the data file and serves it on 127.0.0.1; port 0 takes a free port. */
    public static ForumServer start(File data, int port) throws Exception {
        ForumServer server = new ForumServer(data, port);
        RUNNING.add(server);
        return server;
    }

    /** The address of a forum with this path, on the first forum stand-in of this JVM ("" when none runs). */
    static String urlOf(String path) {
        return RUNNING.isEmpty() ? "" : RUNNING.get(0).forumUrl(path);
    }

    /**
     * The visible topics of the forum at this address, when one of this JVM's stand-ins serves it
     * (empty otherwise), as the web API's feed lists them.
     */
    static List<Map<String, Object>> feedTopics(String url) {
        return atForum(url, Forum::feedTopics, new ArrayList<>());
    }

    /**
     * The name the forum at this address shows for the user with this id (the user name where no
     * display name is set), or "" where no stand-in of this JVM has them.
     */
    static String displayName(String url, String userId) {
        return atForum(url, forum -> forum.displayName(userId), "");
    }

    /** Asks the forum at this address, when one of this JVM's stand-ins serves it. */
    private static <T> T atForum(String url, java.util.function.Function<Forum, T> question, T otherwise) {
        for (ForumServer server : RUNNING) {
            String prefix = server.forumUrl("");
            Forum forum = url.startsWith(prefix) ? server.forums.get(url.substring(prefix.length())) : null;
            if (forum != null) {
                synchronized (server) {
                    return question.apply(forum);
                }
            }
        }
        return otherwise;
    }

    private ForumServer(File data, int port) throws Exception {
        images = new File(data.getAbsoluteFile().getParentFile(), "images");
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data);
        for (Element element : children(doc.getDocumentElement(), "forum")) {
            Forum forum = new Forum(element);
            forums.put(forum.path, forum);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/forums/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The address the app keeps for a forum of the data file. */
    public String forumUrl(String path) {
        return baseUrl() + "/forums/" + path;
    }

    /** Runs a method on a forum as the named user (null: a guest), the way the app's call would. */
    public synchronized Object ask(String path, String user, String method, Object... params) {
        Forum forum = forums.get(path);
        Call call = new Call(forum, null, new ArrayList<Object>(java.util.Arrays.asList(params)));
        call.as = user == null ? null : forum.userNamed(user);
        return forum.call(method, call);
    }

    public void stop() {
        RUNNING.remove(this);
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Forum forum = parts.length > 2 ? forums.get(parts[2]) : null;
        File image = parts.length == 5 && parts[3].equals("images") ? new File(images, parts[4]) : null;
        if (forum != null && image != null && image.isFile()) {
            byte[] bytes = java.nio.file.Files.readAllBytes(image.toPath());
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        if (forum != null && forum.blog != null && exchange.getRequestURI().getPath().endsWith("/cms/index.php")) {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(java.net.URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            byte[] json = Json.write(forum.cms(query)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, json.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(json);
            }
            return;
        }
        if (forum == null || !exchange.getRequestURI().getPath().endsWith("/mobile/xmlrpc")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body;
        try {
            Document call = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
            String method = text(call.getElementsByTagName("methodName").item(0));
            List<Object> params = new ArrayList<>();
            NodeList paramNodes = call.getElementsByTagName("param");
            for (int i = 0; i < paramNodes.getLength(); i++) {
                params.add(XmlRpc.read(child((Element) paramNodes.item(i), "value")));
            }
            Call context = new Call(forum, exchange, params);
            Object result = forum.call(method, context);
            body = XmlRpc.response(result).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            body = XmlRpc.fault(String.valueOf(e.getMessage())).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One request: its parameters and the signed-in user of its session, if any. */
    final class Call {
        final List<Object> params;
        final HttpExchange exchange;
        final Forum forum;
        /** The user of a call made by ask, which has no session. */
        Forum.User as;

        Call(Forum forum, HttpExchange exchange, List<Object> params) {
            this.forum = forum;
            this.exchange = exchange;
            this.params = params;
        }

        String session() {
            String cookies = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) {
                for (String cookie : cookies.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals("session")) {
                        return forum.path + ":" + pair[1];
                    }
                }
            }
            return null;
        }

        Forum.User user() {
            if (exchange == null) {
                return as;
            }
            Integer id = sessions.get(session());
            return id == null ? null : forum.users.get(id);
        }

        /** The forum's address, which the data file writes as {forum}. */
        String forumUrl() {
            return ForumServer.this.forumUrl(forum.path);
        }

        void signIn(Forum.User user) {
            String token = UUID.randomUUID().toString();
            sessions.put(forum.path + ":" + token, user.id);
            exchange.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/");
        }

        /** The session of this call, started now when the call has none. */
        String startSession() {
            if (session() == null) {
                String token = UUID.randomUUID().toString();
                exchange.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/");
                return forum.path + ":" + token;
            }
            return session();
        }

        void signOut() {
            sessions.remove(session());
        }

        String text(int index) {
            Object value = index < params.size() ? params.get(index) : null;
            return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8)
                    : value == null ? "" : value.toString();
        }

        int number(int index, int fallback) {
            Object value = index < params.size() ? params.get(index) : null;
            if (value instanceof Integer) {
                return (Integer) value;
            }
            try {
                return value == null ? fallback : Integer.parseInt(text(index).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && ((Element) node).getTagName().equals(name)) {
                list.add((Element) node);
            }
        }
        return list;
    }

    static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    static String text(Node node) {
        return node == null ? "" : node.getTextContent().trim();
    }

    static byte[] bytes(String text) {
        return (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(bytes(text));
    }
}
