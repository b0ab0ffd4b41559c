package com.google.zxing.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.camera.CameraManager;

/**
 * 扫码取景框：取景框外画遮罩，框上画四角和边线，框下写提示文字，按间隔重绘。
 * 颜色、文字等由子类给出。
 */
public abstract class QrCodeForegroundView extends View {

    protected final Resources resources;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;

    public QrCodeForegroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = getResources();
    }

    protected abstract int getMaskColor();

    protected abstract int getResultColor();

    protected abstract int getFrameLineColor();

    protected abstract int getPointColor();

    protected abstract int getCornerWidth();

    protected abstract long getInvaliteTime();

    protected abstract String getScanType();

    protected abstract int getOpaque();

    protected abstract boolean isSupportResultPoint();

    protected abstract int getScanTextColor();

    protected abstract String getScanText();

    protected abstract int getScanTextLeft();

    protected abstract int getScanTextSize();

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getMaskColor());
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(getFrameLineColor());
        paint.setAlpha(getOpaque());
        int line = getCornerWidth();
        canvas.drawRect(frame.left, frame.top, frame.right, frame.top + line, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + line, frame.bottom, paint);
        canvas.drawRect(frame.right - line, frame.top, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - line, frame.right, frame.bottom, paint);

        int corner = line * 4, cornerLen = frame.width() / 12;
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLen, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + cornerLen, paint);
        canvas.drawRect(frame.right - cornerLen, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + cornerLen, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + cornerLen, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLen, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLen, frame.bottom - corner, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - cornerLen, frame.right, frame.bottom, paint);

        String text = getScanText();
        if (text != null) {
            paint.setColor(getScanTextColor());
            paint.setTextSize(getScanTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, getScanTextLeft(), frame.bottom + getScanTextSize() * 2, paint);
        }

        postInvalidateDelayed(getInvaliteTime(), frame.left, frame.top, frame.right, frame.bottom);
    }
}
