package com.melvenix.android.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 弹出菜单的模糊背景：先截下不含状态栏的屏幕，再缩小后放大得到模糊图。
 */
public class BlurBuilder {

    private static final int SCALE = 8;
    private static Bitmap sSnapShot;

    /** 截屏（不含状态栏），留作之后的模糊底图 */
    public static Bitmap snapShotWithoutStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = Math.max(0, Math.min(frame.top, height - 1));
        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(full));
        sSnapShot = Bitmap.createBitmap(full, 0, statusBarHeight, width, height - statusBarHeight);
        return sSnapShot;
    }

    /** 模糊截屏；还没有截屏时模糊所给的视图 */
    public static Bitmap blur(View view) {
        Bitmap source = sSnapShot;
        if (source == null) {
            source = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(source));
        }
        int w = Math.max(source.getWidth() / SCALE, 1);
        int h = Math.max(source.getHeight() / SCALE, 1);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }
}
