package standin.chat;

import standin.StandInServer;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiPredicate;

/**
 * Stand-in for the chat server behind com.dornemex.eas.eclite.support.net.HttpRemoter: one loopback
 * server answers the cloud, open and EMP endpoints (the app is pointed at it by the system property
 * chat.server.url, read by ShellContextParamsModule). For now it answers the calls of the start
 * path: the auth-token exchange (cloud, /3gol/auth/authToken.action) and the phone check (open,
 * /openaccess/user/phoneCheck). Users and open tokens live in memory; every answer is computed
 * from the request. Answers have the shape {"success":..,"errorCode":..,"error":..,"data":..}.
 */
public class ChatServer extends StandInServer {

    /** A person of the chat server. */
    public static class User {
        public final String phone;
        public volatile String password;
        public final String name;
        public final String eid;
        public final String personId;
        public final String openId;
        /** The person's id on the API server, and whether they administer their company. */
        public volatile String wbUserId;
        public volatile boolean admin;

        User(String phone, String password, String name, String eid, String personId) {
            this.phone = phone;
            this.password = password;
            this.name = name;
            this.eid = eid;
            this.personId = personId;
            this.openId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1);
    /**
     * How the server checks a credential issued by the customer SSO (the app sends the SSO's
     * secret or token as the password): given the phone and the credential. Unset, only the
     * user's own password is accepted.
     */
    public volatile BiPredicate<String, String> ssoCheck;

    public ChatServer() throws IOException {
        super();
        route("/3gol/auth/authToken.action", this::authToken);
        route("/openaccess/user/phoneCheck", this::phoneCheck);
    }

    public User addUser(String phone, String password, String name, String eid) {
        User u = new User(phone, password, name, eid, "person" + ids.getAndIncrement());
        users.put(phone, u);
        return u;
    }

    /** The user with that person id, or null. */
    public User userByPersonId(String personId) {
        for (User u : users.values()) {
            if (u.personId.equals(personId)) {
                return u;
            }
        }
        return null;
    }

    /** Every user of the server. */
    public Collection<User> users() {
        return users.values();
    }

    /** The user an open token was issued to, or null. */
    public User userOfToken(String openToken) {
        return openToken == null ? null : tokens.get(openToken);
    }

    private static Response fail(int code, String error) throws Exception {
        return Response.json(new JSONObject().put("success", false).put("errorCode", code).put("error", error).toString());
    }

    private static Response ok(JSONObject data) throws Exception {
        return Response.json(new JSONObject().put("success", true).put("errorCode", 0).put("error", "")
                .put("data", data).toString());
    }

    private Response authToken(Request req) throws Exception {
        User u = users.get(String.valueOf(req.param("userName")));
        if (u == null) {
            return fail(2052, "该手机号码未注册");
        }
        String password = req.param("password");
        boolean ok = (u.password != null && u.password.equals(password))
                || (ssoCheck != null && password != null && ssoCheck.test(u.phone, password));
        if (!ok) {
            return fail(1, "用户名或密码错误");
        }
        String eid = req.param("eid");
        if (eid != null && eid.length() > 0 && !eid.equals(u.eid)) {
            return fail(2051, "该用户不属于企业" + eid);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        JSONObject person = new JSONObject()
                .put("id", u.personId).put("name", u.name).put("openId", u.openId).put("oId", u.openId).put("userId", u.personId)
                .put("eid", u.eid).put("phone", u.phone).put("companyName", "企业" + u.eid).put("isAdmin", u.admin);
        return ok(new JSONObject().put("openToken", token).put("cust3gNo", u.eid)
                .put("empServerURL", baseUrl()).put("person", person));
    }

    private Response phoneCheck(Request req) throws Exception {
        User u = users.get(String.valueOf(req.param("phone")));
        if (u == null) {
            return fail(2052, "该手机号码未注册");
        }
        return ok(new JSONObject().put("phone", u.phone).put("name", u.name).put("eid", u.eid));
    }
}
