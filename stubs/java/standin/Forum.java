/*
 * Part of the forum stand-in (not part of the app): one forum of the data file, held in memory,
 * and the mobile API methods it answers.
 */
package standin;

import org.w3c.dom.Element;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Forum {

    final String path;
    final String name;
    final Map<String, String> config = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final List<Board> boards = new ArrayList<>();
    final List<Topic> topics = new ArrayList<>();
    /** For each user, the last post id read in each topic. */
    final Map<Integer, Map<Integer, Integer>> read = new HashMap<>();
    final Map<Integer, Set<Integer>> subscriptions = new HashMap<>();
    /** The fields a new account must fill in, besides name, password and email. */
    final List<Map<String, Object>> registerFields = new ArrayList<>();
    /** "verify": a password reset is confirmed in the app; otherwise the forum mails a link. */
    final String reset;
    /** The forum's blog (a CMS beside it), or null when it has none. */
    final Blog blog;
    /** Conversations, each with its participants and messages. */
    final List<Conversation> conversations = new ArrayList<>();
    /** Private messages, with each user's read, deleted and reported state. */
    final List<Message> messages = new ArrayList<>();
    /** For each session, the user whose password it may set after a confirmed reset. */
    final Map<String, Integer> pendingResets = new HashMap<>();

    Forum(Element element) {
        path = element.getAttribute("path");
        name = element.getAttribute("name");
        reset = element.getAttribute("reset");
        Element configElement = ForumServer.child(element, "config");
        if (configElement != null) {
            for (int i = 0; i < configElement.getAttributes().getLength(); i++) {
                config.put(configElement.getAttributes().item(i).getNodeName(),
                        configElement.getAttributes().item(i).getNodeValue());
            }
        }
        for (Element user : ForumServer.children(element, "user")) {
            User u = new User(user);
            users.put(u.id, u);
        }
        for (Element field : ForumServer.children(element, "field")) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : new String[] {"key", "name", "description", "type", "options", "format"}) {
                map.put(key, ForumServer.bytes(field.getAttribute(key)));
            }
            registerFields.add(map);
        }
        for (Element board : ForumServer.children(element, "board")) {
            boards.add(new Board(board));
        }
        for (Element topic : ForumServer.children(element, "topic")) {
            topics.add(new Topic(topic));
        }
        Element blogElement = ForumServer.child(element, "blog");
        blog = blogElement == null ? null : new Blog(blogElement);
        for (Element conversation : ForumServer.children(element, "conversation")) {
            conversations.add(new Conversation(conversation));
        }
        for (Element message : ForumServer.children(element, "message")) {
            messages.add(new Message(message));
        }
        for (Element report : ForumServer.children(element, "report")) {
            for (Topic topic : topics) {
                for (Post post : topic.posts) {
                    if (String.valueOf(post.id).equals(report.getAttribute("post"))) {
                        post.reports.add(ForumServer.bytes(report.getAttribute("reason")));
                    }
                }
            }
        }
        for (Element mark : ForumServer.children(element, "read")) {
            read.computeIfAbsent(Integer.parseInt(mark.getAttribute("user")), k -> new HashMap<>())
                    .put(Integer.parseInt(mark.getAttribute("topic")), Integer.parseInt(mark.getAttribute("last")));
        }
        for (Element subscription : ForumServer.children(element, "subscribe")) {
            subscriptions.computeIfAbsent(Integer.parseInt(subscription.getAttribute("user")), k -> new HashSet<>())
                    .add(Integer.parseInt(subscription.getAttribute("topic")));
        }
    }

    Object call(String method, ForumServer.Call call) {
        switch (method) {
            case "get_config": {
                Map<String, Object> map = new LinkedHashMap<String, Object>(config);
                if (blog != null) {
                    map.put("cms_url", call.forumUrl() + "/cms");
                }
                return map;
            }
            case "login":
                return login(call);
            case "register":
                return register(call);
            case "prefetch_account":
                return prefetchAccount(call);
            case "forget_password":
                return forgetPassword(call);
            case "update_password":
                return updatePassword(call);
            case "logout_user":
                call.signOut();
                return result(true, "");
            case "get_forum":
                return boardTree(0);
            case "get_latest_topic":
                return topicList(call, latest(visibleTopics()));
            case "get_unread_topic":
                return call.user() == null ? result(false, "Please sign in.") : topicList(call, unread(call.user()));
            case "get_subscribed_topic":
                return call.user() == null ? result(false, "Please sign in.") : topicList(call, subscribed(call.user()));
            case "get_participated_topic": {
                // The user named first; a call without a name asks about the signed-in user.
                User user = call.params.size() > 2 ? userNamed(call.text(0)) : call.user();
                return user == null ? result(false, "There is no such user.") : topicList(call, participated(user));
            }
            case "get_user_info":
                return userInfo(call);
            case "get_alert":
                return call.user() == null ? result(false, "Please sign in.") : alerts(call.user());
            case "search_topic":
                return search(call);
            case "m_get_moderate_topic":
            case "m_get_moderate_post":
            case "m_get_report_post":
                return isModerator(call.user()) ? moderation(method, call.user())
                        : result(false, "Only moderators can see this.");
            case "get_topic":
                return topicList(call, boardTopics(call.text(0)));
            case "get_online_users":
                return onlineUsers();
            case "get_thread":
                return thread(call, topic(call.text(0)), call.number(1, 0), call.number(2, 19));
            case "get_thread_by_post":
                return threadAt(call, topicOf(call.text(0)), call.text(0), call.number(1, 20));
            case "get_thread_by_unread":
                return threadAt(call, topic(call.text(0)), null, call.number(1, 20));
            case "thank_post":
                return postAction(call, "thank");
            case "like_post":
                return postAction(call, "like");
            case "unlike_post":
                return postAction(call, "unlike");
            case "report_post":
                return postAction(call, "report");
            case "m_delete_post":
                return postAction(call, "delete");
            case "m_approve_post":
                return postAction(call, "approve");
            case "get_box_info":
            case "get_box":
            case "get_message":
            case "get_quote_pm":
            case "create_message":
            case "delete_message":
            case "mark_pm_unread":
            case "report_pm":
            case "search_user":
                return call.user() == null ? result(false, "Please sign in.") : messaging(method, call, call.user());
            case "get_conversations":
            case "get_conversation":
            case "reply_conversation":
            case "delete_conversation":
            case "mark_conversation_unread":
            case "new_conversation":
            case "invite_participant":
                return call.user() == null ? result(false, "Please sign in.") : conversing(method, call, call.user());
            case "new_topic":
                return newTopic(call);
            case "reply_post":
                return replyPost(call);
            case "get_quote_post":
                return quotePost(call);
            case "get_raw_post":
                return rawPost(call, false);
            case "save_raw_post":
                return rawPost(call, true);
            case "mark_topic_read":
                return markRead(call);
            case "subscribe_topic":
                return subscribe(call, true);
            case "unsubscribe_topic":
                return subscribe(call, false);
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    static Map<String, Object> result(boolean ok, String text) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("result", ok);
        map.put("result_text", ForumServer.bytes(text));
        return map;
    }

    /** The user's display name, or the user name where none is set; "" for an unknown id. */
    String displayName(String userId) {
        User user = userId.matches("\\d+") ? users.get(Integer.valueOf(userId)) : null;
        return user == null ? "" : user.display;
    }

    User userNamed(String name) {
        for (User user : users.values()) {
            if (user.name.equalsIgnoreCase(name)) {
                return user;
            }
        }
        return null;
    }

    private Object login(ForumServer.Call call) {
        User user = userNamed(call.text(0));
        if (user == null || !user.password.equals(call.text(1))) {
            return result(false, "Incorrect username or password.");
        }
        if (!user.code.isEmpty() && !user.trusted) {
            if (call.params.size() < 4) {
                Map<String, Object> map = result(false, "Enter the six-digit code of your two-step sign-in.");
                map.put("two_step_required", true);
                return map;
            }
            if (!user.code.equals(call.text(3))) {
                return result(false, "That two-step code is not right.");
            }
            user.trusted = Boolean.TRUE.equals(call.params.get(4));
        }
        // Signing in does not make the user online: online stays as the data file set it, so a
        // user who has just signed in is still missing from get_online_users and shows is_online
        // false. A live forum would list them.
        call.signIn(user);
        Map<String, Object> map = result(true, "");
        map.put("user_id", String.valueOf(user.id));
        map.put("username", ForumServer.bytes(user.name));
        map.put("login_name", ForumServer.bytes(user.name));
        map.put("display_name", ForumServer.bytes(user.display));
        map.put("user_type", ForumServer.bytes(user.type));
        map.put("email", ForumServer.bytes(user.email));
        map.put("icon_url", user.avatar);
        map.putAll(user.rights);
        return map;
    }

    /** A new account: name, password, email, then the forum's fields as a struct. */
    @SuppressWarnings("unchecked")
    private Object register(ForumServer.Call call) {
        String name = call.text(0).trim();
        String password = call.text(1);
        String email = call.text(2).trim();
        if (!"1".equals(config.get("inappreg"))) {
            return result(false, "This forum does not take new accounts from the app.");
        }
        if (name.isEmpty() || password.isEmpty() || email.isEmpty()) {
            return result(false, "A user name, password and email are needed.");
        }
        if (userNamed(name) != null) {
            return result(false, "The user name " + name + " is taken.");
        }
        Map<String, Object> values = call.params.size() > 3 && call.params.get(3) instanceof Map
                ? (Map<String, Object>) call.params.get(3) : new HashMap<>();
        for (Map<String, Object> field : registerFields) {
            String key = new String((byte[]) field.get("key"), java.nio.charset.StandardCharsets.UTF_8);
            Object value = values.get(key);
            if (value == null || value.toString().isEmpty()) {
                return result(false, new String((byte[]) field.get("name"), java.nio.charset.StandardCharsets.UTF_8)
                        + " is needed.");
            }
        }
        int id = users.keySet().stream().max(Integer::compare).orElse(0) + 1;
        users.put(id, new User(id, name, password, email));
        return result(true, "Welcome, " + name + ".");
    }

    /** Whether an email has a user here, and what a new account is asked for. */
    private Object prefetchAccount(ForumServer.Call call) {
        Map<String, Object> map = result(true, "");
        User user = null;
        for (User candidate : users.values()) {
            if (candidate.email.equalsIgnoreCase(call.text(0))) {
                user = candidate;
            }
        }
        map.put("has_user", user != null);
        map.put("login_name", ForumServer.bytes(user == null ? "" : user.name));
        map.put("custom_register_fields", new ArrayList<Object>(registerFields));
        return map;
    }

    private Object forgetPassword(ForumServer.Call call) {
        User user = userNamed(call.text(0).trim());
        if (user == null) {
            return result(false, "There is no user named " + call.text(0).trim() + ".");
        }
        Map<String, Object> map;
        if ("verify".equals(reset)) {
            pendingResets.put(call.startSession(), user.id);
            map = result(true, "Choose a new password for " + user.name + ".");
            map.put("verified", true);
        } else {
            // Nothing is mailed. The answer only says that a link went to this address, where a
            // live forum would send the reset link there.
            map = result(true, "A link to reset the password has been sent to " + user.email + ".");
            map.put("verified", false);
        }
        return map;
    }

    /** After a confirmed reset, the new password; signed in, the old one and the new one. */
    private Object updatePassword(ForumServer.Call call) {
        Integer pending = pendingResets.remove(call.session());
        if (pending != null) {
            users.get(pending).password = call.text(0);
            return result(true, "Your password has been changed.");
        }
        User user = call.user();
        if (user != null && call.params.size() == 2 && user.password.equals(call.text(0))) {
            user.password = call.text(1);
            return result(true, "Your password has been changed.");
        }
        return result(false, "No password reset was asked for.");
    }

    private List<Object> boardTree(int parent) {
        List<Object> list = new ArrayList<>();
        for (Board board : boards) {
            if (board.parent == parent) {
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("forum_id", String.valueOf(board.id));
                map.put("forum_name", ForumServer.bytes(board.name));
                map.put("description", ForumServer.bytes(board.description));
                map.put("parent_id", String.valueOf(board.parent));
                // Every board is reported as one that takes topics. A live forum marks a board
                // that only groups sub-boards with sub_only true, so the app cannot tell such
                // boards apart here.
                map.put("sub_only", Boolean.FALSE);
                map.put("child", boardTree(board.id));
                list.add(map);
            }
        }
        return list;
    }

    private List<Topic> visibleTopics() {
        List<Topic> list = new ArrayList<>();
        for (Topic topic : topics) {
            if (topic.approved) {
                list.add(topic);
            }
        }
        return list;
    }

    private static List<Topic> latest(List<Topic> list) {
        list.sort(Comparator.comparing((Topic t) -> t.lastPost().time).reversed());
        return list;
    }

    private boolean isUnread(User user, Topic topic) {
        int last = read.getOrDefault(user.id, new HashMap<>()).getOrDefault(topic.id, 0);
        return topic.lastPost().id > last;
    }

    private List<Topic> unread(User user) {
        List<Topic> list = new ArrayList<>();
        for (Topic topic : visibleTopics()) {
            if (isUnread(user, topic)) {
                list.add(topic);
            }
        }
        return latest(list);
    }

    private List<Topic> subscribed(User user) {
        List<Topic> list = new ArrayList<>();
        for (Topic topic : visibleTopics()) {
            if (subscriptions.getOrDefault(user.id, new HashSet<>()).contains(topic.id)) {
                list.add(topic);
            }
        }
        return latest(list);
    }

    private List<Topic> participated(User user) {
        List<Topic> list = new ArrayList<>();
        for (Topic topic : visibleTopics()) {
            for (Post post : topic.posts) {
                if (post.author == user.id) {
                    list.add(topic);
                    break;
                }
            }
        }
        return latest(list);
    }

    private List<Topic> boardTopics(String boardId) {
        List<Topic> list = new ArrayList<>();
        for (Topic topic : latest(visibleTopics())) {
            if (String.valueOf(topic.board).equals(boardId)) {
                list.add(topic);
            }
        }
        list.sort(Comparator.comparing((Topic t) -> !t.sticky));
        return list;
    }

    private Map<String, Object> topicList(ForumServer.Call call, List<Topic> list) {
        // The page is given as first and last index, after any other parameters of the method.
        int count = call.params.size();
        int start = count >= 2 ? call.number(count - 2, 0) : 0;
        int end = Math.min(list.size() - 1, count >= 2 ? call.number(count - 1, 19) : 19);
        List<Object> items = new ArrayList<>();
        User viewer = call.user();
        for (int i = start; i <= end; i++) {
            items.add(topicStruct(list.get(i), viewer));
        }
        Map<String, Object> map = result(true, "");
        map.put("total_topic_num", list.size());
        map.put("topics", items);
        return map;
    }

    private Map<String, Object> topicStruct(Topic topic, User viewer) {
        Map<String, Object> map = new LinkedHashMap<>();
        Post first = topic.posts.get(0);
        Post last = topic.lastPost();
        User author = users.get(first.author);
        User lastPoster = users.get(last.author);
        Board board = board(topic.board);
        map.put("forum_id", String.valueOf(topic.board));
        map.put("forum_name", ForumServer.bytes(board == null ? "" : board.name));
        map.put("topic_id", String.valueOf(topic.id));
        map.put("topic_title", ForumServer.bytes(topic.title));
        map.put("topic_author_id", String.valueOf(first.author));
        map.put("topic_author_name", ForumServer.bytes(author == null ? "" : author.name));
        map.put("last_reply_author_id", String.valueOf(last.author));
        map.put("last_reply_author_name", ForumServer.bytes(lastPoster == null ? "" : lastPoster.name));
        map.put("icon_url", author == null ? "" : author.avatar);
        map.put("timestamp", String.valueOf(Instant.parse(last.time).getEpochSecond()));
        map.put("last_reply_time", last.time);
        map.put("reply_number", visiblePosts(topic, viewer).size() - 1);
        map.put("view_number", topic.views);
        map.put("short_content", ForumServer.bytes(shorten(first.text)));
        map.put("new_post", viewer != null && isUnread(viewer, topic));
        map.put("is_subscribed", viewer != null && subscriptions.getOrDefault(viewer.id, new HashSet<>()).contains(topic.id));
        map.put("is_closed", topic.closed);
        map.put("is_sticky", topic.sticky);
        return map;
    }

    /** Each visible topic as the web API's feed lists it, with its views; plain strings. */
    List<Map<String, Object>> feedTopics() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Topic topic : visibleTopics()) {
            Post first = topic.posts.get(0);
            User author = users.get(first.author);
            Board board = board(topic.board);
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("topic_id", String.valueOf(topic.id));
            map.put("topic_title", topic.title);
            map.put("forum_id", String.valueOf(topic.board));
            map.put("forum_name", board == null ? "" : board.name);
            map.put("topic_author_id", String.valueOf(first.author));
            map.put("topic_author_name", author == null ? "" : author.name);
            map.put("icon_url", author == null ? "" : author.avatar);
            map.put("post_id", String.valueOf(first.id));
            map.put("short_content", shorten(first.text));
            map.put("timestamp", Instant.parse(first.time).getEpochSecond());
            map.put("reply_number", topic.posts.size() - 1);
            map.put("views", topic.views);
            list.add(map);
        }
        return list;
    }

    private static String shorten(String text) {
        return text.length() > 200 ? text.substring(0, 200) : text;
    }

    Board board(int id) {
        for (Board board : boards) {
            if (board.id == id) {
                return board;
            }
        }
        return null;
    }

    Topic topic(String id) {
        for (Topic topic : topics) {
            if (String.valueOf(topic.id).equals(id)) {
                return topic;
            }
        }
        throw new IllegalArgumentException("No topic " + id);
    }

    /** The posts a viewer sees: unapproved ones only to moderators and their author. */
    private List<Post> visiblePosts(Topic topic, User viewer) {
        List<Post> list = new ArrayList<>();
        for (Post post : topic.posts) {
            if (post.approved || viewer != null && (isModerator(viewer) || post.author == viewer.id)) {
                list.add(post);
            }
        }
        return list;
    }

    private static boolean isModerator(User user) {
        return user != null && Boolean.TRUE.equals(user.rights.get("can_moderate"));
    }

    private static List<Object> people(Map<Integer, User> users, Set<Integer> ids) {
        List<Object> list = new ArrayList<>();
        for (Integer id : ids) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("userid", String.valueOf(id));
            map.put("username", ForumServer.bytes(users.get(id).name));
            list.add(map);
        }
        return list;
    }

    /** A topic's posts from start to end; reading them marks them read for the signed-in user. */
    private Map<String, Object> thread(ForumServer.Call call, Topic topic, int start, int end) {
        topic.views++;
        User viewer = call.user();
        List<Post> visible = visiblePosts(topic, viewer);
        end = Math.min(visible.size() - 1, end);
        List<Object> posts = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            Post post = visible.get(i);
            User author = users.get(post.author);
            boolean other = viewer != null && viewer.id != post.author;
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("post_id", String.valueOf(post.id));
            map.put("post_author_id", String.valueOf(post.author));
            map.put("post_author_name", ForumServer.bytes(author == null ? "" : author.name));
            map.put("post_author_display_name", ForumServer.bytes(author == null ? "" : author.display));
            map.put("icon_url", author == null ? "" : author.avatar);
            map.put("is_online", author != null && author.online);
            map.put("post_content", ForumServer.bytes(post.text.replace("{forum}", call.forumUrl())));
            map.put("timestamp", String.valueOf(Instant.parse(post.time).getEpochSecond()));
            map.put("is_approved", post.approved);
            map.put("can_edit", viewer != null && (!other || isModerator(viewer)));
            map.put("can_delete", isModerator(viewer));
            map.put("can_approve", isModerator(viewer));
            map.put("can_thank", other);
            map.put("can_like", other);
            map.put("is_thanked", viewer != null && post.thanks.contains(viewer.id));
            map.put("is_liked", viewer != null && post.likes.contains(viewer.id));
            map.put("thanks_info", people(users, post.thanks));
            map.put("likes_info", people(users, post.likes));
            if (!post.editTime.isEmpty()) {
                map.put("edit_time", String.valueOf(Instant.parse(post.editTime).getEpochSecond()));
                map.put("editor_name", ForumServer.bytes(post.editName));
                if (!post.editReason.isEmpty()) {
                    map.put("edit_reason", ForumServer.bytes(post.editReason));
                }
            }
            if (isModerator(viewer)) {
                map.put("report_reasons", new ArrayList<Object>(post.reports));
            }
            posts.add(map);
        }
        if (viewer != null && end >= 0) {
            int last = read.computeIfAbsent(viewer.id, k -> new HashMap<>()).getOrDefault(topic.id, 0);
            int seen = end == visible.size() - 1 ? topic.lastPost().id : visible.get(end).id;
            read.get(viewer.id).put(topic.id, Math.max(last, seen));
        }
        List<Object> path = new ArrayList<>();
        for (Board board = board(topic.board); board != null; board = board(board.parent)) {
            Map<String, Object> crumb = new LinkedHashMap<>();
            crumb.put("forum_id", String.valueOf(board.id));
            crumb.put("forum_name", ForumServer.bytes(board.name));
            path.add(0, crumb);
        }
        Map<String, Object> map = result(true, "");
        map.put("topic_id", String.valueOf(topic.id));
        map.put("topic_title", ForumServer.bytes(topic.title));
        map.put("forum_id", String.valueOf(topic.board));
        map.put("breadcrumb", path);
        map.put("total_post_num", visible.size());
        map.put("is_closed", topic.closed);
        map.put("is_subscribed", viewer != null && subscriptions.getOrDefault(viewer.id, new HashSet<>()).contains(topic.id));
        map.put("can_reply", viewer != null && !topic.closed);
        map.put("posts", posts);
        return map;
    }

    /** The page of perPage posts that holds the given post, or the viewer's first unread one. */
    private Map<String, Object> threadAt(ForumServer.Call call, Topic topic, String postId, int perPage) {
        List<Post> visible = visiblePosts(topic, call.user());
        int last = call.user() == null ? 0
                : read.getOrDefault(call.user().id, new HashMap<>()).getOrDefault(topic.id, 0);
        int index = visible.size() - 1;
        for (int i = visible.size() - 1; i >= 0; i--) {
            if (postId != null ? String.valueOf(visible.get(i).id).equals(postId) : visible.get(i).id > last) {
                index = i;
            }
        }
        int start = index / perPage * perPage;
        Map<String, Object> map = thread(call, topic, start, start + perPage - 1);
        map.put("position", index + 1);
        return map;
    }

    Topic topicOf(String postId) {
        for (Topic topic : topics) {
            for (Post post : topic.posts) {
                if (String.valueOf(post.id).equals(postId)) {
                    return topic;
                }
            }
        }
        throw new IllegalArgumentException("No post " + postId);
    }

    /** What a signed-in user does to a post: thank and like others' posts, report, moderate. */
    private Map<String, Object> postAction(ForumServer.Call call, String action) {
        User user = call.user();
        if (user == null) {
            return result(false, "Please sign in.");
        }
        Topic topic = topicOf(call.text(0));
        Post post = null;
        for (Post candidate : topic.posts) {
            if (String.valueOf(candidate.id).equals(call.text(0))) {
                post = candidate;
            }
        }
        boolean own = post.author == user.id;
        switch (action) {
            case "thank":
                return own || !post.thanks.add(user.id) ? result(false, "You cannot thank this post again.") : result(true, "");
            case "like":
                return own || !post.likes.add(user.id) ? result(false, "You cannot like this post again.") : result(true, "");
            case "unlike":
                return post.likes.remove(user.id) ? result(true, "") : result(false, "You have not liked this post.");
            case "report":
                post.reports.add(ForumServer.bytes(call.text(1)));
                return result(true, "Thank you, the moderators will look at this post.");
            default:
                if (!isModerator(user)) {
                    return result(false, "Only moderators can do that.");
                }
                if (action.equals("delete")) {
                    topic.posts.remove(post);
                } else {
                    post.approved = true;
                }
                return result(true, "");
        }
    }

    private int nextPostId() {
        int id = 0;
        for (Topic topic : topics) {
            for (Post post : topic.posts) {
                id = Math.max(id, post.id);
            }
        }
        return id + 1;
    }

    private static String now() {
        return Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
    }

    /** A new topic in a board (board id, subject, body), its first post by the caller. */
    private Map<String, Object> newTopic(ForumServer.Call call) {
        User user = call.user();
        Board board = board(call.number(0, -1));
        if (user == null || board == null) {
            return result(false, user == null ? "Please sign in." : "There is no such board.");
        }
        if (call.text(1).trim().isEmpty() || call.text(2).trim().isEmpty()) {
            return result(false, "A topic needs a subject and a message.");
        }
        int id = topics.stream().mapToInt(t -> t.id).max().orElse(0) + 1;
        Topic topic = new Topic(id, board.id, call.text(1).trim());
        topic.posts.add(new Post(nextPostId(), user.id, now(), call.text(2)));
        topics.add(topic);
        Map<String, Object> map = result(true, "Your topic has been posted.");
        map.put("topic_id", String.valueOf(id));
        return map;
    }

    /** A reply (board id, topic id, subject, body) at the end of an open topic. */
    private Map<String, Object> replyPost(ForumServer.Call call) {
        User user = call.user();
        Topic topic = topic(call.text(1));
        if (user == null || topic.closed) {
            return result(false, user == null ? "Please sign in." : "This topic is closed.");
        }
        if (call.text(3).trim().isEmpty()) {
            return result(false, "The message is empty.");
        }
        Post post = new Post(nextPostId(), user.id, now(), call.text(3));
        topic.posts.add(post);
        read.computeIfAbsent(user.id, k -> new HashMap<>()).put(topic.id, post.id);
        Map<String, Object> map = result(true, "Your reply has been posted.");
        map.put("post_id", String.valueOf(post.id));
        return map;
    }

    private Post post(String id) {
        for (Post post : topicOf(id).posts) {
            if (String.valueOf(post.id).equals(id)) {
                return post;
            }
        }
        return null;
    }

    /** A post as a quote, ready for a reply's body. */
    private Map<String, Object> quotePost(ForumServer.Call call) {
        Post post = post(call.text(0));
        Map<String, Object> map = result(true, "");
        map.put("post_id", String.valueOf(post.id));
        map.put("post_content", ForumServer.bytes("[quote name=\"" + users.get(post.author).name + "\"]"
                + post.text + "[/quote]\n"));
        return map;
    }

    /** A post's text to edit, or (saving) its new text; only its author or a moderator. */
    private Map<String, Object> rawPost(ForumServer.Call call, boolean save) {
        User user = call.user();
        Post post = post(call.text(0));
        if (user == null || user.id != post.author && !isModerator(user)) {
            return result(false, "You cannot edit this post.");
        }
        Topic topic = topicOf(call.text(0));
        if (save) {
            post.text = call.text(2);
            post.editTime = now();
            post.editName = user.name;
            post.editReason = call.text(3);
            return result(true, "Your post has been saved.");
        }
        Map<String, Object> map = result(true, "");
        map.put("post_id", String.valueOf(post.id));
        map.put("post_title", ForumServer.bytes(topic.title));
        map.put("post_content", ForumServer.bytes(post.text));
        return map;
    }

    /** The box ids the app gets: "1" the inbox, "2" what the user sent. */
    private List<Message> box(User user, String boxId) {
        List<Message> list = new ArrayList<>();
        for (Message message : messages) {
            boolean inbox = message.to.contains(user.id);
            boolean sent = message.from == user.id;
            if (!message.deletedBy.contains(user.id) && ("1".equals(boxId) ? inbox : sent)) {
                list.add(message);
            }
        }
        list.sort(Comparator.comparing((Message m) -> m.time).reversed());
        return list;
    }

    private Message message(User user, String id) {
        for (Message message : messages) {
            if (String.valueOf(message.id).equals(id) && (message.from == user.id || message.to.contains(user.id))
                    && !message.deletedBy.contains(user.id)) {
                return message;
            }
        }
        throw new IllegalArgumentException("No message " + id);
    }

    private Map<String, Object> person(int id, String idKey, String nameKey) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(idKey, String.valueOf(id));
        map.put(nameKey, ForumServer.bytes(users.get(id).name));
        map.put("icon_url", users.get(id).avatar);
        return map;
    }

    private List<Object> recipients(Message message) {
        List<Object> list = new ArrayList<>();
        for (Integer id : message.to) {
            list.add(person(id, "user_id", "username"));
        }
        return list;
    }

    /** Private messages and the user search that finds their recipients. */
    private Map<String, Object> messaging(String method, ForumServer.Call call, User user) {
        Map<String, Object> map = result(true, "");
        switch (method) {
            case "get_box_info": {
                List<Object> boxes = new ArrayList<>();
                for (String[] box : new String[][] {{"1", "INBOX", "Inbox"}, {"2", "SENT", "Sent"}}) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("box_id", box[0]);
                    item.put("box_name", ForumServer.bytes(box[2]));
                    item.put("box_type", box[1]);
                    item.put("msg_count", box(user, box[0]).size());
                    item.put("unread_count", box[0].equals("1")
                            ? (int) box(user, "1").stream().filter(m -> !m.readBy.contains(user.id)).count() : 0);
                    boxes.add(item);
                }
                map.put("list", boxes);
                return map;
            }
            case "get_box": {
                List<Message> box = box(user, call.text(0));
                List<Object> list = new ArrayList<>();
                int end = Math.min(box.size() - 1, call.number(2, 19));
                for (int i = call.number(1, 0); i <= end; i++) {
                    Message message = box.get(i);
                    Map<String, Object> item = person(message.from, "msg_from_id", "msg_from");
                    item.put("msg_id", String.valueOf(message.id));
                    item.put("msg_state", message.from != user.id && !message.readBy.contains(user.id) ? 1
                            : message.answeredBy.getOrDefault(user.id, 2));
                    item.put("timestamp", String.valueOf(Instant.parse(message.time).getEpochSecond()));
                    item.put("msg_subject", ForumServer.bytes(message.subject));
                    item.put("short_content", ForumServer.bytes(shorten(message.body)));
                    item.put("msg_to", recipients(message));
                    list.add(item);
                }
                map.put("total_message_count", box.size());
                map.put("total_unread_count", (int) box.stream()
                        .filter(m -> m.from != user.id && !m.readBy.contains(user.id)).count());
                map.put("list", list);
                return map;
            }
            case "get_message": {
                Message message = message(user, call.text(0));
                message.readBy.add(user.id);
                map.putAll(person(message.from, "msg_from_id", "msg_from"));
                map.put("msg_id", String.valueOf(message.id));
                map.put("msg_subject", ForumServer.bytes(message.subject));
                map.put("text_body", ForumServer.bytes(message.body));
                map.put("time_string", ForumServer.bytes(message.time));
                map.put("msg_to", recipients(message));
                return map;
            }
            case "get_quote_pm": {
                Message message = message(user, call.text(0));
                map.put("msg_id", String.valueOf(message.id));
                map.put("msg_subject", ForumServer.bytes(message.subject));
                map.put("text_body", ForumServer.bytes("[quote=" + users.get(message.from).name + "]"
                        + message.body + "[/quote]\n"));
                return map;
            }
            case "create_message": {
                Set<Integer> to = new java.util.LinkedHashSet<>();
                for (Object name : (List<?>) call.params.get(0)) {
                    String text = new String((byte[]) name, java.nio.charset.StandardCharsets.UTF_8).trim();
                    User recipient = userNamed(text);
                    if (recipient == null) {
                        return result(false, "There is no user named " + text + ".");
                    }
                    to.add(recipient.id);
                }
                if (call.text(1).trim().isEmpty() || call.text(2).trim().isEmpty()) {
                    return result(false, "A message needs a subject and a text.");
                }
                Message message = new Message(messages.stream().mapToInt(m -> m.id).max().orElse(0) + 1,
                        user.id, to, call.text(1), now(), call.text(2));
                if (call.params.size() > 4) {
                    // The message replied to (mode 1) or forwarded (mode 2) shows so in the box.
                    message(user, call.text(4)).answeredBy.put(user.id, call.number(3, 1) == 2 ? 4 : 3);
                }
                messages.add(message);
                map.put("msg_id", String.valueOf(message.id));
                return map;
            }
            case "delete_message":
                message(user, call.text(0)).deletedBy.add(user.id);
                return map;
            case "mark_pm_unread":
                message(user, call.text(0)).readBy.remove(user.id);
                return map;
            case "report_pm":
                return message(user, call.text(0)).reportedBy.put(user.id, call.text(1)) == null
                        ? result(true, "Thank you, the moderators will look at this message.")
                        : result(false, "You have already reported this message.");
            default: {
                String keyword = call.text(0).toLowerCase();
                List<Object> list = new ArrayList<>();
                for (User candidate : users.values()) {
                    if (candidate.name.toLowerCase().contains(keyword)) {
                        list.add(person(candidate.id, "user_id", "username"));
                    }
                }
                int perPage = call.number(2, 20);
                int first = (call.number(1, 1) - 1) * perPage;
                map.put("total", list.size());
                map.put("list", new ArrayList<>(list.subList(Math.min(first, list.size()),
                        Math.min(first + perPage, list.size()))));
                return map;
            }
        }
    }

    private Conversation conversation(User user, String id) {
        for (Conversation conversation : conversations) {
            if (String.valueOf(conversation.id).equals(id) && conversation.participants.contains(user.id)) {
                return conversation;
            }
        }
        throw new IllegalArgumentException("No conversation " + id);
    }

    /** Participants by user id: {username, icon_url}. */
    private Map<String, Object> participants(Conversation conversation) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Integer id : conversation.participants) {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("username", ForumServer.bytes(users.get(id).name));
            user.put("icon_url", users.get(id).avatar);
            map.put(String.valueOf(id), user);
        }
        return map;
    }

    /** The users a list of names names, or the first unknown name. */
    private Object named(ForumServer.Call call, int index) {
        Set<Integer> ids = new java.util.LinkedHashSet<>();
        for (Object name : (List<?>) call.params.get(index)) {
            String text = new String((byte[]) name, java.nio.charset.StandardCharsets.UTF_8).trim();
            User user = userNamed(text);
            if (user == null) {
                return "There is no user named " + text + ".";
            }
            ids.add(user.id);
        }
        return ids;
    }

    /** Conversations: their list, their messages, replies, leaving, unread marks, new ones, invites. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> conversing(String method, ForumServer.Call call, User user) {
        Map<String, Object> map = result(true, "");
        switch (method) {
            case "get_conversations": {
                List<Conversation> mine = new ArrayList<>();
                for (Conversation conversation : conversations) {
                    if (conversation.participants.contains(user.id)) {
                        mine.add(conversation);
                    }
                }
                mine.sort(Comparator.comparing((Conversation c) -> c.last().time).reversed());
                List<Object> list = new ArrayList<>();
                int end = Math.min(mine.size() - 1, call.number(1, 19));
                for (int i = call.number(0, 0); i <= end; i++) {
                    Conversation conversation = mine.get(i);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("conv_id", String.valueOf(conversation.id));
                    item.put("conv_subject", ForumServer.bytes(conversation.subject));
                    item.put("reply_count", conversation.messages.size() - 1);
                    item.put("timestamp", String.valueOf(Instant.parse(conversation.last().time).getEpochSecond()));
                    item.put("new_post", conversation.unread(user.id) > 0);
                    item.put("unread_num", conversation.unread(user.id));
                    item.put("participants", participants(conversation));
                    list.add(item);
                }
                map.put("conversation_count", mine.size());
                map.put("unread_count", (int) mine.stream().filter(c -> c.unread(user.id) > 0).count());
                // Uploads are never offered in conversations, whatever the user's rights, where a
                // live forum reports its own attachment setting.
                map.put("can_upload", false);
                map.put("list", list);
                return map;
            }
            case "get_conversation": {
                Conversation conversation = conversation(user, call.text(0));
                List<Object> list = new ArrayList<>();
                int end = Math.min(conversation.messages.size() - 1, call.number(2, 19));
                for (int i = call.number(1, 0); i <= end; i++) {
                    Post message = conversation.messages.get(i);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("msg_id", String.valueOf(message.id));
                    item.put("msg_author_id", String.valueOf(message.author));
                    item.put("msg_content", ForumServer.bytes(message.text.replace("{forum}", call.forumUrl())));
                    item.put("timestamp", String.valueOf(Instant.parse(message.time).getEpochSecond()));
                    list.add(item);
                }
                conversation.read.put(user.id, Math.max(conversation.read.getOrDefault(user.id, 0), end + 1));
                map.put("conv_id", String.valueOf(conversation.id));
                map.put("conv_title", ForumServer.bytes(conversation.subject));
                map.put("total_message_num", conversation.messages.size());
                // Any participant may always invite. A live forum answers this from the user's
                // rights and the forum's settings.
                map.put("can_invite", true);
                map.put("can_upload", false);
                map.put("participants", participants(conversation));
                map.put("list", list);
                return map;
            }
            case "reply_conversation": {
                Conversation conversation = conversation(user, call.text(0));
                if (call.text(1).trim().isEmpty()) {
                    return result(false, "The message is empty.");
                }
                Post message = new Post(conversation.nextId(), user.id, now(), call.text(1));
                conversation.messages.add(message);
                conversation.read.put(user.id, conversation.messages.size());
                map.put("msg_id", String.valueOf(message.id));
                return map;
            }
            case "delete_conversation":
                conversation(user, call.text(0)).participants.remove(user.id);
                return map;
            case "mark_conversation_unread":
                conversation(user, call.text(0)).read.put(user.id, 0);
                return map;
            case "new_conversation": {
                Object named = named(call, 0);
                if (named instanceof String) {
                    return result(false, (String) named);
                }
                if (call.text(1).trim().isEmpty() || call.text(2).trim().isEmpty()) {
                    return result(false, "A conversation needs a subject and a message.");
                }
                Conversation conversation = new Conversation(conversations.stream().mapToInt(c -> c.id).max().orElse(0) + 1,
                        call.text(1));
                conversation.participants.add(user.id);
                conversation.participants.addAll((Set<Integer>) named);
                conversation.messages.add(new Post(conversation.nextId(), user.id, now(), call.text(2)));
                conversation.read.put(user.id, 1);
                conversations.add(conversation);
                map.put("conv_id", String.valueOf(conversation.id));
                return map;
            }
            default: {
                Object named = named(call, 0);
                if (named instanceof String) {
                    return result(false, (String) named);
                }
                conversation(user, call.text(1)).participants.addAll((Set<Integer>) named);
                return map;
            }
        }
    }

    private Map<String, Object> alert(User who, String what, Topic topic, Post post) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("user_id", String.valueOf(who.id));
        map.put("username", ForumServer.bytes(who.name));
        map.put("icon_url", who.avatar);
        map.put("message", ForumServer.bytes(what));
        map.put("timestamp", String.valueOf(Instant.parse(post.time).getEpochSecond()));
        map.put("content_type", "topic");
        map.put("content_id", String.valueOf(topic.id));
        map.put("topic_title", ForumServer.bytes(topic.title));
        return map;
    }

    /**
     * What happened to the user: replies by others in topics they subscribed to, others' posts
     * that name them, likes of their posts; newest first.
     */
    private Map<String, Object> alerts(User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Topic topic : topics) {
            boolean subscribed = subscriptions.getOrDefault(user.id, new HashSet<>()).contains(topic.id);
            for (Post post : topic.posts) {
                User author = users.get(post.author);
                if (post.author != user.id && post.approved) {
                    if (post.text.toLowerCase().contains("@" + user.name.toLowerCase())) {
                        list.add(alert(author, author.name + " mentioned you in " + topic.title, topic, post));
                    } else if (subscribed && post != topic.posts.get(0)) {
                        list.add(alert(author, author.name + " replied to " + topic.title, topic, post));
                    }
                }
                if (post.author == user.id) {
                    for (Integer liker : post.likes) {
                        list.add(alert(users.get(liker), users.get(liker).name + " liked your post in " + topic.title, topic, post));
                    }
                }
            }
        }
        list.sort(Comparator.comparing((Map<String, Object> a) -> Long.parseLong((String) a.get("timestamp"))).reversed());
        Map<String, Object> map = result(true, "");
        map.put("total", list.size());
        map.put("items", new ArrayList<Object>(list));
        return map;
    }

    /** Topics whose title or posts hold the keyword, any case, in the forum's order. */
    private Map<String, Object> search(ForumServer.Call call) {
        if (!"1".equals(config.get("can_search")) || call.user() == null && !"1".equals(config.get("guest_search"))) {
            return result(false, "Searching is not allowed here.");
        }
        String keyword = call.text(0).toLowerCase().trim();
        List<Topic> found = new ArrayList<>();
        for (Topic topic : latest(visibleTopics())) {
            boolean match = topic.title.toLowerCase().contains(keyword);
            for (Post post : visiblePosts(topic, call.user())) {
                match |= post.text.toLowerCase().contains(keyword);
            }
            if (match && !keyword.isEmpty()) {
                found.add(topic);
            }
        }
        return topicList(call, found);
    }

    /** A moderation queue: topics or posts waiting for approval, or reported posts. */
    private Map<String, Object> moderation(String method, User moderator) {
        List<Object> list = new ArrayList<>();
        for (Topic topic : topics) {
            if (method.equals("m_get_moderate_topic")) {
                if (!topic.approved) {
                    list.add(topicStruct(topic, moderator));
                }
                continue;
            }
            for (Post post : topic.posts) {
                boolean queued = method.equals("m_get_moderate_post") ? !post.approved && post != topic.posts.get(0)
                        : !post.reports.isEmpty();
                if (queued) {
                    Map<String, Object> map = new LinkedHashMap<>();
                    map.put("post_id", String.valueOf(post.id));
                    map.put("topic_id", String.valueOf(topic.id));
                    map.put("topic_title", ForumServer.bytes(topic.title));
                    map.put("post_author_name", ForumServer.bytes(users.get(post.author).name));
                    map.put("post_content", ForumServer.bytes(shorten(post.text)));
                    map.put("timestamp", String.valueOf(Instant.parse(post.time).getEpochSecond()));
                    if (!post.reports.isEmpty()) {
                        map.put("reason", post.reports.get(0));
                    }
                    list.add(map);
                }
            }
        }
        Map<String, Object> map = result(true, "");
        map.put("total", list.size());
        map.put(method.equals("m_get_moderate_topic") ? "topics" : "posts", list);
        return map;
    }

    /** A user's details, by id (or, failing that, by name). */
    private Map<String, Object> userInfo(ForumServer.Call call) {
        User user = users.get(call.number(0, -1));
        if (user == null) {
            user = userNamed(call.text(call.params.size() > 1 ? 1 : 0));
        }
        if (user == null) {
            return result(false, "There is no member with that id.");
        }
        int posts = 0;
        String last = "";
        for (Topic topic : visibleTopics()) {
            for (Post post : topic.posts) {
                if (post.author == user.id && post.approved) {
                    posts++;
                    last = post.time.compareTo(last) > 0 ? post.time : last;
                }
            }
        }
        Map<String, Object> map = result(true, "");
        map.put("user_id", String.valueOf(user.id));
        map.put("username", ForumServer.bytes(user.name));
        map.put("display_name", ForumServer.bytes(user.display));
        map.put("icon_url", user.avatar);
        map.put("post_count", posts);
        map.put("reg_time", user.joined);
        map.put("last_activity_time", last);
        map.put("is_online", user.online);
        map.put("accept_pm", Boolean.TRUE.equals(user.rights.get("can_pm")));
        return map;
    }

    private Map<String, Object> markRead(ForumServer.Call call) {
        User user = call.user();
        if (user == null) {
            return result(false, "Please sign in.");
        }
        Topic topic = topic(call.text(0));
        read.computeIfAbsent(user.id, k -> new HashMap<>()).put(topic.id, topic.lastPost().id);
        return result(true, "");
    }

    private Map<String, Object> subscribe(ForumServer.Call call, boolean on) {
        User user = call.user();
        if (user == null) {
            return result(false, "Please sign in.");
        }
        Topic topic = topic(call.text(0));
        Set<Integer> set = subscriptions.computeIfAbsent(user.id, k -> new HashSet<>());
        if (on) {
            set.add(topic.id);
        } else {
            set.remove(topic.id);
        }
        return result(true, "");
    }

    private Map<String, Object> onlineUsers() {
        List<Object> list = new ArrayList<>();
        for (User user : users.values()) {
            if (user.online) {
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("user_id", String.valueOf(user.id));
                map.put("username", ForumServer.bytes(user.name));
                map.put("display_name", ForumServer.bytes(user.display));
                map.put("icon_url", user.avatar);
                list.add(map);
            }
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("member_count", list.size());
        // Guests are never counted, so guest_count is always 0, where a live forum reports how
        // many guests are visiting.
        map.put("guest_count", 0);
        map.put("list", list);
        return map;
    }

    static final class User {
        final int id;
        final String name;
        String password;
        final String display;
        final String type;
        final String email;
        final String avatar;
        final boolean online;
        /** The six-digit code of a two-step sign-in, where the user has one. */
        final String code;
        /** When the user joined, UTC. */
        final String joined;
        /** Whether the user chose to trust the device at a two-step sign-in. */
        boolean trusted;
        final Map<String, Object> rights = new LinkedHashMap<>();

        User(int id, String name, String password, String email) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.display = name;
            this.type = "normal";
            this.email = email;
            this.avatar = "";
            this.online = false;
            this.code = "";
            this.joined = Instant.now().toString();
        }

        User(Element element) {
            id = Integer.parseInt(element.getAttribute("id"));
            name = element.getAttribute("name");
            password = element.getAttribute("password");
            display = element.hasAttribute("display") ? element.getAttribute("display") : name;
            type = element.hasAttribute("type") ? element.getAttribute("type") : "normal";
            email = element.getAttribute("email");
            avatar = element.getAttribute("avatar");
            online = "1".equals(element.getAttribute("online"));
            code = element.getAttribute("code");
            joined = element.getAttribute("joined");
            for (String right : new String[] {"can_pm", "can_send_pm", "can_moderate", "can_search", "can_whosonline"}) {
                rights.put(right, "1".equals(element.getAttribute(right)));
            }
        }
    }

    static final class Board {
        final int id;
        final int parent;
        final String name;
        final String description;

        Board(Element element) {
            id = Integer.parseInt(element.getAttribute("id"));
            parent = element.hasAttribute("parent") ? Integer.parseInt(element.getAttribute("parent")) : 0;
            name = element.getAttribute("name");
            description = element.getAttribute("description");
        }
    }

    private Map<String, Object> author(int id) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("user_id", String.valueOf(id));
        map.put("name", users.get(id).name);
        map.put("avatar", users.get(id).avatar);
        return map;
    }

    private Map<String, Object> category(Blog.Category category) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("cat_id", String.valueOf(category.id));
        map.put("name", category.name);
        map.put("count", String.valueOf(blog.entries.stream().filter(e -> e.category == category.id).count()));
        map.put("parent", String.valueOf(category.parent));
        return map;
    }

    /** The blog's JSON answers: its categories, a page of its posts, one post with a page of comments. */
    Map<String, Object> cms(Map<String, String> query) {
        Map<String, Object> answer = new LinkedHashMap<>();
        int perPage = Integer.parseInt(query.getOrDefault("perpage", "20"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        switch (query.getOrDefault("tapatalk", "")) {
            case "category": {
                List<Object> list = new ArrayList<>();
                for (Blog.Category category : blog.categories) {
                    list.add(category(category));
                }
                answer.put("result", list);
                return answer;
            }
            case "blogs": {
                List<Object> list = new ArrayList<>();
                List<Blog.Entry> entries = new ArrayList<>();
                for (Blog.Entry entry : blog.newestFirst()) {
                    if (!query.containsKey("category") || query.get("category").equals(String.valueOf(entry.category))) {
                        entries.add(entry);
                    }
                }
                for (int i = (page - 1) * perPage; i < Math.min(entries.size(), page * perPage); i++) {
                    Blog.Entry entry = entries.get(i);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("blog_id", String.valueOf(entry.id));
                    item.put("title", entry.title);
                    item.put("preview", shorten(entry.text));
                    // No entry ever has a preview image here, even when its text holds one.
                    item.put("preview_image", "");
                    item.put("link", entry.link);
                    item.put("timestamp", String.valueOf(Instant.parse(entry.time).getEpochSecond()));
                    item.put("author", author(entry.author));
                    list.add(item);
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("blogs", list);
                answer.put("result", result);
                return answer;
            }
            default: {
                List<Blog.Entry> entries = blog.newestFirst();
                Blog.Entry entry = null;
                int at = 0;
                for (int i = 0; i < entries.size(); i++) {
                    if (String.valueOf(entries.get(i).id).equals(query.get("blog_id"))) {
                        entry = entries.get(i);
                        at = i;
                    }
                }
                Map<String, Object> post = new LinkedHashMap<>();
                post.put("blog_id", String.valueOf(entry.id));
                post.put("title", entry.title);
                post.put("content", entry.text);
                post.put("timestamp", String.valueOf(Instant.parse(entry.time).getEpochSecond()));
                post.put("link", entry.link);
                post.put("permalink", entry.link.isEmpty() ? "" : entry.link + "#permalink");
                post.put("comment_count", entry.comments.size());
                post.put("next", at > 0 ? String.valueOf(entries.get(at - 1).id) : "");
                post.put("next_title", at > 0 ? entries.get(at - 1).title : "");
                post.put("prev", at + 1 < entries.size() ? String.valueOf(entries.get(at + 1).id) : "");
                post.put("prev_title", at + 1 < entries.size() ? entries.get(at + 1).title : "");
                post.put("author", author(entry.author));
                List<Object> categories = new ArrayList<>();
                for (Blog.Category category : blog.categories) {
                    if (category.id == entry.category) {
                        categories.add(category(category));
                    }
                }
                post.put("category", categories);
                List<Object> comments = new ArrayList<>();
                for (int i = (page - 1) * perPage; i < Math.min(entry.comments.size(), page * perPage); i++) {
                    Post comment = entry.comments.get(i);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("comment_id", String.valueOf(comment.id));
                    item.put("content", comment.text);
                    item.put("timestamp", String.valueOf(Instant.parse(comment.time).getEpochSecond()));
                    item.put("author", author(comment.author));
                    comments.add(item);
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("blog", post);
                result.put("commonts", comments);
                answer.put("result", result);
                return answer;
            }
        }
    }

    static final class Blog {
        final List<Category> categories = new ArrayList<>();
        final List<Entry> entries = new ArrayList<>();

        Blog(Element element) {
            for (Element category : ForumServer.children(element, "category")) {
                categories.add(new Category(category));
            }
            for (Element entry : ForumServer.children(element, "entry")) {
                entries.add(new Entry(entry));
            }
        }

        List<Entry> newestFirst() {
            List<Entry> list = new ArrayList<>(entries);
            list.sort(Comparator.comparing((Entry e) -> e.time).reversed());
            return list;
        }

        static final class Category {
            final int id;
            final int parent;
            final String name;

            Category(Element element) {
                id = Integer.parseInt(element.getAttribute("id"));
                parent = element.hasAttribute("parent") ? Integer.parseInt(element.getAttribute("parent")) : 0;
                name = element.getAttribute("name");
            }
        }

        static final class Entry {
            final int id;
            final int category;
            final int author;
            final String time;
            final String title;
            final String link;
            final String text;
            final List<Post> comments = new ArrayList<>();

            Entry(Element element) {
                id = Integer.parseInt(element.getAttribute("id"));
                category = Integer.parseInt(element.getAttribute("category"));
                author = Integer.parseInt(element.getAttribute("author"));
                time = element.getAttribute("time");
                title = element.getAttribute("title");
                link = element.getAttribute("link");
                text = ForumServer.text(ForumServer.child(element, "text"));
                int n = 0;
                for (Element comment : ForumServer.children(element, "comment")) {
                    comments.add(new Post(id * 1000 + ++n, Integer.parseInt(comment.getAttribute("author")),
                            comment.getAttribute("time"), comment.getTextContent().trim()));
                }
            }
        }
    }

    static final class Conversation {
        final int id;
        final String subject;
        final Set<Integer> participants = new java.util.LinkedHashSet<>();
        final List<Post> messages = new ArrayList<>();
        /** For each participant, how many of the messages they have read. */
        final Map<Integer, Integer> read = new HashMap<>();

        Conversation(int id, String subject) {
            this.id = id;
            this.subject = subject;
        }

        Conversation(Element element) {
            id = Integer.parseInt(element.getAttribute("id"));
            subject = element.getAttribute("subject");
            for (String user : element.getAttribute("participants").split(",")) {
                participants.add(Integer.parseInt(user.trim()));
            }
            for (Element message : ForumServer.children(element, "post")) {
                messages.add(new Post(message));
            }
            // "repeat" n with a "text" holding {n}: that many messages, one an hour from "start",
            // by the participants in turn.
            int repeat = element.hasAttribute("repeat") ? Integer.parseInt(element.getAttribute("repeat")) : 0;
            List<Integer> people = new ArrayList<>(participants);
            for (int n = 1; n <= repeat; n++) {
                messages.add(new Post(id * 1000 + n, people.get((n - 1) % people.size()),
                        Instant.parse(element.getAttribute("start")).plusSeconds(3600L * (n - 1)).toString(),
                        element.getAttribute("text").replace("{n}", String.valueOf(n))));
            }
            for (String mark : element.getAttribute("read").split(",")) {
                if (mark.contains(":")) {
                    read.put(Integer.parseInt(mark.split(":")[0].trim()), Integer.parseInt(mark.split(":")[1].trim()));
                }
            }
        }

        Post last() {
            return messages.get(messages.size() - 1);
        }

        int nextId() {
            return messages.stream().mapToInt(m -> m.id).max().orElse(id * 1000) + 1;
        }

        int unread(int user) {
            return Math.max(0, messages.size() - read.getOrDefault(user, 0));
        }
    }

    static final class Message {
        final int id;
        final int from;
        final Set<Integer> to = new java.util.LinkedHashSet<>();
        final String subject;
        final String time;
        final String body;
        final Set<Integer> readBy = new HashSet<>();
        final Set<Integer> deletedBy = new HashSet<>();
        final Map<Integer, String> reportedBy = new HashMap<>();
        /** For each user who answered it, the state it shows: 3 replied, 4 forwarded. */
        final Map<Integer, Integer> answeredBy = new HashMap<>();

        Message(int id, int from, Set<Integer> to, String subject, String time, String body) {
            this.id = id;
            this.from = from;
            this.to.addAll(to);
            this.subject = subject;
            this.time = time;
            this.body = body;
        }

        Message(Element element) {
            id = Integer.parseInt(element.getAttribute("id"));
            from = Integer.parseInt(element.getAttribute("from"));
            subject = element.getAttribute("subject");
            time = element.getAttribute("time");
            body = element.getTextContent().trim();
            for (String key : new String[] {"to", "read"}) {
                for (String user : element.getAttribute(key).split(",")) {
                    if (!user.trim().isEmpty()) {
                        (key.equals("to") ? to : readBy).add(Integer.parseInt(user.trim()));
                    }
                }
            }
        }
    }

    static final class Topic {
        final int id;
        final int board;
        final String title;
        final boolean sticky;
        final boolean closed;
        /** "approved" 0: the topic waits for a moderator; only moderators and its author see it. */
        final boolean approved;
        int views;
        final List<Post> posts = new ArrayList<>();

        Topic(int id, int board, String title) {
            this.id = id;
            this.board = board;
            this.title = title;
            sticky = false;
            closed = false;
            approved = true;
        }

        Topic(Element element) {
            id = Integer.parseInt(element.getAttribute("id"));
            board = Integer.parseInt(element.getAttribute("board"));
            title = element.getAttribute("title");
            sticky = "1".equals(element.getAttribute("sticky"));
            closed = "1".equals(element.getAttribute("closed"));
            approved = !"0".equals(element.getAttribute("approved"));
            views = element.hasAttribute("views") ? Integer.parseInt(element.getAttribute("views")) : 0;
            for (Element post : ForumServer.children(element, "post")) {
                posts.add(new Post(post));
            }
        }

        Post lastPost() {
            return posts.get(posts.size() - 1);
        }
    }

    static final class Post {
        final int id;
        final int author;
        final String time;
        String text;
        boolean approved;
        String editTime;
        String editName;
        String editReason;
        final Set<Integer> likes = new java.util.LinkedHashSet<>();
        final Set<Integer> thanks = new java.util.LinkedHashSet<>();
        final List<Object> reports = new ArrayList<>();

        Post(int id, int author, String time, String text) {
            this.id = id;
            this.author = author;
            this.time = time;
            this.text = text;
            approved = true;
            editTime = editName = editReason = "";
        }

        Post(Element element) {
            id = Integer.parseInt(element.getAttribute("id"));
            author = Integer.parseInt(element.getAttribute("author"));
            time = element.getAttribute("time");
            text = element.getTextContent().trim();
            approved = !"0".equals(element.getAttribute("approved"));
            editTime = element.getAttribute("edit_time");
            editName = element.getAttribute("edit_name");
            editReason = element.getAttribute("edit_reason");
            for (String key : new String[] {"likes", "thanks"}) {
                for (String id : element.getAttribute(key).split(",")) {
                    if (!id.trim().isEmpty()) {
                        (key.equals("likes") ? likes : thanks).add(Integer.parseInt(id.trim()));
                    }
                }
            }
        }
    }
}
