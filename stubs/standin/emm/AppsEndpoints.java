package standin.emm;

import com.google.gson.Gson;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the EMM server's app store and secure browser endpoints (com.lanretia.appstore's
 * AppStoreUrlUtil paths, and the files a light app downloads and uploads). The catalogue, each
 * user's follows, installs, messages and ratings live in memory; every answer is computed from
 * the request and the user of its session.
 */
public class AppsEndpoints {

    /** An app published in the store. */
    public static class StoreApp {
        public final String appcode;
        public final String appname;
        public final String uidclassid;
        public final String uidappid;
        public final String uidreleaseid;
        public volatile String version;
        public volatile byte[] pkg;
        public final String publishtime;
        public final String remark;
        public final String publishtype;
        public final AtomicInteger installnum = new AtomicInteger();
        public final AtomicInteger downloadcount = new AtomicInteger();
        /** Earlier versions, oldest first: version, description, upload time. */
        public final List<String[]> history = new CopyOnWriteArrayList<>();
        /** How the app reaches its servers: "1" the tunnel, "2" the gateway; null for neither. */
        public volatile String gatewaytype;
        /** A web app's page, served as its downloadurl (null: the package's download). */
        public volatile String pageurl;
        /** The app's web gateway entries. */
        public final List<WebGateway> webgatewayset = new CopyOnWriteArrayList<>();

        StoreApp(String appcode, String appname, String uidclassid, String version, byte[] pkg, String publishtype,
                 String remark, int order) {
            this.appcode = appcode;
            this.appname = appname;
            this.uidclassid = uidclassid;
            this.uidappid = "app-" + appcode;
            this.uidreleaseid = "rel-" + appcode;
            this.version = version;
            this.pkg = pkg;
            this.publishtype = publishtype;
            this.remark = remark;
            this.publishtime = String.format(Locale.US, "2026-01-%02d 09:00:00", 1 + order % 28);
            this.history.add(new String[]{version, remark, publishtime});
        }

        /** Adds a gateway entry: requests under the identity key go to serverip:port (https or http). */
        public WebGateway addGateway(String identitykey, String serverip, int port, boolean https, boolean forwardKeyword) {
            WebGateway g = new WebGateway();
            g.uidrecordid = "gw-" + appcode + "-" + webgatewayset.size();
            g.uidappid = uidappid;
            g.strserverip = serverip;
            g.iserverport = String.valueOf(port);
            g.iprotocoltype = https ? "1" : "0";
            g.stridentitykey = identitykey;
            g.iforwardkeyword = forwardKeyword ? "1" : "0";
            g.iforwardauth = "0";
            webgatewayset.add(g);
            return g;
        }
    }

    /** A web gateway entry of an app, with the fields of the client's WebGatewaySet. */
    public static class WebGateway {
        public String uidrecordid;
        public String uidappid;
        public String strserverip;
        public String iforwardauth;
        public String iserverport;
        /** "1" https, "0" http. */
        public String iprotocoltype;
        public String stridentitykey;
        /** "1" for the entry whose key the gateway mode uses. */
        public String iforwardkeyword;
    }

    /** A message an app sends a user. */
    static class Msg {
        final String msgid;
        final String appcode;
        final String title;
        final String content;
        final String sendtime;
        volatile boolean read;

        Msg(String msgid, String appcode, String title, String content, String sendtime) {
            this.msgid = msgid;
            this.appcode = appcode;
            this.title = title;
            this.content = content;
            this.sendtime = sendtime;
        }
    }

    /** Answer for a request without a live session (the client's re-login state). */
    private static final int RELOGIN = 6006;
    private static final int NO_SUCH_APP = 6301;
    private static final int BAD_PARAM = 6302;
    private static final String APP_PREFIX = "/emm-api/app/download/";
    private static final String FILE_PREFIX = "/emm-api/file/";

    private final EmmServer server;
    private final Gson gson = new Gson();
    private final Map<String, String> classes = new ConcurrentHashMap<>();
    private final Map<String, StoreApp> apps = new ConcurrentHashMap<>();
    private final List<String> appOrder = new CopyOnWriteArrayList<>();
    private final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> refused = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> installs = new ConcurrentHashMap<>();
    private final Map<String, List<Msg>> messages = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> evaluations = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger msgSeq = new AtomicInteger();

    private AppsEndpoints(EmmServer server) {
        this.server = server;
    }

    /** Registers the store and browser endpoints on the EMM server. */
    public static AppsEndpoints install(EmmServer server) {
        AppsEndpoints a = new AppsEndpoints(server);
        server.apps = a;
        server.route("/emm-api/app/getAppList.json", a::appList);
        server.route("/emm-api/app/getAppClassify.json", a::classify);
        server.route("/emm-api/app/attentionApp.json", r -> a.follow(r, true));
        server.route("/emm-api/app/cancelAttentionApp.json", r -> a.follow(r, false));
        server.route("/emm-api/app/getAttentionAppList.json", a::followedApps);
        server.route("/emm-api/msg/getallmsgcount.json", a::messageIndex);
        server.route("/emm-api/msg/getmsgList.json", a::messageList);
        server.route("/emm-api/msg/readmsg.json", a::readMessage);
        server.route("/emm-api/msg/receiveLightAppmsg.json", r -> a.receiveMessages(r, true));
        server.route("/emm-api/msg/refuseLightAppmsg.json", r -> a.receiveMessages(r, false));
        server.route("/emm-api/app/getUnreadMsgNum.json", a::unreadNum);
        server.route("/emm-api/app/uploadEvaluation.json", a::uploadEvaluation);
        server.route("/emm-api/app/queryEvaluation.json", a::queryEvaluation);
        server.route("/emm-api/app/getAppVersionHistory.json", a::versionHistory);
        server.route("/emm-api/app/installApp.json", r -> a.installReport(r, true));
        server.route("/emm-api/app/uninstallApp.json", r -> a.installReport(r, false));
        server.route(APP_PREFIX, r -> a.serveBytes(r, a.packageOf(r.path.substring(APP_PREFIX.length()))));
        server.route(FILE_PREFIX + "upload.json", a::upload);
        server.route(FILE_PREFIX, r -> a.serveBytes(r, a.files.get(r.path.substring(FILE_PREFIX.length()))));
        return a;
    }

    // ---- catalogue and server-side events --------------------------------------------------

    /** Empties the store: its catalogue, files, and every user's follows, installs, messages and ratings. */
    public void clear() {
        for (Map<?, ?> m : List.of(classes, apps, follows, refused, installs, messages, evaluations, files)) {
            m.clear();
        }
        appOrder.clear();
    }

    public void addClass(String uidclassid, String classname) {
        classes.put(uidclassid, classname);
    }

    /** Publishes an app (publishtype "4" is a light app whose downloadurl is its page). */
    public StoreApp addApp(String appcode, String appname, String uidclassid, String version, byte[] pkg,
                           String publishtype, String remark) {
        StoreApp app = new StoreApp(appcode, appname, uidclassid, version, pkg, publishtype, remark, appOrder.size());
        apps.put(appcode, app);
        if (!appOrder.contains(appcode)) {
            appOrder.add(appcode);
        }
        return app;
    }

    /** Releases a new version of an app. */
    public void release(String appcode, String version, String desc, byte[] pkg) {
        StoreApp app = apps.get(appcode);
        app.version = version;
        app.pkg = pkg;
        app.history.add(new String[]{version, desc, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())});
    }

    /** An app pushes a message to a user; refused when the user turned that app's messages off. */
    public boolean sendMessage(String loginName, String appcode, String title, String content) {
        if (refused.getOrDefault(loginName, Set.of()).contains(appcode)) {
            return false;
        }
        String id = String.valueOf(msgSeq.incrementAndGet());
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        messages.computeIfAbsent(loginName, k -> new CopyOnWriteArrayList<>()).add(new Msg(id, appcode, title, content, time));
        return true;
    }

    /** A file a light app's page can download from FILE_PREFIX + name. */
    public void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** A file a page uploaded, or null. */
    public byte[] uploaded(String name) {
        return files.get("uploaded/" + name);
    }

    /** appcode -> version the user reported installed. */
    public Map<String, String> installed(String loginName) {
        return installs.getOrDefault(loginName, Map.of());
    }

    public StoreApp app(String appcode) {
        return apps.get(appcode);
    }

    /**
     * The gateway entry of an app of the given gatewaytype whose identity key (taken with a leading
     * "/") begins the path as a whole segment, the longest such key; null when none does.
     */
    public WebGateway gatewayOf(String gatewaytype, String path) {
        WebGateway best = null;
        int bestLength = 0;
        for (StoreApp a : apps.values()) {
            if (!gatewaytype.equals(a.gatewaytype)) {
                continue;
            }
            for (WebGateway g : a.webgatewayset) {
                String key = g.stridentitykey.startsWith("/") ? g.stridentitykey : "/" + g.stridentitykey;
                boolean under = path.equals(key) || path.startsWith(key + "/") || path.startsWith(key + "?");
                if (under && key.length() > Math.max(1, bestLength)) {
                    best = g;
                    bestLength = key.length();
                }
            }
        }
        return best;
    }

    /** The gateway entries of the apps of the given gatewaytype. */
    public List<WebGateway> gateways(String gatewaytype) {
        List<WebGateway> list = new ArrayList<>();
        for (String code : appOrder) {
            if (gatewaytype.equals(apps.get(code).gatewaytype)) {
                list.addAll(apps.get(code).webgatewayset);
            }
        }
        return list;
    }

    // ---- endpoints --------------------------------------------------------------------------

    private Response appList(Request r) {
        EmmServer.User u = server.userOf(r);
        if (u == null) {
            return status(RELOGIN, "登录已失效");
        }
        String search = r.param("searchContent");
        String classId = r.param("uidclassid");
        String order = r.param("ordercondition");
        List<StoreApp> list = new ArrayList<>();
        for (String code : appOrder) {
            StoreApp a = apps.get(code);
            if (classId != null && !classId.equals(a.uidclassid)) {
                continue;
            }
            if (search != null && !a.appname.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))
                    && !a.appcode.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
                continue;
            }
            list.add(a);
        }
        if (order != null) {
            Comparator<StoreApp> c = null;
            for (String key : order.split("\\|")) {
                Comparator<StoreApp> k = comparator(key.trim());
                if (k != null) {
                    c = c == null ? k : c.thenComparing(k);
                }
            }
            if (c != null) {
                list.sort(c);
            }
        }
        list = page(list, r);
        Map<String, Object> body = ok("");
        if (order != null) {
            List<Object> flat = new ArrayList<>();
            for (StoreApp a : list) {
                flat.add(appJson(a, u.loginName, r));
            }
            body.put("apptype", flat);
        } else {
            Map<String, Map<String, Object>> types = new LinkedHashMap<>();
            for (StoreApp a : list) {
                Map<String, Object> type = types.computeIfAbsent(a.uidclassid, id -> {
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("uidclassid", id);
                    t.put("classname", classes.getOrDefault(id, ""));
                    t.put("applist", new ArrayList<>());
                    return t;
                });
                ((List<Object>) type.get("applist")).add(appJson(a, u.loginName, r));
            }
            body.put("apptype", new ArrayList<>(types.values()));
        }
        return json(body);
    }

    private Comparator<StoreApp> comparator(String key) {
        switch (key) {
            case "appname":
                return Comparator.comparing(a -> a.appname);
            case "publishtime":
                return Comparator.comparing((StoreApp a) -> a.publishtime).reversed();
            case "score":
                return Comparator.comparing((StoreApp a) -> Double.valueOf(score(a.appcode))).reversed();
            case "downloadcount":
                return Comparator.comparingInt((StoreApp a) -> a.downloadcount.get()).reversed();
            default:
                return null;
        }
    }

    private Response classify(Request r) {
        if (server.userOf(r) == null) {
            return status(RELOGIN, "登录已失效");
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> e : new TreeMap<>(classes).entrySet()) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("uidclassid", e.getKey());
            c.put("strclassname", e.getValue());
            c.put("apptypename", e.getValue());
            int n = 0;
            for (StoreApp a : apps.values()) {
                if (a.uidclassid.equals(e.getKey())) {
                    n++;
                }
            }
            c.put("strdesc", n + "个应用");
            list.add(c);
        }
        Map<String, Object> body = ok("");
        body.put("appClassify", list);
        return json(body);
    }

    private Response follow(Request r, boolean on) {
        return markApp(r, follows, on, on ? "关注成功" : "取消关注成功");
    }

    /** Adds the request's app to (or removes it from) the user's set in the given map. */
    private Response markApp(Request r, Map<String, Set<String>> sets, boolean add, String message) {
        EmmServer.User u = server.userOf(r);
        if (u == null) {
            return status(RELOGIN, "登录已失效");
        }
        String code = r.param("appcode");
        if (code == null || !apps.containsKey(code)) {
            return status(NO_SUCH_APP, "应用不存在");
        }
        Set<String> set = sets.computeIfAbsent(u.loginName, k -> ConcurrentHashMap.newKeySet());
        if (add) {
            set.add(code);
        } else {
            set.remove(code);
        }
        return json(ok(message));
    }

    private Response followedApps(Request r) {
        EmmServer.User u = server.userOf(r);
        if (u == null) {
            return status(RELOGIN, "登录已失效");
        }
        List<Object> list = new ArrayList<>();
        for (String code : appOrder) {
            if (!follows.getOrDefault(u.loginName, Set.of()).contains(code)) {
                continue;
            }
            StoreApp a = apps.get(code);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("appcode", a.appcode);
            m.put("appname", a.appname);
            m.put("version", a.version);
            m.put("uidappid", a.uidappid);
            m.put("uidclassid", a.uidclassid);
            m.put("uidreleaseid", a.uidreleaseid);
            m.put("downloadurl", downloadUrl(a, r));
            m.put("indexurl", downloadUrl(a, r));
            m.put("receivemessage", refused.getOrDefault(u.loginName, Set.of()).contains(code) ? "0" : "1");
            list.add(m);
        }
        Map<String, Object> body = ok("");
        body.put("attentionApp", list);
        return json(body);
    }

    private Response messageIndex(Request r) {
        EmmServer.User u = server.userOf(r);
        if (u == null) {
            return status(RELOGIN, "登录已失效");
        }
        Map<String, Map<String, Object>> byApp = new LinkedHashMap<>();
        for (Msg m : messages.getOrDefault(u.loginName, List.of())) {
            StoreApp a = apps.get(m.appcode);
            Map<String, Object> line = byApp.computeIfAbsent(m.appcode, k -> {
                Map<String, Object> l = new LinkedHashMap<>();
                l.put("appcode", k);
                l.put("appname", a == null ? "" : a.appname);
                l.put("unreadnum", 0);
                return l;
            });
            if (!m.read) {
                line.put("unreadnum", (Integer) line.get("unreadnum") + 1);
            }
            line.put("title", m.title);
            line.put("sendtime", m.sendtime);
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> l : byApp.values()) {
            l.put("unreadnum", String.valueOf(l.get("unreadnum")));
            list.add(l);
        }
        Map<String, Object> body = ok("");
        body.put("msglist", list);
        return json(body);
    }

    private Response messageList(Request r) {
        EmmServer.User u = server.userOf(r);
        if (u == null) {
            return status(RELOGIN, "登录已失效");
        }
        String code = r.param("appcode");
        List<Msg> mine = new ArrayList<>();
        List<Msg> all = messages.getOrDefault(u.loginName, List.of());
        for (int i = all.size() - 1; i >= 0; i--) {
            if (code == null || code.equals(all.get(i).appcode)) {
                mine.add(all.get(i));
            }
        }
        List<Object> cards = new ArrayList<>();
        for (Msg m : page(mine, r)) {
            StoreApp a = apps.get(m.appcode);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("msgid", m.msgid);
            c.put("sendtime", m.sendtime);
            c.put("readstatus", m.read ? "1" : "0");
            c.put("title", m.title);
            c.put("content", m.content);
            c.put("appcode", m.appcode);
            c.put("appname", a == null ? "" : a.appname);
            c.put("appversion", a == null ? "" : a.version);
            cards.add(c);
        }
        Map<String, Object> body = ok("");
        body.put("msgcard", cards);
        return json(body);
    }

    private Response readMessage(Request r) {
        EmmServer.User u = server.userOf(r);
        if (u == null) {
            return status(RELOGIN, "登录已失效");
        }
        for (Msg m : messages.getOrDefault(u.loginName, List.of())) {
            if (m.msgid.equals(r.param("msgid"))) {
                m.read = true;
                return json(ok(""));
            }
        }
        return status(BAD_PARAM, "消息不存在");
    }

    private Response receiveMessages(Request r, boolean receive) {
        return markApp(r, refused, !receive, "");
    }

    private Response unreadNum(Request r) {
        EmmServer.User u = server.userOf(r);
        if (u == null) {
            return status(RELOGIN, "登录已失效");
        }
        String packages = r.param("strpackagename");
        List<Object> list = new ArrayList<>();
        if (packages != null) {
            for (String p : packages.split(",")) {
                String code = p.trim();
                if (code.isEmpty()) {
                    continue;
                }
                int n = 0;
                for (Msg m : messages.getOrDefault(u.loginName, List.of())) {
                    if (m.appcode.equals(code) && !m.read) {
                        n++;
                    }
                }
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("strpackagename", code);
                e.put("sum", String.valueOf(n));
                list.add(e);
            }
        }
        Map<String, Object> body = ok("");
        body.put("unreadmsg", list);
        return json(body);
    }

    private Response uploadEvaluation(Request r) {
        EmmServer.User u = server.userOf(r);
        if (u == null) {
            return status(RELOGIN, "登录已失效");
        }
        String code = r.param("strpackagename");
        String score = r.param("score");
        String content = r.param("strevacontent");
        if (code == null || !apps.containsKey(code)) {
            return status(NO_SUCH_APP, "应用不存在");
        }
        // Both the score (0 bad, 1 good) and the text are required.
        if (score == null || !(score.equals("0") || score.equals("1"))) {
            return status(BAD_PARAM, "请选择评分");
        }
        if (content == null || content.trim().isEmpty()) {
            return status(BAD_PARAM, "评价内容不能为空");
        }
        Map<String, String> e = new LinkedHashMap<>();
        e.put("dttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        e.put("iscore", score);
        e.put("ianonymous", "1".equals(r.param("isanonymous")) ? "1" : "0");
        e.put("strevacontent", content.trim());
        e.put("struserdes", "1".equals(r.param("isanonymous")) ? "匿名用户" : u.loginName);
        evaluations.computeIfAbsent(code, k -> new CopyOnWriteArrayList<>()).add(0, e);
        return json(ok("评价成功"));
    }

    private Response queryEvaluation(Request r) {
        if (server.userOf(r) == null) {
            return status(RELOGIN, "登录已失效");
        }
        String code = r.param("strpackagename");
        if (code == null) {
            for (StoreApp a : apps.values()) {
                if (a.uidappid.equals(r.param("uidappid"))) {
                    code = a.appcode;
                }
            }
        }
        List<Map<String, String>> all = code == null ? List.of() : evaluations.getOrDefault(code, List.of());
        int good = 0;
        for (Map<String, String> e : all) {
            if ("1".equals(e.get("iscore"))) {
                good++;
            }
        }
        List<Object> counts = new ArrayList<>();
        counts.add(Map.of("iscore", "1", "count", String.valueOf(good)));
        counts.add(Map.of("iscore", "0", "count", String.valueOf(all.size() - good)));
        Map<String, Object> body = ok("");
        body.put("scorenum", counts);
        body.put("evaluations", page(new ArrayList<>(all), r));
        return json(body);
    }

    private Response versionHistory(Request r) {
        if (server.userOf(r) == null) {
            return status(RELOGIN, "登录已失效");
        }
        StoreApp a = apps.get(String.valueOf(r.param("strpackagename")));
        if (a == null) {
            return status(NO_SUCH_APP, "应用不存在");
        }
        List<Object> list = new ArrayList<>();
        for (int i = a.history.size() - 1; i >= 0; i--) {
            String[] h = a.history.get(i);
            list.add(Map.of("strversion", h[0], "strdesc", h[1] == null ? "" : h[1], "uploadtime", h[2]));
        }
        Map<String, Object> body = ok("");
        body.put("appVersionHistory", page(list, r));
        return json(body);
    }

    private Response installReport(Request r, boolean installed) {
        EmmServer.User u = server.userOf(r);
        if (u == null) {
            return status(RELOGIN, "登录已失效");
        }
        StoreApp a = apps.get(String.valueOf(r.param("appcode")));
        if (a == null) {
            return status(NO_SUCH_APP, "应用不存在");
        }
        Map<String, String> mine = installs.computeIfAbsent(u.loginName, k -> new ConcurrentHashMap<>());
        if (installed) {
            String version = r.param("appversion");
            if (mine.put(a.appcode, version == null ? a.version : version) == null) {
                a.installnum.incrementAndGet();
            }
        } else if (mine.remove(a.appcode) != null) {
            a.installnum.decrementAndGet();
        }
        return json(ok(""));
    }

    /** Multipart upload of a light app's page: each file part is kept under "uploaded/" + its file name. */
    private Response upload(Request r) {
        String type = r.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return status(BAD_PARAM, "no multipart body");
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        byte[] body = r.body;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        List<String> names = new ArrayList<>();
        int pos = text.indexOf(boundary);
        while (pos >= 0) {
            int headStart = pos + boundary.length() + 2;
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            int next = text.indexOf(boundary, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = text.substring(headStart, headEnd);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                String name = head.substring(fn + 10, head.indexOf('"', fn + 10));
                byte[] data = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                files.put("uploaded/" + name, data);
                names.add(name);
            }
            pos = next;
        }
        Map<String, Object> ans = ok("上传成功");
        ans.put("files", names);
        return json(ans);
    }

    /** The bytes, whole or the asked Range (bytes=a- or bytes=a-b) with 206 and Content-Range. */
    private Response serveBytes(Request r, byte[] data) {
        if (data == null) {
            return Response.status(HttpURLConnection.HTTP_NOT_FOUND, "{\"status\":404,\"msg\":\"文件不存在\"}");
        }
        String range = r.header("Range");
        Response res = new Response();
        res.contentType = "application/octet-stream";
        res.headers.put("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            long start = Long.parseLong(se[0].trim());
            long end = se.length > 1 && !se[1].trim().isEmpty() ? Long.parseLong(se[1].trim()) : data.length - 1;
            if (start >= data.length || end < start) {
                Response bad = new Response();
                bad.status = 416;
                bad.headers.put("Content-Range", "bytes */" + data.length);
                return bad;
            }
            end = Math.min(end, data.length - 1);
            res.status = HttpURLConnection.HTTP_PARTIAL;
            res.body = Arrays.copyOfRange(data, (int) start, (int) end + 1);
            res.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        } else {
            res.body = data;
        }
        return res;
    }

    private byte[] packageOf(String fileName) {
        String code = fileName.endsWith(".apk") ? fileName.substring(0, fileName.length() - 4) : fileName;
        StoreApp a = apps.get(code);
        if (a == null) {
            return null;
        }
        a.downloadcount.incrementAndGet();
        return a.pkg;
    }

    // ---- helpers ----------------------------------------------------------------------------

    private Map<String, Object> appJson(StoreApp a, String loginName, Request r) {
        boolean followed = follows.getOrDefault(loginName, Set.of()).contains(a.appcode);
        String installedVersion = installed(loginName).get(a.appcode);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("appcode", a.appcode);
        m.put("appname", a.appname);
        m.put("version", a.version);
        m.put("uidappid", a.uidappid);
        m.put("uidclassid", a.uidclassid);
        m.put("uidreleaseid", a.uidreleaseid);
        m.put("classname", classes.getOrDefault(a.uidclassid, ""));
        m.put("publishtype", a.publishtype);
        m.put("publishtime", a.publishtime);
        m.put("remark", a.remark);
        m.put("downloadurl", downloadUrl(a, r));
        m.put("filesize", a.pkg == null ? "0" : String.valueOf(a.pkg.length));
        m.put("ifollow", followed ? "1" : "0");
        m.put("appstatus", installedVersion != null && !installedVersion.equals(a.version) ? "2" : followed ? "1" : "0");
        m.put("score", score(a.appcode));
        m.put("installnum", String.valueOf(a.installnum.get()));
        m.put("downloadcount", a.downloadcount.get());
        if (a.gatewaytype != null) {
            m.put("gatewaytype", a.gatewaytype);
        }
        if (!a.webgatewayset.isEmpty()) {
            m.put("webgatewayset", a.webgatewayset);
        }
        return m;
    }

    /** Light apps (publishtype 4) open their page; other apps download their package. */
    private String downloadUrl(StoreApp a, Request r) {
        if (a.pageurl != null) {
            return a.pageurl;
        }
        String host = r.header("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + server.port() : host);
        return "4".equals(a.publishtype) ? base + FILE_PREFIX + a.appcode + "/index.html" : base + APP_PREFIX + a.appcode + ".apk";
    }

    /** The share of good ratings on a 0-5 scale, one decimal. */
    private String score(String appcode) {
        List<Map<String, String>> all = evaluations.getOrDefault(appcode, List.of());
        if (all.isEmpty()) {
            return "0.0";
        }
        int good = 0;
        for (Map<String, String> e : all) {
            if ("1".equals(e.get("iscore"))) {
                good++;
            }
        }
        return String.format(Locale.US, "%.1f", 5.0 * good / all.size());
    }

    /** page (from 1) and rows when both are given and positive; else the whole list. */
    private static <T> List<T> page(List<T> list, Request r) {
        int page = parse(r.param("page"));
        int rows = parse(r.param("rows"));
        if (page <= 0 || rows <= 0) {
            return list;
        }
        int from = (page - 1) * rows;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + rows)));
    }

    private static int parse(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", EmmServer.SUCCESS);
        m.put("msg", msg);
        return m;
    }

    private Response status(int status, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        return json(m);
    }

    private Response json(Object body) {
        return Response.json(gson.toJson(body));
    }
}
