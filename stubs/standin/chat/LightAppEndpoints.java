package standin.chat;

import standin.StandInServer;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the chat server's light-app endpoints (cloud open service): registered light apps
 * and the tickets issued to open them. install(...) adds the routes to a ChatServer:
 * - /openaccess/lightapp/getLightAppURL (LightAppURLRequest): for the user of the openToken, the
 *   app's address (or the page asked for in urlParam) with a new ticket and the appid appended;
 * - /openaccess/lightapp/checkTicket: what a light app's own server asks: whose ticket it is;
 * - /openaccess/buluo/getNetwork (WeChatCommunityRequest): the community network of a company;
 * - /pubacc/pubqrcode: a scanned public-account QR ticket, answered with the account it names.
 * Everything is in memory and computed from the requests.
 */
public class LightAppEndpoints {

    /** A registered light app. */
    public static class App {
        public final String appId;
        public final String name;
        public final String url;
        public final String titleBgColor;

        App(String appId, String name, String url, String titleBgColor) {
            this.appId = appId;
            this.name = name;
            this.url = url;
            this.titleBgColor = titleBgColor;
        }
    }

    private final ChatServer server;
    private final Map<String, App> apps = new ConcurrentHashMap<>();
    private final Map<String, String[]> tickets = new ConcurrentHashMap<>();
    private final Map<String, String> pubQrTickets = new ConcurrentHashMap<>();

    private LightAppEndpoints(ChatServer server) {
        this.server = server;
    }

    public static LightAppEndpoints install(ChatServer server) {
        LightAppEndpoints e = new LightAppEndpoints(server);
        server.route("/openaccess/lightapp/getLightAppURL", e::lightAppUrl);
        server.route("/openaccess/lightapp/checkTicket", e::checkTicket);
        server.route("/openaccess/buluo/getNetwork", e::buluoNetwork);
        server.route("/pubacc/pubqrcode", e::pubQrCode);
        return e;
    }

    public App addApp(String appId, String name, String url, String titleBgColor) {
        App a = new App(appId, name, url, titleBgColor);
        apps.put(appId, a);
        return a;
    }

    /** A QR ticket that names a public account. */
    public String addPubQrTicket(String pubId) {
        String t = UUID.randomUUID().toString().replace("-", "");
        pubQrTickets.put(t, pubId);
        return t;
    }

    private static StandInServer.Response answer(boolean ok, int code, String error, JSONObject data) throws Exception {
        JSONObject o = new JSONObject().put("success", ok).put("errorCode", code).put("error", error == null ? "" : error);
        if (data != null) {
            o.put("data", data);
        }
        return StandInServer.Response.json(o.toString());
    }

    private ChatServer.User user(StandInServer.Request req) {
        String token = req.param("openToken");
        if (token == null || token.isEmpty()) {
            token = req.header("openToken");
        }
        return server.userOfToken(token);
    }

    private StandInServer.Response lightAppUrl(StandInServer.Request req) throws Exception {
        ChatServer.User u = user(req);
        if (u == null) {
            return answer(false, 401, "登录已失效", null);
        }
        String appId = req.param("appid");
        App app = appId == null ? null : apps.get(appId);
        String page = req.param("urlParam");
        if (app == null && (page == null || page.isEmpty())) {
            return answer(false, 404, "轻应用不存在: " + appId, null);
        }
        String mid = req.param("mid");
        if (mid != null && !mid.isEmpty() && !mid.equals(u.eid)) {
            return answer(false, 403, "无权访问该企业的轻应用", null);
        }
        String base = page != null && !page.isEmpty() ? page : app.url;
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, new String[]{u.openId, appId == null ? "" : appId});
        String url = base + (base.contains("?") ? "&" : "?") + "ticket=" + ticket
                + (appId == null ? "" : "&appid=" + URLEncoder.encode(appId, "UTF-8"));
        JSONObject data = new JSONObject().put("url", url)
                .put("appName", app == null ? "" : app.name)
                .put("titleBgColor", app == null || app.titleBgColor == null ? "" : app.titleBgColor);
        return answer(true, 0, null, data);
    }

    private StandInServer.Response checkTicket(StandInServer.Request req) throws Exception {
        String[] t = req.param("ticket") == null ? null : tickets.remove(req.param("ticket"));
        if (t == null) {
            return answer(false, 1, "票据无效", null);
        }
        return answer(true, 0, null, new JSONObject().put("openId", t[0]).put("appid", t[1]));
    }

    private StandInServer.Response buluoNetwork(StandInServer.Request req) throws Exception {
        if (user(req) == null) {
            return answer(false, 401, "登录已失效", null);
        }
        String eid = req.param("eid");
        if (eid == null || eid.isEmpty()) {
            return answer(false, 1, "缺少企业号", null);
        }
        return answer(true, 0, null, new JSONObject().put("networkId", "buluo-" + eid));
    }

    private StandInServer.Response pubQrCode(StandInServer.Request req) throws Exception {
        String pubId = req.param("ticket") == null ? null : pubQrTickets.get(req.param("ticket"));
        if (pubId == null) {
            return StandInServer.Response.json(new JSONObject().put("success", false).put("msg", "二维码已失效").toString());
        }
        return StandInServer.Response.json(new JSONObject().put("success", true).put("pid", pubId).toString());
    }
}
