package standin.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import standin.StandInServer;

/**
 * Stand-in for the chat server's group endpoints (the EMP service: HttpRemoter's EMP address, the
 * open address plus its fixed EMP path, followed by ecLite/convers/...):
 * create a group from picked persons, rename it, list (page by page), add and remove members
 * (removing oneself is quitting), set, remove and transfer managers, dissolve. The caller is the user of the request's
 * openToken header. Groups, members and managers live in memory; every answer is computed from
 * the request and that state. Managers also switch the invite QR code, "only managers add members"
 * and "all muted" (setGroupStatus); a member saves the group to the contacts or clears its history.
 * A group's announcements (open service, /openaccess/groupnotice/...)
 * are published by its managers. The caller's group list (groupList.action) holds each group with
 * the caller's pin (toggleGroupTop) and unread count, leaving out those the caller deleted from it
 * (delGroup); a member marks a group all read (markAllRead).
 */
public class GroupEndpoints {

    /** HttpRemoter's EMP address below the open address, as the app writes it, plus the action folder. */
    public static final String BASE = "/xuntong/empeclite/EAyNNmlALgk=" + "ecLite/convers/";

    /** A group held by the server. */
    public static class Group {
        public final String groupId;
        public volatile String groupName;
        public final int groupType;
        public final Set<String> members = new LinkedHashSet<>();
        public final List<String> managers = new ArrayList<>();
        public final List<JSONObject> notices = new ArrayList<>();
        /** Switches of the group set by its managers: invite QR code, only managers add members, all muted. */
        public volatile boolean qrEnabled, onlyManagersAdd, banned;
        /** The members who saved the group to their contacts. */
        public final Set<String> collectedBy = ConcurrentHashMap.newKeySet();
        /** When a member last cleared the group's history (person id to millis). */
        public final Map<String, Long> historyClearedAt = new ConcurrentHashMap<>();
        /** The members who pinned the group, who deleted it from their list. */
        public final Set<String> topBy = ConcurrentHashMap.newKeySet(), hiddenFor = ConcurrentHashMap.newKeySet();
        /** Each member's count of unread messages (none when marked all read). */
        public final Map<String, Integer> unread = new ConcurrentHashMap<>();

        /** The group's status word: bit 0 usable, 1 push, 6 only managers add, 7 QR code, 8 all muted. */
        public int status() {
            return 3 | (onlyManagersAdd ? 1 << 6 : 0) | (qrEnabled ? 1 << 7 : 0) | (banned ? 1 << 8 : 0);
        }

        Group(String groupId, String groupName, int groupType) {
            this.groupId = groupId;
            this.groupName = groupName;
            this.groupType = groupType;
        }
    }

    private final ChatServer server;
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1);

    private GroupEndpoints(ChatServer server) {
        this.server = server;
    }

    public static GroupEndpoints install(ChatServer server) {
        GroupEndpoints e = new GroupEndpoints(server);
        server.route(BASE + "createGroup.action", e::createGroup);
        server.route(BASE + "updateGroupName.action", e::updateGroupName);
        server.route(BASE + "addGroupUser.action", e::addGroupUser);
        server.route(BASE + "delGroupUser.action", e::delGroupUser);
        server.route(BASE + "groupListPersons.action", e::groupListPersons);
        server.route(BASE + "transferManager.action", e::transferManager);
        server.route(BASE + "addManager.action", e::addManager);
        server.route(BASE + "delManager.action", e::delManager);
        server.route(BASE + "dissolveGroup.action", e::dissolveGroup);
        server.route(BASE + "toggleQrCode.action", e::toggleQrCode);
        server.route(BASE + "setGroupStatus.action", e::setGroupStatus);
        server.route(BASE + "toggleCollect.action", e::toggleCollect);
        server.route(BASE + "delGroupRecord.action", e::delGroupRecord);
        server.route(BASE + "groupList.action", e::groupList);
        server.route(BASE + "toggleGroupTop.action", e::toggleGroupTop);
        server.route(BASE + "delGroup.action", e::delGroup);
        server.route(BASE + "markAllRead.action", e::markAllRead);
        server.route("/openaccess/groupnotice/create", e::createNotice);
        server.route("/openaccess/groupnotice/list", e::listNotices);
        return e;
    }

    /** A group the server holds of that type (8: the todo conversation) with those members. */
    public Group put(String groupId, String groupName, int groupType, String... members) {
        Group g = new Group(groupId, groupName, groupType);
        g.members.addAll(Arrays.asList(members));
        groups.put(groupId, g);
        return g;
    }

    /** The group with that id, or null (never created, or dissolved). */
    public Group group(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    private static StandInServer.Response fail(int code, String error) throws Exception {
        return StandInServer.Response.json(new JSONObject().put("success", false).put("errorCode", code)
                .put("error", error).toString());
    }

    private static StandInServer.Response ok(Object data) throws Exception {
        return StandInServer.Response.json(new JSONObject().put("success", true).put("errorCode", 0).put("error", "")
                .put("data", data == null ? JSONObject.NULL : data).toString());
    }

    private static List<String> idList(String json) throws Exception {
        List<String> out = new ArrayList<>();
        if (json != null && !json.isEmpty()) {
            JSONArray a = new JSONArray(json);
            for (int i = 0; i < a.length(); i++) {
                out.add(a.getString(i));
            }
        }
        return out;
    }

    private ChatServer.User caller(StandInServer.Request req) {
        String token = req.header("openToken");
        return server.userOfToken(token == null || token.isEmpty() ? req.param("openToken") : token);
    }

    private String nameOf(String personId) {
        ChatServer.User u = server.userByPersonId(personId);
        return u == null ? personId : u.name;
    }

    private JSONObject toJson(Group g) throws Exception {
        return toJson(g, null);
    }

    /** The group as answered, its participants without the one left out (the caller, when creating or listing). */
    private JSONObject toJson(Group g, String leftOut) throws Exception {
        JSONArray participant = new JSONArray();
        for (String id : g.members) {
            if (!id.equals(leftOut)) {
                participant.put(new JSONObject().put("id", id).put("name", nameOf(id)));
            }
        }
        return new JSONObject().put("groupId", g.groupId).put("groupName", g.groupName)
                .put("groupType", g.groupType).put("status", g.status()).put("userCount", g.members.size())
                .put("managerIds", new JSONArray(g.managers).toString()).put("participant", participant);
    }

    /** The group of the request's groupId when the caller is one of its members, else null. */
    private Group memberGroup(StandInServer.Request req, ChatServer.User u) {
        Group g = group(req.param("groupId"));
        return g != null && u != null && g.members.contains(u.personId) ? g : null;
    }

    private StandInServer.Response createGroup(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        if (u == null) {
            return fail(401, "未登录");
        }
        Set<String> picked = new LinkedHashSet<>(idList(req.param("userIds")));
        picked.remove(u.personId);
        if (picked.isEmpty()) {
            return fail(1, "请选择参与人");
        }
        return inCompany(ok(toJson(create(u, picked), u.personId)), u);
    }

    /** The group of the user and the picked persons (a one-to-one chat with one: the existing one). */
    public Group create(ChatServer.User u, Set<String> picked) {
        if (picked.size() == 1) {
            // a one-to-one chat with the same person is the existing one
            String other = picked.iterator().next();
            for (Group g : groups.values()) {
                if (g.groupType == 1 && g.members.contains(u.personId) && g.members.contains(other)) {
                    return g;
                }
            }
        }
        int type = picked.size() == 1 ? 1 : 2;
        StringBuilder name = new StringBuilder();
        for (String id : picked) {
            name.append(name.length() == 0 ? "" : "、").append(nameOf(id));
        }
        Group g = new Group("group" + ids.getAndIncrement(), name.toString(), type);
        g.members.add(u.personId);
        g.members.addAll(picked);
        if (type == 2) {
            g.managers.add(u.personId);
        }
        groups.put(g.groupId, g);
        return g;
    }

    private StandInServer.Response updateGroupName(StandInServer.Request req) throws Exception {
        Group g = memberGroup(req, caller(req));
        String name = req.param("groupName");
        if (g == null) {
            return fail(2, "不在该群组中");
        }
        if (name == null || name.trim().isEmpty()) {
            return fail(3, "群组名称不能为空");
        }
        g.groupName = name;
        return ok(toJson(g));
    }

    private StandInServer.Response addGroupUser(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        Group g = memberGroup(req, u);
        if (g == null) {
            return fail(2, "不在该群组中");
        }
        if (g.onlyManagersAdd && !g.managers.contains(u.personId)) {
            return fail(4, "仅管理员可以添加成员");
        }
        g.members.addAll(idList(req.param("userIds")));
        return ok(toJson(g));
    }

    private StandInServer.Response delGroupUser(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        Group g = memberGroup(req, u);
        if (g == null) {
            return fail(2, "不在该群组中");
        }
        List<String> del = idList(req.param("userIds"));
        boolean quit = del.size() == 1 && del.get(0).equals(u.personId);
        if (!quit && !g.managers.contains(u.personId)) {
            return fail(4, "只有管理员可以移除成员");
        }
        g.members.removeAll(del);
        g.managers.removeAll(del);
        if (g.members.isEmpty()) {
            groups.remove(g.groupId);
        }
        return ok(toJson(g));
    }

    /** A page of the group's members for a member: from position lastUpdateScore (empty: the first), 20 a page. */
    private StandInServer.Response groupListPersons(StandInServer.Request req) throws Exception {
        Group g = memberGroup(req, caller(req));
        if (g == null) {
            return fail(2, "不在该群组中");
        }
        List<String> members = new ArrayList<>(g.members);
        String score = req.param("lastUpdateScore");
        int from = score == null || score.isEmpty() ? 0 : Math.min(members.size(), Integer.parseInt(score));
        int to = Math.min(members.size(), from + 20);
        JSONArray list = new JSONArray();
        for (String id : members.subList(from, to)) {
            list.put(new JSONObject().put("id", id).put("name", nameOf(id)).put("hasOpened", true));
        }
        return ok(new JSONObject().put("list", list).put("hasMore", to < members.size())
                .put("lastUpdateScore", String.valueOf(to)));
    }

    private StandInServer.Response transferManager(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        Group g = memberGroup(req, u);
        String to = req.param("managerIds");
        if (g == null || !g.managers.contains(u.personId)) {
            return fail(4, "只有管理员可以转让管理员");
        }
        if (to == null || !g.members.contains(to)) {
            return fail(5, "新管理员须是群组成员");
        }
        g.managers.clear();
        g.managers.add(to);
        return ok(new JSONObject().put("managerIds", new JSONArray(g.managers)));
    }

    private StandInServer.Response addManager(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        Group g = memberGroup(req, u);
        if (g == null || !g.managers.contains(u.personId)) {
            return fail(4, "只有管理员可以设置管理员");
        }
        List<String> add = idList(req.param("managerIds"));
        if (!g.members.containsAll(add)) {
            return fail(5, "管理员须是群组成员");
        }
        for (String id : add) {
            if (!g.managers.contains(id)) {
                g.managers.add(id);
            }
        }
        return ok(new JSONObject().put("managerIds", new JSONArray(g.managers)));
    }

    private StandInServer.Response delManager(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        Group g = memberGroup(req, u);
        if (g == null || !g.managers.contains(u.personId)) {
            return fail(4, "只有管理员可以撤销管理员");
        }
        g.managers.removeAll(idList(req.param("managerIds")));
        return ok(new JSONObject().put("managerIds", new JSONArray(g.managers)));
    }

    private StandInServer.Response dissolveGroup(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        Group g = memberGroup(req, u);
        if (g == null || !g.managers.contains(u.personId)) {
            return fail(4, "只有管理员可以解散群组");
        }
        groups.remove(g.groupId);
        return ok(null);
    }

    private StandInServer.Response createNotice(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        Group g = memberGroup(req, u);
        if (g == null || !g.managers.contains(u.personId)) {
            return fail(4, "只有管理员可以发布公告");
        }
        String title = req.param("title");
        String content = req.param("content");
        if (title == null || title.trim().isEmpty() || content == null || content.trim().isEmpty()) {
            return fail(6, "公告标题和内容不能为空");
        }
        JSONObject notice = new JSONObject().put("id", "notice" + ids.getAndIncrement()).put("title", title)
                .put("content", content).put("publisherId", u.personId).put("publisherName", u.name)
                .put("createTime", System.currentTimeMillis());
        synchronized (g.notices) {
            g.notices.add(0, notice);
        }
        return ok(notice);
    }

    /** The ten announcements after lastNoticeId (newest first; the first ten when it is empty). */
    private StandInServer.Response listNotices(StandInServer.Request req) throws Exception {
        Group g = memberGroup(req, caller(req));
        if (g == null) {
            return fail(2, "不在该群组中");
        }
        String after = req.param("lastNoticeId");
        List<JSONObject> all;
        synchronized (g.notices) {
            all = new ArrayList<>(g.notices);
        }
        int from = 0;
        for (int i = 0; after != null && !after.isEmpty() && i < all.size(); i++) {
            if (after.equals(all.get(i).getString("id"))) {
                from = i + 1;
            }
        }
        int to = Math.min(all.size(), from + 10);
        return ok(new JSONObject().put("list", new JSONArray(all.subList(from, to))).put("more", to < all.size()));
    }

    /** A manager switches the group's invite QR code on (status 1) or off (0). */
    private StandInServer.Response toggleQrCode(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        Group g = memberGroup(req, u);
        if (g == null || !g.managers.contains(u.personId)) {
            return fail(4, "只有管理员可以设置群二维码");
        }
        g.qrEnabled = "1".equals(req.param("status"));
        return ok(new JSONObject().put("status", g.status()));
    }

    /** A manager sets one switch of the group (key banned or addusermark) to value 1 or 0; answers the new status word. */
    private StandInServer.Response setGroupStatus(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        Group g = memberGroup(req, u);
        if (g == null || !g.managers.contains(u.personId)) {
            return fail(4, "只有管理员可以设置群组");
        }
        boolean on = "1".equals(req.param("value"));
        String key = String.valueOf(req.param("key"));
        if (key.equals("banned")) {
            g.banned = on;
        } else if (key.equals("addusermark")) {
            g.onlyManagersAdd = on;
        } else {
            return fail(7, "未知的设置项：" + key);
        }
        return ok(new JSONObject().put("status", g.status()));
    }

    /** A member saves the group to (status 1) or takes it off (0) the contacts. */
    private StandInServer.Response toggleCollect(StandInServer.Request req) throws Exception {
        return toggleMark(req, g -> g.collectedBy);
    }

    /** A member pins the group (status 1) or unpins it (0) in their own list. */
    private StandInServer.Response toggleGroupTop(StandInServer.Request req) throws Exception {
        return toggleMark(req, g -> g.topBy);
    }

    /** The caller is put in (status 1) or taken out of (0) one of the group's per-member marks. */
    private StandInServer.Response toggleMark(StandInServer.Request req, Function<Group, Set<String>> mark) throws Exception {
        ChatServer.User u = caller(req);
        Group g = memberGroup(req, u);
        if (g == null) {
            return fail(2, "不在该群组中");
        }
        if ("1".equals(req.param("status"))) {
            mark.apply(g).add(u.personId);
        } else {
            mark.apply(g).remove(u.personId);
        }
        return ok(null);
    }

    /** A member clears the group's history for themselves. */
    private StandInServer.Response delGroupRecord(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        Group g = memberGroup(req, u);
        if (g == null) {
            return fail(2, "不在该群组中");
        }
        g.historyClearedAt.put(u.personId, System.currentTimeMillis());
        return ok(null);
    }

    /** The caller's groups (not those deleted from the list), each with the caller's pin in its status. */
    private StandInServer.Response groupList(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        if (u == null) {
            return fail(401, "未登录");
        }
        JSONArray list = new JSONArray();
        for (Group g : groups.values()) {
            if (g.members.contains(u.personId) && !g.hiddenFor.contains(u.personId)) {
                list.put(toJson(g, u.personId).put("status", g.status() | (g.topBy.contains(u.personId) ? 1 << 2 : 0))
                        .put("unreadCount", g.unread.getOrDefault(u.personId, 0)));
            }
        }
        return inCompany(ok(new JSONObject().put("list", list).put("count", list.length())
                .put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))), u);
    }

    /** The answer marked with the caller's company, as the server marks the conversations it lists. */
    private static StandInServer.Response inCompany(StandInServer.Response r, ChatServer.User u) {
        r.headers.put("__CURRENT_EID__", u.eid);
        return r;
    }

    private StandInServer.Response delGroup(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        Group g = memberGroup(req, u);
        if (g == null) {
            return fail(2, "不在该群组中");
        }
        g.hiddenFor.add(u.personId);
        return ok(null);
    }

    private StandInServer.Response markAllRead(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        Group g = memberGroup(req, u);
        if (g == null) {
            return fail(2, "不在该群组中");
        }
        g.unread.remove(u.personId);
        return ok(null);
    }
}
