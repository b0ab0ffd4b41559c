package standin.emm;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the EMM server's login, lock (hand password), help, tools and SSO endpoints
 * (com.lanretia.auth, com.lanretia.tools, com.lanretia.sso, com.velnevik.emm.sdk.pattern), on the
 * foundation's EmmServer with its users and sessions. PINs, failed tries, audits and SSO tokens
 * live in memory; the licence state and the published client version are set on this object.
 */
public class AuthEndpoints {

    /** Wrong hand passwords allowed before the server refuses further tries (6023). */
    public static final int MAX_PIN_TRIES = 5;

    private final EmmServer server;

    /** Licence state: when expired, every login (password or PIN) is answered with 6615. */
    public volatile boolean licenceExpired;
    /** The licence's customer and the PIN level the server asks of its users, as the login answer gives them. */
    public volatile String licenceCustomer = "";
    public volatile int pinLevel = 1;
    /** The EMM client version the server publishes for getAppVersion and the PIN login. */
    public volatile String clientVersion = "1.0.0";
    public volatile boolean forceUpdate;
    public volatile String remark = "";
    /** Help page content: question -> answer, and the support text. */
    public final Map<String, String> helpProblems = new ConcurrentHashMap<>();
    public volatile String supportText = "";
    /** Audits and feedback received, one JSON object each. */
    public final List<JSONObject> audits = new CopyOnWriteArrayList<>();
    public final List<JSONObject> feedbacks = new CopyOnWriteArrayList<>();
    /** Feedback mailboxes the server hands out. */
    public final List<String> feedbackMails = new CopyOnWriteArrayList<>();
    /** Logins and logouts seen, "login:<name>" / "logout:<name>", in order. */
    public final List<String> events = new CopyOnWriteArrayList<>();

    /** SSO token -> "loginname|ISAID"; dynamic code -> loginname. */
    private final Map<String, String> ssoTokens = new ConcurrentHashMap<>();
    private final Map<String, String> dynamicCodes = new ConcurrentHashMap<>();

    private AuthEndpoints(EmmServer server) {
        this.server = server;
    }

    public static AuthEndpoints install(EmmServer server) {
        AuthEndpoints a = new AuthEndpoints(server);
        server.route("/emm-api/authorization/loginV1.json", req -> a.login(req, true));
        server.route("/emm-api/authorization/login.json", req -> a.login(req, false));
        server.route("/emm-api/device/logout.json", a::logout);
        server.route("/emm-api/authorization/logout.json", a::logout);
        server.route("/emm-api/handPwdSet/createHandPwd.json", req -> a.setHandPwd(req, false, false));
        server.route("/emm-api/handPwdSet/createHandPwdV1.json", req -> a.setHandPwd(req, false, true));
        server.route("/emm-api/handPwdSet/resetHandPwd.json", req -> a.setHandPwd(req, false, false));
        server.route("/emm-api/handPwdSet/resetHandPwdV1.json", req -> a.setHandPwd(req, false, true));
        server.route("/emm-api/handPwdSet/modifyHandPwd.json", req -> a.setHandPwd(req, true, false));
        server.route("/emm-api/handPwdSet/modifyHandPwdV1.json", req -> a.setHandPwd(req, true, true));
        server.route("/emm-api/handPwdLogin.json", req -> a.handPwdLogin(req, false));
        server.route("/emm-api/handPwdLoginV1.json", req -> a.handPwdLogin(req, true));
        server.route("/emm-api/help/getHelpInfo.json", a::helpInfo);
        server.route("/emm-api/app/getAppVersion.json", a::appVersion);
        server.route("/emm-api/device/getUserDeviceList.json", a::deviceList);
        server.route("/emm-api/device/getUserDeviceInfo.json", a::deviceInfo);
        server.route("/emm-api/device/logoutOther.json", a::logoutOther);
        server.route("/emm-api/device/uploadCurrentLocation.json", a::location);
        server.route("/emm-api/feedBackController/feedback.json", a::feedback);
        server.route("/emm-api/app/feedbackmail/getfeedbackmail.json", a::feedbackMail);
        server.route("/emm-api/audit/uploadThirdAppAccessAudit.json", a::audit);
        server.route("/emm-api/audit/uploadMobileFileOperatAudit.json", a::audit);
        server.route("/emm-api/xapp/getSsoToken.json", a::ssoToken);
        server.route("/emm-api/xapp/getDynamicCode.json", a::dynamicCode);
        server.route("/emm-api/xapp/authenticateDynamicCode.json", a::authenticateDynamicCode);
        return a;
    }

    // ---- answers -------------------------------------------------------------------------

    private static Response answer(int status, String msg) throws Exception {
        return Response.json(new JSONObject().put("status", status).put("msg", msg).toString());
    }

    private static Response answer(JSONObject o) throws Exception {
        return Response.json(o.toString());
    }

    private static Response noSession() throws Exception {
        return answer(EmmServer.SESSION_INVALID, "会话已过期，请重新登录");
    }

    /** The client's RC4 (base64 text, key: the login name), as the SDK encodes V1 passwords. */
    static String rc4Decode(String text, String key) {
        if (text == null || key == null || key.isEmpty()) {
            return text;
        }
        return new String(rc4(Base64.getMimeDecoder().decode(text), key), StandardCharsets.UTF_8);
    }

    static String rc4Encode(String text, String key) {
        return Base64.getEncoder().encodeToString(rc4(text.getBytes(StandardCharsets.UTF_8), key));
    }

    private static byte[] rc4(byte[] in, String key) {
        int[] s = new int[256];
        byte[] k = new byte[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
            k[i] = (byte) key.charAt(i % key.length());
        }
        for (int i = 0, j = 0; i < 255; i++) {
            j = (j + s[i] + k[i]) % 256;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[in.length];
        int i = 0;
        int j = 0;
        for (int x = 0; x < in.length; x++) {
            i = (i + 1) % 256;
            j = (j + s[i]) % 256;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[x] = (byte) (in[x] ^ s[(s[i] + s[j] % 256) % 256]);
        }
        return out;
    }

    private JSONObject appJson() throws Exception {
        return new JSONObject().put("version", clientVersion).put("forceupdate", forceUpdate ? "t" : "f")
                .put("downloadurl", server.baseUrl() + "/emm-api/app/download/emm-" + clientVersion + ".apk")
                .put("remark", remark);
    }

    // ---- login ---------------------------------------------------------------------------

    private Response login(Request req, boolean encrypted) throws Exception {
        String name = req.param("loginname");
        EmmServer.User user = server.user(name);
        if (licenceExpired) {
            return answer(6615, "license out of date");
        }
        String pwd = encrypted ? rc4Decode(req.param("password"), name) : req.param("password");
        if (user == null || pwd == null || !pwd.equals(user.password)) {
            return answer(6001, "用户名或密码错误");
        }
        String token = server.newSession(user);
        String device = req.param("uidmobiledevid");
        if (device != null) {
            user.extra.put("device", device);
        }
        user.extra.remove("pinFailures");
        events.add("login:" + user.loginName);
        Response ok = answer(new JSONObject().put("status", 2000).put("msg", "").put("tokenid", token)
                .put("loginname", user.loginName).put("pin", String.valueOf(pinLevel))
                .put("strLicenseCustomer", licenceCustomer).put("app", appJson()));
        // the login opens the server's HTTP session too
        ok.headers.put("Set-Cookie", "JSESSIONID=" + token + "; Path=/");
        return ok;
    }

    private Response logout(Request req) throws Exception {
        EmmServer.User user = server.userOf(req);
        if (user == null) {
            return noSession();
        }
        server.endSession(req.param("tokenid"));
        events.add("logout:" + user.loginName);
        return answer(EmmServer.SUCCESS, "");
    }

    // ---- hand password (PIN) -------------------------------------------------------------

    private Response setHandPwd(Request req, boolean modify, boolean encrypted) throws Exception {
        EmmServer.User user = server.userOf(req);
        if (user == null || !user.loginName.equals(req.param("loginname"))) {
            return noSession();
        }
        if (modify) {
            String old = req.param("strhandpwd");
            if (encrypted) {
                old = rc4Decode(old, user.loginName);
            }
            if (old == null || !old.equals(user.extra.get("handpwd"))) {
                return answer(6022, "原密码错误");
            }
        }
        String pin = modify || req.param("newhandpwd") != null ? req.param("newhandpwd") : req.param("strhandpwd");
        if (encrypted) {
            pin = rc4Decode(pin, user.loginName);
        }
        if (pin == null || pin.isEmpty()) {
            return answer(6021, "密码不能为空");
        }
        user.extra.put("handpwd", pin);
        user.extra.remove("pinFailures");
        return answer(EmmServer.SUCCESS, "");
    }

    private Response handPwdLogin(Request req, boolean encrypted) throws Exception {
        EmmServer.User user = server.user(req.param("loginname"));
        if (licenceExpired) {
            return answer(6615, "license out of date");
        }
        if (user == null || user.extra.get("handpwd") == null) {
            return answer(6002, "用户未登录，请重新登录");
        }
        int failures = Integer.parseInt(user.extra.getOrDefault("pinFailures", "0"));
        if (failures >= MAX_PIN_TRIES) {
            return answer(6023, "密码错误次数已达上限，请重新设置");
        }
        String pin = req.param("strhandpwd");
        if (encrypted) {
            pin = rc4Decode(pin, user.loginName);
        }
        if (!user.extra.get("handpwd").equals(pin)) {
            failures++;
            user.extra.put("pinFailures", String.valueOf(failures));
            if (failures >= MAX_PIN_TRIES) {
                return answer(6023, "密码错误次数已达上限，请重新设置");
            }
            return answer(6022, "密码错误，还可以输入" + (MAX_PIN_TRIES - failures) + "次");
        }
        user.extra.remove("pinFailures");
        String token = server.newSession(user);
        JSONArray keys = new JSONArray();
        for (int n = 1; n <= 2; n++) {
            String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            if (encrypted) {
                key = rc4Encode(key, user.loginName);
            }
            keys.put(new JSONObject().put("inumber", String.valueOf(n)).put("strsecretkey", key)
                    .put("uidrecordid", UUID.randomUUID().toString()));
        }
        return answer(new JSONObject().put("status", 2000).put("msg", "").put("tokenid", token)
                .put("arithsecretkey", keys).put("app", appJson()));
    }

    private Response helpInfo(Request req) throws Exception {
        if (server.userOf(req) == null) {
            return noSession();
        }
        JSONArray problems = new JSONArray();
        for (Map.Entry<String, String> e : helpProblems.entrySet()) {
            problems.put(new JSONObject().put("strtitle", e.getKey()).put("strcontent", e.getValue()));
        }
        return answer(new JSONObject().put("status", EmmServer.SUCCESS).put("msg", "").put("problemguid", problems)
                .put("support", new JSONObject().put("strvalue", supportText)));
    }

    // ---- tools ---------------------------------------------------------------------------

    private Response appVersion(Request req) throws Exception {
        if (server.userOf(req) == null) {
            return noSession();
        }
        return answer(new JSONObject().put("status", EmmServer.SUCCESS).put("msg", "").put("app", appJson()));
    }

    private static JSONObject deviceJson(String id, Map<String, String> d) throws Exception {
        JSONObject o = new JSONObject().put("uidmobiledevid", id);
        for (Map.Entry<String, String> e : d.entrySet()) {
            o.put(e.getKey(), e.getValue());
        }
        return o;
    }

    private Response deviceList(Request req) throws Exception {
        EmmServer.User user = server.userOf(req);
        if (user == null) {
            return noSession();
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Map<String, String>> e : server.devices().entrySet()) {
            if (user.loginName.equals(e.getValue().get("loginname"))) {
                list.put(deviceJson(e.getKey(), e.getValue()));
            }
        }
        return answer(new JSONObject().put("status", EmmServer.SUCCESS).put("msg", "").put("totals", list.length()).put("devices", list));
    }

    private Response deviceInfo(Request req) throws Exception {
        EmmServer.User user = server.userOf(req);
        if (user == null) {
            return noSession();
        }
        String id = req.param("specifydeviceid");
        Map<String, String> d = server.device(id);
        if (d == null || !user.loginName.equals(d.get("loginname"))) {
            return answer(6048, "设备不存在");
        }
        return answer(new JSONObject().put("status", EmmServer.SUCCESS).put("msg", "").put("device", deviceJson(id, d)));
    }

    private Response logoutOther(Request req) throws Exception {
        EmmServer.User user = server.userOf(req);
        if (user == null) {
            return noSession();
        }
        Map<String, String> d = server.device(req.param("otheruidmobiledevid"));
        if (d == null || !user.loginName.equals(d.get("loginname"))) {
            return answer(6048, "设备不存在");
        }
        d.put("loginstate", "0");
        return answer(EmmServer.SUCCESS, "");
    }

    private Response location(Request req) throws Exception {
        EmmServer.User user = server.userOf(req);
        if (user == null) {
            return noSession();
        }
        String id = req.param("uidmobiledevid");
        Map<String, String> fields = new ConcurrentHashMap<>();
        fields.put("loginname", user.loginName);
        fields.put("latitude", String.valueOf(req.param("latitude")));
        fields.put("longitude", String.valueOf(req.param("longitude")));
        return answer(new JSONObject().put("status", EmmServer.SUCCESS).put("msg", "").put("device", deviceJson(id, server.putDevice(id, fields))));
    }

    private Response feedback(Request req) throws Exception {
        EmmServer.User user = server.userOf(req);
        if (user == null) {
            return noSession();
        }
        feedbacks.add(new JSONObject(req.params).put("loginname", user.loginName));
        return answer(EmmServer.SUCCESS, "");
    }

    private Response feedbackMail(Request req) throws Exception {
        if (server.userOf(req) == null) {
            return noSession();
        }
        JSONArray list = new JSONArray();
        for (String m : feedbackMails) {
            list.put(new JSONObject().put("strmail", m));
        }
        return answer(new JSONObject().put("status", EmmServer.SUCCESS).put("msg", "").put("datas", list));
    }

    private Response audit(Request req) throws Exception {
        EmmServer.User user = server.userOf(req);
        if (user == null) {
            return noSession();
        }
        audits.add(new JSONObject(req.params).put("path", req.path).put("loginname", user.loginName));
        return answer(EmmServer.SUCCESS, "");
    }

    // ---- SSO -----------------------------------------------------------------------------

    private Response ssoToken(Request req) throws Exception {
        EmmServer.User user = server.userOf(req);
        if (user == null) {
            return noSession();
        }
        String isaid = req.param("ISAID");
        String token = UUID.randomUUID().toString().replace("-", "");
        ssoTokens.put(token, user.loginName + "|" + isaid);
        return answer(new JSONObject().put("status", EmmServer.SUCCESS).put("msg", "").put("ssostatus", true).put("token", token));
    }

    /** The user and ISAID an SSO token was issued for ("loginname|ISAID"), or null. */
    public String ssoTokenOwner(String token) {
        return token == null ? null : ssoTokens.get(token);
    }

    private Response dynamicCode(Request req) throws Exception {
        EmmServer.User user = server.userOf(req);
        if (user == null) {
            return noSession();
        }
        // the code goes to the user by another channel (SMS); the answer carries none
        String code = String.valueOf(100000 + (UUID.randomUUID().getLeastSignificantBits() & 0x7fffffff) % 900000);
        dynamicCodes.put(code, user.loginName);
        return answer(new JSONObject().put("status", EmmServer.SUCCESS).put("msg", "").put("ssostatus", true));
    }

    private Response authenticateDynamicCode(Request req) throws Exception {
        EmmServer.User user = server.userOf(req);
        if (user == null) {
            return noSession();
        }
        String code = req.param("dynamicCode") != null ? req.param("dynamicCode") : req.param("key");
        boolean ok = code != null && user.loginName.equals(dynamicCodes.get(code));
        if (ok) {
            dynamicCodes.remove(code);
        }
        return answer(new JSONObject().put("status", EmmServer.SUCCESS).put("msg", ok ? "" : "动态码无效").put("ssostatus", ok));
    }

    /** The dynamic code last sent to the user and not yet used, or null. */
    public String dynamicCodeOf(String loginName) {
        String found = null;
        for (Map.Entry<String, String> e : dynamicCodes.entrySet()) {
            if (e.getValue().equals(loginName)) {
                found = e.getKey();
            }
        }
        return found;
    }
}
