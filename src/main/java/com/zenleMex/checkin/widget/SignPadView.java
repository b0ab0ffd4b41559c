package com.zenleMex.checkin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：手指画出的笔画，可清除，可取出只含笔画的图片（透明底，裁到笔画的范围）。
 */
public class SignPadView extends View {

    /** 圆头的钢笔 */
    public static final int PEN_ROUND = 0;
    /** 方头的马克笔 */
    public static final int PEN_SQUARE = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF bounds = new RectF();
    private boolean empty = true;

    public SignPadView(Context context) {
        this(context, null);
    }

    public SignPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setPen(PEN_ROUND, Color.BLACK, 10);
    }

    public void setPen(int penType, int color, int width) {
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStrokeCap(penType == PEN_SQUARE ? Paint.Cap.SQUARE : Paint.Cap.ROUND);
        invalidate();
    }

    public boolean isEmpty() {
        return empty;
    }

    public void clear() {
        path.reset();
        bounds.setEmpty();
        empty = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                // 只点一下也留下一个点
                path.lineTo(x + 0.1f, y);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    grow(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(x, y);
                break;
            default:
                break;
        }
        grow(x, y);
        invalidate();
        return true;
    }

    private void grow(float x, float y) {
        if (empty) {
            bounds.set(x, y, x, y);
            empty = false;
        } else {
            bounds.union(x, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /** 笔画的图片（透明底），四周留出半个笔宽；没有笔画时为null */
    public Bitmap getSignBitmap() {
        if (empty) {
            return null;
        }
        float pad = paint.getStrokeWidth() / 2 + 1;
        int left = (int) Math.floor(bounds.left - pad);
        int top = (int) Math.floor(bounds.top - pad);
        int width = (int) Math.ceil(bounds.width() + 2 * pad);
        int height = (int) Math.ceil(bounds.height() + 2 * pad);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-left, -top);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
