package standin.oauth;

import standin.StandInServer;

import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the weibo-style API of MelvenixConfiguration (com.melvenix.android.config): xAuth
 * with a token of another system (POST /oauth/access_token), the user of a token
 * (GET /snsapi/account/verify_credentials.json) and the ads of a location
 * (GET /openapi/ad/list.json). Every request must carry a valid OAuth 1.0 HMAC-SHA1 signature of a
 * known consumer; users, tokens and ads live in memory. The app is pointed here by the system
 * property melvenix.api.host (see start()).
 */
public class OAuthServer {

    public static class User {
        public final String id;
        public final String account;
        public final String name;
        public final String department;
        public final String jobTitle;
        public final String networkId;
        /** The password of xAuth by user name and password (client_auth); null: none. */
        public volatile String password;

        User(String id, String account, String name, String department, String jobTitle, String networkId) {
            this.id = id;
            this.account = account;
            this.name = name;
            this.department = department;
            this.jobTitle = jobTitle;
            this.networkId = networkId;
        }
    }

    private final StandInServer server;
    private final Map<String, String> consumers = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    /** token -> [secret, account] */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> ads = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public OAuthServer(String consumerKey, String consumerSecret) throws Exception {
        consumers.put(consumerKey, consumerSecret);
        server = new StandInServer();
        server.route("/oauth/access_token", this::accessToken);
        server.route("/snsapi/account/verify_credentials.json", this::verifyCredentials);
        server.route("/openapi/ad/list.json", this::adList);
    }

    /** Starts a server and points the app at it. */
    public static OAuthServer start(String consumerKey, String consumerSecret) throws Exception {
        OAuthServer s = new OAuthServer(consumerKey, consumerSecret);
        System.setProperty("melvenix.api.host", "127.0.0.1:" + s.server.port());
        return s;
    }

    public void stop() {
        server.stop();
    }

    /** Routes a path of another part's endpoints; only requests signed with a token this server issued reach the handler. */
    public void routeSigned(String path, StandInServer.Handler handler) {
        server.route(path, req -> checkSignature(req, true) == null
                ? StandInServer.Response.status(HttpURLConnection.HTTP_UNAUTHORIZED, "{\"error\":\"invalid token or signature\"}") : handler.handle(req));
    }

    /** The user whose token signed the request (the Authorization header's oauth_token); null: none. */
    public User caller(StandInServer.Request req) {
        String auth = req.header("Authorization");
        if (auth == null) {
            return null;
        }
        for (String part : auth.substring(auth.indexOf(' ') + 1).split(",")) {
            String p = part.trim();
            if (p.startsWith("oauth_token=")) {
                String[] t = tokens.get(p.substring("oauth_token=".length()).replace("\"", ""));
                return t == null ? null : users.get(t[1]);
            }
        }
        return null;
    }

    /** The users of the server (to find a user named in a text). */
    public Collection<User> users() {
        return users.values();
    }

    /** Routes a path that needs no signature (e.g. the uploaded files). */
    public void routeOpen(String path, StandInServer.Handler handler) {
        server.route(path, handler);
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    public User addUser(String account, String name, String department, String jobTitle, String networkId) {
        User u = new User(String.valueOf(users.size() + 1001), account, name, department, jobTitle, networkId);
        users.put(account, u);
        return u;
    }

    /** An ad for a location ("index" is the start screen). */
    public void addAd(String location, String key, String title, String pictureUrl, String detailUrl) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("key", key);
        ad.put("title", title);
        ad.put("location", location);
        ad.put("pictureUrl", pictureUrl);
        ad.put("detailUrl", detailUrl);
        ad.put("closeType", 0);
        ad.put("bFullScreen", false);
        ads.computeIfAbsent(location, k -> new ArrayList<>()).add(ad);
    }

    private StandInServer.Response accessToken(StandInServer.Request req) throws Exception {
        Map<String, String> oauth = checkSignature(req, false);
        if (oauth == null) {
            return StandInServer.Response.status(HttpURLConnection.HTTP_UNAUTHORIZED, "{\"error\":\"invalid signature\"}");
        }
        boolean clientAuth = "client_auth".equals(req.param("x_auth_mode"));
        if (!clientAuth && (!"third_party".equals(req.param("x_auth_mode")) || blank(req.param("third_token")))) {
            return StandInServer.Response.status(HttpURLConnection.HTTP_BAD_REQUEST, "{\"error\":\"x_auth_mode third_party needs third_token\"}");
        }
        User u = users.get(String.valueOf(req.param("x_auth_username")));
        if (u == null) {
            return StandInServer.Response.status(HttpURLConnection.HTTP_UNAUTHORIZED, "{\"error\":\"unknown user\"}");
        }
        if (clientAuth && (u.password == null || !u.password.equals(req.param("x_auth_password")))) {
            return StandInServer.Response.status(HttpURLConnection.HTTP_UNAUTHORIZED, "{\"error\":\"wrong password\"}");
        }
        String token = newToken();
        String secret = newToken();
        tokens.put(token, new String[]{secret, u.account});
        StandInServer.Response r = StandInServer.Response.json("oauth_token=" + token + "&oauth_token_secret=" + secret);
        r.contentType = "application/x-www-form-urlencoded; charset=utf-8";
        return r;
    }

    private StandInServer.Response verifyCredentials(StandInServer.Request req) throws Exception {
        Map<String, String> oauth = checkSignature(req, true);
        if (oauth == null) {
            return StandInServer.Response.status(HttpURLConnection.HTTP_UNAUTHORIZED, "{\"error\":\"invalid token or signature\"}");
        }
        User u = users.get(tokens.get(oauth.get("oauth_token"))[1]);
        return StandInServer.Response.json("{\"id\":\"" + u.id + "\",\"name\":\"" + u.name
                + "\",\"screen_name\":\"" + u.name + "\",\"department\":\"" + u.department
                + "\",\"job_title\":\"" + u.jobTitle + "\",\"network_id\":\"" + u.networkId
                + "\",\"statuses_count\":0,\"friends_count\":0,\"followers_count\":0}");
    }

    private StandInServer.Response adList(StandInServer.Request req) {
        List<Map<String, Object>> list = ads.getOrDefault(String.valueOf(req.param("location")), Collections.emptyList());
        StringBuilder sb = new StringBuilder("{\"ads\":[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('{');
            int j = 0;
            for (Map.Entry<String, Object> e : list.get(i).entrySet()) {
                if (j++ > 0) {
                    sb.append(',');
                }
                Object v = e.getValue();
                sb.append('"').append(e.getKey()).append("\":")
                        .append(v instanceof String ? "\"" + v + "\"" : String.valueOf(v));
            }
            sb.append('}');
        }
        return StandInServer.Response.json(sb.append("]}").toString());
    }

    /**
     * The OAuth parameters of the request when its HMAC-SHA1 signature is right for a known
     * consumer (and, with needToken, a token this server issued); else null.
     */
    private Map<String, String> checkSignature(StandInServer.Request req, boolean needToken) throws Exception {
        String auth = req.header("Authorization");
        if (auth == null || !auth.startsWith("OAuth ")) {
            return null;
        }
        Map<String, String> oauth = new LinkedHashMap<>();
        for (String part : auth.substring(6).split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                oauth.put(part.substring(0, eq).trim(), URLDecoder.decode(
                        part.substring(eq + 1).trim().replace("\"", ""), StandardCharsets.UTF_8));
            }
        }
        String consumerSecret = consumers.get(oauth.get("oauth_consumer_key"));
        if (consumerSecret == null) {
            return null;
        }
        String tokenSecret = "";
        if (needToken) {
            String[] t = tokens.get(String.valueOf(oauth.get("oauth_token")));
            if (t == null) {
                return null;
            }
            tokenSecret = t[0];
        }
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : oauth.entrySet()) {
            if (!e.getKey().equals("oauth_signature") && !e.getKey().equals("realm")) {
                pairs.add(enc(e.getKey()) + "=" + enc(e.getValue()));
            }
        }
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            pairs.add(enc(e.getKey()) + "=" + enc(e.getValue()));
        }
        Collections.sort(pairs);
        String base = req.method.toUpperCase() + "&" + enc("http://" + req.header("Host") + req.path)
                + "&" + enc(String.join("&", pairs));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((enc(consumerSecret) + "&" + enc(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        return expected.equals(oauth.get("oauth_signature")) ? oauth : null;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
