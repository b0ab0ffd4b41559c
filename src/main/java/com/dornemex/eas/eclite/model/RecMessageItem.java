package com.dornemex.eas.eclite.model;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收到的一条会话消息。msgType：2 文本，4 文本（带格式），6 新闻，7 分享，8/10 文件，16 合并转发；
 * 附件在paramJson中，按类型解析为param（见MessageAttach.parseMessageAttach）。
 */
public class RecMessageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String msgId;
    public String groupId;
    public String fromUserId;
    public String nickname;
    public String sendTime = "";
    public long score;
    public String content;
    public int msgLen;
    public int msgType;
    public int status;
    public int direction;
    public int isGif;
    /** 图片来自文件服务器（1）还是消息服务器（0） */
    public int from_server;
    public String paramJson;
    /** 多图文消息中点开的那一条 */
    public int selectItem;
    public String bgType;
    public String notifyDesc;
    public int notifyType;
    public int notifyStatus = 1;
    public boolean important;
    public int unReadUserCount;
    public String sourceMsgId;
    public String todoPriStatus;
    public List<MessageAttach> param = new ArrayList<MessageAttach>();
    public RecMessageTodoItem mTodoStatusItem;

    /**
     * 解析服务端的消息JSON
     */
    public static RecMessageItem parse(JSONObject json) {
        RecMessageItem msg = new RecMessageItem();
        msg.msgId = Response.getString(json, "msgId");
        msg.groupId = Response.getString(json, "groupId");
        msg.fromUserId = Response.getString(json, "fromUserId");
        msg.nickname = Response.getString(json, "nickname");
        msg.sendTime = json.optString("sendTime", "");
        msg.score = json.optLong("score");
        msg.content = Response.getString(json, "content");
        msg.msgLen = json.optInt("msgLen");
        msg.msgType = json.optInt("msgType");
        msg.status = json.optInt("status");
        msg.direction = json.optInt("direction");
        msg.isGif = json.optInt("isGif");
        msg.bgType = Response.getString(json, "bgType");
        msg.notifyDesc = Response.getString(json, "notifyDesc");
        msg.notifyType = json.optInt("notifyType");
        msg.notifyStatus = json.optInt("notifyStatus", 1);
        msg.important = json.optBoolean("important");
        msg.unReadUserCount = json.optInt("unReadUserCount");
        msg.sourceMsgId = Response.getString(json, "sourceMsgId");
        msg.todoPriStatus = Response.getString(json, "todoPriStatus");
        JSONObject param = json.optJSONObject("param");
        if (param != null) {
            msg.paramJson = param.toString();
            msg.param = MessageAttach.parseMessageAttach(msg.paramJson, msg);
        }
        return msg;
    }

    /** 文件消息（类型8、10） */
    public boolean isFileMsg() {
        return msgType == 8 || msgType == 10;
    }

    /** 可转发：有内容的文本、新闻、分享、文件类消息 */
    public boolean ifCanRelay() {
        return msgType == 2 || msgType == 4 || msgType == 6 || msgType == 7 || isFileMsg();
    }
}
