package standin.oauth;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import standin.StandInServer;

/**
 * Stand-in for the weibo-style API's profile change (MelvenixConfiguration):
 * POST /snsapi[/network]/account/update_profile.json changes the caller's name (the only field the
 * phone changes); a name another user of the same network has is refused with "name already exist
 * or illegal", as the API does. The answer is the caller's user record. Changed names live here in
 * memory, by user id. POST .../account/update_profile_image.json takes the picture of the
 * multipart part "pic" as the caller's avatar, served again at /snsapi/account/avatar/&lt;id&gt;;
 * the answer is the user record with its new profile_image_url.
 */
public class ProfileEndpoints {

    private final OAuthServer server;
    private final Map<String, String> names = new ConcurrentHashMap<>();
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private final Map<String, Integer> avatarVersions = new ConcurrentHashMap<>();

    private ProfileEndpoints(OAuthServer server) {
        this.server = server;
    }

    /** Registers the endpoint for the networks given ("" for requests without a network). */
    public static ProfileEndpoints install(OAuthServer server, String... networks) {
        ProfileEndpoints e = new ProfileEndpoints(server);
        for (String n : networks) {
            server.routeSigned("/snsapi" + (n.isEmpty() ? "" : "/" + n) + "/account/update_profile.json", e::updateProfile);
            server.routeSigned("/snsapi" + (n.isEmpty() ? "" : "/" + n) + "/account/update_profile_image.json", e::updateProfileImage);
        }
        server.routeOpen("/snsapi/account/avatar/", e::avatar);
        return e;
    }

    /** The user's name as the API now has it. */
    public String nameOf(OAuthServer.User u) {
        return names.getOrDefault(u.id, u.name);
    }

    /** The avatar the user last uploaded, or null. */
    public byte[] avatarOf(OAuthServer.User u) {
        return avatars.get(u.id);
    }

    private StandInServer.Response updateProfileImage(StandInServer.Request req) throws Exception {
        OAuthServer.User me = server.caller(req);
        String type = req.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        byte[] pic = b < 0 ? null : part(req.body, type.substring(b + "boundary=".length()), "pic");
        if (pic == null || pic.length == 0) {
            return StandInServer.Response.status(HttpURLConnection.HTTP_BAD_REQUEST, "{\"error\":\"pic missing\"}");
        }
        avatars.put(me.id, pic);
        avatarVersions.merge(me.id, 1, Integer::sum);
        return StandInServer.Response.json(user(me).toString());
    }

    private StandInServer.Response avatar(StandInServer.Request req) {
        byte[] pic = avatars.get(req.path.substring(req.path.lastIndexOf('/') + 1));
        if (pic == null) {
            return StandInServer.Response.status(HttpURLConnection.HTTP_NOT_FOUND, "{\"error\":\"no avatar\"}");
        }
        StandInServer.Response r = new StandInServer.Response();
        r.contentType = "image/jpeg";
        r.body = pic;
        return r;
    }

    /** The content of the multipart part of that name, or null. */
    private static byte[] part(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String p : text.split("--" + Pattern.quote(boundary))) {
            int head = p.indexOf("\r\n\r\n");
            if (head > 0 && p.substring(0, head).contains("name=\"" + name + "\"")) {
                String content = p.substring(head + 4, p.endsWith("\r\n") ? p.length() - 2 : p.length());
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private JSONObject user(OAuthServer.User me) throws Exception {
        Integer v = avatarVersions.get(me.id);
        return new JSONObject().put("id", me.id).put("name", nameOf(me))
                .put("screen_name", nameOf(me)).put("department", me.department).put("job_title", me.jobTitle)
                .put("network_id", me.networkId)
                .put("profile_image_url", v == null ? "" : server.baseUrl() + "/snsapi/account/avatar/" + me.id + "?v=" + v);
    }

    private StandInServer.Response updateProfile(StandInServer.Request req) throws Exception {
        OAuthServer.User me = server.caller(req);
        String name = req.param("name");
        if (name != null) {
            name = name.trim();
            if (name.isEmpty()) {
                return StandInServer.Response.status(HttpURLConnection.HTTP_BAD_REQUEST, "{\"error\":\"name already exist or illegal\"}");
            }
            for (OAuthServer.User other : server.users()) {
                if (other != me && other.networkId.equals(me.networkId) && nameOf(other).equals(name)) {
                    return StandInServer.Response.status(HttpURLConnection.HTTP_BAD_REQUEST, "{\"error\":\"name already exist or illegal\"}");
                }
            }
            names.put(me.id, name);
        }
        return StandInServer.Response.json(user(me).toString());
    }
}
