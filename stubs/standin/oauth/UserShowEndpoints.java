package standin.oauth;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer;

/**
 * Stand-in for the weibo-style API's user record (MelvenixConfiguration):
 * GET /snsapi[/network]/users/show.json?id= answers the user's id and the type of the network the
 * user is in (defaultNetworkType: COMPANY, or another type such as a team). Types live in memory,
 * set by setNetworkType; a user without one is in a COMPANY network.
 * POST /snsapi/{network}/network/quit.json takes the caller out of that network (refused for a
 * COMPANY network); who left which network lives in memory too.
 */
public class UserShowEndpoints {

    private final Map<String, String> networkTypes = new ConcurrentHashMap<>();
    /** "userId@network" of the users who left a network. */
    private final Set<String> left = ConcurrentHashMap.newKeySet();
    private final OAuthServer server;

    private UserShowEndpoints(OAuthServer server) {
        this.server = server;
    }

    /** Registers the endpoints for the networks given ("" for requests without a network). */
    public static UserShowEndpoints install(OAuthServer server, String... networks) {
        UserShowEndpoints e = new UserShowEndpoints(server);
        server.routeSigned("/snsapi/users/show.json", e::show);
        for (String n : networks) {
            if (!n.isEmpty()) {
                server.routeSigned("/snsapi/" + n + "/users/show.json", e::show);
                server.routeSigned("/snsapi/" + n + "/network/quit.json", req -> e.quit(req, n));
            }
        }
        return e;
    }

    /** Whether the user has left the network. */
    public boolean hasLeft(String userId, String network) {
        return left.contains(userId + "@" + network);
    }

    public void setNetworkType(String userId, String type) {
        networkTypes.put(userId, type);
    }

    private StandInServer.Response show(StandInServer.Request req) throws Exception {
        String id = req.param("id");
        if (id == null || id.isEmpty()) {
            return StandInServer.Response.status(HttpURLConnection.HTTP_BAD_REQUEST, "{\"error\":\"id missing\"}");
        }
        String type = networkTypes.get(id);
        return StandInServer.Response.json(new JSONObject().put("id", id)
                .put("defaultNetworkType", type == null ? "COMPANY" : type).toString());
    }

    private StandInServer.Response quit(StandInServer.Request req, String network) throws Exception {
        OAuthServer.User u = server.caller(req);
        if (!network.equals(u.networkId) || hasLeft(u.id, network)) {
            return StandInServer.Response.status(HttpURLConnection.HTTP_NOT_FOUND, "{\"error\":\"not in the network\"}");
        }
        if (!"POST".equals(req.method) || networkTypes.getOrDefault(u.id, "COMPANY").equals("COMPANY")) {
            return StandInServer.Response.status(HttpURLConnection.HTTP_FORBIDDEN, "{\"error\":\"a company network cannot be left\"}");
        }
        left.add(u.id + "@" + network);
        return StandInServer.Response.json(new JSONObject().put("id", u.id).put("network", network).put("success", true).toString());
    }
}
