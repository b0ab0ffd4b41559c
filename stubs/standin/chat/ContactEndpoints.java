package standin.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/**
 * Stand-in for the chat server's address book endpoints: the departments of a company
 * (open, /openaccess/org/subOrgs: the sub-departments of one, or the top ones) and one level of
 * the org tree with its people, a page at a time (EMP, networkOrgTreeInfo.action and, same answer,
 * orgTreeInfo.action; the root, orgId
 * "", is the company with its top departments and the people in no department). The caller is
 * the user of the request's openToken; only the caller's company is answered. Person search
 * (EMP, searchPerson.action) finds the company's people whose name holds the word, or, for a word
 * of digits, whose phone number holds them. Favourites (EMP, favorite.action, flag 1 adds the
 * person, 0 removes) are kept per caller and show in the status the caller's answers carry. Departments and
 * their people live in memory, created by addDepartment and addPerson.
 */
public class ContactEndpoints {

    /** A department of a company. */
    public static class Department {
        public final String id;
        public final String eid;
        public final String name;
        public final String parentId;
        public final List<Member> persons = new ArrayList<>();

        Department(String id, String eid, String name, String parentId) {
            this.id = id;
            this.eid = eid;
            this.name = name;
            this.parentId = parentId;
        }
    }

    /** A person's place in a department. */
    public static class Member {
        public final ChatServer.User user;
        public final String jobTitle;
        public final boolean head;

        Member(ChatServer.User user, String jobTitle, boolean head) {
            this.user = user;
            this.jobTitle = jobTitle;
            this.head = head;
        }
    }

    /** Where the app's EMP requests (ecLite/convers/...) arrive. */
    public static final String EMP = "/xuntong/empeclite/EAyNNmlALgk=ecLite/convers/";

    /** People a page of the org tree holds. */
    static final int PAGE = 20;

    private final ChatServer server;
    private final Map<String, Department> departments = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1);
    /** caller's personId -> the personIds they keep as favourites */
    private final Map<String, Set<String>> favourites = new ConcurrentHashMap<>();

    private ContactEndpoints(ChatServer server) {
        this.server = server;
    }

    public static ContactEndpoints install(ChatServer server) {
        ContactEndpoints e = new ContactEndpoints(server);
        server.route("/openaccess/org/subOrgs", e::subOrgs);
        server.route(EMP + "networkOrgTreeInfo.action", e::networkOrgTreeInfo);
        server.route(EMP + "orgTreeInfo.action", e::networkOrgTreeInfo);
        server.route(EMP + "searchPerson.action", e::searchPerson);
        server.route(EMP + "favorite.action", e::favorite);
        return e;
    }

    /** A department of the company eid under parent (null: a top department). */
    public Department addDepartment(String eid, String name, Department parent) {
        Department d = new Department("org" + ids.getAndIncrement(), eid, name, parent == null ? "" : parent.id);
        departments.put(d.id, d);
        return d;
    }

    /** Puts a person of the department's company into it (head: its person in charge). */
    public Member addPerson(Department d, ChatServer.User user, String jobTitle, boolean head) {
        Member m = new Member(user, jobTitle, head);
        synchronized (d.persons) {
            d.persons.add(m);
        }
        return m;
    }

    /** Every department of every company. */
    public Collection<Department> departments() {
        return departments.values();
    }

    /** Whether the caller keeps u as a favourite. */
    public boolean isFavourite(ChatServer.User caller, ChatServer.User u) {
        return favourites.getOrDefault(caller.personId, Collections.emptySet()).contains(u.personId);
    }

    private List<Department> children(String eid, String parentId) {
        List<Department> out = new ArrayList<>();
        for (Department d : departments.values()) {
            if (d.eid.equals(eid) && d.parentId.equals(parentId)) {
                out.add(d);
            }
        }
        out.sort((a, b) -> Integer.compare(Integer.parseInt(a.id.substring(3)), Integer.parseInt(b.id.substring(3))));
        return out;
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

    private StandInServer.Response subOrgs(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        if (u == null) {
            return answer(false, 401, "登录已失效", null);
        }
        String eid = req.param("eid");
        if (eid != null && !eid.isEmpty() && !eid.equals(u.eid)) {
            return answer(false, 403, "不是企业" + eid + "的成员", null);
        }
        String parentId = req.param("orgId") == null ? "" : req.param("orgId");
        if (!parentId.isEmpty() && (departments.get(parentId) == null || !departments.get(parentId).eid.equals(u.eid))) {
            return answer(false, 404, "部门不存在", null);
        }
        JSONArray orgs = new JSONArray();
        for (Department d : children(u.eid, parentId)) {
            orgs.put(new JSONObject().put("id", d.id).put("name", d.name).put("parentId", d.parentId)
                    .put("personCount", String.valueOf(d.persons.size()))
                    .put("isLeaf", children(u.eid, d.id).isEmpty()));
        }
        return answer(true, 0, "", new JSONObject().put("orgs", orgs));
    }

    private JSONObject person(ChatServer.User caller, ChatServer.User u, String jobTitle, boolean head) throws Exception {
        // The client reads hasOpened as status >> 1: bit 0 an opened account, bit 1 a favourite
        // of the caller.
        boolean fav = favourites.getOrDefault(caller.personId, Collections.emptySet()).contains(u.personId);
        return new JSONObject().put("id", u.personId).put("name", u.name).put("jobTitle", jobTitle)
                .put("orgUserType", head ? 1 : 0).put("status", fav ? 7 : 3).put("account", u.phone)
                .put("oid", u.openId).put("photoUrl", "").put("isAdmin", u.admin ? 1 : 0).put("wbUserId", u.wbUserId);
    }

    private StandInServer.Response networkOrgTreeInfo(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        if (u == null) {
            return answer(false, 401, "登录已失效", null);
        }
        String orgId = req.param("orgId") == null ? "" : req.param("orgId");
        int begin = 0;
        try {
            begin = Math.max(0, Integer.parseInt(String.valueOf(req.param("begin"))));
        } catch (NumberFormatException ignored) {
        }
        JSONObject data = new JSONObject();
        List<Member> members = new ArrayList<>();
        JSONArray unallot = new JSONArray();
        if (orgId.isEmpty()) {
            data.put("id", "").put("name", "企业" + u.eid).put("parentId", JSONObject.NULL).put("parentName", "");
            List<String> placed = new ArrayList<>();
            for (Department d : departments.values()) {
                synchronized (d.persons) {
                    for (Member m : d.persons) {
                        placed.add(m.user.personId);
                    }
                }
            }
            for (ChatServer.User other : server.users()) {
                if (other.eid.equals(u.eid) && !placed.contains(other.personId)) {
                    unallot.put(person(u, other, "", false));
                }
            }
        } else {
            Department d = departments.get(orgId);
            if (d == null || !d.eid.equals(u.eid)) {
                return answer(false, 404, "部门不存在", null);
            }
            Department parent = departments.get(d.parentId);
            data.put("id", d.id).put("name", d.name).put("parentId", d.parentId)
                    .put("parentName", parent == null ? "企业" + u.eid : parent.name);
            synchronized (d.persons) {
                members.addAll(d.persons);
            }
        }
        JSONArray children = new JSONArray();
        for (Department c : children(u.eid, orgId)) {
            children.put(new JSONObject().put("id", c.id).put("name", c.name)
                    .put("personCount", String.valueOf(c.persons.size())).put("partnerType", 0));
        }
        JSONArray infos = new JSONArray();
        for (int i = begin; i < members.size() && i < begin + PAGE; i++) {
            Member m = members.get(i);
            infos.put(person(u, m.user, m.jobTitle, m.head));
        }
        data.put("total", members.size()).put("children", children).put("personInfos", infos).put("unallotPersons", unallot);
        return answer(true, 0, "", data);
    }

    /** The department a person is placed in (first found) and their place there, or null. */
    public Object[] placeOf(ChatServer.User u) {
        for (Department d : departments.values()) {
            synchronized (d.persons) {
                for (Member m : d.persons) {
                    if (m.user == u) {
                        return new Object[]{d, m};
                    }
                }
            }
        }
        return null;
    }

    private StandInServer.Response searchPerson(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        if (u == null) {
            return answer(false, 401, "登录已失效", null);
        }
        String word = req.param("word") == null ? "" : req.param("word").trim();
        int begin = 0;
        try {
            begin = Math.max(0, Integer.parseInt(String.valueOf(req.param("begin"))));
        } catch (NumberFormatException ignored) {
        }
        boolean digits = word.matches("[0-9]+");
        List<ChatServer.User> found = new ArrayList<>();
        for (ChatServer.User other : server.users()) {
            if (!word.isEmpty() && other.eid.equals(u.eid)
                    && (digits ? other.phone.contains(word) : other.name.contains(word))) {
                found.add(other);
            }
        }
        found.sort((a, b) -> a.personId.compareTo(b.personId));
        JSONArray list = new JSONArray();
        for (int i = begin; i < found.size() && i < begin + PAGE; i++) {
            ChatServer.User p = found.get(i);
            Object[] place = placeOf(p);
            list.put(person(u, p, place == null ? "" : ((Member) place[1]).jobTitle, false)
                    .put("department", place == null ? "" : ((Department) place[0]).name)
                    .put("defaultPhone", p.phone).put("hasOpened", true).put("partnerType", 0));
        }
        return answer(true, 0, "", new JSONObject().put("list", list).put("total", found.size()));
    }

    private StandInServer.Response favorite(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        if (u == null) {
            return answer(false, 401, "登录已失效", null);
        }
        ChatServer.User other = server.userByPersonId(req.param("userId"));
        if (other == null || !other.eid.equals(u.eid)) {
            return answer(false, 404, "用户不存在", null);
        }
        Set<String> mine = favourites.computeIfAbsent(u.personId, k -> ConcurrentHashMap.newKeySet());
        if ("1".equals(req.param("flag"))) {
            mine.add(other.personId);
        } else if ("0".equals(req.param("flag"))) {
            mine.remove(other.personId);
        } else {
            return answer(false, 400, "flag 只能是 0 或 1", null);
        }
        return answer(true, 0, "", null);
    }
}
