package com.melvenix.android.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * The app icon style: the icon keeps only what lies under the mask drawable.
 */
public class V8AppIconStyleTransformation extends BitmapTransformation {

    private final Context context;
    private final int maskRes;

    public V8AppIconStyleTransformation(Context context, int maskRes) {
        super(context);
        this.context = context.getApplicationContext();
        this.maskRes = maskRes;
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
        canvas.drawBitmap(source, 0, 0, null);
        Drawable mask = context.getResources().getDrawable(maskRes);
        Bitmap maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mask.setBounds(0, 0, width, height);
        mask.draw(new Canvas(maskBitmap));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        return out;
    }

    @Override
    public String getId() {
        return "V8AppIconStyleTransformation(mask=" + maskRes + ")";
    }
}
