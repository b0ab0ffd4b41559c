package com.melvenix.android.dailog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 长按消息弹出的操作格子浮窗。列表的触摸先经onTouch：浮窗开着时，按下即关掉它并吃掉这次触摸。
 */
public class PopupWindowGrid extends PopupWindow {

    private static PopupWindowGrid showing;

    public PopupWindowGrid(Context context) {
        super(context);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        showing = this;
    }

    public static boolean onTouch(View view, MotionEvent motionEvent) {
        PopupWindowGrid p = showing;
        if (p != null && p.isShowing() && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            p.dismiss();
            showing = null;
            return true;
        }
        return false;
    }
}
