package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The backdrop of the plus menu (AnimationPopUpWindow): a white disc growing from the plus button
 * (setPoint) until it covers the screen at scale 1, at the alpha (0..255) the popup sets.
 */
public class MyAnimationView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int x;
    private int y;
    private float scale;

    public MyAnimationView(Context context) {
        this(context, null);
    }

    public MyAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // the farthest corner from the point: at scale 1 the disc covers the whole view
        float dx = Math.max(x, getWidth() - x);
        float dy = Math.max(y, getHeight() - y);
        canvas.drawCircle(x, y, (float) Math.hypot(dx, dy) * scale, paint);
    }
}
