package standin.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/**
 * Stand-in for the document service (docrest) of "my files", on the chat server's port (the app is
 * pointed at it by the system property doc.server.url): the caller's lists as JSON-body requests,
 * POST /docrest/doc/user/showmydoc (type recent, download or stow; pageIndex, pageSize, desc,
 * fileExt, qryType; pageIndex counts from 1, 0 being the first page too) and
 * /docrest/doc/user/myDocs (the caller's uploads). The caller is the user of the
 * openToken header. Files and each person's recent, downloaded and saved files live in memory.
 */
public class DocEndpoints {

    /** A file held by the service. */
    public static class Doc {
        public final String fileId;
        public final String fileName;
        public final String fileExt;
        public final long length;
        public final long time;
        public final String ownerId;

        Doc(String fileId, String fileName, String fileExt, long length, long time, String ownerId) {
            this.fileId = fileId;
            this.fileName = fileName;
            this.fileExt = fileExt;
            this.length = length;
            this.time = time;
            this.ownerId = ownerId;
        }
    }

    private final ChatServer server;
    private final Map<String, Doc> docs = new ConcurrentHashMap<>();
    /** person id + "/" + list type (recent, download, stow) to the file ids, newest last. */
    private final Map<String, List<String>> lists = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1);

    private DocEndpoints(ChatServer server) {
        this.server = server;
    }

    public static DocEndpoints install(ChatServer server) {
        DocEndpoints e = new DocEndpoints(server);
        server.route("/docrest/doc/user/showmydoc", e::showMyDoc);
        server.route("/docrest/doc/user/myDocs", e::myDocs);
        return e;
    }

    /** A file the person uploaded at time (millis); it is also among the person's recent files. */
    public Doc upload(ChatServer.User owner, String fileName, String fileExt, long length, long time) {
        Doc d = new Doc("doc" + ids.getAndIncrement(), fileName, fileExt, length, time, owner.personId);
        docs.put(d.fileId, d);
        list(owner.personId, "recent").add(d.fileId);
        return d;
    }

    /** The person downloaded (type download) or saved (stow) the file; either makes it recent too. */
    public void mark(ChatServer.User who, Doc d, String type) {
        list(who.personId, type).add(d.fileId);
        list(who.personId, "recent").add(d.fileId);
    }

    private List<String> list(String personId, String type) {
        return lists.computeIfAbsent(personId + "/" + type, k -> new CopyOnWriteArrayList<>());
    }

    private static StandInServer.Response answer(boolean ok, String error, Object data) throws Exception {
        return StandInServer.Response.json(new JSONObject().put("success", ok).put("errorCode", ok ? 0 : 1)
                .put("error", error).put("data", data == null ? JSONObject.NULL : data).toString());
    }

    private static JSONObject body(StandInServer.Request req) throws Exception {
        String text = req.bodyText().trim();
        return text.startsWith("{") ? new JSONObject(text) : new JSONObject(req.params);
    }

    private JSONObject toJson(Doc d) throws Exception {
        ChatServer.User owner = server.userByPersonId(d.ownerId);
        return new JSONObject().put("fileId", d.fileId).put("fileName", d.fileName).put("fileExt", d.fileExt)
                .put("length", d.length).put("time", String.valueOf(d.time))
                .put("ownerName", owner == null ? "" : owner.name);
    }

    /** One page of the files (ids in the order they came, newest last; distinct), filtered by extension. */
    private StandInServer.Response page(List<String> fileIds, JSONObject q) throws Exception {
        List<Doc> found = new ArrayList<>();
        Set<String> seen = ConcurrentHashMap.newKeySet();
        for (int i = fileIds.size() - 1; i >= 0; i--) {
            Doc d = docs.get(fileIds.get(i));
            String ext = q.optString("fileExt", "");
            if (d != null && ofQryType(d, q.optInt("qryType", -1)) && seen.add(d.fileId)
                    && (ext.isEmpty() || ext.equalsIgnoreCase(d.fileExt))) {
                found.add(d);
            }
        }
        if (!q.optBoolean("desc", true)) {
            Collections.reverse(found);
        }
        int size = q.optInt("pageSize", 20);
        // pages count from 1; 0 (as the recent list asks) is the first page too
        int from = Math.min(found.size(), (Math.max(1, q.optInt("pageIndex", 0)) - 1) * size);
        int to = Math.min(found.size(), from + size);
        JSONArray list = new JSONArray();
        for (Doc d : found.subList(from, to)) {
            list.put(toJson(d));
        }
        return answer(true, "", new JSONObject().put("list", list).put("more", to < found.size()));
    }

    /** qryType 0 documents, 1 pictures, 4 other files, -1 (or none) any. */
    private static boolean ofQryType(Doc d, int qryType) {
        String ext = d.fileExt == null ? "" : d.fileExt.toLowerCase();
        boolean picture = ext.matches("jpg|jpeg|png|gif|bmp");
        boolean document = ext.matches("doc|docx|txt|pdf|xls|xlsx|ppt|pptx");
        return qryType == -1 || qryType == 0 && document || qryType == 1 && picture || qryType == 4 && !document && !picture;
    }

    private StandInServer.Response showMyDoc(StandInServer.Request req) throws Exception {
        ChatServer.User u = server.userOfToken(req.header("openToken"));
        if (u == null) {
            return answer(false, "未登录", null);
        }
        JSONObject q = body(req);
        String type = q.optString("type", "recent");
        if (!type.equals("recent") && !type.equals("download") && !type.equals("stow")) {
            return answer(false, "未知的文件类别：" + type, null);
        }
        return page(list(u.personId, type), q);
    }

    private StandInServer.Response myDocs(StandInServer.Request req) throws Exception {
        ChatServer.User u = server.userOfToken(req.header("openToken"));
        if (u == null) {
            return answer(false, "未登录", null);
        }
        List<String> mine = new ArrayList<>();
        for (Doc d : docs.values()) {
            if (d.ownerId.equals(u.personId)) {
                mine.add(d.fileId);
            }
        }
        mine.sort((a, b) -> Long.compare(docs.get(a).time, docs.get(b).time));
        return page(mine, body(req));
    }
}
