/*
 * Configures the viewfinder overlay drawn above the camera preview by filling in the hooks of
 * QrCodeForegroundView. Colours for the mask, result, frame line and points come from resources.
 * Fixed values set the corner width, invalidate interval and opacity, and turn result points off.
 * The scan tip text, with its colour and size, is anchored at half the screen width.
 */
package com.google.zxing.preview;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.melvenix.client.R;

public class QrCodeForegroundPreview extends QrCodeForegroundView {
    private Context context;

    public QrCodeForegroundPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept alongside the superclass context; the overrides read resources and getContext()
        // instead.
        this.context = context;
    }

    @Override
    @ColorInt
    protected int getMaskColor() {
        return resources.getColor(R.color.zxing_preview_bg);
    }

    @Override
    @ColorInt
    protected int getResultColor() {
        return resources.getColor(com.lanretia.sdk.R.color.result_view);
    }

    @Override
    protected int getFrameLineColor() {
        return resources.getColor(R.color.primary_light_fc6);

    }

    @Override
    protected int getPointColor() {
        return resources.getColor(com.lanretia.sdk.R.color.possible_result_points);
    }

    @Override
    protected int getCornerWidth() {
        return 1;
    }

    @Override
    protected long getInvaliteTime() {
        return 20L;
    }

    @Override
    protected String getScanType() {
        return "zxing";
    }

    @Override
    protected int getOpaque() {
        return 255;
    }

    @Override
    protected boolean isSupportResultPoint() {
        return false;
    }

    @Override
    protected int getScanTextColor() {
        return getResources().getColor(R.color.primary_light_fc6);
    }

    @Override
    protected String getScanText() {
        return resources.getString(R.string.scan_tip);
    }

    @Override
    protected int getScanTextLeft() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Uses half of the default display's width, not the view's own width, e.g. a 1080-px-wide
        // display gives 540.
        return wm.getDefaultDisplay().getWidth() / 2;
    }

    @Override
    protected int getScanTextSize() {
        return (int) resources.getDimension(R.dimen.common_font_fs4);
    }
}
