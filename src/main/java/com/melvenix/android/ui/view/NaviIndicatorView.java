package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page dots of a pager: one ring per page and a filled dot that follows the scrolling.
 */
public class NaviIndicatorView extends View {

    private int count;
    private int radius = 8;
    private int gap = 20;
    private int position;
    private float offset;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NaviIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2);
        ringPaint.setColor(Color.LTGRAY);
        dotPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    public void setCirclesCounts(int count) {
        this.count = count;
        invalidate();
    }

    public void setCircleRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /** The distance between the dots' edges. */
    public void setCircleStoken(int gap) {
        this.gap = gap;
        invalidate();
    }

    /** The pager scrolled: offset (0..1) of the way from page position to the next. */
    public void onScroll(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float step = 2 * radius + gap;
        float start = (getWidth() - (count * step - gap)) / 2f + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * step, cy, radius, ringPaint);
        }
        canvas.drawCircle(start + (position + offset) * step, cy, radius, dotPaint);
    }
}
