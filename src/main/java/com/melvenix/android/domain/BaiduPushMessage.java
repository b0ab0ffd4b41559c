/*
 * Turns a raw push payload string into a message object by recognizing three layouts: a content
 * field holding a nested aps/userinfo document, a flat object with content plus routing fields, or
 * a top-level aps/userinfo object; anything else becomes plain content. The two query methods then
 * classify the result, one from the numeric mode and one from the type text.
 */
package com.melvenix.android.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushMessage extends PushMessage implements Serializable{
    public static final int MULTITALKMODE = 3;

	private static final long serialVersionUID = -1910538696085376894L;
	public String content;
    public String date;
    public String eid;
    public String groupName;
    public String id;
    public String bizId;
    public String networkId;
    public String type;
    
    public String sound;
    
    public int unread;
    
    public int mode;
    
    public String groupType;

    public String todoPriStatus;

    /**
     * Keys read with getString must exist or a JSONException escapes to the caller; keys read with
     * optString or optInt fall back to empty text or 0.
     */
    public static BaiduPushMessage parseMessage(String message) throws JSONException {
        BaiduPushMessage bpm = new BaiduPushMessage();
        JSONObject json = new JSONObject(message);

        if (json.has("content")) {
            String jsonArray = json.optString("content");
            // This is a plain substring test, so content that merely mentions these quoted keys is
            // also parsed as JSON and throws if it is not valid JSON.
            if (jsonArray.contains("\"aps\"") && jsonArray.contains("\"alert\"")) {//content 中嵌套了 aps/alert 与 userinfo
                JSONObject jsonObj2 = new JSONObject(jsonArray);
                String aps = jsonObj2.optString("aps");
                JSONObject jsonObj3 = new JSONObject(aps);
                bpm.content = jsonObj3.optString("alert");
                String userInfo = jsonObj2.optString("userinfo");
                JSONObject jsonObj4 = new JSONObject(userInfo);
                bpm.type = jsonObj4.getString("t");
                bpm.bizId = jsonObj4.getString("i");
                bpm.networkId = jsonObj4.getString("n");
            } else {
                bpm.content = json.getString("content");
                /**
                 * bpm.type 默认值是"-1"<br>
                 * 只有当 groupId 包含多人会话id的时候
                 * 才给 bpm.type 赋值为 MULTITALKMODE 对应的 "3"<br>
                 */
                bpm.type = "-1";
                bpm.groupId = json.optString("groupId");
                // Only this flat layout yields type "-1" or "3"; the other JSON layouts copy type
                // from the userinfo field t, and the fallback leaves it unset, so isXTMessage is
                // false there.
                if (bpm.groupId != null && bpm.groupId.contains("XT-10001")) {
                    bpm.type = "3";
                }

                bpm.bizId = json.optString("msgId");
                bpm.networkId = json.optString("networkId");
                bpm.mode = json.optInt("mode");
                bpm.sound = json.optString("sound");
                bpm.todoPriStatus = json.optString("todoPriStatus");
                bpm.groupType = json.optString("groupType");
            }
        } else if (json.has("aps")) {//顶层直接是 aps/alert 与 userinfo
            JSONObject aps = json.getJSONObject("aps");
            bpm.content = aps.getString("alert");

            JSONObject userinfo = json.getJSONObject("userinfo");
            bpm.type = userinfo.getString("t");
            bpm.bizId = userinfo.getString("i");
            bpm.networkId = userinfo.getString("n");
        } else {//其他格式，整条消息作为内容
            bpm.content = message;
        }
        return bpm;
    }

    /**
     * Reads mode, which only the flat layout fills (0 when absent); it is independent of type "3",
     * so a group-id match alone does not make this true.
     */
    @Override
    public boolean isMultiTalkMode() {
        return mode == MULTITALKMODE;
    }

    /**
     * 判断当前消息的type 是否为默认值 -1
     *
     * @return
     */
    @Override
    public boolean isXTMessage() {
        return "-1".equals(type);
    }
}
