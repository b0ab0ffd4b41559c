/*
 * Shares text, an image or a web page into WeChat through the Tencent open SDK. The two-argument
 * constructor checks that WeChat is installed, registers the app id and at once sends the
 * MediaMessage according to its shareType; the one-argument constructor only checks and registers.
 * Each share builds a WXMediaMessage and wraps it in a SendMessageToWX.Req with a time-based
 * transaction. The scene is the timeline when isShareToFriendCircle is set and the chat session
 * otherwise. If WeChat is missing, a toast is shown and api stays null.
 */
package com.zenleMex.checkin.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.zenleMex.checkin.domain.MediaMessage;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SharedToWx {
    /**
     * 分享到微信
     */
    // 缩略图尺寸
    private static final int THUMB_SIZE_WIDTH = 100;
    /**
     * The image thumbnail is scaled to exactly 100 by 150, without keeping the aspect ratio.
     */
    private static final int THUMB_SIZE_HEIGHT = 150;
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    // 微信开放平台
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_ID_TEST = "YOUR_WX_APP_ID_TEST";
    private Activity activity;

    private MediaMessage mediaMessage;

    public SharedToWx(Activity activity, MediaMessage md) {
        this.activity = activity;
        this.mediaMessage = md;
        // A null message skips both the install check and registration, leaving api null.
        if (md != null) {
            if (!AndroidUtils.hasPackage("com.tencent.mm")) {
                ToastUtils.showMessage(AndroidUtils.appCtx(), activity.getString(R.string.toast_52));
            } else {
                api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
                api.registerApp(WX_APP_ID);
                sendSingleMessage();
            }
        }
    }

    public SharedToWx(Activity activity) {
        this.activity = activity;
        if (!AndroidUtils.hasPackage("com.tencent.mm")) {
            ToastUtils.showMessage(AndroidUtils.appCtx(), activity.getString(R.string.toast_521));
        } else {
            // The third argument turns on the SDK's signature check.
            api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
            api.registerApp(WX_APP_ID);
        }
    }

    /**
     * 微信支付（空实现）
     */
    public void sendPay(String partnerId, String prepayId, long timestamp, String nonceStr, String pkg,
                        String signType, String paySign) {
    }

    private void sendSingleMessage() {
        // Share types other than these three send nothing.
        switch (this.mediaMessage.shareType) {
            case MediaMessage.SHARE_TYPE_TEXT: // 文字
                shareTextToWx();
                break;

            case MediaMessage.SHARE_TYPE_IMAGE: // 图片
                shareImageToWx();
                break;

            case MediaMessage.SHARE_TYPE_MEDIA: // 网页
                shareWebpageToWx();
                break;

            default:
                break;
        }
    }

    /**
     * 文字方式分享
     */
    private void shareTextToWx() {
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        // The text includes the URL through getContentWithUrl and fills both the object and the
        // description.
        String text = MediaMessage.getContentWithUrl(mediaMessage);
        textObj.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = mediaMessage.isShareToFriendCircle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * 图片方式分享
     */
    private void shareImageToWx() {
        Bitmap bmp = mediaMessage.bitmap;
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail must be made before recycle, because a recycled bitmap cannot be scaled;
        // afterwards mediaMessage.bitmap is recycled and must not be drawn again.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE_WIDTH, THUMB_SIZE_HEIGHT, true);
        bmp.recycle();
        msg.thumbData = BitmapUtil.bitmapToByte(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = mediaMessage.isShareToFriendCircle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 网页方式分享
     */
    private void shareWebpageToWx() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mediaMessage.shareUrl;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mediaMessage.shareTitle;
        msg.description = mediaMessage.shareContent;
        // The thumbnail bytes come ready-made from the message, while the image path scales its
        // own.
        msg.thumbData = mediaMessage.thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mediaMessage.isShareToFriendCircle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appends the current millis to the type, e.g. "img" followed by the time, so two requests
        // of the same type in the same millisecond get equal values.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
