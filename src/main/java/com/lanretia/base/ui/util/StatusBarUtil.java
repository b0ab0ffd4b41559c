package com.lanretia.base.ui.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.lanretia.base.ui.R;

/**
 * Colours the status bar: a transparent status bar with a view of the status bar's height in the
 * wanted colour (and alpha) laid over the top of the content.
 */
public class StatusBarUtil {

    private static final String TRANSLUCENT_VIEW_TAG = "emm_translucent_view";

    /** Colours the status bar directly. */
    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        } else {
            addTranslucentView(activity, color, 0);
        }
    }

    /**
     * Makes the status bar transparent so the content (e.g. an image) reaches under it; the view
     * needOffsetView is moved down by the bar's height so it stays clear of the bar.
     */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        setTranslucentForImageView(activity, 0, needOffsetView);
    }

    /** As setTransparentForImageView, with a black bar of the given alpha (0-255) laid over it. */
    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (statusBarAlpha > 0) {
            addTranslucentView(activity, Color.BLACK, statusBarAlpha);
        }
        if (needOffsetView != null && !Boolean.TRUE.equals(needOffsetView.getTag(R.id.emm_status_bar_offset))) {
            ViewGroup.LayoutParams lp = needOffsetView.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin += DisplayUtil.getStatusBarHeight(activity);
                needOffsetView.setLayoutParams(lp);
            }
            needOffsetView.setTag(R.id.emm_status_bar_offset, Boolean.TRUE);
        }
    }

    /**
     * Lays a view of the status bar's height in the colour over the top of the window; an alpha
     * of 1-255 replaces the colour's own, 0 keeps the colour as it is.
     */
    public static void addTranslucentView(Activity activity, int color, int alpha) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View view = decor.findViewWithTag(TRANSLUCENT_VIEW_TAG);
        int shown = alpha == 0 ? color : Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        if (view == null) {
            view = new View(activity);
            view.setTag(TRANSLUCENT_VIEW_TAG);
            decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.getStatusBarHeight(activity)));
        }
        view.setBackgroundColor(shown);
        view.setVisibility(View.VISIBLE);
    }

    /** Dark icons and text on a light status bar. */
    public static void setStatusBarFontIconDark(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
