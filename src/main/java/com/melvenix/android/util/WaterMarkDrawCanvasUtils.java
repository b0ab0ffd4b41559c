package com.melvenix.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;

/**
 * Paints the text watermark (company and user name) over a list: the text repeats in slanted rows
 * over the whole width, from startHeight down.
 */
public class WaterMarkDrawCanvasUtils {

    public static Paint initWaterMarkPain(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(40, 120, 120, 120));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        return paint;
    }

    public static void DrawWaterMark(Context context, Canvas canvas, Paint paint, Path path, String companyName,
                                     String userName, int width, int startHeight) {
        String text = (companyName == null ? "" : companyName) + " " + (userName == null ? "" : userName);
        if (text.trim().isEmpty() || width <= 0) {
            return;
        }
        float step = paint.measureText(text) + paint.getTextSize() * 3;
        float rowHeight = paint.getTextSize() * 6;
        int height = canvas.getHeight();
        for (float y = startHeight + rowHeight; y < height + rowHeight; y += rowHeight) {
            path.reset();
            path.moveTo(0, y);
            path.lineTo(width, y - width / 3f);
            for (float x = 0; x < width * 1.1f; x += step) {
                canvas.drawTextOnPath(text, path, x, 0, paint);
            }
        }
    }
}
