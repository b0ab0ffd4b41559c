package com.melvenix.android.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners with a radius that is a fixed share of the image size, so small and large
 * icons look alike.
 */
public class RoundedPercentageTransformation extends BitmapTransformation {

    /** The radius as a share of the shorter side. */
    private static final float RADIUS_SHARE = 0.2f;

    private final int margin;

    public RoundedPercentageTransformation(Context context, int margin) {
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
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float radius = Math.min(width, height) * RADIUS_SHARE;
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return out;
    }

    @Override
    public String getId() {
        return "RoundedPercentageTransformation(margin=" + margin + ")";
    }
}
