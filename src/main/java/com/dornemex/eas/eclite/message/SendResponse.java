package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 发送（上传文件、转发）消息的应答：data 为服务端存下的消息（msgId、sendTime）。
 */
public class SendResponse extends Response {

    private String msgId;
    private String sendTime;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        if (data != null) {
            msgId = getString(data, "msgId");
            sendTime = getString(data, "sendTime");
        }
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSendTime() {
        return sendTime;
    }
}
