/*
 * Builds the check-in dialogs: an ad popup, a medal popup, a late/early feedback prompt with a
 * follow-up notice, and two help-tip dialogs, plus the share-sheet setup that the ad popup leads
 * to. Every builder follows the same order: bail out if the activity is finishing, create a
 * title-less Dialog that the back key can cancel but outside taps cannot, inflate a layout, wire
 * buttons that dismiss before navigating or tracking, then size the window as a fraction of the
 * display with a transparent background. The ad, medal and public feedback builders return the
 * dialog unshown, so the caller must call show(); the private feedback notice and both tip dialogs
 * show themselves. The feedback prompt's right button chooses between opening the feedback
 * activity and the notice dialog based on hasLeader.
 */
package com.zenleMex.checkin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenleMex.checkin.activity.MobileCheckInFeedbackActivity;
import com.zenleMex.checkin.activity.MobileCheckInManageActivity;
import com.zenleMex.checkin.adapter.TipsAdapter;
import com.zenleMex.checkin.dialog.ShareOtherDialog;
import com.zenleMex.checkin.domain.MediaMessage;
import com.zenleMex.checkin.domain.Sign;
import com.zenleMex.checkin.domain.SignAd;
import com.zenleMex.checkin.domain.Tip;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.glide.transformations.RoundedCornersTransformation;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

/**
 * Every member is static; the public no-argument constructor holds no state.
 */
public final class CheckinDialogUtils {
    public CheckinDialogUtils() {
    }

    /**
     * 签到打卡 广告弹框
     */
    public static Dialog showSignAdDailog(final Activity ctx, final SignAd signAd, final Sign s) {
        // Stays null when the activity is finishing or signAd is null, so callers must null-check
        // the result before calling show().
        Dialog signAdDailog = null;
        if (!ActivityUtils.isActivityFinishing(ctx) && (signAd != null)) {
            signAdDailog = new Dialog(ctx);
            signAdDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back key cancels, but taps outside the window do not, so only the close icon, a
            // button or back dismisses it.
            signAdDailog.setCancelable(true);
            signAdDailog.setCanceledOnTouchOutside(false);
            // Final alias so the anonymous click listeners below can dismiss the dialog.
            final Dialog dialog = signAdDailog;
            View view = LayoutInflater.from(ctx).inflate(R.layout.checkin_dialog_ad, null);
            ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
            ImageView ivAd = (ImageView) view.findViewById(R.id.iv_ad);
            TextView tvTitle = (TextView) view.findViewById(com.lanretia.browser.ui.R.id.tv_title);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            TextView btnLeft = (TextView) view.findViewById(R.id.btn_left);
            TextView btnRight = (TextView) view.findViewById(R.id.btn_right);
            // A blank left-button text from the ad falls back to the checkin_1 string; the right
            // button does the same with checkin_2.
            btnLeft.setText(StringUtils.isStickBlank(signAd.getLeftBtnText()) ? AndroidUtils.s(R.string.checkin_1) : signAd.getLeftBtnText());
            btnRight.setText(StringUtils.isStickBlank(signAd.getRightBtnText()) ? AndroidUtils.s(R.string.checkin_2) : signAd.getRightBtnText());
            // Shows the bg_sign_ad_default drawable until the remote image loads; the
            // transformations run in order, center-crop first, then rounding of the top corners
            // only, with the radius taken from common_corners_radius and truncated to whole
            // pixels.
            ImageLoaderUtils.displayImage(ctx, signAd.getRemotePath(), ivAd, R.drawable.bg_sign_ad_default, new Transformation[]{
                    new CenterCrop(ctx),
                    new RoundedCornersTransformation(ctx, (int) (AndroidUtils.appCtx().getResources().getDimension(R.dimen.common_corners_radius)), 0, RoundedCornersTransformation.CornerType.TOP)
            });
            // Closing dismisses and records the signad_show_close event.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    TrackUtil.traceEvent(ctx, "signad_show_close");
                }
            });
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Dismissal happens first, so the dialog closes even if encoding below
                        // throws.
                        dialog.dismiss();
                        // 地址
                        String url = signAd.getAccessAddress() + "?networkId=%s&userId=%s&day=%s&clockInTime=%s&clockInlat=%s&clockInBasiclng=%s&clockInBasiclat=%s&clockInlng=%s&clockInPositionName=%s&clockInPositionNameDetail=%s&deptId=%s&attendanceLabel=%s";
                        // The datetime is read as epoch milliseconds by Date(long) and turned into
                        // a day string with DATE_FORMAT_DAY; the two place names are URL-encoded
                        // because they go into the query string.
                        url = String.format(url, new Object[]{
                                UserPrefs.getNetworkId(),
                                UserPrefs.getWbUserId(), DateUtil.date2String(new Date(s.datetime), DateUtils.DATE_FORMAT_DAY),
                                s.datetime, s.latitude, s.longitude,
                                s.latitude, s.longitude, URLEncoder.encode(s.featureName, "UTF-8"),
                                URLEncoder.encode(s.featureNameDetail, "UTF-8"), Me.get().orgId,
                                s.status});
                        // Opens the built URL in the web activity, using the ad title as the page
                        // title.
                        ActivityUtils.gotoNewsWebActivity(ctx, url, signAd.getTitle());
                        TrackUtil.traceEvent(ctx, "signad_show_more");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Dismisses first, then prepares the share sheet for the same ad and records the
            // signad_show_play event.
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showSignAdShareDialog(signAd, ctx);
                    TrackUtil.traceEvent(ctx, "signad_show_play");
                }
            });
            // Title and content are set after listeners; order does not matter here since nothing
            // is shown yet.
            tvTitle.setText(signAd.getTitle());
            tvContent.setText(signAd.getContent());
            signAdDailog.setContentView(view);
            Window dialogWindow = signAdDailog.getWindow();
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay(); //获取屏幕宽、高度
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Width is 77.5% and height 52.8% of the display, truncated to ints; a 1080x1920
            // display gives 837 by 1013 pixels.
            lp.width = (int) (d.getWidth() * 0.775); //宽度为手机宽度的77.5%
            lp.height = (int) (d.getHeight() * 0.528);
            dialogWindow.setAttributes(lp);
            // A transparent window background lets only the inflated layout's own shape show.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        return signAdDailog;
    }

    /**
     * 签到勋章弹框
     */
    public static Dialog showSignMedalDialog(final Activity ctx, final SignAd signAd, final Sign s) {
        // Same contract as the ad dialog: null when the activity is finishing or signAd is null,
        // and returned unshown.
        Dialog signMedalDialog = null;
        if (!ActivityUtils.isActivityFinishing(ctx) && (signAd != null)) {
            signMedalDialog = new Dialog(ctx);
            signMedalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            signMedalDialog.setCancelable(true);
            signMedalDialog.setCanceledOnTouchOutside(false);
            final Dialog dialog = signMedalDialog;
            View view = LayoutInflater.from(ctx).inflate(R.layout.checkin_dialog_medal, null);
            ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
            ImageView ivMedal = (ImageView) view.findViewById(R.id.iv_medal);
            TextView tvTitle = (TextView) view.findViewById(com.lanretia.browser.ui.R.id.tv_title);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            TextView btnLeft = (TextView) view.findViewById(R.id.btn_left);
            TextView btnRight = (TextView) view.findViewById(R.id.btn_right);
            //设置左右按钮的文字
            btnLeft.setText(StringUtils.isStickBlank(signAd.getLeftBtnText()) ? AndroidUtils.s(R.string.checkin_3) : signAd.getLeftBtnText());
            btnRight.setText(StringUtils.isStickBlank(signAd.getRightBtnText()) ? AndroidUtils.s(R.string.checkin_dialog_btn_go_see_see) : signAd.getRightBtnText());
            // Unlike the ad dialog, the image is loaded from the ad's picture id rather than its
            // remote path, with the same default drawable and rounded top corners.
            ImageLoaderUtils.displayCommonSelectedImage(ctx, signAd.getPicId(), ivMedal, R.drawable.bg_sign_ad_default, RoundedCornersTransformation.CornerType.TOP);
            // 关闭按钮
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // 左按钮
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is recorded before dismissing; the left button does nothing else.
                    TrackUtil.traceEvent(ctx, "signin_medal_clickleftbutton");
                    dialog.dismiss();
                }
            });
            // 右按钮
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //以下是使用应用中的对象变量--即打开一个H5页面
                    TrackUtil.traceEvent(ctx, "signin_medal_clickrightbutton");
                    dialog.dismiss();

                    // Opens a light app using the appId from the Sign's signMedal and the ad's
                    // access address as the page to load.
                    String urlString = signAd.getAccessAddress();
                    String appId = s.signMedal.appId;
                    LightAppJump.gotoLightAppWithAppId(ctx, appId, urlString);
                }
            });
            tvTitle.setText(signAd.getTitle());
            tvContent.setText(signAd.getContent());
            signMedalDialog.setContentView(view);
            Window dialogWindow = signMedalDialog.getWindow();
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay(); //获取屏幕宽、高度
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Sized exactly like the ad dialog: 77.5% of display width, 52.8% of height.
            lp.width = (int) (d.getWidth() * 0.775); //宽度为手机宽度的77.5%
            lp.height = (int) (d.getHeight() * 0.528);
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        return signMedalDialog;
    }

    /**
     * @param ctx          上下文
     * @param feedbackType LATE, EARLY
     */
    public static Dialog showSignFeedbackDialog(final Activity ctx, final String signId,
                                                final String feedbackType,
                                                final String minutes, final String workTimeString,
                                                final int hasLeader) {

        // Only a finishing activity yields null here; there is no other input check, and the
        // dialog is returned unshown.
        Dialog signFeedbackDailog = null;
        if (ActivityUtils.isActivityFinishing(ctx)) {
            return signFeedbackDailog;
        }
        signFeedbackDailog = new Dialog(ctx);
        signFeedbackDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        signFeedbackDailog.setCancelable(true);
        signFeedbackDailog.setCanceledOnTouchOutside(false);
        final Dialog dailog = signFeedbackDailog;

        View view = LayoutInflater.from(ctx).inflate(R.layout.checkin_dialog_late_early, null);
        TextView titleText = (TextView) view.findViewById(com.lanretia.sdk.R.id.title);
        // A case-insensitive "LATE" selects the late title; any other value, including null,
        // selects the early title.
        if ("LATE".equalsIgnoreCase(feedbackType)) {
            titleText.setText(ctx.getString(R.string.checkin_dialog_late_early_primary_msg_late));
        } else {
            titleText.setText(R.string.checkin_dialog_late_eary_primary_msg_early);
        }

        TextView timeTextView = (TextView) view.findViewById(com.lanretia.sdk.R.id.time);
        // More than four characters drops the size from 24pt to 19pt so long values fit; "120"
        // stays at 24pt, while "12345" gets 19pt.
        if (minutes.length() > 4) {
            timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 19f);
        } else {
            timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 24f);
        }
        timeTextView.setText(minutes);

        view.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailog.dismiss();
            }
        });

        view.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailog.dismiss();
                // Only hasLeader equal to 0 opens the feedback activity with the feedback type and
                // sign id; any other value shows the notice dialog instead.
                if (hasLeader == 0) {
                    // 如果有上级可以写反馈
                    MobileCheckInFeedbackActivity.start(ctx, feedbackType, signId);
                } else {
                    showSignFeedbackDialog(ctx, hasLeader);
                }
            }
        });
        signFeedbackDailog.setContentView(view);

        Window dialogWindow = signFeedbackDailog.getWindow();
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // This dialog is slightly narrower than the others, at 72% of display width; a 1080-pixel
        // display gives 777 pixels.
        p.width = (int) (display.getWidth() * 0.72);
        p.height = (int) (display.getHeight() * 0.528);
        dialogWindow.setAttributes(p);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        // Returned unshown; the caller is responsible for show().
        return signFeedbackDailog;

    }

    /**
     * Notice dialog reached only from the feedback prompt's right button when hasLeader is not 0;
     * unlike its public overload, it calls show() itself.
     */
    private static Dialog showSignFeedbackDialog(final Activity ctx, int hasLeader) {
        Dialog signFeedbackDailog = null;
        if (ActivityUtils.isActivityFinishing(ctx)) {
            return signFeedbackDailog;
        }
        signFeedbackDailog = new Dialog(ctx);
        signFeedbackDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        signFeedbackDailog.setCancelable(true);
        signFeedbackDailog.setCanceledOnTouchOutside(false);
        final Dialog dailog = signFeedbackDailog;

        View view = LayoutInflater.from(ctx).inflate(R.layout.checkin_dialog_can_not_feedback, null);
        // A value of 2 replaces the title and description with the sign_feedback_failed and
        // sign_feedback_in_record strings; any other value keeps the layout's default texts.
        if (2 == hasLeader) {
            TextView titleText = (TextView) view.findViewById(com.lanretia.sdk.R.id.title);
            titleText.setText(R.string.sign_feedback_failed);
            TextView descText = (TextView) view.findViewById(R.id.desc);
            descText.setText(R.string.sign_feedback_in_record);
        }
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailog.dismiss();
            }
        });
        signFeedbackDailog.setContentView(view);

        Window dialogWindow = signFeedbackDailog.getWindow();
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Sized like the ad dialog: 77.5% width and 52.8% height of the display.
        p.width = (int) (display.getWidth() * 0.775);
        p.height = (int) (display.getHeight() * 0.528);
        dialogWindow.setAttributes(p);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        signFeedbackDailog.show();

        return signFeedbackDailog;
    }


    //显示签到协管员帮助提示
    public static void showSignAdminTipsDialog(final Activity activity) {
        // Nothing is built or shown for a finishing activity, and this method returns nothing, so
        // the caller never holds the dialog.
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }

        final Dialog signTipsDailog = new Dialog(activity);
        signTipsDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        signTipsDailog.setCancelable(true);
        signTipsDailog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.fag_sign_admin_tips, null);
        view.findViewById(R.id.im_signad_close).setOnClickListener(new View.OnClickListener() {  //关闭签到提示弹层
            public void onClick(View v) {
                signTipsDailog.dismiss();
                // Clearing this preference records that the admin tips were dismissed; both the
                // close icon and the right button clear it.
                AppPrefs.setNeedShowSignGroupTips(false);

            }
        });

        // 右按钮
        view.findViewById(R.id.signdialog_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manage activity is started before dismissal; the true flag is passed through
                // to MobileCheckInManageActivity.start.
                MobileCheckInManageActivity.start(activity, true);
                signTipsDailog.dismiss();
                AppPrefs.setNeedShowSignGroupTips(false);

            }
        });

        ListView mListView = (ListView) view.findViewById(R.id.lv_tips);
        // The list rows come from Tip.createSignAdminTips through a TipsAdapter bound to this
        // activity.
        TipsAdapter adapter = new TipsAdapter(activity, Tip.createSignAdminTips());
        mListView.setAdapter(adapter);
        signTipsDailog.setContentView(view);
        Window dialogWindow = signTipsDailog.getWindow();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Only the width is set, 77.5% of the display; the height keeps the window's existing
        // value.
        p.width = (int) (display.getWidth() * 0.775);
        dialogWindow.setAttributes(p);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        signTipsDailog.show();
    }


    //显示签到帮助提示
    public static void showSignTipsDialog(final Activity activity) {
        // Same early return as the admin tips dialog; nothing is built for a finishing activity.
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }

        final Dialog signTipsDailog = new Dialog(activity);
        signTipsDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        signTipsDailog.setCancelable(true);
        signTipsDailog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.fag_sign_tips, null);
        // 左按钮
        view.findViewById(R.id.signdialog_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signTipsDailog.dismiss();
                // The left button only dismisses and clears the sign-tips preference, the same
                // flag the right button clears.
                AppPrefs.setNeedShowSignTips(false);
            }
        });

        // 右按钮
        view.findViewById(R.id.signdialog_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //前头
                    String urlString = MelvenixConfiguration.getMelveNixIp() + "/attendancelight/signin-ldy/index.html?point=8478&msg=%s";

                    //后头
                    String urlString2 = "";
                    String msg = AndroidUtils.s(R.string.check_in_guide_page);
                    urlString2 = String.format(urlString, URLEncoder.encode(msg, "utf-8"));
                    // The guide page opens in the web activity titled with the checkin_4 string.
                    ActivityUtils.gotoNewsWebActivity(activity, urlString2, AndroidUtils.s(R.string.checkin_4));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // These run after the try/catch, so the dialog closes and the preference is
                // cleared even if encoding fails.
                signTipsDailog.dismiss();
                AppPrefs.setNeedShowSignTips(false);
            }
        });

        ListView mListView = (ListView) view.findViewById(R.id.lv_tips);
        // Rows come from Tip.createSignTips, the non-admin counterpart of the admin tips list.
        TipsAdapter adapter = new TipsAdapter(activity, Tip.createSignTips());
        mListView.setAdapter(adapter);
        signTipsDailog.setContentView(view);
        Window dialogWindow = signTipsDailog.getWindow();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // As with the admin tips, only the width is constrained; the height keeps its existing
        // value.
        p.width = (int) (display.getWidth() * 0.775);
        dialogWindow.setAttributes(p);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        signTipsDailog.show();
    }

    // 签到广告分享
    private static void showSignAdShareDialog(SignAd signAd, Context ctx) {
        // A null ad does nothing; the ad dialog's right button is the only caller.
        if (signAd != null) {
            ShareOtherDialog mShareOtherDialog = new ShareOtherDialog(ctx);

            // The share dialog title comes from the account_64 string resource.
            mShareOtherDialog.initShareTitle(R.string.account_64);
            MediaMessage media = new MediaMessage();

            media.shareContent = signAd.getShareContent();
            // A blank share title falls back to the share content, so a title is used whenever the
            // ad provides some share text.
            media.shareTitle = StringUtils.isStickBlank(signAd.getShareTitle())
                    ? signAd.getShareContent() : signAd.getShareTitle();
            // Marked as a media share that may also go to the friend circle, with the ad's link
            // and icon URL.
            media.shareType = MediaMessage.SHARE_TYPE_MEDIA;
            media.isShareToFriendCircle = true;
            media.shareUrl = signAd.getShareUrl();
            media.shareIconUrl = signAd.getShareIconRemoteUrl();
            // The QQ, WB, SMS, WX and friend-circle targets are explicitly kept visible, while MSG
            // is hidden.
            mShareOtherDialog.setHideQQ(false);
            mShareOtherDialog.setHideWB(false);
            mShareOtherDialog.setHideSMS(false);
            mShareOtherDialog.setHideWX(false);
            mShareOtherDialog.setHideWxCircle(false);


            mShareOtherDialog.setHideMSG(true);

            // The filled MediaMessage is handed to the share dialog only after all hide flags are
            // set.
            mShareOtherDialog.initShareDetails(media);
        }
    }

}
