package standin.chat;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer;

/**
 * Stand-in for the chat server's endpoints of the me tab part: the web login by QR code.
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

    private final ChatServer server;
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
            return fail(404, "二维码已失效");
        }
        ChatServer.User user = server.userOfToken(req.param("token"));
        if (user == null) {
            return fail(401, "登录已失效");
        }
        if (login.user != null) {
            return fail(409, "二维码已使用");
        }
        login.cust3gNo = req.param("3gNo");
        login.user = user;
        return ok(new JSONObject().put("qid", login.qid).put("name", user.name));
    }

    private StandInServer.Response qrLoginState(StandInServer.Request req) throws Exception {
        QrLogin login = qrLogins.get(String.valueOf(req.param("qid")));
        if (login == null) {
            return fail(404, "二维码已失效");
        }
        JSONObject data = new JSONObject().put("qid", login.qid).put("confirmed", login.user != null);
        if (login.user != null) {
            data.put("name", login.user.name).put("personId", login.user.personId);
        }
        return ok(data);
    }
}
