package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that draws a watermark (the user's name and the company) in slanted rows over its
 * content, when switched on.
 */
public class WaterMarkLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String userName = "";
    private String companyName = "";
    private boolean show;

    public WaterMarkLayout(Context context) {
        this(context, null);
    }

    public WaterMarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x22000000);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        setWillNotDraw(false);
    }

    public void setWaterMarkUserName(String userName) {
        this.userName = userName == null ? "" : userName;
        invalidate();
    }

    public void setWaterMarkCompanyName(String companyName) {
        this.companyName = companyName == null ? "" : companyName;
        invalidate();
    }

    public void setIsShowWaterMark(boolean show) {
        this.show = show;
        invalidate();
    }

    public boolean isShowWaterMark() {
        return show;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!show) {
            return;
        }
        String text = userName + " " + companyName;
        float step = paint.getTextSize() * 6;
        canvas.save();
        canvas.rotate(-25, getWidth() / 2f, getHeight() / 2f);
        for (float y = -getHeight(); y < getHeight() * 2; y += step) {
            for (float x = -getWidth(); x < getWidth() * 2; x += paint.measureText(text) + step) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }
}
