package com.zenleMex.checkin.domain;

import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.exception.WeiboException;

import org.json.JSONArray;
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

    /** 签到成功后主动提醒的一段话（时间、几行说明、一句话和作者） */
    public static class Alert implements Serializable {
        private static final long serialVersionUID = 1L;
        private String clockInTime;
        private final ArrayList<String> ceilText = new ArrayList<String>();
        private String tipsText;
        private String tipsAuthor;

        Alert(JSONObject o) {
            clockInTime = o.optString("clockInTime");
            JSONArray lines = o.optJSONArray("ceilText");
            for (int i = 0; lines != null && i < lines.length(); i++) {
                ceilText.add(lines.optString(i));
            }
            tipsText = o.optString("tipsText");
            tipsAuthor = o.optString("tipsAuthor");
        }

        public String getClockInTime() {
            return clockInTime;
        }

        public ArrayList<String> getCeilText() {
            return ceilText;
        }

        public String getTipsText() {
            return tipsText;
        }

        public String getTipsAuthor() {
            return tipsAuthor;
        }
    }

    /** 签到成功后的提醒弹层（加班分享）：弹层上的提醒、分享图上的提醒和两张图 */
    public static class AlertInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private Alert alert;
        private Alert share;
        public String dialogBgImgUrl;
        public String sharedImgUrl;

        public Alert getAlert() {
            return alert;
        }

        public Alert getShare() {
            return share;
        }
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
    public AlertInfo alertInfo;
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
        JSONObject alert = data.optJSONObject("alertInfo");
        if (alert != null && alert.optJSONObject("alert") != null) {
            alertInfo = new AlertInfo();
            alertInfo.alert = new Alert(alert.optJSONObject("alert"));
            JSONObject share = alert.optJSONObject("share");
            alertInfo.share = share != null ? new Alert(share) : alertInfo.alert;
            alertInfo.dialogBgImgUrl = alert.optString("dialogBgImgUrl", null);
            alertInfo.sharedImgUrl = alert.optString("sharedImgUrl", null);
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
