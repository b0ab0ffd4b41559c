package standin.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import standin.StandInServer;

/**
 * Stand-in for the chat server's todo endpoints (the EMP service, ...ecLite/convers/..., see BASE):
 * the todo conversation's messages paged by score and filtered by kind (undo / done / notify),
 * searched by words, a notification ignored, all notifications ignored, a message deleted. The
 * caller is the user of the request's openToken header; each user's items live in memory and
 * every answer is computed from the request and that state.
 */
public class TodoEndpoints {

    /** The app's EMP remoter posts to the open server's address + this path + the action path. */
    public static final String BASE = "/xuntong/empeclite/EAyNNmlALgk=ecLite/convers/";

    /** A message of a user's todo conversation. */
    public static class Item {
        public final String msgId;
        public final String groupId;
        public final long score;
        public final String title;
        public final String content;
        /** When it was sent ("yyyy-MM-dd HH:mm:ss"). */
        public final String sendTime;
        /** "undo", "done", or "" for a notification. */
        public volatile String todoStatus;
        public volatile int readStatus;

        Item(String msgId, String groupId, long score, String title, String content, String todoStatus) {
            this.sendTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            this.msgId = msgId;
            this.groupId = groupId;
            this.score = score;
            this.title = title;
            this.content = content;
            this.todoStatus = todoStatus;
        }
    }

    private final ChatServer server;
    private final Map<String, List<Item>> items = new ConcurrentHashMap<>();
    private final AtomicLong scores = new AtomicLong(1000);

    private TodoEndpoints(ChatServer server) {
        this.server = server;
    }

    public static TodoEndpoints install(ChatServer server) {
        TodoEndpoints e = new TodoEndpoints(server);
        server.route(BASE + "todo/msgList.action", e::msgList);
        server.route(BASE + "todo/search.action", e::search);
        server.route(BASE + "todo/ignore.action", e::ignore);
        server.route(BASE + "todo/ignoreAll.action", e::ignoreAll);
        server.route(BASE + "delMessage.action", e::delMessage);
        return e;
    }

    /** Puts a message into the user's todo conversation, sent now (todoStatus "undo", "done" or "" for a notification). */
    public Item add(ChatServer.User user, String groupId, String title, String content, String todoStatus) {
        long score = scores.incrementAndGet();
        Item it = new Item("todo" + score, groupId, score, title, content, todoStatus);
        items.computeIfAbsent(user.personId, k -> new CopyOnWriteArrayList<>()).add(it);
        return it;
    }

    /** The user's item with that id, or null (never added, or deleted). */
    public Item item(ChatServer.User user, String msgId) {
        for (Item it : itemsOf(user)) {
            if (it.msgId.equals(msgId)) {
                return it;
            }
        }
        return null;
    }

    private List<Item> itemsOf(ChatServer.User user) {
        return user == null ? new ArrayList<>() : items.getOrDefault(user.personId, new CopyOnWriteArrayList<>());
    }

    private static StandInServer.Response fail(int code, String error) throws Exception {
        return StandInServer.Response.json(new JSONObject().put("success", false).put("errorCode", code)
                .put("error", error).toString());
    }

    private static StandInServer.Response ok(Object data) throws Exception {
        return StandInServer.Response.json(new JSONObject().put("success", true).put("errorCode", 0).put("error", "")
                .put("data", data == null ? JSONObject.NULL : data).toString());
    }

    private ChatServer.User caller(StandInServer.Request req) {
        return server.userOfToken(req.header("openToken"));
    }

    private static boolean ofKind(Item it, String todoType) {
        if ("undo".equals(todoType) || "done".equals(todoType)) {
            return todoType.equals(it.todoStatus);
        }
        return it.todoStatus.isEmpty();
    }

    private static long num(String s, long dflt) {
        try {
            return s == null || s.isEmpty() ? dflt : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Items of the group and kind after (type new) or before (type old) the given score, newest first. */
    private StandInServer.Response page(StandInServer.Request req, String words) throws Exception {
        ChatServer.User u = caller(req);
        if (u == null) {
            return fail(401, "openToken无效");
        }
        String groupId = req.param("groupId");
        String todoType = req.param("todoType");
        boolean old = "old".equals(req.param("type"));
        long score = num(req.param("score"), 0);
        Item from = req.param("msgId") == null ? null : item(u, req.param("msgId"));
        if (from != null) {
            score = from.score;
        }
        int count = (int) num(req.param("count"), 20);
        List<Item> hits = new ArrayList<>();
        int undo = 0;
        int unreadNotify = 0;
        for (Item it : itemsOf(u)) {
            if (groupId != null && !groupId.equals(it.groupId)) {
                continue;
            }
            if ("undo".equals(it.todoStatus)) {
                undo++;
            } else if (it.todoStatus.isEmpty() && it.readStatus == 0) {
                unreadNotify++;
            }
            boolean inPage = old ? (score <= 0 || it.score < score) : it.score > score;
            boolean matches = words == null || it.title.contains(words) || it.content.contains(words);
            if (ofKind(it, todoType) && inPage && matches) {
                hits.add(it);
            }
        }
        hits.sort((a, b) -> Long.compare(b.score, a.score));
        boolean more = hits.size() > count;
        JSONArray list = new JSONArray();
        for (Item it : hits.subList(0, Math.min(count, hits.size()))) {
            list.put(new JSONObject().put("msgId", it.msgId).put("groupId", it.groupId).put("score", it.score)
                    .put("sendTime", it.sendTime).put("content", it.content).put("msgType", 7).put("fromUserId", "XT-todo")
                    .put("todoStatus", it.todoStatus).put("readStatus", it.readStatus)
                    .put("param", new JSONObject().put("appId", "todo-" + it.title).put("title", it.title)
                            .put("appName", it.content).put("content", "cloudhub://todo?msgId=" + it.msgId)));
        }
        return ok(new JSONObject().put("groupId", groupId).put("more", more).put("undoCount", undo)
                .put("notifyUnreadCount", unreadNotify).put("list", list));
    }

    private StandInServer.Response msgList(StandInServer.Request req) throws Exception {
        return page(req, null);
    }

    private StandInServer.Response search(StandInServer.Request req) throws Exception {
        String words = req.param("criteria");
        if (words == null || words.trim().isEmpty()) {
            return fail(1, "搜索内容不能为空");
        }
        return page(req, words.trim());
    }

    private StandInServer.Response ignore(StandInServer.Request req) throws Exception {
        Item it = item(caller(req), req.param("msgId"));
        if (it == null) {
            return fail(2, "消息不存在");
        }
        it.readStatus = 1;
        return ok(null);
    }

    private StandInServer.Response ignoreAll(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        if (u == null) {
            return fail(401, "openToken无效");
        }
        String groupId = req.param("groupId");
        int n = 0;
        for (Item it : itemsOf(u)) {
            if ((groupId == null || groupId.equals(it.groupId)) && ofKind(it, req.param("todoType")) && it.readStatus == 0) {
                it.readStatus = 1;
                n++;
            }
        }
        return ok(new JSONObject().put("count", n));
    }

    private StandInServer.Response delMessage(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        Item it = item(u, req.param("msgId"));
        if (it == null) {
            return fail(2, "消息不存在");
        }
        items.get(u.personId).remove(it);
        return ok(null);
    }
}
