/*
 * Routes a MediaMessage to one of several share targets: WeChat sessions or timeline, QQ, SMS, a
 * colleague-share scheme, the in-app forwarding picker, or a new status screen. shareMediaMessage
 * switches on media.shareTarget and hands off to a per-target private method. That method builds a
 * Bundle, an Intent or a WeChat request, then either starts an activity or sends through the SDK.
 * The QQ path lazily creates a per-instance Tencent and QQShare pair, which releaseShare frees,
 * while the WeChat IWXAPI is a static field created once and reused by every instance. The static
 * goto helpers need no instance and pack share fields into a Bundle for SchemeOutUtil.
 */
package com.zenleMex.checkin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenleMex.checkin.domain.KdFileInfo;
import com.zenleMex.checkin.domain.MediaMessage;
import com.zenleMex.checkin.entity.AppShareMsgEntity;
import com.zenleMex.checkin.entity.FileMsgEntity;
import com.zenleMex.checkin.entity.ImageTextMsgEntity;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.android.ui.activity.StatusNewActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.melvenix.android.util.SchemeOutUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.android.util.WXUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 调用此类之后，必须 调用 releaseShare() 方法，所有分享动作完成之前，不能调用
public class SharedUtil {
	
	/**
	 * Identifies the app to the WeChat SDK, used both when creating the IWXAPI and when
	 * registering the app with it.
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	
	/**
	 * Passed to Tencent.createInstance when the QQ share objects are first built.
	 */
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	
	/**
	 * Sent as appId in the forwarding bundle built by shareMediaMsgToMsg.
	 */
	public static final String SIGNHELPERAPPID = "YOUR_SIGN_HELPER_APP_ID";
	
	public static final String SHAREWAY_WECHAT = "wechat";
	public static final String SHAREWAY_MOMENTS = "moments";
	public static final String SHAREWAY_MSG = "msg";
	public static final String SHAREWAY_WEIBO = "weibo";
	public static final String SHAREWAY_QQ = "qq";
	public static final String SHAREWAY_SMS = "sms";
	
	/**
	 * Created together with mTencent by initShareQQAPI on the first QQ share and kept until
	 * releaseShare; a non-null value is what stops re-creation.
	 */
	private QQShare mQQShare;
	private Tencent mTencent;
	/**
	 * Set only when the constructor receives an Activity; a non-Activity context leaves it null,
	 * yet every instance path that starts an activity or reads a string resource goes through it.
	 */
	private Activity mActivity;
	/**
	 * Static, so one IWXAPI is created and registered the first time any instance needs it, then
	 * shared by all later instances.
	 */
	private static IWXAPI api;
	
	/**
	 * Thumbnail size in pixels: both sides for file-based images in shareMediaMsgToWX and for
	 * loaded icons, the longer side in shareImageToWX.
	 */
	private final int THUMB_SIZE = 150;
	
	public SharedUtil(Context ctx) {
		if (ctx instanceof Activity) { 
			this.mActivity = (Activity)ctx;
		}
	}
	
	/**
	 * Appends the current epoch milliseconds to the type, so "img" at millis 123 gives "img123"; a
	 * null type yields the digits alone.
	 */
	public static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * Calls shareToQQ from a new background thread; on completion shareType 1 passes the qq_share
	 * string to traceToUmeng, 2 passes the face-to-face string, and any other value passes
	 * nothing.
	 */
	private void doShareToQQ(Bundle params, final int shareType) {
		final Bundle finalParams = params;
		new Thread(new Runnable() {  
            @Override  
            public void run() {  
                mQQShare.shareToQQ(mActivity, finalParams, new IUiListener() {
					@Override
					public void onCancel() {
					}
					
					@Override
					public void onComplete(Object response) {
						if (1 == shareType) {
							traceToUmeng(mActivity, AndroidUtils.s(R.string.qq_share));
						} else if (2 == shareType) {
							traceToUmeng(mActivity, AndroidUtils.s(R.string.face_to_face_qq_share));
						}
					}
					
					@Override
					public void onError(UiError e) {
					}
				});
            }
        }).start();
	}
	
	/**
	 * Drops the QQ objects so the next QQ share rebuilds them through initShareQQAPI; the static
	 * WeChat api is left as it is.
	 */
	public void releaseShare() {
		mTencent = null;
		if (mQQShare != null) {
			mQQShare.releaseResource();
			mQQShare = null;
		}
	}
	
	/**
	 * A null media or an unmatched target does nothing. succToast reaches only the plain WeChat
	 * target, where it is stored through AppPrefs after the request is sent.
	 */
	public void shareMediaMessage(final MediaMessage media, String succToast, final Context context) {
		if (media != null) {
			switch (media.shareTarget) {
				case MediaMessage.SHARE_TARGET_QQ:
					shareMediaMsgToQQ(media);
					break;
				case MediaMessage.SHARE_TARGET_WX:
					shareMediaMsgToWX(media, succToast);
					break;
				case MediaMessage.SHARE_TARGET_WB:
					shareMediaMsgToWB(media);
					break;
				case MediaMessage.SHARE_TARGET_SMS:
					shareMediaMsgToSMS(media);
					break;
				case MediaMessage.SHARE_TARGET_COLLEAGUE:
					shareMediaMsgToColleague(media);
					break;
				case MediaMessage.SHARE_TARGET_MSG:
					shareMediaMsgToMsg(media);
					break;
				case MediaMessage.SHARE_TARGET_WXCIRCLE:
					// The timeline target reuses the WeChat path, with this flag choosing the
					// timeline scene; the flag is set on the caller's object and stays set.
					media.isShareToFriendCircle = true;
					shareMediaMsgToWX(media);
					break;
				case MediaMessage.SHARE_TARGET_WBDY:
					share2WeoBody(media, context);
					break;
			}
		}
	}
	
	// 发布签到动态
		public void share2WeoBody(MediaMessage message, Context ctx){
			// message.datetime is read as epoch millis; minutes below 10 get a leading zero, so 9
			// hours 5 minutes becomes "9:05" rather than "9:5".
			Date date = new Date(message.datetime);
			String content = ctx.getResources().getString(R.string.moving_signin).toString() + date.getHours() 
					+ ":" + ((date.getMinutes() > 9) ? "" : "0") + date.getMinutes() + ctx.getResources().getString(R.string.im_at).toString() 
					+ message.featureName + ctx.getResources().getString(R.string.sigin).toString();
			content = StringUtils.setValueIfNullValue(null, content);
			// StatusNewActivity receives the location, the feature name and the composed text as
			// extras, with cfs set to true.
			Intent intent = new Intent();
			intent.putExtra("cfs", true);
			intent.putExtra("lat", message.latitude);
			intent.putExtra("lon", message.longitude);
			intent.putExtra("content", content);
			intent.putExtra("feature", message.featureName);
			intent.setClass(ctx, StatusNewActivity.class);
			ctx.startActivity(intent);
		}
	
	
	public void shareMediaMessage(final MediaMessage media, final Context context) {
		shareMediaMessage(media, null, context);
	}
	
	/**
	 * Returns the first non-empty group 1 that regular captures in src, or src itself when either
	 * input is empty or no match has text in group 1. regular must hold a capturing group, since
	 * group(1) is read on every match.
	 */
	private String fixQQShareSummaryContent(String src, String regular) {
		if (TextUtils.isEmpty(src) || TextUtils.isEmpty(regular)) {
			return src;
		}
		
		String result = src;
		Pattern pSub = Pattern.compile(regular);
        Matcher mSub = pSub.matcher(src);
        while (mSub.find()) {
        	// Matches with an empty first group are skipped so that a later match can supply the
        	// summary.
        	if (TextUtils.isEmpty(mSub.group(1))) {
        		continue;
        	} else {
        		result = mSub.group(1);
        		break;
        	}
        }
        return result;
	}
	
	private void shareMediaMsgToQQ(MediaMessage media) {
		// 文字类型不支持分享到QQ
		if (media == null || 1 == media.shareType) {
			return;
		}
		
		// Without the QQ package a toast is shown and no share objects are created.
		if (!AndroidUtils.hasPackage("com.tencent.mobileqq")) {
			ToastUtils.showMessage(AndroidUtils.appCtx(), mActivity.getString(R.string.toast_53));
			return;
		}
		
		// Must run before doShareToQQ, which uses mQQShare.
		initShareQQAPI(mActivity);
	    Bundle params = new Bundle();
		// Only the image and media types add fields; any other shareType that reaches here sends a
		// bundle holding only cflag.
		switch (media.shareType) {
			case MediaMessage.SHARE_TYPE_IMAGE:
				params.putInt("req_type", 5);
				params.putString("imageLocalUrl", media.sharePhotoUrl);
				break;
			case MediaMessage.SHARE_TYPE_MEDIA:
				params.putInt("req_type", 1);
				params.putString("title", media.shareTitle);
				params.putString("summary", 
						fixQQShareSummaryContent(media.shareContent, mActivity.getString(R.string.invite_ling_qq_fixed)));
				if (media.shareUrl != null) {
					params.putString("targetUrl", media.shareUrl);
				}
				params.putString("imageUrl", media.shareIconUrl);
				break;
		}
		params.putInt("cflag", 2);
		doShareToQQ(params,media.shareStatisticsType);
	}
		
	/**
	 * Builds one SendMessageToWX request whose payload depends on shareType, then sends it to the
	 * session or timeline scene according to isShareToFriendCircle. After sending,
	 * shareStatisticsType 1 or 2 sets the link or face invite flag, and successToast is stored
	 * through setWXShareSucc, as an empty string when it is null or empty. The media branch with
	 * an icon URL instead sends from the loader callback and returns early, so it sets the invite
	 * flags but never stores successToast.
	 */
	private void shareMediaMsgToWX(MediaMessage media, String successToast) {
		if (media == null)
			return;

		if (!AndroidUtils.hasPackage("com.tencent.mm")) {
			ToastUtils.showMessage(AndroidUtils.appCtx(), mActivity.getString(R.string.toast_54));
			return;
		}
		
		initShareWXAPI(mActivity);
		
		String 	path;		// 本地文件路径
		Bitmap 	bmp;
		Bitmap 	thumbBmp;
		WXImageObject	imgObj;
		WXWebpageObject	webObj;
		WXTextObject	textObj;
		
		WXMediaMessage msg = new WXMediaMessage();
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		switch (media.shareType) {
			// The same text, content joined with its URL by getContentWithUrl, serves as both the
			// object text and the description.
			case MediaMessage.SHARE_TYPE_TEXT:
				textObj = new WXTextObject();
				textObj.text = MediaMessage.getContentWithUrl(media);
				
				msg.mediaObject = textObj;
				msg.description = MediaMessage.getContentWithUrl(media);
				
				req.transaction = buildTransaction("text");
				break;
			case MediaMessage.SHARE_TYPE_IMAGE:
				path = media.sharePhotoUrl;
				// A local path takes priority. A missing file aborts with a toast; otherwise the
				// image is attached by path, and a 150 by 150 thumbnail is scaled from the decoded
				// file, whose full bitmap is recycled straight after scaling.
				if (path != null) {
					File file = new File(path);
					if (!file.exists()) {
						ToastUtils.showMessage(AndroidUtils.appCtx(), mActivity.getString(R.string.toast_55));
						return;
					}
					imgObj = new WXImageObject();
					imgObj.setImagePath(path);
					msg.mediaObject = imgObj;
					bmp = BitmapFactory.decodeFile(path);
					if (bmp != null && !bmp.isRecycled()) {
						thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
						bmp.recycle();
						msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
					}
				} else if (media.thumbData != null && media.thumbData.length > 0) {
					msg.thumbData = media.thumbData;
					imgObj = new WXImageObject();
					imgObj.imageData = media.thumbData;
					msg.mediaObject = imgObj;
				}
				req.transaction = buildTransaction("img");
				break;
			case MediaMessage.SHARE_TYPE_MEDIA:
				webObj = new WXWebpageObject();
				webObj.webpageUrl = media.shareUrl;
				msg.mediaObject = webObj;
				
				msg.title = media.shareTitle;
				msg.description = media.shareContent;
					
				// Ready-made thumbData wins; otherwise a non-null icon URL is loaded
				// asynchronously, and with neither the page is sent without a thumbnail.
				if (media.thumbData != null && media.thumbData.length > 0) {
					msg.thumbData = media.thumbData;
				} else if (media.shareIconUrl != null) {
					// The listener completes msg and req and sends the request itself, so the
					// method returns right after starting the load.
					ImageLoaderUtils.findBitmapByUri(media.shareIconUrl, new ImageLoaderUtils.ILoadBitmapListener() {
						Bitmap bmp = null;
						@Override
						public void onSuccess(Bitmap bitmap) {
							if (bitmap != null && !bitmap.isRecycled()) {
								this.bmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
							}
							// If the loaded icon is missing or recycled, the app_icon drawable is
							// decoded and used as the thumbnail instead.
							if(this.bmp!=null && !this.bmp.isRecycled()){
								msg.setThumbImage(this.bmp);
							}else{//图像为空时使用默认图标
								this.bmp = BitmapFactory.decodeResource(mActivity.getResources(),com.melvenix.lib.R.drawable.app_icon);
								if(this.bmp!=null && !this.bmp.isRecycled()){
									msg.setThumbImage(this.bmp);
								}
							}
							
							req.transaction = buildTransaction("web");
							req.message = msg;

							if (media.isShareToFriendCircle) {
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
							} else {
								req.scene = SendMessageToWX.Req.WXSceneSession;
							}
							
							api.sendReq(req);
							
							if(media.shareStatisticsType == 1) {
								AppPrefs.setIsLinkInvitesWX(true);
							} else if(media.shareStatisticsType == 2) {
								AppPrefs.setIsFaceInvitesWX(true);
							}
						}

						@Override
						public void onError(String error) {
							// A load failure always falls back to app_icon, then takes the same
							// send and invite-flag steps as onSuccess.
							this.bmp = BitmapFactory.decodeResource(mActivity.getResources(),com.melvenix.lib.R.drawable.app_icon);
							if(this.bmp!=null && !this.bmp.isRecycled()){
								msg.setThumbImage(bmp);
							}
							req.transaction = buildTransaction("web");
							req.message = msg;

							if (media.isShareToFriendCircle) {
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
							} else {
								req.scene = SendMessageToWX.Req.WXSceneSession;
							}
							
							api.sendReq(req);
							
							if(media.shareStatisticsType == 1) {
								AppPrefs.setIsLinkInvitesWX(true);
							} else if(media.shareStatisticsType == 2) {
								AppPrefs.setIsFaceInvitesWX(true);
							}
						}
					});
					return;
				}
				req.transaction = buildTransaction("web");
				break;
			default:
				break;
		}
		
		req.message = msg;
		
		if (media.isShareToFriendCircle) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		
		api.sendReq(req);
		
		if(media.shareStatisticsType == 1) {
			AppPrefs.setIsLinkInvitesWX(true);
		} else if(media.shareStatisticsType == 2) {
			AppPrefs.setIsFaceInvitesWX(true);
		}
		
		if (TextUtils.isEmpty(successToast)) {
			AppPrefs.setWXShareSucc("");
		} else {
			AppPrefs.setWXShareSucc(successToast);
		}
	}
	
	private void shareMediaMsgToWX(MediaMessage media) {
		shareMediaMsgToWX(media, null);
	}
	
	private void shareMediaMsgToWB(MediaMessage media) {
	}
	
	/**
	 * Media shares are flattened into "【title】", the content and the URL on separate CRLF lines;
	 * other types send shareContent alone. The smsto: URI carries no number, so only the body is
	 * filled in.
	 */
	private void shareMediaMsgToSMS(MediaMessage media) {
		if (media != null) {
			String content = media.shareContent;
			if (media.shareType == MediaMessage.SHARE_TYPE_MEDIA) {
				content = "【" + media.shareTitle + "】\r\n" + media.shareContent + "\r\n" + media.shareUrl;
			}
			Uri smsToUri = Uri.parse("smsto:");
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", content);
			mActivity.startActivity(intent);
		}
	}
	
	/**
	 * With no attached RecMessageItem the media fields are shared as a webpage; otherwise the
	 * message itself is shared through gotoShareStatusWitRecMsg with attachIndex 0.
	 */
	private void shareMediaMsgToColleague(MediaMessage media) {
		if (media != null) {
			if (media.shareMsg == null) {
				gotoShareWithMediaMessage(mActivity, media);
			} else {
				gotoShareStatusWitRecMsg(mActivity, media.shareMsg, 0);
			}
		}
	}
	
	/**
	 * Opens ForwardingSelectActivity with a LIGHT_APP bundle addressed to ALL. shareMsgTitle fills
	 * title, text and theme, shareContent fills both content and cellContent, and thumbData is
	 * stored Base64-encoded.
	 */
	private void shareMediaMsgToMsg(MediaMessage media) {
		if (media != null) {
			Bundle bundle = new Bundle();
			bundle.putString("shareType", ShareConstants.ShareTypes.LIGHT_APP.value());
			bundle.putString("title", media.shareMsgTitle);
			bundle.putString("text", media.shareMsgTitle);
			bundle.putString("theme", media.shareMsgTitle);
			bundle.putString("content", media.shareContent);
			bundle.putString("cellContent", media.shareContent);
			bundle.putString("sharedObject", ShareConstants.SharedObject.ALL.value());
			bundle.putString("thumbData", Base64.encode(media.thumbData));
			bundle.putString("webpageUrl", media.shareUrl);
			bundle.putString("appName", media.shareAppName);
			bundle.putString("appId", SIGNHELPERAPPID);// 签到助手的appId
			ActivityIntentTools.gotoActivityNotFinishWithBundle(mActivity,
					ForwardingSelectActivity.class, bundle);
		}
	}
	
	/**
	 * Keyed on mQQShare alone, so the pair is built once per instance until releaseShare clears
	 * it.
	 */
	private void initShareQQAPI(Context ctx) {
		if (mQQShare == null) {
			mTencent = Tencent.createInstance(QQ_APP_ID, ctx);
			mQQShare = new QQShare(ctx, mTencent.getQQToken());
		}
	}
	
	/**
	 * Creates and registers the static api only when it is absent, so the first caller's context
	 * is the one used.
	 */
	private void initShareWXAPI(Context ctx) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(ctx, WX_APP_ID);
			api.registerApp(WX_APP_ID);
		}
	}
	
	/**
	 * 分享本地图片至好友或朋友圈。
	 */
	public void shareImageToWX(Context ctx, boolean bTimeLine, String path) {
		// A file that BitmapFactory cannot decode returns null, and then no share is attempted.
		Bitmap bmp = BitmapFactory.decodeFile(path);
		if (bmp != null) {
			shareImageToWX(ctx, bTimeLine, bmp);
		}
	}
	
	/**
	 * 分享图片至好友或朋友圈。
	 */
	@SuppressWarnings("static-access")
	public void shareImageToWX(Context ctx, boolean bTimeLine, Bitmap bmp) {
		initShareWXAPI(ctx);
		WXImageObject imageObject = new WXImageObject(bmp);
		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = imageObject;
		Bitmap thumbBmp;
		// The thumbnail keeps the aspect ratio with its longer side at THUMB_SIZE: a 600 by 300
		// image gives 150 by 75, and a square one gives 150 by 150.
		if (bmp.getWidth() > bmp.getHeight()) {
			thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, (int)(bmp.getHeight() * 1.0f / bmp.getWidth() * THUMB_SIZE), true);
		} else { //bmp.getWidth() <= bmp.getHeight()
			thumbBmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() * 1.0f / bmp.getHeight() * THUMB_SIZE), THUMB_SIZE, true);
		}
		
		// The caller's bitmap is recycled here after being wrapped and scaled, so the caller must
		// not use it after this call.
		bmp.recycle();
		message.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = message;
		req.scene = bTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	@SuppressWarnings("unused")
	private void traceToUmeng(Activity context, String type){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(AndroidUtils.s(R.string.contact_invited_success_type), type);
	}
	
	//发送附件给同事
	public static void gotoShareWithDocFile(Activity ctx, KdFileInfo fileInfos) {
		// Shares one file id and name as a file share with source shareColleague and the app name
		// as from.
		Bundle sharePars=new Bundle();
		sharePars.putString("source", "shareColleague");
		sharePars.putString("from", ctx.getResources()
				.getString(com.melvenix.lib.R.string.app_name));
		sharePars.putString("type", "file");
		sharePars.putString("attachments", fileInfos.getFileId());
		sharePars.putString("attachmentsNames", fileInfos.getFileName());
		SchemeOutUtil.gotoCommon(ctx, sharePars, SchemeOutUtil.SharedEnum.SHARE);
	}
	
	//发送webpage给同事
	public static void gotoShareWithMediaMessage(Activity ctx, MediaMessage media) {
		// Shares the media title, content and URL as a webpage through the same colleague scheme
		// as file shares.
		Bundle sharePars = new Bundle();
		sharePars.putString("source", "shareColleague");
		sharePars.putString("from", ctx.getResources()
				.getString(com.melvenix.lib.R.string.app_name));
		sharePars.putString("type", "webpage");
		sharePars.putString("title", media.shareTitle);
		sharePars.putString("content", media.shareContent);
		sharePars.putString("webpageUrl", media.shareUrl);
		SchemeOutUtil.gotoCommon(ctx, sharePars, SchemeOutUtil.SharedEnum.SHARE);
	}
	
	//发送对应消息体给同事
	public static void gotoShareStatusWitRecMsg(Activity ctx,RecMessageItem recMsg,int attachIndex)
	{
		// Starts as a text share of recMsg.content. A null recMsg, a type 4 message, or an
		// image-text or app message lacking attaches or paramJson returns without sharing.
		Bundle sharePars=new Bundle();
		if (recMsg != null) {
			String content = recMsg.content;
			// 默认分享类型是文字
			sharePars.putString("type", "text");
			// 类型 4 的消息不分享
			if (recMsg.msgType == 4) {
				return;
			}
				
			// 图文类
            if (recMsg.msgType == 6) {
            	// Type 6 takes its title, text and URL from the first attach only.
            	sharePars.putString("type", "webpage");
            	ImageTextMsgEntity imageTextMsgEntity=new ImageTextMsgEntity(recMsg);
            	if(imageTextMsgEntity.attaches==null||imageTextMsgEntity.attaches.size()==0)
            		return;
            	sharePars.putString("title", imageTextMsgEntity.attaches.get(0).title);
            	sharePars.putString("content", imageTextMsgEntity.attaches.get(0).text);
            	sharePars.putString("webpageUrl", imageTextMsgEntity.attaches.get(0).url);
            } else if (recMsg.msgType == 7){
                // 应用分享类
            	sharePars.putString("type", "webpage");
            	// Type 7 needs paramJson before AppShareMsgEntity is built from it.
            	if(TextUtils.isEmpty(recMsg.paramJson))
            		return;
                AppShareMsgEntity appShareMsgEntity=new AppShareMsgEntity(recMsg);
                sharePars.putString("title", appShareMsgEntity.title);
                sharePars.putString("content", appShareMsgEntity.content);
                sharePars.putString("webpageUrl", appShareMsgEntity.webpageUrl);
            } else if (recMsg.msgType == 2){
				sharePars.putString("type", "text");
            } else {
            	// 文件类
            	if(recMsg.isFileMsg()&&!TextUtils.isEmpty(recMsg.paramJson)){
            		// File messages with paramJson become an image share keyed by pictures when
            		// the extension is an image, and a file share keyed by attachments otherwise.
            		// Both replace content with a fixed string and add the name; other types stay
            		// plain text.
            		FileMsgEntity fileMsgEntity=new FileMsgEntity(recMsg);     
            		if(VerifyTools.isImage(fileMsgEntity.ext)){
            			content=ctx.getString(R.string.ext_454);
            			sharePars.putString("type", "image");
            			sharePars.putString("pictures", fileMsgEntity.fileId);
            		} else{
            			content=ctx.getString(R.string.ext_455);
            			sharePars.putString("type", "file");
            			sharePars.putString("attachments", fileMsgEntity.fileId);
            		}
            		sharePars.putString("attachmentsNames", fileMsgEntity.name);
            	}
            }
			// Only the type 6 and type 7 branches set content earlier, so this fills it for every
			// other case without overwriting theirs.
			if (!sharePars.containsKey("content")) sharePars.putString("content", content);
			sharePars.putString("source", "shareColleague");
			sharePars.putString("from", ctx.getResources()
					.getString(com.melvenix.lib.R.string.app_name));
			SchemeOutUtil.gotoCommon(ctx, sharePars, SchemeOutUtil.SharedEnum.SHARE);
		}
	
	}
}
