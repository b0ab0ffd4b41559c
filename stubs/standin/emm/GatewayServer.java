package standin.emm;

import standin.StandInServer;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the EMM tunnel gateway (the "emm-gateway-http-port" of assets/server.xml), on its
 * own loopback port beside the EmmServer whose sessions it checks. POST /TunnelGateway/auth with
 * the user (uname), the session token (ca, optionally followed by "@" and a framework session),
 * the app (appid) and the device (devid) opens a gateway session, whose session_id the answer
 * carries, and a "verify_string" header with the session's verify code (the HTTP token the SDK's
 * local proxy sends on).
 */
public class GatewayServer extends StandInServer {

    /** Status the gateway answers for a refused authentication. */
    public static final int AUTH_REFUSED = 7002;

    private final EmmServer emm;
    /** gateway session id -> "uname|appid|devid" */
    private final Map<String, String> gatewaySessions = new ConcurrentHashMap<>();
    /** verify code -> gateway session id */
    public final Map<String, String> verifyStrings = new ConcurrentHashMap<>();

    public GatewayServer(EmmServer emm) throws IOException {
        super();
        this.emm = emm;
        route("/TunnelGateway/auth", this::auth);
    }

    /** The gateway sessions opened: session id -> "uname|appid|devid". */
    public Map<String, String> sessions() {
        return new ConcurrentHashMap<>(gatewaySessions);
    }

    private Response auth(Request req) {
        String uname = req.param("uname");
        String ca = req.param("ca");
        String appid = req.param("appid");
        String devid = req.param("devid");
        String token = ca == null ? null : ca.split("@", 2)[0];
        EmmServer.User user = emm.userOfSession(token);
        if (user == null || !user.loginName.equals(uname) || appid == null || appid.isEmpty()
                || devid == null || devid.isEmpty()) {
            return Response.json("{\"message\":{\"status\":" + AUTH_REFUSED + ",\"msg\":\"网关认证失败\"}}");
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        gatewaySessions.put(sessionId, uname + "|" + appid + "|" + devid);
        String verify = UUID.randomUUID().toString().replace("-", "");
        verifyStrings.put(verify, sessionId);
        Response ok = Response.json("{\"message\":{\"status\":" + EmmServer.SUCCESS + ",\"msg\":\"\"},\"session_id\":\""
                + sessionId + "\"}");
        ok.headers.put("verify_string", verify);
        return ok;
    }
}
