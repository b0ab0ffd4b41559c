package com.zenleMex.checkin.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 签到成功后服务器下发的广告或勋章弹框：图片、标题、内容、两个按钮和分享内容。
 */
public class SignAd implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String remotePath;
    private String picId;
    private String accessAddress;
    private String leftBtnText;
    private String rightBtnText;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareIconRemoteUrl;

    public SignAd(JSONObject o) {
        title = o.optString("title");
        content = o.optString("content");
        remotePath = o.optString("remotePath");
        picId = o.optString("picId");
        accessAddress = o.optString("accessAddress");
        leftBtnText = o.optString("leftBtnText");
        rightBtnText = o.optString("rightBtnText");
        shareTitle = o.optString("shareTitle");
        shareContent = o.optString("shareContent");
        shareUrl = o.optString("shareUrl");
        shareIconRemoteUrl = o.optString("shareIconRemoteUrl");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public String getPicId() {
        return picId;
    }

    public String getAccessAddress() {
        return accessAddress;
    }

    public String getLeftBtnText() {
        return leftBtnText;
    }

    public String getRightBtnText() {
        return rightBtnText;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareIconRemoteUrl() {
        return shareIconRemoteUrl;
    }
}
