package standin.chat;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer;
import standin.oauth.OAuthServer;

/**
 * Stand-in for the server endpoints of the me tab part: the web login by QR code (on the chat
 * server), and the client version check with the APK download ({@code /openapi/client/version.json},
 * on the API server that melvenix.api.host points at, see serveVersions).
 * The web page asks for a login code ({@code create}); its QR holds the code's confirm address
 * ({@code /openaccess/qrcodelogin?qid=..}); the app posts the user's open token there; the page
 * polls {@code state}. Records live in memory.
 */
public class MeEndpoints {

    /** A web login waiting for the scan. */
    public static class QrLogin {
        public final String qid;
        public volatile ChatServer.User user;
        public volatile String cust3gNo;

        QrLogin(String qid) {
            this.qid = qid;
        }
    }

    /** A published client: the version record and the APK it offers. */
    public static class Release {
        public final String version;
        public final int buildNo;
        public final String desc;
        public final byte[] apk;

        public Release(String version, int buildNo, String desc, byte[] apk) {
            this.version = version;
            this.buildNo = buildNo;
            this.desc = desc;
            this.apk = apk;
        }
    }

    private final ChatServer server;
    private OAuthServer api;
    private volatile Release release;
    private final Map<String, QrLogin> qrLogins = new ConcurrentHashMap<>();

    private MeEndpoints(ChatServer server) {
        this.server = server;
    }

    public static MeEndpoints install(ChatServer server) {
        MeEndpoints me = new MeEndpoints(server);
        server.route("/openaccess/qrcodelogin/create", me::createQrLogin);
        server.route("/openaccess/qrcodelogin", me::confirmQrLogin);
        server.route("/openaccess/qrcodelogin/state", me::qrLoginState);
        return me;
    }

    /** Answers the version check and the APK download on the API server. */
    public MeEndpoints serveVersions(OAuthServer api) {
        this.api = api;
        api.routeOpen("/openapi/client/version.json", this::version);
        api.routeOpen("/openapi/client/download/", this::download);
        return this;
    }

    /** Makes a client the latest the server offers. */
    public void publish(Release release) {
        this.release = release;
    }

    public QrLogin qrLogin(String qid) {
        return qrLogins.get(qid);
    }

    private static StandInServer.Response fail(int status, String error) throws Exception {
        return StandInServer.Response.status(status, new JSONObject().put("success", false).put("error", error).toString());
    }

    private static StandInServer.Response ok(JSONObject data) throws Exception {
        return StandInServer.Response.json(new JSONObject().put("success", true).put("errorCode", 0).put("error", "")
                .put("data", data).toString());
    }

    private StandInServer.Response createQrLogin(StandInServer.Request req) throws Exception {
        String qid = UUID.randomUUID().toString().replace("-", "");
        qrLogins.put(qid, new QrLogin(qid));
        return ok(new JSONObject().put("qid", qid).put("url", server.baseUrl() + "/openaccess/qrcodelogin?qid=" + qid));
    }

    private StandInServer.Response confirmQrLogin(StandInServer.Request req) throws Exception {
        QrLogin login = qrLogins.get(String.valueOf(req.param("qid")));
        if (login == null) {
            return fail(HttpURLConnection.HTTP_NOT_FOUND, "二维码已失效");
        }
        ChatServer.User user = server.userOfToken(req.param("token"));
        if (user == null) {
            return fail(HttpURLConnection.HTTP_UNAUTHORIZED, "登录已失效");
        }
        if (login.user != null) {
            return fail(HttpURLConnection.HTTP_CONFLICT, "二维码已使用");
        }
        login.cust3gNo = req.param("3gNo");
        login.user = user;
        return ok(new JSONObject().put("qid", login.qid).put("name", user.name));
    }

    private StandInServer.Response qrLoginState(StandInServer.Request req) throws Exception {
        QrLogin login = qrLogins.get(String.valueOf(req.param("qid")));
        if (login == null) {
            return fail(HttpURLConnection.HTTP_NOT_FOUND, "二维码已失效");
        }
        JSONObject data = new JSONObject().put("qid", login.qid).put("confirmed", login.user != null);
        if (login.user != null) {
            data.put("name", login.user.name).put("personId", login.user.personId);
        }
        return ok(data);
    }

    private StandInServer.Response version(StandInServer.Request req) throws Exception {
        Release r = release;
        JSONObject json = new JSONObject().put("platform", String.valueOf(req.param("platform")));
        if (r == null) {
            return StandInServer.Response.json(json.put("lastestBuildNo", "0").toString());
        }
        String file = "client-" + r.buildNo + ".apk";
        json.put("lastestVersion", r.version).put("lastestVersionCode", r.version)
                .put("lastestBuildNo", String.valueOf(r.buildNo))
                .put("lastestVersionFileUrl", api.baseUrl() + "/openapi/client/download/" + file)
                .put("desc", r.desc).put("commentUrl", api.baseUrl() + "/openapi/client/comment")
                .put("apkMd5", md5(r.apk)).put("updatePolicy", 0);
        return StandInServer.Response.json(json.toString());
    }

    private StandInServer.Response download(StandInServer.Request req) throws Exception {
        Release r = release;
        if (r == null || !req.path.endsWith("/client-" + r.buildNo + ".apk")) {
            return fail(HttpURLConnection.HTTP_NOT_FOUND, "no such file");
        }
        StandInServer.Response resp = new StandInServer.Response();
        resp.contentType = "application/vnd.android.package-archive";
        resp.body = r.apk;
        return resp;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
