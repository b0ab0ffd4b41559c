/*
 * Holds one piece of content to share (its type, target, title, text, link, icon and thumbnail) as
 * public mutable fields, and builds it in two ways. genMediaMsgFromWeb turns a link into a media
 * share and fills blank description, title, app name and logo with defaults. getMediaMsgFromRecMsg
 * turns a received chat message into a media share for image-text and app-share messages, or a
 * text share otherwise. getContentWithUrl then joins the text and the link for channels that take
 * plain text.
 */
package com.zenleMex.checkin.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenleMex.checkin.entity.AppShareMsgEntity;
import com.zenleMex.checkin.entity.ImageTextMsgEntity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import org.json.JSONObject;

public class MediaMessage {
    public static final int SHARE_TARGET_QQ = 1;
    public static final int SHARE_TARGET_WX = 2;
    public static final int SHARE_TARGET_WB = 3;
    public static final int SHARE_TARGET_MSG = 6;
    public static final int SHARE_TARGET_COLLEAGUE = 5;
    public static final int SHARE_TARGET_SMS = 4;
    public static final int SHARE_TARGET_WBDY = 8;
    public boolean isShareToFriendCircle;
    public static final int SHARE_TARGET_WXCIRCLE = 7;
    public static final int SHARE_TYPE_TEXT = 1;
    public static final int SHARE_TYPE_IMAGE = 2;
    public static final int SHARE_TYPE_MEDIA = 3;
    public static final int SHARE_OTHER_LINKURL = 1;
    public static final int SHARE_OTHER_FACETOFACE = 2;
    public static final int SHARE_OTHER_OPEN = 3;
    public String shareLightAppId;

    /**
     * Defaults to -1, as does longitude; neither factory here sets the coordinates.
     */
    public double latitude = -1;

    public double longitude = -1;

    public int shareStatisticsType = -1;

    public String shareStatisticsTraceTag;
    public String sharePhotoUrl;
    public String shareMsgTitle;
    public long datetime;
    public String featureName;
    public String shareUrl;
    public String shareTitle;
    public String shareContent;
    public String shareIconUrl;
    /**
     * Both -1 defaults mean not chosen yet; the factories set shareType, but shareTarget is left
     * for the caller to assign.
     */
    public int shareType = -1;
    public String shareAppName;
    public int shareTarget = -1;
    public Bitmap bitmap;
    public byte[] thumbData;
    public String thumbDataBase64;
    public RecMessageItem shareMsg;

    public MediaMessage(JSONObject obj) {

    }

    public MediaMessage() {

    }

    /**
     * 根据url地址及描述来生成MediaMessage
     */
    public static MediaMessage genMediaMsgFromWeb(String url, String title, String description, String logo, String appName) {
        // A null url yields null rather than a message, so callers must check the result.
        if (url == null) {
            return null;
        }

        MediaMessage media = null;
        // A blank description becomes the link label, a newline and the url, so the share still
        // shows the address.
        if (StringUtils.isStickBlank(description)) {
            description = MelvenixApplication.getContext().getString(R.string.link_address) + " \n" + url;
        }
        if (StringUtils.isStickBlank(appName)) {
            appName = MelvenixApplication.getContext().getResources().getString(com.melvenix.lib.R.string.app_name);
        }
        media = new MediaMessage();
        media.shareType = MediaMessage.SHARE_TYPE_MEDIA;
        media.shareUrl = url;
        media.shareTitle = title;
        // shareTitle is assigned first and only replaced by the default string when the given
        // title is blank.
        if (StringUtils.isStickBlank(title)) {
            media.shareTitle = AndroidUtils.s(R.string.from_yzj);
        }
        media.shareContent = description;
        // With no logo, a fixed icon url is used and thumbData comes from the bundled app icon;
        // thumbDataBase64 stays null in this case.
        if (StringUtils.isStickBlank(logo)) {
            media.shareIconUrl = "http://im.share.example/xuntong/images/app/XT-10000.png";
            media.thumbData = AndroidUtils.Image.bitmap2bytes(BitmapFactory.decodeResource(
                    AndroidUtils.appCtx().getResources(), com.melvenix.lib.R.drawable.app_icon));
        } else {
            // A non-blank logo is read as Base64 image data, kept both decoded in thumbData and
            // raw in thumbDataBase64.
            media.thumbData = Base64.decode(logo);
            media.thumbDataBase64 = logo;
        }
        media.shareAppName = appName;
        return media;
    }

    /**
     * 根据信息Msgitem中的内容，创建MediaMessage
     */
    public static MediaMessage getMediaMsgFromRecMsg(RecMessageItem msg, int which, Group group) {
        MediaMessage media = null;
        // 6: image-text message, 7: app share message
        if (msg.msgType == 6 || msg.msgType == 7) {
            media = new MediaMessage();
            media.shareType = MediaMessage.SHARE_TYPE_MEDIA;
            String shareTitle = null;
            String shareIconUrl = null;
            String shareContent = null;
            String shareUrl = null;
            if (msg.msgType == 6) {
                ImageTextMsgEntity itme = new ImageTextMsgEntity(msg);
                // Only the first attachment is used, so the entity needs at least one, as get(0)
                // is read throughout.
                if (VerifyTools.isEmpty(itme.attaches.get(0).imageUrl)) {
                    itme.attaches.get(0).imageUrl = ImageLoaderUtils.getGroupAvatar(group);
                }
                shareTitle = itme.attaches.get(0).title;
                shareContent = itme.attaches.get(0).text;
                shareUrl = itme.attaches.get(0).url;
                // Because an empty imageUrl was already filled with the group avatar, picUrl is
                // only reached when that avatar is blank too.
                if (!StringUtils.isStickBlank(itme.attaches.get(0).imageUrl)) {
                    shareIconUrl = itme.attaches.get(0).imageUrl;
                } else if (!StringUtils.isStickBlank(itme.attaches.get(0).picUrl)) {
                    shareIconUrl = itme.attaches.get(0).picUrl;
                }
            } else {
                AppShareMsgEntity ame = new AppShareMsgEntity(msg);
                if (VerifyTools.isEmpty(ame.thumbUrl)) {
                    ame.thumbUrl = ImageLoaderUtils.getGroupAvatar(group);
                }
                shareTitle = ame.title;
                shareContent = ame.content;
                shareUrl = ame.webpageUrl;
                media.shareAppName = ame.appName;
                shareIconUrl = ame.thumbUrl;
            }
            // A non-blank group avatar overrides whichever icon was chosen above, so the message's
            // own image is used only when the avatar is blank.
            if (!StringUtils.isStickBlank(ImageLoaderUtils.getGroupAvatar(group))) {
                shareIconUrl = ImageLoaderUtils.getGroupAvatar(group);
            }
            media.shareIconUrl = shareIconUrl;
            media.shareTitle = shareTitle;
            media.shareContent = shareContent;
            media.shareUrl = shareUrl;
        } else {
            // Non-media messages share their plain content with a fixed icon and default title,
            // and carry no url.
            media = new MediaMessage();
            media.shareType = MediaMessage.SHARE_TYPE_TEXT;
            media.shareIconUrl = "http://im.share.example/xuntong/images/app/XT-10000.png";
            media.shareTitle = MelvenixApplication.getContext().getString(R.string.from_yzj);
            media.shareContent = msg.content;
            media.shareUrl = null;
        }
        // The source message is attached in both branches so later steps can reach the original.
        media.shareMsg = msg;
        return media;
    }

    public static String getContentWithUrl(MediaMessage message) {
        if (message == null || message.shareContent == null) {
            return null;
        }
        // If the text already contains the url it is returned unchanged. Otherwise the url is
        // appended after a space, so content "Hi" with url "u" gives "Hi u", and with an empty or
        // null url just "Hi".
        if (message.shareUrl != null && message.shareContent.contains(message.shareUrl)) {
            return message.shareContent;
        } else {
            return message.shareContent + (VerifyTools.isEmpty(message.shareUrl) ? "" : " " + message.shareUrl);
        }
    }
}
