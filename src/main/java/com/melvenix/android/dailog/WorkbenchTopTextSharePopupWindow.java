/*
 * Shows a full-width popup card with a user name, an optional second text line, an optional image,
 * a source label and the current time, and shares a snapshot of that card. Callers fill the card
 * through the setShareImage, setShareTextData and setShareFrom setters, then call showAtLocation,
 * which plays the enter animations and registers a broadcast receiver. Tapping the share button
 * renders the card view to a bitmap and passes it, through the reused MediaMessage, to
 * ShareOtherDialog, whose share channel was chosen in setShareTextData. The popup closes on the
 * close icon, on the surrounding frame, or when the share broadcast arrives, and each of those
 * paths unregisters the receiver first.
 */
package com.melvenix.android.dailog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.operation.data.TopTextShareData;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WorkbenchTopTextSharePopupWindow extends PopupWindow {

    private RelativeLayout mShareContent;
    private ImageView mShareImage;
    private TextView mShareText;
    private TextView mFrom;
    private TextView mTime;
    private TextView mShareBTN;
    private TextView mUserName;
    private ImageView mClose;
    private FrameLayout mFlContent;
    /**
     * Both animations are loaded once in init and restarted on each showAtLocation.
     */
    private Animation mAnimShareContentEnter, mAnimShareBtnEnter;
    private Context mContext;
    /**
     * Formats month, day and 24-hour time. The label is set at creation and refreshed by every
     * setShareTextData call.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    private ShareOtherDialog mShareOtherDialog;
    /**
     * Reused across taps: each share overwrites its bitmap with a fresh snapshot of the card.
     */
    private MediaMessage mMediaMessage = new MediaMessage();
    private final String TRANSACTION_TAG = "TopTextShare";
    private String mShareImageUrl = "";
    private LinearLayout mLlShareTextContent;

    private LinearLayout mLlLeftBottomContent;

    public WorkbenchTopTextSharePopupWindow(Context context, int width, int height) {
        super(width, height);
        mContext = context;
        setBackgroundDrawable(context.getResources().getDrawable(com.lanretia.sdk.R.color.transparent));
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_workbench_top_text_share, null);
        setContentView(view);
        // Style 0 turns off the window's own show and hide animation; only the card and the button
        // animate, as views.
        setAnimationStyle(0);
        setOutsideTouchable(false);
        init();
    }


    private void init() {
        mClose = (ImageView) getContentView().findViewById(R.id.iv_close);
        mUserName = (TextView) getContentView().findViewById(R.id.tv_user_name);
        mShareText = (TextView) getContentView().findViewById(R.id.tv_share_text);
        mTime = (TextView) getContentView().findViewById(R.id.tv_time);
        mFrom = (TextView) getContentView().findViewById(R.id.tv_from);
        mShareBTN = (TextView) getContentView().findViewById(R.id.tv_top_text_share_btn);
        mShareImage = (ImageView) getContentView().findViewById(R.id.iv_share_image);
        mShareContent = (RelativeLayout) getContentView().findViewById(R.id.rl_share_content);
        mFlContent = (FrameLayout) getContentView().findViewById(R.id.fl_content);
        mLlShareTextContent = (LinearLayout) getContentView().findViewById(R.id.ll_share_text_content);
        mLlLeftBottomContent = (LinearLayout) getContentView().findViewById(R.id.ll_left_bottom_content);

        // Offsets the bottom-left block 20dp from the left and 12dp from the top, converted to
        // pixels for the device density.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLlLeftBottomContent.getLayoutParams();
        param.setMargins(DensityUtil.dip2px(mContext, (float) 20.0), DensityUtil.dip2px(mContext, (float) 12.0), 0, 0);

        mClose.setOnClickListener(mClickListener);
        mShareBTN.setOnClickListener(mClickListener);
        mFlContent.setOnClickListener(mClickListener);
        mShareImage.setOnClickListener(mClickListener);

        // Shows the creation time until setShareTextData refreshes it.
        mTime.setText(mSimpleDateFormat.format(Calendar.getInstance().getTime()));
        mShareOtherDialog = new ShareOtherDialog(getContentView().getContext());
        mAnimShareContentEnter = AnimationUtils.loadAnimation(mContext, R.anim.top_text_share_content_enter);
        mAnimShareBtnEnter = AnimationUtils.loadAnimation(mContext, R.anim.top_text_share_btn_enter);
    }

    public void setShareImage(Bitmap bitmap) {
        mShareImage.setImageBitmap(bitmap);
    }

    /**
     * The image is displayed only after the measure callback has resized the card, with a
     * placeholder drawable while it loads.
     */
    public void setShareImage(String imageUrl) {
        mShareImageUrl = imageUrl;
        ImageLoaderUtils.measureViewByImageSource(MelvenixApplication.getContext(),
                imageUrl, mShareImage, false, new ImageLoaderUtils.OnMeasureViewListener() {
                    @Override
                    public void onMeasureDone(int picWidth, int picHeight, int viewWidth, int viewHeight) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mShareContent.getLayoutParams();
                        lp.width = DensityUtil.getScreenWidth(mShareContent.getContext());
                        // The card is as wide as the screen, and its height is the screen width
                        // times the picture's height-to-width ratio. For example, a 600×900
                        // picture on a 1080px-wide screen gives a ratio of 1.5 and a height of
                        // 1620px. The view sizes passed to the callback are not used.
                        float radio = picHeight * 1.0f / picWidth;
                        lp.height = (int) (radio * DensityUtil.getScreenWidth(mShareContent.getContext()));
                        mShareContent.setLayoutParams(lp);
                        ImageLoaderUtils.displayImage(MelvenixApplication.getContext(), imageUrl, mShareImage, R.drawable.common_img_place_pic);
                    }
                });
    }

    public void setShareImage(final InputStream inputStream, String imageUrl) {
        mShareImageUrl = imageUrl;
        // run() decodes the stream through TaskManager, and success() then applies the result; the
        // bitmap field carries the decoded image between the two callbacks.
        TaskManager.runInConcurrentTaskManager(inputStream, new TaskManager.TaskRunnable<InputStream>() {
            private Bitmap bitmap;

            @Override
            public void success(InputStream inputStream) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mShareContent.getLayoutParams();
                lp.width = DensityUtil.getScreenWidth(mShareContent.getContext());
                // If decoding returned null, the exception from getHeight is swallowed, and the
                // card keeps its previous size and image.
                try {
                    float radio = bitmap.getHeight() * 1.0f / bitmap.getWidth();
                    lp.height = (int) (radio * DensityUtil.getScreenWidth(mShareContent.getContext()));
                    mShareContent.setLayoutParams(lp);
                    mShareImage.setImageBitmap(bitmap);
                } catch (Exception ignore) {
                }
            }

            @Override
            public void run(InputStream inputStream) throws AbsException {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }

            // A failed decode leaves the card unchanged.
            @Override
            public void fail(InputStream parameter, AbsException exception) {

            }
        });
    }

    public void setShareTextData(TopTextShareData data) {
        if (data != null) {
            // text[0] always becomes the user name. The top margin of the text block depends on
            // whether a second line exists.
            if (data.text != null && data.text.length > 0) {
                mUserName.setText(data.text[0]);
                if (data.text.length > 1) {
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLlShareTextContent.getLayoutParams();
                    param.setMargins(DensityUtil.dip2px(mContext, (float) 20.0), DensityUtil.dip2px(mContext, (float) 129.0), 0, 0);
                    mShareText.setText(data.text[1]);
                    mShareText.setVisibility(View.VISIBLE);
                } else {
                    // A single name of at most 14 characters sits lower, with a 144dp top margin.
                    // A longer single name, a null one, or a two-line entry uses 129dp. For
                    // example, a 5-character name gets 144dp and a 20-character name gets 129dp.
                    if ((data.text[0] != null && data.text[0].length() <= 14)) {
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLlShareTextContent.getLayoutParams();
                        param.setMargins(DensityUtil.dip2px(mContext, (float) 20.0), DensityUtil.dip2px(mContext, (float) 144.0), 0, 0);
                    } else {
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLlShareTextContent.getLayoutParams();
                        param.setMargins(DensityUtil.dip2px(mContext, (float) 20.0), DensityUtil.dip2px(mContext, (float) 129.0), 0, 0);
                    }
                    mShareText.setText("");
                    mShareText.setVisibility(View.GONE);
                }
            } else {
                mUserName.setText("");
                mShareText.setText("");
                mShareText.setVisibility(View.GONE);
            }
            mMediaMessage.shareType = 2;
            // The share channel comes from data.shareType and falls back to "moments" when that is
            // empty. This is only reached when data is non-null.
            if (!TextUtils.isEmpty(data.shareType)) {
                mShareOtherDialog.shareWay(data.shareType);
            } else {
                mShareOtherDialog.shareWay("moments");
            }
        }
        // Runs even when data is null, so every call refreshes the shown time.
        mTime.setText(mSimpleDateFormat.format(Calendar.getInstance().getTime()));
    }

    public void setShareFrom(String from) {
        mFrom.setText(from);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The animations start only after the window has been attached, so the views are on screen
        // when they play.
        super.showAtLocation(parent, gravity, x, y);
        mShareContent.startAnimation(mAnimShareContentEnter);
        mShareBTN.startAnimation(mAnimShareBtnEnter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melvenix.workbench.share");
        // The receiver is registered on every show and unregistered when the share broadcast
        // arrives or when the frame or close icon is tapped.
        mContext.registerReceiver(myBroadcastReceiver, intentFilter);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_top_text_share_btn:
                    // The snapshot is taken at tap time, so it includes whatever text and image
                    // the setters last placed on the card.
                    mMediaMessage.bitmap = ImageUtils.getViewBitmap(mShareContent);
                    mShareOtherDialog.initShareDetails(mMediaMessage);
                    break;
                // Tapping the surrounding frame or the close icon closes the popup, because
                // outside touches are turned off in the constructor.
                case R.id.iv_close:
                case R.id.fl_content:
                    mContext.unregisterReceiver(myBroadcastReceiver);
                    // Called directly rather than relying on outside touch, which the constructor
                    // turns off.
                    WorkbenchTopTextSharePopupWindow.this.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the workbench share action closes the popup; the receiver is unregistered
            // before dismissing, so the next showAtLocation registers it again.
            if ("com.melvenix.workbench.share".equals(action)) {
                mContext.unregisterReceiver(myBroadcastReceiver);
                WorkbenchTopTextSharePopupWindow.this.dismiss();
            }
        }
    };

}
