package standin.oauth;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/**
 * Stand-in for the weibo-style API's statuses, inbox and tasks (MelvenixConfiguration), under
 * /snsapi[/network]/...:
 * upload.json (multipart "pic") keeps a file and answers its id; statuses/update.json (status,
 * fileids, group_id, address) posts a status with the uploaded pictures; statuses/public_timeline,
 * friends_timeline (the caller's own), hot_timeline (most commented first), bulletin_timeline
 * (statuses flagged bulletin); statuses/mentions.json (statuses and comments naming the caller
 * with "@name"); comments/to_me.json (comments on the caller's statuses by others);
 * statuses/show.json, statuses/destroy.json, favorites/create|destroy.json (id); task/create.json
 * and task/update.json (content, needFinishDate, visibility, executorIds, sourceId ...). Records
 * live in memory; answers come from the signed caller.
 */
public class StatusEndpoints {

    private final OAuthServer server;
    private final List<JSONObject> statuses = new CopyOnWriteArrayList<>();
    private final List<JSONObject> comments = new CopyOnWriteArrayList<>();
    public final List<JSONObject> tasks = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(5001);

    private StatusEndpoints(OAuthServer server) {
        this.server = server;
    }

    /** Registers the endpoints for requests without a network and for each network given. */
    public static StatusEndpoints install(OAuthServer server, String... networks) {
        StatusEndpoints e = new StatusEndpoints(server);
        List<String> prefixes = new ArrayList<>();
        prefixes.add("/snsapi");
        for (String n : networks) {
            prefixes.add("/snsapi/" + n);
        }
        for (String p : prefixes) {
            server.routeSigned(p + "/upload.json", e::upload);
            server.routeSigned(p + "/statuses/update.json", e::update);
            server.routeSigned(p + "/group/statuses/update.json", e::update);
            server.routeSigned(p + "/statuses/public_timeline.json", r -> e.timeline(r, "public"));
            server.routeSigned(p + "/statuses/friends_timeline.json", r -> e.timeline(r, "friends"));
            server.routeSigned(p + "/statuses/hot_timeline.json", r -> e.timeline(r, "hot"));
            server.routeSigned(p + "/statuses/bulletin_timeline.json", r -> e.timeline(r, "bulletin"));
            server.routeSigned(p + "/statuses/mentions.json", e::mentions);
            server.routeSigned(p + "/statuses/show.json", e::show);
            server.routeSigned(p + "/statuses/destroy.json", e::destroy);
            server.routeSigned(p + "/favorites/create.json", r -> e.favorite(r, true));
            server.routeSigned(p + "/favorites/destroy.json", r -> e.favorite(r, false));
            server.routeSigned(p + "/comments/to_me.json", e::commentsToMe);
            server.routeSigned(p + "/task/create.json", r -> e.saveTask(r, null));
            server.routeSigned(p + "/task/update.json", r -> e.saveTask(r, r.param("id")));
        }
        server.routeOpen("/files/", e::file);
        return e;
    }

    private static String now() {
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH).format(new Date());
    }

    private static JSONObject userJson(OAuthServer.User u) throws Exception {
        return new JSONObject().put("id", u.id).put("name", u.name).put("screen_name", u.name)
                .put("profile_image_url", "");
    }

    private static StandInServer.Response error(int status, String msg) throws Exception {
        return StandInServer.Response.status(status, new JSONObject().put("error", msg).toString());
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Posts a status as the user (what another client of the company does). */
    public JSONObject post(OAuthServer.User u, String text, List<String> fileIds) throws Exception {
        JSONObject s = new JSONObject().put("id", String.valueOf(ids.getAndIncrement())).put("text", text)
                .put("source", "Android").put("created_at", now()).put("user", userJson(u))
                .put("reply_count", "0").put("like_count", "0").put("forward_count", "0");
        JSONArray pictures = new JSONArray();
        for (String id : fileIds) {
            if (files.containsKey(id)) {
                String url = server.baseUrl() + "/files/" + id;
                pictures.put(new JSONObject().put("thumbnail_pic", url).put("bmiddle_pic", url).put("original_pic", url));
            }
        }
        s.put("pictures", pictures);
        statuses.add(0, s);
        return s;
    }

    /** Comments on a status as the user. */
    public JSONObject comment(OAuthServer.User u, String statusId, String text) throws Exception {
        JSONObject status = find(statusId);
        if (status == null) {
            return null;
        }
        JSONObject c = new JSONObject().put("id", String.valueOf(ids.getAndIncrement())).put("text", text)
                .put("source", "Android").put("created_at", now()).put("user", userJson(u))
                .put("in_reply_to_status_id", statusId).put("retweeted_status", status);
        status.put("reply_count", String.valueOf(Integer.parseInt(status.optString("reply_count", "0")) + 1));
        comments.add(0, c);
        return c;
    }

    private JSONObject find(String id) {
        for (JSONObject s : statuses) {
            if (s.optString("id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    private StandInServer.Response upload(StandInServer.Request req) throws Exception {
        String type = String.valueOf(req.header("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return error(HttpURLConnection.HTTP_BAD_REQUEST, "multipart body expected");
        }
        byte[] data = filePart(req.body, type.substring(b + "boundary=".length()).trim());
        if (data == null) {
            return error(HttpURLConnection.HTTP_BAD_REQUEST, "no pic part");
        }
        String id = "f" + ids.getAndIncrement();
        files.put(id, data);
        return StandInServer.Response.json(new JSONObject().put("id", id).put("size", data.length).toString());
    }

    /** The content of the part named "pic". */
    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int name = text.indexOf("name=\"pic\"");
        if (name < 0) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", name);
        int end = text.indexOf("\r\n--" + boundary, start);
        if (start < 0 || end < 0) {
            return null;
        }
        return text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private StandInServer.Response file(StandInServer.Request req) throws Exception {
        byte[] data = files.get(req.path.substring("/files/".length()));
        if (data == null) {
            return error(HttpURLConnection.HTTP_NOT_FOUND, "no such file");
        }
        StandInServer.Response r = new StandInServer.Response();
        r.contentType = "image/jpeg";
        r.body = data;
        return r;
    }

    private StandInServer.Response update(StandInServer.Request req) throws Exception {
        OAuthServer.User u = server.caller(req);
        String text = req.param("status");
        List<String> fileIds = new ArrayList<>();
        for (String id : String.valueOf(req.param("fileids")).split(",")) {
            if (!blank(id) && !"null".equals(id)) {
                fileIds.add(id);
            }
        }
        if (blank(text) && fileIds.isEmpty()) {
            return error(HttpURLConnection.HTTP_BAD_REQUEST, "status is empty");
        }
        JSONObject s = post(u, text == null ? "" : text, fileIds);
        if (!blank(req.param("group_id"))) {
            s.put("group_id", req.param("group_id"));
        }
        if (!blank(req.param("address"))) {
            s.put("address", req.param("address"));
        }
        return StandInServer.Response.json(s.toString());
    }

    private static StandInServer.Response list(List<JSONObject> items) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : items) {
            a.put(o);
        }
        return StandInServer.Response.json(new JSONObject().put("statuses", a).toString());
    }

    private StandInServer.Response timeline(StandInServer.Request req, String kind) throws Exception {
        OAuthServer.User u = server.caller(req);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : statuses) {
            if (kind.equals("public") || kind.equals("hot")
                    || (kind.equals("friends") && s.getJSONObject("user").optString("id").equals(u.id))
                    || (kind.equals("bulletin") && s.optBoolean("bulletin"))) {
                out.add(s);
            }
        }
        if (kind.equals("hot")) {
            out.sort((a, b) -> Integer.parseInt(b.optString("reply_count", "0")) - Integer.parseInt(a.optString("reply_count", "0")));
        }
        return list(out);
    }

    private StandInServer.Response mentions(StandInServer.Request req) throws Exception {
        OAuthServer.User u = server.caller(req);
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> all = new ArrayList<>(statuses);
        all.addAll(comments);
        for (JSONObject s : all) {
            if (s.optString("text").contains("@" + u.name)) {
                out.add(s);
            }
        }
        out.sort((a, b) -> Integer.parseInt(b.optString("id")) - Integer.parseInt(a.optString("id")));
        return list(out);
    }

    private StandInServer.Response commentsToMe(StandInServer.Request req) throws Exception {
        OAuthServer.User u = server.caller(req);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : comments) {
            if (c.getJSONObject("retweeted_status").getJSONObject("user").optString("id").equals(u.id)
                    && !c.getJSONObject("user").optString("id").equals(u.id)) {
                out.add(c);
            }
        }
        return list(out);
    }

    private StandInServer.Response destroy(StandInServer.Request req) throws Exception {
        JSONObject s = find(String.valueOf(req.param("id")));
        if (s == null) {
            return error(HttpURLConnection.HTTP_NOT_FOUND, "no such status");
        }
        if (!s.getJSONObject("user").optString("id").equals(server.caller(req).id)) {
            return error(HttpURLConnection.HTTP_FORBIDDEN, "not the author");
        }
        statuses.remove(s);
        return StandInServer.Response.json(s.toString());
    }

    /** The favourite mark is kept per user on the status ("favorited_by"); the answer shows the caller's. */
    private StandInServer.Response favorite(StandInServer.Request req, boolean on) throws Exception {
        JSONObject s = find(String.valueOf(req.param("id")));
        if (s == null) {
            return error(HttpURLConnection.HTTP_NOT_FOUND, "no such status");
        }
        String me = server.caller(req).id;
        JSONObject by = s.optJSONObject("favorited_by");
        if (by == null) {
            by = new JSONObject();
            s.put("favorited_by", by);
        }
        if (on) {
            by.put(me, true);
        } else {
            by.remove(me);
        }
        return StandInServer.Response.json(new JSONObject(s.toString()).put("favorited", on).toString());
    }

    private StandInServer.Response show(StandInServer.Request req) throws Exception {
        JSONObject s = find(String.valueOf(req.param("id")));
        return s == null ? error(HttpURLConnection.HTTP_NOT_FOUND, "no such status") : StandInServer.Response.json(s.toString());
    }

    private StandInServer.Response saveTask(StandInServer.Request req, String id) throws Exception {
        OAuthServer.User u = server.caller(req);
        if (blank(req.param("content"))) {
            return error(HttpURLConnection.HTTP_BAD_REQUEST, "task content is empty");
        }
        if (blank(req.param("executorIds"))) {
            return error(HttpURLConnection.HTTP_BAD_REQUEST, "no executor");
        }
        JSONObject task = null;
        if (id != null) {
            for (JSONObject t : tasks) {
                if (t.optString("id").equals(id)) {
                    task = t;
                }
            }
            if (task == null) {
                return error(HttpURLConnection.HTTP_NOT_FOUND, "no such task");
            }
        } else {
            task = new JSONObject().put("id", String.valueOf(ids.getAndIncrement())).put("owner", userJson(u))
                    .put("visibility", String.valueOf(req.param("visibility")))
                    .put("statusId", String.valueOf(req.param("sourceId")));
            JSONObject source = find(String.valueOf(req.param("sourceId")));
            if (source != null) {
                task.put("origContent", source.optString("text"))
                        .put("origUserName", source.getJSONObject("user").optString("screen_name"));
            }
            tasks.add(task);
        }
        JSONArray executors = new JSONArray();
        for (String e : req.param("executorIds").split(",")) {
            if (!blank(e)) {
                JSONObject user = new JSONObject().put("id", e);
                for (OAuthServer.User x : server.users()) {
                    if (x.id.equals(e)) {
                        user = userJson(x);
                    }
                }
                executors.put(new JSONObject().put("user", user).put("isDirector", false).put("isFinish", false));
            }
        }
        task.put("content", req.param("content")).put("needFinishDate", String.valueOf(req.param("needFinishDate")))
                .put("executors", executors);
        return StandInServer.Response.json(task.toString());
    }
}
