package com.zenleMex.checkin.transformations;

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
 * A sign-in avatar: rounded corners and, when there is a status, a dark band at the bottom with
 * the status text.
 */
public class AvatarMaskTransformation extends BitmapTransformation {

    private final String status;
    private final int textSize;
    private final int statusHeight;
    private final int radius;

    public AvatarMaskTransformation(Context context, String status, int textSize, int statusHeight, int radius) {
        super(context);
        this.status = status;
        this.textSize = textSize;
        this.statusHeight = statusHeight;
        this.radius = radius;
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
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        if (status != null && status.length() > 0) {
            int band = Math.min(statusHeight, height);
            Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bandPaint.setColor(Color.argb(128, 0, 0, 0));
            canvas.save();
            canvas.clipRect(0, height - band, width, height);
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, bandPaint);
            canvas.restore();
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(Color.WHITE);
            text.setTextSize(textSize);
            text.setTextAlign(Paint.Align.CENTER);
            float y = height - band / 2f - (text.descent() + text.ascent()) / 2f;
            canvas.drawText(status, width / 2f, y, text);
        }
        return out;
    }

    @Override
    public String getId() {
        return "AvatarMaskTransformation(" + status + "," + textSize + "," + statusHeight + "," + radius + ")";
    }
}
