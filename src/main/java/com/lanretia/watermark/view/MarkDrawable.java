package com.lanretia.watermark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.watermark.entity.Watermark;
import com.lanretia.watermark.entity.WatermarkContants;

/**
 * One watermark tile: the watermark's text, each line of the pattern on its own row, drawn turned
 * by -45 degrees in the middle of a width x height box, with the policy's colour, size (smaller
 * where the text would not fit the box), style and transparency.
 */
public class MarkDrawable extends Drawable {

    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final String[] mLines;
    private final int mWidth;
    private final int mHeight;

    public MarkDrawable(Context context, Watermark watermark, int width, int height) {
        mWidth = width;
        mHeight = height;
        String text = watermark.getStrContentPattern() == null ? "" : watermark.getStrContentPattern();
        mLines = text.split("\n");
        try {
            // "R,G,B" in decimal, as the server sends it.
            String[] rgb = watermark.getStrColor().split(",");
            mPaint.setARGB(255, Integer.valueOf(rgb[0].trim()), Integer.valueOf(rgb[1].trim()),
                    Integer.valueOf(rgb[2].trim()));
        } catch (Exception e) {
            DebugLogger.log(EMMLogLevel.ERROR, "MarkDrawable", "watermark set color has error", e);
        }
        float density = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize((int) (watermark.getiFontSize() * density + 0.5f));
        // Transparency is a percentage: 40 leaves alpha 153.
        mPaint.setAlpha((int) (255.00 - (watermark.getiWatermarkTransparent() / 100.00) * 255));
        mPaint.setTextAlign(Paint.Align.CENTER);
        if ((watermark.getiFontStyle() & WatermarkContants.FONT_STYLE_BOLD) == WatermarkContants.FONT_STYLE_BOLD) {
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if ((watermark.getiFontStyle() & WatermarkContants.FONT_STYLE_ITALIC) == WatermarkContants.FONT_STYLE_ITALIC) {
            mPaint.setTextSkewX(-0.25f);
        }
        if ((watermark.getiFontStyle() & WatermarkContants.FONT_STYLE_UNDERLINE) == WatermarkContants.FONT_STYLE_UNDERLINE) {
            mPaint.setUnderlineText(true);
        }
        // Turned by 45 degrees, the text block takes (widest line + block height) / sqrt(2) each
        // way: where that is more than the tile, the text is made smaller so that every field
        // shows whole.
        float widest = 0;
        for (String line : mLines) {
            widest = Math.max(widest, mPaint.measureText(line));
        }
        float need = widest + mPaint.getFontSpacing() * mLines.length;
        float room = (float) (Math.min(width, height) * Math.sqrt(2)) * 0.95f;
        if (need > room) {
            mPaint.setTextSize(mPaint.getTextSize() * room / need);
        }
    }

    /** The text lines this tile draws. */
    public String[] getLines() {
        return mLines;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate(-45, mWidth / 2f, mHeight / 2f);
        float lineHeight = mPaint.getFontSpacing();
        float y = mHeight / 2f - lineHeight * (mLines.length - 1) / 2f;
        for (String line : mLines) {
            canvas.drawText(line, mWidth / 2f, y, mPaint);
            y += lineHeight;
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
