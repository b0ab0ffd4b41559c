package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 发布群组公告的应答：data.id 为新公告
 */
public class CreateAnnounceResponse extends Response {

    private String noticeId;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        noticeId = data == null ? null : getString(data, "id");
    }

    public String getNoticeId() {
        return noticeId;
    }
}
