package com.melvenix.android.ui.agvoice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring around the local avatar in the voice meeting: its width follows the speaker's volume,
 * drawn moving from the previous level to the new one (RingData.percent of the way).
 */
public class CircleProgressView extends View {

    /** One step of the ring: the old and new volume levels and how far (0..1) between them. */
    public static class RingData {
        public final int oldVolume;
        public final int newVolume;
        public final float percent;

        public RingData(int oldVolume, int newVolume, float percent) {
            this.oldVolume = oldVolume;
            this.newVolume = newVolume;
            this.percent = percent;
        }

        /** The level to draw now. */
        public float level() {
            return oldVolume + (newVolume - oldVolume) * percent;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;
    private RingData data = new RingData(0, 0, 1f);

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(0x88, 0x3C, 0xBA, 0xFF));
    }

    /** The radius of the avatar the ring surrounds. */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void refreshDrawData(RingData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = data.level();
        if (width <= 0) {
            return;
        }
        paint.setStrokeWidth(width);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius + width / 2f, paint);
    }
}
