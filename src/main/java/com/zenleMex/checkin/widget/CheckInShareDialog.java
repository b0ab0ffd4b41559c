/*
 * Shows a dialog after a check-in that displays alert texts over a background image and lets the
 * user share a generated picture. display() is the entry point: it builds the dialog, stores
 * content and listener, shows it, which runs onCreate and initViews, and then sizes the window.
 * Content and listener must be set before show(), because initViews reads alertInfo during
 * creation. Pressing share disables the button and downloads the shared image. drawContent then
 * paints the clock-in time, the getCeilText lines, a divider, a tip and its author directly onto
 * that bitmap. The finished bitmap is handed to OnDialogListener.onShare.
 */
package com.zenleMex.checkin.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenleMex.checkin.domain.Sign;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 签到成功后主动提醒会用到的提醒弹层（目前是为了加班分享）
 */
public class CheckInShareDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "CheckInShareDialog";

    private Context context;
    private OnDialogListener listener;
    private Sign.AlertInfo alertInfo;
    private RelativeLayout shareBtn;
    private TextView shareTextView;
    private ProgressBar loadingView;
    private String dialogBgImgUrl;
    private String sharedImgUrl;
    private static final String SHARED_IMG_DIVIDER_PATH = "checkin/ic_divider_checkin_share.png";
    /**
     * Applied on both sides of the drawn image. Text width is the canvas width minus 176 px, and
     * every drawing is shifted 88 px from the left edge.
     */
    private static final int PADDING_HORIZONTAL = 88; // 水平内边距

    /**
     * Private, so instances come only from display(), which sets content and listener before
     * showing.
     */
    private CheckInShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    public static void display(Context context, Sign.AlertInfo alertInfo, String dialogBgImgUrl, String sharedImgUrl, @NonNull OnDialogListener listener) {
        CheckInShareDialog dialog = new CheckInShareDialog(context);
        dialog.setContent(alertInfo, dialogBgImgUrl, sharedImgUrl);
        dialog.setListener(listener);
        dialog.show();

        // The window is sized after showing: 75% of the display width, with the height 5/4 of
        // that. For example, a 1080 px wide display gives 810 x 1012, since integer division drops
        // the .5.
        Window window = dialog.getWindow();
        WindowManager wm = window.getWindowManager();

        android.view.WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (wm.getDefaultDisplay().getWidth() * 0.75);
        p.height = p.width * 5 / 4;
        window.setAttributes(p);
        // A transparent window background leaves only the layout's own background image visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TrackUtil.traceEvent(context, "signin_record_jiabanshare");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_checkin_share);
        this.setCancelable(true);
        // The back key can close the dialog but outside taps cannot. A back-key close does not
        // call listener.onCancel; only the close icon does.
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    @Deprecated
    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Only the close icon and the share button have this listener, so the else branch always
        // means the share button.
        if (v.getId() == R.id.close_iv) { //点击叉号按钮
            dismiss();
            listener.onCancel();
        } else {
            // 防止生成两个分享，设置分享按钮灰色，下载过程显示加载动画
            updateShareBtnState(false);
            asyncHandleSharedImage();
        }
    }

    private void initViews() {
        TextView timeView = (TextView) findViewById(com.lanretia.sdk.R.id.time);
        TextView descView = (TextView) findViewById(R.id.desc);
        TextView wordView = (TextView) findViewById(R.id.word);
        TextView authorView = (TextView) findViewById(R.id.author);

        shareBtn = (RelativeLayout) findViewById(com.lanretia.browser.ui.R.id.btn_share);
        shareTextView = (TextView) findViewById(R.id.text_share);
        loadingView = (ProgressBar) findViewById(R.id.loading);
        shareBtn.setOnClickListener(this);
        timeView.setText(alertInfo.getAlert().getClockInTime());
        descView.setText(TextUtils.join("\n", alertInfo.getAlert().getCeilText()));
        wordView.setText(alertInfo.getAlert().getTipsText());
        authorView.setText(alertInfo.getAlert().getTipsAuthor());
        initShareTextState();
        ImageView bgImageView = (ImageView) findViewById(R.id.bg_img);
        // Loads dialogBgImgUrl into the background view, with bg_dialog_checkin_share as the
        // default drawable and 30 passed as the radix argument.
        ImageLoaderUtils.displayImageWithRadix(getContext(), dialogBgImgUrl, bgImageView, R.drawable.bg_dialog_checkin_share, 30);
        findViewById(R.id.close_iv).setOnClickListener(this);
    }

    // 用于为"分享"按钮的点击效果设置不同的颜色
    private void initShareTextState() {
        // ColorStateList uses the first state set that matches. The empty set at index 1 matches
        // everything, so the pressed entry must stay first. Pressed text gets Integer.MAX_VALUE as
        // its color; every other state gets primary_light_fc6.
        int[] colors = new int[]{Integer.MAX_VALUE, getContext().getResources().getColor(R.color.primary_light_fc6)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{};
        ColorStateList color = new ColorStateList(states, colors);
        shareTextView.setTextColor(color);
    }

    // 防止生成两个分享，设置分享按钮灰色，下载过程显示加载动画
    private void updateShareBtnState(boolean isEnable) {
        // Called with false when share is clicked and with true from onError; the success path
        // dismisses the dialog instead of re-enabling the button.
        if (isEnable) {
            shareBtn.setEnabled(true);
            shareTextView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } else {
            shareBtn.setEnabled(false);
            shareTextView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void setContent(Sign.AlertInfo alertInfo, String dialogBgImgUrl, String shareImgUrl) {
        this.alertInfo = alertInfo;
        this.dialogBgImgUrl = dialogBgImgUrl;
        this.sharedImgUrl = shareImgUrl;
    }

    private void setListener(OnDialogListener listener) {
        this.listener = listener;
    }

    // 点击"分享"按钮后开始异步处理生成分享的图片
    private void asyncHandleSharedImage() {
        // bitmap and tmpErrMsg are fields of the listener object, so onError can tell a download
        // failure, with no message yet, from a drawing failure recorded in onSuccess.
        ImageLoaderUtils.downloadOnly(getContext(), sharedImgUrl, new ImageLoaderUtils.ILoadBitmapListener() {
            private Bitmap bitmap;
            private String tmpErrMsg = null;

            @Override
            public void onSuccess(Bitmap bm) {
                try {
                    bitmap = bm;
                    // Draws into the downloaded bitmap itself, so onShare receives that same
                    // object with text painted over it. If the bitmap is immutable, the Canvas
                    // constructor throws and the generic Exception branch catches it.
                    drawContent(bitmap, alertInfo.getShare());
                } catch (OutOfMemoryError e) {
                    tmpErrMsg = AndroidUtils.s(R.string.ext_583);
                } catch (Exception e) { // 出错直接返回
                    tmpErrMsg = AndroidUtils.s(R.string.ext_584);
                }
                // A null bitmap or a drawing error shows tmpErrMsg and keeps the dialog open.
                if (bitmap == null) {
                    // Checked after the try: a null bitmap also makes drawContent throw, and this
                    // check replaces that message with ext_585.
                    tmpErrMsg = AndroidUtils.s(R.string.ext_585);
                }
                if (tmpErrMsg != null) {
                    onError(tmpErrMsg);
                    return;
                }

                // On success the dialog is dismissed first, then the drawn bitmap goes to the
                // listener.
                dismiss();
                listener.onShare(bitmap);
            }

            @Override
            public void onError(String errorMsg) {
                // tmpErrMsg is only set in onSuccess, so this shows the generic message unless
                // drawing the downloaded image failed there.
                ToastUtils.showMessage(getContext(), tmpErrMsg == null ? AndroidUtils.s(R.string.toast_88) : tmpErrMsg);
                updateShareBtnState(true);
            }
        });
    }

    private void drawContent(Bitmap bitmap, Sign.Alert alert) throws Exception {
        Canvas canvas = new Canvas(bitmap);

        // Positions and sizes below are fixed pixel values; only the text width depends on the
        // image. For example, a 750 px wide image gives 750 - 176 = 574 px for text.
        int dWidth = canvas.getWidth() - PADDING_HORIZONTAL * 2;
        int dHeight = canvas.getHeight();

        // Running y offset: each block adds a fixed gap plus the height returned by its draw
        // helper, so blocks stack downward from 160 px.
        int yStart = 160;

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(75);
        yStart += drawText(alert.getClockInTime(), canvas, textPaint, dWidth, yStart);

        final int size = alert.getCeilText().size();
        for (int i = 0; i < size; i++) {
            String text = alert.getCeilText().get(i);
            // The first getCeilText line is drawn at 40 px after a 36 px gap; each later line at
            // 32 px after an 18 px gap. An empty list draws nothing here.
            if (i == 0) {
                textPaint.setTextSize(40);
                yStart += 36;
                yStart += drawText(text, canvas, textPaint, dWidth, yStart);
            } else {
                textPaint.setTextSize(32);
                yStart += 18;
                yStart += drawText(text, canvas, textPaint, dWidth, yStart);
            }
        }

        yStart += 64;
        // Adds the divider image height, or 0 if the asset cannot be opened, in which case the tip
        // text sits only 30 px below the 64 px gap.
        yStart += drawDividerLine(canvas, yStart);

        textPaint.setTextSize(40);
        yStart += 30;
        // The tip and author are read from alertInfo.getShare(), the same object the caller passed
        // in as alert.
        yStart += drawText(alertInfo.getShare().getTipsText(), canvas, textPaint, dWidth, yStart);

        textPaint.setTextSize(32);
        textPaint.setColor(Color.WHITE);
        yStart += 22;
        // The author is right-aligned within the padded width.
        yStart += drawAuthor(alertInfo.getShare().getTipsAuthor(), canvas, textPaint, dWidth, yStart);
        textPaint.setTextSize(32);
        textPaint.setColor(Color.WHITE);
    }

    private int drawText(CharSequence text, Canvas canvas, TextPaint textPaint, int dWidth, int yStart) {
        StaticLayout textLayout = new StaticLayout(text, textPaint, dWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate(PADDING_HORIZONTAL, yStart);
        textLayout.draw(canvas);
        canvas.restore();
        // Returns the last line's baseline measured from the layout top, not the full layout
        // height. The last line's descent therefore overlaps the gap the caller adds next.
        return textLayout.getLineBaseline(textLayout.getLineCount() - 1);
    }

    private int drawAuthor(CharSequence text, Canvas canvas, TextPaint textPaint, int dWidth, int yStart) {
        // Works like drawText, but ALIGN_OPPOSITE puts left-to-right text against the right
        // padding edge.
        StaticLayout textLayout = new StaticLayout(text, textPaint, dWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate(PADDING_HORIZONTAL, yStart);
        textLayout.draw(canvas);
        canvas.restore();
        return textLayout.getLineBaseline(textLayout.getLineCount() - 1);
    }

    // 居中绘制文字
    private int drawCheckinText(CharSequence text, Canvas canvas, TextPaint textPaint, int dWidth, int yStart) {
        StaticLayout textLayout = new StaticLayout(text, textPaint, dWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate(PADDING_HORIZONTAL, yStart);
        textLayout.draw(canvas);
        canvas.restore();
        return textLayout.getLineBaseline(textLayout.getLineCount() - 1);
    }

    private int drawDividerLine(Canvas canvas, int yStart) {
        int topHeight = 0;
        Bitmap bitmap = null;
        AssetManager assets = getContext().getAssets();
        try {
            // The divider is drawn at the left padding and at the current y. The finally block
            // then recycles the decoded bitmap, after the drawing is done.
            InputStream in = assets.open(SHARED_IMG_DIVIDER_PATH);
            bitmap = BitmapFactory.decodeStream(in);
            canvas.drawBitmap(bitmap, PADDING_HORIZONTAL, yStart, null);
            topHeight = bitmap.getHeight();
        } catch (IOException e) {
            //do nothing
        } finally {
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        }
        return topHeight;
    }

    private void drawTestLine(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        canvas.drawLine(PADDING_HORIZONTAL, 0, PADDING_HORIZONTAL, canvas.getHeight(), paint);
        canvas.drawLine(canvas.getWidth() - PADDING_HORIZONTAL, 0, canvas.getWidth() - PADDING_HORIZONTAL, canvas.getHeight(), paint);
    }

    /**
     * Implemented by the caller of display(). onShare receives the drawn bitmap after the dialog
     * is dismissed; onCancel is called only from the close icon.
     */
    public interface OnDialogListener {
        void onShare(Bitmap bitmap);

        void onCancel();
    }
}
