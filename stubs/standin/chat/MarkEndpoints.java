package standin.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/**
 * Stand-in for the chat server's marks endpoints (the EMP service, ...ecLite/convers/mark/...):
 * {@code mark/add.action} (title, headerName, sourceId) keeps a mark for the caller (by openToken);
 * {@code mark/list.action} (begin) answers the caller's marks, newest first, a page at a time.
 * Records live in memory.
 */
public class MarkEndpoints {

    static final int PAGE = 20;

    private final ChatServer server;
    private final Map<String, List<JSONObject>> marks = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1);

    private MarkEndpoints(ChatServer server) {
        this.server = server;
    }

    public static MarkEndpoints install(ChatServer server) {
        MarkEndpoints e = new MarkEndpoints(server);
        server.route(TodoEndpoints.BASE + "mark/add.action", e::add);
        server.route(TodoEndpoints.BASE + "mark/list.action", e::list);
        return e;
    }

    private ChatServer.User caller(StandInServer.Request req) {
        String token = req.param("openToken");
        return server.userOfToken(token == null || token.isEmpty() ? req.header("openToken") : token);
    }

    private static StandInServer.Response answer(boolean ok, String error, JSONObject data) throws Exception {
        JSONObject o = new JSONObject().put("success", ok).put("errorCode", ok ? 0 : 401).put("error", error == null ? "" : error);
        o.put("data", data == null ? JSONObject.NULL : data);
        return StandInServer.Response.json(o.toString());
    }

    private StandInServer.Response add(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        if (u == null) {
            return answer(false, "登录已失效", null);
        }
        String title = req.param("title");
        if (title == null || title.isEmpty()) {
            return answer(false, "标记内容为空", null);
        }
        JSONObject m = new JSONObject().put("id", String.valueOf(ids.getAndIncrement())).put("title", title)
                .put("headerName", req.param("headerName") == null ? "" : req.param("headerName"))
                .put("sourceId", req.param("sourceId") == null ? "" : req.param("sourceId"))
                .put("createTime", System.currentTimeMillis());
        List<JSONObject> mine = marks.computeIfAbsent(u.personId, k -> new ArrayList<>());
        synchronized (mine) {
            mine.add(0, m);
        }
        return answer(true, null, m);
    }

    private StandInServer.Response list(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        if (u == null) {
            return answer(false, "登录已失效", null);
        }
        int begin = 0;
        try {
            begin = Math.max(0, Integer.parseInt(String.valueOf(req.param("begin"))));
        } catch (NumberFormatException ignored) {
        }
        JSONArray page = new JSONArray();
        List<JSONObject> mine = marks.getOrDefault(u.personId, new ArrayList<>());
        synchronized (mine) {
            for (int i = begin; i < mine.size() && i < begin + PAGE; i++) {
                page.put(mine.get(i));
            }
        }
        return answer(true, null, new JSONObject().put("list", page));
    }
}
