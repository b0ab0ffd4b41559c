package com.melvenix.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * The V9 icon style: rounded corners (a share of the size) and a thin light border, inside the
 * margin.
 */
public class V9AppIconStyleTransformation extends BitmapTransformation {

    private static final float RADIUS_SHARE = 0.25f;

    private final int margin;

    public V9AppIconStyleTransformation(Context context, int margin) {
        super(context);
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap out = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (out == null) {
            out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(out);
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        float radius = Math.min(width, height) * RADIUS_SHARE;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, paint);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(1);
        border.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        canvas.drawRoundRect(rect, radius, radius, border);
        return out;
    }

    @Override
    public String getId() {
        return "V9AppIconStyleTransformation(margin=" + margin + ")";
    }
}
