package com.dornemex.eas.eclite.support.lib;

import android.view.View;
import android.view.WindowManager;

/**
 * 浮在其他界面上的提示窗（来电时的同事名片）；进入应用的界面时收起。
 */
public class PhoneWindowManager {

    private static WindowManager windowManager;
    private static View floatView;

    /** 收起正显示的浮窗，没有时什么也不做 */
    public static synchronized void cancelFloatToast() {
        if (windowManager != null && floatView != null) {
            windowManager.removeView(floatView);
        }
        windowManager = null;
        floatView = null;
    }
}
