package standin.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import standin.StandInServer;

/**
 * Stand-in for the chat server's message endpoints (EMP address + /ecLite/convers/...): forwarding
 * messages the server holds to a group (groupId) or a person (toUserId), one copy each, or, as
 * msgType 16, one merged message of them all (multipart/form-data); searching the messages (type 4)
 * and files (type 5, msgType 8 or 10) of the conversations the caller is in, the latest first, by
 * pages; sending a text to a group or person, and a conversation's messages after or before one (msgList).
 * The caller is the user of the openToken header. Messages, conversation names and members (or the
 * group stand-in's members) live in memory.
 */
public class MsgEndpoints {

    public static final String BASE = "/xuntong/empeclite/EAyNNmlALgk=/ecLite/convers/";

    private final ChatServer server;
    private final GroupEndpoints groups;
    private final Map<String, List<JSONObject>> messages = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> members = new ConcurrentHashMap<>();
    private final Map<String, String> names = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1);

    private MsgEndpoints(ChatServer server, GroupEndpoints groups) {
        this.server = server;
        this.groups = groups;
    }

    public static MsgEndpoints install(ChatServer server, GroupEndpoints groups) {
        MsgEndpoints e = new MsgEndpoints(server, groups);
        server.route(BASE + "forwardingMsg.action", e::forward);
        server.route(GroupEndpoints.BASE + "send.action", e::send);
        server.route(GroupEndpoints.BASE + "msgList.action", e::msgList);
        server.route(GroupEndpoints.BASE + "searchMsg.action", e::search);
        return e;
    }

    /** A conversation the server holds: its name and members. */
    public void conversation(String id, String name, String... personIds) {
        names.put(id, name);
        members.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet())
                .addAll(Arrays.asList(personIds));
    }

    /** A message the server holds in a conversation (as sent there before; the sender is in it). */
    public JSONObject putMessage(String conversation, String msgId, String fromUserId, int msgType, String content)
            throws Exception {
        JSONObject m = new JSONObject().put("msgId", msgId).put("groupId", conversation).put("fromUserId", fromUserId)
                .put("msgType", msgType).put("content", content)
                .put("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        messages.computeIfAbsent(conversation, k -> new CopyOnWriteArrayList<>()).add(m);
        members.computeIfAbsent(conversation, k -> ConcurrentHashMap.newKeySet()).add(fromUserId);
        return m;
    }

    /** The messages of a conversation (a group id, or "p2p:" and the two person ids in order). */
    public List<JSONObject> messages(String conversation) {
        return messages.getOrDefault(conversation, new ArrayList<>());
    }

    private JSONObject find(String msgId) {
        for (List<JSONObject> list : messages.values()) {
            for (JSONObject m : list) {
                if (msgId.equals(m.optString("msgId"))) {
                    return m;
                }
            }
        }
        return null;
    }

    private static StandInServer.Response answer(boolean ok, int code, String error, Object data) throws Exception {
        return StandInServer.Response.json(new JSONObject().put("success", ok).put("errorCode", code)
                .put("error", error).put("data", data == null ? JSONObject.NULL : data).toString());
    }

    /** The fields of a multipart/form-data body (text parts only). */
    static Map<String, String> multipart(StandInServer.Request req) {
        Map<String, String> out = new LinkedHashMap<>(req.params);
        String type = req.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return out;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(req.body, StandardCharsets.UTF_8);
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4);
            out.put(key, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return out;
    }

    private StandInServer.Response forward(StandInServer.Request req) throws Exception {
        ChatServer.User u = server.userOfToken(req.header("openToken"));
        if (u == null) {
            return answer(false, 401, "未登录", null);
        }
        Map<String, String> form = multipart(req);
        String conversation = conversation(u, form.get("groupId"), form.get("toUserId"));
        if (conversation == null) {
            return answer(false, 1, "没有接收方", null);
        }
        List<JSONObject> sources = new ArrayList<>();
        for (String id : String.valueOf(form.get("mgsIds")).split(",")) {
            JSONObject m = find(id.trim());
            if (m == null) {
                return answer(false, 2, "消息不存在: " + id, null);
            }
            sources.add(m);
        }
        int msgType = Integer.parseInt(form.getOrDefault("msgType", "0"));
        JSONObject sent = null;
        if (msgType == 16) {
            StringBuilder content = new StringBuilder();
            for (JSONObject m : sources) {
                content.append(content.length() == 0 ? "" : "\n").append(m.optString("content"));
            }
            sent = putMessage(conversation, "m" + ids.getAndIncrement(), u.personId, 16, content.toString());
            sent.put("param", form.get("param"));
        } else {
            for (JSONObject m : sources) {
                sent = putMessage(conversation, "m" + ids.getAndIncrement(), u.personId, m.optInt("msgType"),
                        m.optString("content"));
                sent.put("sourceMsgId", m.optString("msgId"));
            }
        }
        return answer(true, 0, "", new JSONObject().put("msgId", sent.optString("msgId"))
                .put("sendTime", sent.optString("sendTime")));
    }

    private StandInServer.Response search(StandInServer.Request req) throws Exception {
        String token = req.header("openToken");
        ChatServer.User u = server.userOfToken(token == null || token.isEmpty() ? req.param("openToken") : token);
        if (u == null) {
            return answer(false, 401, "未登录", null);
        }
        String word = req.param("word");
        if (word == null || word.trim().isEmpty()) {
            return answer(false, 1, "请输入关键字", null);
        }
        int type = Integer.parseInt(req.params.getOrDefault("type", "4"));
        int page = Math.max(1, Integer.parseInt(req.params.getOrDefault("page", "1")));
        int count = Math.max(1, Integer.parseInt(req.params.getOrDefault("count", "20")));
        List<JSONObject> found = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> conv : messages.entrySet()) {
            if (!members.getOrDefault(conv.getKey(), Collections.emptySet()).contains(u.personId)) {
                continue;
            }
            for (JSONObject m : conv.getValue()) {
                boolean file = m.optInt("msgType") == 8 || m.optInt("msgType") == 10;
                if ((type == 5) == file && type != 6 && m.optString("content").contains(word.trim())) {
                    found.add(new JSONObject(m.toString()).put("groupName", names.getOrDefault(conv.getKey(), conv.getKey())));
                }
            }
        }
        found.sort((a, b) -> b.optString("sendTime").compareTo(a.optString("sendTime")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) {
            list.put(found.get(i));
        }
        return answer(true, 0, "", new JSONObject().put("list", list).put("more", found.size() > page * count));
    }

    /** The conversation of a group id or, with a person, "p2p:" and the two ids in order; null for neither. */
    private static String conversation(ChatServer.User u, String groupId, String toUserId) {
        if (groupId != null && !groupId.isEmpty()) {
            return groupId;
        }
        if (toUserId != null && !toUserId.isEmpty()) {
            return "p2p:" + (u.personId.compareTo(toUserId) < 0 ? u.personId + ":" + toUserId : toUserId + ":" + u.personId);
        }
        return null;
    }

    private boolean inConversation(ChatServer.User u, String conversation) {
        GroupEndpoints.Group g = groups == null ? null : groups.group(conversation);
        return conversation.startsWith("p2p:") ? conversation.contains(u.personId)
                : g != null ? g.members.contains(u.personId)
                : members.getOrDefault(conversation, Collections.emptySet()).contains(u.personId);
    }

    private StandInServer.Response send(StandInServer.Request req) throws Exception {
        ChatServer.User u = server.userOfToken(req.header("openToken"));
        String conversation = u == null ? null : conversation(u, req.param("groupId"), req.param("toUserId"));
        String content = req.param("content");
        if (conversation == null || !inConversation(u, conversation)) {
            return answer(false, 2, "不在该会话中", null);
        }
        if (content == null || content.trim().isEmpty()) {
            return answer(false, 1, "消息内容为空", null);
        }
        JSONObject sent = putMessage(conversation, "m" + ids.getAndIncrement(), u.personId,
                Integer.parseInt(req.params.getOrDefault("msgType", "2")), content);
        return answer(true, 0, "", new JSONObject().put("msgId", sent.optString("msgId")).put("sendTime", sent.optString("sendTime")));
    }

    /** The conversation's messages after msgId (type "new", all when none) or the count before it (type "old"). */
    private StandInServer.Response msgList(StandInServer.Request req) throws Exception {
        ChatServer.User u = server.userOfToken(req.header("openToken"));
        String conversation = u == null ? null : conversation(u, req.param("groupId"), req.param("userId"));
        if (conversation == null || !inConversation(u, conversation)) {
            return answer(false, 2, "不在该会话中", null);
        }
        List<JSONObject> all = messages(conversation);
        int at = -1;
        for (int i = 0; i < all.size(); i++) {
            at = all.get(i).optString("msgId").equals(req.param("msgId")) ? i : at;
        }
        int count = Math.max(1, Integer.parseInt(req.params.getOrDefault("count", "20")));
        List<JSONObject> page = "old".equals(req.param("type")) && at >= 0
                ? all.subList(Math.max(0, at - count), at) : all.subList(at + 1, all.size());
        JSONArray list = new JSONArray();
        for (JSONObject m : page) {
            ChatServer.User from = server.userByPersonId(m.optString("fromUserId"));
            list.put(new JSONObject(m.toString()).put("nickname", from == null ? "" : from.name)
                    .put("direction", u.personId.equals(m.optString("fromUserId")) ? 1 : 0));
        }
        return answer(true, 0, "", new JSONObject().put("groupId", conversation).put("list", list));
    }
}
