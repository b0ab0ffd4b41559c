package standin.chat;

import org.json.JSONObject;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer;
import standin.oauth.OAuthServer;

/**
 * Stand-in for the conversation endpoints of the weibo-style API (MelvenixConfiguration) that the
 * conversations screens call: POST /snsapi[/network]/qrcode/innergroup.json?groupId= issues an
 * invite code for the group (a join address holding a new token, valid seven days) and answers
 * {success, data:{url, desc}}. Issued tokens are kept in memory, token to group id.
 * On the chat server (installChat): following and unfollowing a public account
 * (public/subscribe.action, publicId, data 1 or 0), its details (public/getPublicAccount.action: its
 * status and canUnsubscribe, subscribe whether the caller follows it, hisNews whether it has messages), paging its history (public/history.action,
 * pubaccId, pageSize, lastUpdateTime: the older messages, newest first) and a conversation's push
 * switch (togglePush.action, groupId, status 1 or 0), and the conversations the caller left or
 * lost since a time (exitGroups.action, lastUpdateTime; recorded by recordExit). Accounts, their
 * messages, followers, push switches and exits live in memory.
 */
public class ConvoEndpoints {

    static final long VALID_MILLIS = 7L * 24 * 3600 * 1000;

    /**
     * A public account: its messages (in send order), the person ids following it, its status word
     * (9: a public account; the app reads its bit 3 as hasOpened's bit 2) and whether a follower may
     * unfollow it.
     */
    public static class PublicAccount {
        public final String id;
        public final String name;
        public volatile int status = 9;
        public volatile boolean canUnsubscribe = true;
        public final List<JSONObject> messages = new ArrayList<>();
        public final Set<String> followers = ConcurrentHashMap.newKeySet();

        PublicAccount(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private OAuthServer server;
    private String joinBase;
    private ChatServer chat;
    public final Map<String, PublicAccount> publicAccounts = new ConcurrentHashMap<>();
    /** personId + "/" + groupId of the conversations whose push is switched off. */
    public final Set<String> pushOff = ConcurrentHashMap.newKeySet();
    /** Invite token to group id. */
    public final Map<String, String> invites = new ConcurrentHashMap<>();

    private ConvoEndpoints(OAuthServer server, String joinBase) {
        this.server = server;
        this.joinBase = joinBase;
    }

    /** Registers the endpoints for the networks given ("" for requests without a network). */
    public static ConvoEndpoints install(OAuthServer server, String joinBase, String... networks) {
        ConvoEndpoints e = new ConvoEndpoints(server, joinBase);
        e.route("");
        for (String n : networks) {
            if (!n.isEmpty()) {
                e.route("/" + n);
            }
        }
        return e;
    }

    /** Registers the public account and push endpoints on the chat server. */
    public static ConvoEndpoints installChat(ChatServer chat) {
        ConvoEndpoints e = new ConvoEndpoints(null, null);
        e.chat = chat;
        chat.route(GroupEndpoints.BASE + "togglePush.action", e::togglePush);
        chat.route(GroupEndpoints.BASE + "public/history.action", e::history);
        chat.route(GroupEndpoints.BASE + "exitGroups.action", e::exitGroups);
        chat.route("/xuntong/empeclite/EAyNNmlALgk=/xuntong/ecLite/convers/public/subscribe.action", e::subscribe);
        chat.route("/xuntong/empeclite/EAyNNmlALgk=/xuntong/ecLite/convers/public/getPublicAccount.action", e::getPublicAccount);
        return e;
    }

    /** [personId, groupId, time] of each conversation a person left or was taken out of. */
    private final List<String[]> exits = new ArrayList<>();

    /** The person is no longer in the group (removed, or the group dissolved) as of time ("yyyy-MM-dd HH:mm:ss"). */
    public synchronized void recordExit(String personId, String groupId, String time) {
        exits.add(new String[]{personId, groupId, time});
    }

    private synchronized StandInServer.Response exitGroups(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        if (u == null) {
            return answer(false, "未登录", null);
        }
        String since = req.param("lastUpdateTime");
        JSONArray list = new JSONArray();
        for (String[] x : exits) {
            if (x[0].equals(u.personId) && (since == null || x[2].compareTo(since) >= 0)) {
                list.put(x[1]);
            }
        }
        return answer(true, "", new JSONObject().put("list", list));
    }

    public PublicAccount addPublicAccount(String id, String name) {
        PublicAccount a = new PublicAccount(id, name);
        publicAccounts.put(id, a);
        return a;
    }

    /** A message the account sent; sendTime as "yyyy-MM-dd HH:mm:ss", added in send order. */
    public synchronized void addPublicMessage(String pubId, String msgId, String content, String sendTime) throws Exception {
        PublicAccount a = publicAccounts.get(pubId);
        a.messages.add(new JSONObject().put("msgId", msgId).put("fromUserId", pubId).put("nickname", a.name)
                .put("content", content).put("sendTime", sendTime).put("msgType", 2));
    }

    private ChatServer.User caller(StandInServer.Request req) {
        String token = req.header("openToken");
        return chat.userOfToken(token == null || token.isEmpty() ? req.param("openToken") : token);
    }

    private static StandInServer.Response answer(boolean success, String error, Object data) throws Exception {
        return StandInServer.Response.json(new JSONObject().put("success", success).put("errorCode", success ? 0 : 1)
                .put("error", error).put("data", data == null ? JSONObject.NULL : data).toString());
    }

    private StandInServer.Response subscribe(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        PublicAccount a = publicAccounts.get(String.valueOf(req.param("publicId")));
        if (u == null || a == null) {
            return answer(false, u == null ? "未登录" : "公众号不存在", null);
        }
        if ("1".equals(req.param("data"))) {
            a.followers.add(u.personId);
        } else if ("0".equals(req.param("data"))) {
            a.followers.remove(u.personId);
        } else {
            return answer(false, "data must be 0 or 1", null);
        }
        return answer(true, "", null);
    }

    private StandInServer.Response getPublicAccount(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        PublicAccount a = publicAccounts.get(String.valueOf(req.param("publicId")));
        if (u == null || a == null) {
            return answer(false, u == null ? "未登录" : "公众号不存在", null);
        }
        return answer(true, "", new JSONObject().put("id", a.id).put("name", a.name).put("status", a.status)
                .put("canUnsubscribe", a.canUnsubscribe).put("subscribe", a.followers.contains(u.personId))
                .put("hisNews", !a.messages.isEmpty()));
    }

    private synchronized StandInServer.Response history(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        PublicAccount a = publicAccounts.get(String.valueOf(req.param("pubaccId")));
        if (u == null || a == null) {
            return answer(false, u == null ? "未登录" : "公众号不存在", null);
        }
        int size = Integer.parseInt(req.param("pageSize"));
        String before = req.param("lastUpdateTime");
        List<JSONObject> older = new ArrayList<>();
        for (JSONObject m : a.messages) {
            if (before == null || before.isEmpty() || m.getString("sendTime").compareTo(before) < 0) {
                older.add(m);
            }
        }
        Collections.reverse(older);
        JSONArray list = new JSONArray();
        for (JSONObject m : older.subList(0, Math.min(size, older.size()))) {
            list.put(m);
        }
        return answer(true, "", new JSONObject().put("list", list));
    }

    private StandInServer.Response togglePush(StandInServer.Request req) throws Exception {
        ChatServer.User u = caller(req);
        String groupId = req.param("groupId");
        if (u == null || groupId == null || groupId.isEmpty()) {
            return answer(false, "未登录或缺少groupId", null);
        }
        if ("0".equals(req.param("status"))) {
            pushOff.add(u.personId + "/" + groupId);
        } else {
            pushOff.remove(u.personId + "/" + groupId);
        }
        return answer(true, "", null);
    }

    private void route(String network) {
        server.routeSigned("/snsapi" + network + "/qrcode/innergroup.json", this::innerGroupQrcode);
    }

    private StandInServer.Response innerGroupQrcode(StandInServer.Request req) throws Exception {
        String groupId = req.param("groupId");
        JSONObject out = new JSONObject();
        if (groupId == null || groupId.trim().isEmpty()) {
            out.put("success", false);
            out.put("error", "groupId missing");
            return StandInServer.Response.json(out.toString());
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        invites.put(token, groupId);
        String until = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(System.currentTimeMillis() + VALID_MILLIS));
        out.put("success", true);
        out.put("data", new JSONObject()
                .put("url", joinBase + "?token=" + token)
                .put("desc", "该二维码7天内有效(" + until + "前)，重新进入将更新"));
        return StandInServer.Response.json(out.toString());
    }
}
