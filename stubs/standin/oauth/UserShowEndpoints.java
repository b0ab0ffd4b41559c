package standin.oauth;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer;

/**
 * Stand-in for the weibo-style API's user record (MelvenixConfiguration):
 * GET /snsapi[/network]/users/show.json?id= answers the user's id and the type of the network the
 * user is in (defaultNetworkType: COMPANY, or another type such as a team). Types live in memory,
 * set by setNetworkType; a user without one is in a COMPANY network.
 */
public class UserShowEndpoints {

    private final Map<String, String> networkTypes = new ConcurrentHashMap<>();

    /** Registers the endpoint for the networks given ("" for requests without a network). */
    public static UserShowEndpoints install(OAuthServer server, String... networks) {
        UserShowEndpoints e = new UserShowEndpoints();
        server.routeSigned("/snsapi/users/show.json", e::show);
        for (String n : networks) {
            if (!n.isEmpty()) {
                server.routeSigned("/snsapi/" + n + "/users/show.json", e::show);
            }
        }
        return e;
    }

    public void setNetworkType(String userId, String type) {
        networkTypes.put(userId, type);
    }

    private StandInServer.Response show(StandInServer.Request req) throws Exception {
        String id = req.param("id");
        if (id == null || id.isEmpty()) {
            return StandInServer.Response.status(400, "{\"error\":\"id missing\"}");
        }
        String type = networkTypes.get(id);
        return StandInServer.Response.json(new JSONObject().put("id", id)
                .put("defaultNetworkType", type == null ? "COMPANY" : type).toString());
    }
}
