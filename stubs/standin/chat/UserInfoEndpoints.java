package standin.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer;

/**
 * Stand-in for the chat server's person endpoints: a person's detail (EMP, personInfo.action: their
 * departments with the heads of each, their contacts, the caller's favourite mark in status), the
 * person id of an open id (open, user/getPersonIdByOpenId), one's own profile (open,
 * user/getPersonsByIds, with the items the user may change) and its changes (user/savePersonInfo:
 * birthday, gender, office phones, email; user/settingDepartment: moves the caller to the department
 * of that full name, its path joined with "!"; user/bindPhone: a code sent to the number, then the code binds it). The caller is
 * the user of the request's openToken; people and departments are those of ContactEndpoints; the
 * profile items live here in memory.
 */
public class UserInfoEndpoints {

    /** The items of a person's profile besides what ChatServer.User holds. */
    public static class Profile {
        public volatile String birthday = "";
        public volatile int gender;
        public volatile String officePhone1 = "";
        public volatile String officePhone2 = "";
        public volatile String emails = "";
        public volatile String boundPhone;
    }

    /** The profile items a user may change on the phone. */
    static final String[] CHANGEABLE = {"officePhone1", "officePhone2", "emails", "birthday", "gender"};

    private final ChatServer server;
    private final ContactEndpoints contacts;
    private final Map<String, Profile> profiles = new ConcurrentHashMap<>();
    /** phone -> the code sent to bind it, with the caller that asked */
    private final Map<String, String[]> bindCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private UserInfoEndpoints(ChatServer server, ContactEndpoints contacts) {
        this.server = server;
        this.contacts = contacts;
    }

    public static UserInfoEndpoints install(ChatServer server, ContactEndpoints contacts) {
        UserInfoEndpoints e = new UserInfoEndpoints(server, contacts);
        server.route(ContactEndpoints.EMP + "personInfo.action", e::personInfo);
        server.route("/openaccess/user/getPersonIdByOpenId", e::personIdByOpenId);
        server.route("/openaccess/user/getPersonsByIds", e::personsByIds);
        server.route("/openaccess/user/savePersonInfo", e::savePersonInfo);
        server.route("/openaccess/user/settingDepartment", e::settingDepartment);
        server.route("/openaccess/user/bindPhone", e::bindPhone);
        return e;
    }

    public Profile profile(ChatServer.User u) {
        return profiles.computeIfAbsent(u.personId, k -> new Profile());
    }

    private ChatServer.User caller(StandInServer.Request req) {
        String token = req.param("openToken");
        if (token == null || token.isEmpty()) {
            token = req.header("openToken");
        }
        return server.userOfToken(token);
    }

    private static StandInServer.Response answer(boolean ok, int code, String error, JSONObject data) throws Exception {
        JSONObject o = new JSONObject().put("success", ok).put("errorCode", code).put("error", error == null ? "" : error);
        o.put("data", data == null ? JSONObject.NULL : data);
        return StandInServer.Response.json(o.toString());
    }

    private String fullName(ContactEndpoints.Department d) {
        StringBuilder sb = new StringBuilder(d.name);
        for (ContactEndpoints.Department p = find(d.parentId); p != null; p = find(p.parentId)) {
            sb.insert(0, p.name + "!");
        }
        return sb.toString();
    }

    private ContactEndpoints.Department find(String id) {
        for (ContactEndpoints.Department d : contacts.departments()) {
            if (d.id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    private StandInServer.Response personInfo(StandInServer.Request req) throws Exception {
        ChatServer.User me = caller(req);
        if (me == null) {
            return answer(false, 401, "登录已失效", null);
        }
        ChatServer.User u = server.userByPersonId(req.param("personId"));
        if (u == null || !u.eid.equals(me.eid)) {
            return answer(false, 404, "用户不存在", null);
        }
        Profile pf = profile(u);
        Object[] place = contacts.placeOf(u);
        JSONArray depts = new JSONArray();
        JSONArray leaders = new JSONArray();
        String department = "", jobTitle = "", orgId = "";
        if (place != null) {
            ContactEndpoints.Department d = (ContactEndpoints.Department) place[0];
            ContactEndpoints.Member m = (ContactEndpoints.Member) place[1];
            department = d.name;
            jobTitle = m.jobTitle;
            orgId = d.id;
            depts.put(new JSONObject().put("orgId", d.id).put("department", d.name).put("jobTitle", m.jobTitle)
                    .put("orgName", "").put("partnerType", 0));
            synchronized (d.persons) {
                for (ContactEndpoints.Member x : d.persons) {
                    if (x.head && x.user != u) {
                        leaders.put(new JSONObject().put("id", x.user.personId).put("name", x.user.name).put("photoUrl", ""));
                    }
                }
            }
        }
        JSONArray cs = new JSONArray();
        cs.put(new JSONObject().put("type", 1).put("text", "手机").put("value", u.phone));
        if (!pf.officePhone1.isEmpty()) {
            cs.put(new JSONObject().put("type", 2).put("text", "办公电话").put("value", pf.officePhone1));
        }
        if (!pf.officePhone2.isEmpty()) {
            cs.put(new JSONObject().put("type", 2).put("text", "办公电话").put("value", pf.officePhone2));
        }
        if (!pf.emails.isEmpty()) {
            cs.put(new JSONObject().put("type", 3).put("text", "邮箱").put("value", pf.emails));
        }
        // status >> 1 is hasOpened: bit 0 an opened account, bit 1 the caller's favourite.
        JSONObject data = new JSONObject().put("id", u.personId).put("name", u.name).put("photoUrl", "")
                .put("defaultPhone", u.phone).put("department", department).put("jobTitle", jobTitle)
                .put("orgId", orgId).put("oid", u.openId).put("hasOpened", true)
                .put("status", contacts.isFavourite(me, u) ? 7 : 3).put("gender", pf.gender).put("isVisible", 1)
                .put("partnerType", 0).put("depts", depts).put("contacts", cs).put("orgLeaders", leaders);
        return answer(true, 0, "", data);
    }

    private StandInServer.Response personIdByOpenId(StandInServer.Request req) throws Exception {
        ChatServer.User me = caller(req);
        if (me == null) {
            return answer(false, 401, "登录已失效", null);
        }
        for (ChatServer.User u : server.users()) {
            if (u.openId.equals(req.param("openId")) && u.eid.equals(me.eid)) {
                return answer(true, 0, "", new JSONObject().put("personId", u.personId));
            }
        }
        return answer(true, 0, "", new JSONObject());
    }

    private StandInServer.Response personsByIds(StandInServer.Request req) throws Exception {
        ChatServer.User me = caller(req);
        if (me == null) {
            return answer(false, 401, "登录已失效", null);
        }
        JSONArray ids = new JSONArray(req.param("ids") == null ? "[]" : req.param("ids"));
        JSONArray persons = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            ChatServer.User u = server.userByPersonId(ids.getString(i));
            if (u == null || !u.eid.equals(me.eid)) {
                continue;
            }
            Profile pf = profile(u);
            Object[] place = contacts.placeOf(u);
            JSONArray contact = new JSONArray();
            if (u == me) {
                contact.put(new JSONObject().put("type", "P").put("name", "手机").put("value", u.phone));
                if (!pf.emails.isEmpty()) {
                    contact.put(new JSONObject().put("type", "E").put("name", "邮箱").put("value", pf.emails));
                }
            }
            persons.put(new JSONObject().put("id", u.personId).put("name", u.name)
                    .put("department", place == null ? "" : ((ContactEndpoints.Department) place[0]).name)
                    .put("jobTitle", place == null ? "" : ((ContactEndpoints.Member) place[1]).jobTitle)
                    .put("photoUrl", "").put("eName", "企业" + u.eid)
                    .put("officePhone1", pf.officePhone1).put("officePhone2", pf.officePhone2)
                    .put("emails", pf.emails).put("birthday", pf.birthday).put("gender", pf.gender)
                    .put("contact", contact));
        }
        return answer(true, 0, "", new JSONObject().put("persons", persons)
                .put("noChangeItems", new JSONArray(CHANGEABLE)).put("addItem", new JSONArray()));
    }

    private StandInServer.Response savePersonInfo(StandInServer.Request req) throws Exception {
        ChatServer.User me = caller(req);
        if (me == null) {
            return answer(false, 401, "登录已失效", null);
        }
        Profile pf = profile(me);
        String birthday = req.param("birthday");
        if (birthday != null && !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return answer(false, 400, "生日格式不对", null);
        }
        String gender = req.param("gender");
        if (gender != null && !gender.matches("[012]")) {
            return answer(false, 400, "性别只能是0、1、2", null);
        }
        String emails = req.param("emails");
        if (emails != null && !emails.isEmpty() && !emails.contains("@")) {
            return answer(false, 400, "邮箱格式不对", null);
        }
        if (birthday != null) {
            pf.birthday = birthday;
        }
        if (gender != null) {
            pf.gender = Integer.parseInt(gender);
        }
        if (emails != null) {
            pf.emails = emails;
        }
        if (req.param("officePhone1") != null) {
            pf.officePhone1 = req.param("officePhone1");
        }
        if (req.param("officePhone2") != null) {
            pf.officePhone2 = req.param("officePhone2");
        }
        return answer(true, 0, "", null);
    }

    private StandInServer.Response settingDepartment(StandInServer.Request req) throws Exception {
        ChatServer.User me = caller(req);
        if (me == null) {
            return answer(false, 401, "登录已失效", null);
        }
        if (req.param("openId") == null || !req.param("openId").equals(me.openId)) {
            return answer(false, 403, "只能修改本人的部门", null);
        }
        ContactEndpoints.Department target = null;
        for (ContactEndpoints.Department d : contacts.departments()) {
            if (d.eid.equals(me.eid) && fullName(d).equals(req.param("longName"))) {
                target = d;
            }
        }
        if (target == null) {
            return answer(false, 404, "部门不存在", null);
        }
        Object[] place = contacts.placeOf(me);
        String jobTitle = "";
        if (place != null) {
            ContactEndpoints.Department old = (ContactEndpoints.Department) place[0];
            jobTitle = ((ContactEndpoints.Member) place[1]).jobTitle;
            synchronized (old.persons) {
                old.persons.remove(place[1]);
            }
        }
        contacts.addPerson(target, me, jobTitle, false);
        return answer(true, 0, "", null);
    }

    private StandInServer.Response bindPhone(StandInServer.Request req) throws Exception {
        ChatServer.User me = caller(req);
        if (me == null) {
            return answer(false, 401, "登录已失效", null);
        }
        String phone = req.param("phone") == null ? "" : req.param("phone");
        if (!phone.matches("1\\d{10}")) {
            return answer(false, 400, "手机号码不对", null);
        }
        String code = req.param("code") == null ? "" : req.param("code");
        if (code.isEmpty()) {
            bindCodes.put(phone, new String[]{String.format("%06d", random.nextInt(1000000)), me.personId});
            return answer(true, 0, "", null);
        }
        String[] sent = bindCodes.get(phone);
        if (sent == null || !sent[1].equals(me.personId) || !sent[0].equals(code)) {
            return answer(false, 1, "验证码错误", null);
        }
        bindCodes.remove(phone);
        profile(me).boundPhone = phone;
        return answer(true, 0, "", null);
    }
}
