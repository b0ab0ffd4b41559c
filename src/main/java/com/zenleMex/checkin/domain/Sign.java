package com.zenleMex.checkin.domain;

import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条签到记录。服务器的签到、修改签到、拍照签到都返回 {success, data:{...}}，data即签到记录；
 * 离线保存的签到isOffLine为true，id为离线请求的id。
 */
public class Sign implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 签到勋章：点击后打开的轻应用 */
    public static class SignMedal implements Serializable {
        private static final long serialVersionUID = 1L;
        public String appId;
    }

    public String id;
    /** 签到时间（毫秒） */
    public long datetime;
    public String featureName;
    public String featureNameDetail;
    public double latitude = -1;
    public double longitude = -1;
    /** 1：正常签到（在签到点范围内）；0：外勤签到 */
    public int status;
    /** 图片打卡的文件id，以逗号分隔 */
    public String photoIds;
    public String extraRemark;
    public String clockInType;
    public String content;
    public String mbShare;
    public boolean isOffLine;
    public SignMedal signMedal;
    public ArrayList<StatusAttachment> statusAttachments;

    public Sign() {
    }

    public Sign(String json) throws WeiboException {
        this(toJson(json));
    }

    public Sign(JSONObject object) throws WeiboException {
        if (object == null) {
            throw new WeiboException("sign is null");
        }
        JSONObject data = object.optJSONObject("data");
        if (data == null) {
            if (object.has("success")) {
                throw new WeiboException("sign without data");
            }
            data = object;
        }
        id = data.optString("id", null);
        if (id == null) {
            throw new WeiboException("sign without id");
        }
        datetime = data.optLong("clockInTime", data.optLong("time"));
        featureName = data.optString("featureName");
        featureNameDetail = data.optString("featureNameDetail");
        latitude = data.optDouble("latitude", -1);
        longitude = data.optDouble("longitude", -1);
        status = data.optInt("status");
        photoIds = data.optString("photoIds");
        extraRemark = data.optString("remark");
        clockInType = data.optString("clockInType");
        content = data.optString("content", null);
        JSONObject medal = data.optJSONObject("signMedal");
        if (medal != null) {
            signMedal = new SignMedal();
            signMedal.appId = medal.optString("appId");
        }
    }

    private static JSONObject toJson(String json) throws WeiboException {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new WeiboException(e);
        }
    }
}
