package com.melvenix.android.ui.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * 界面顶上的提示条（收藏成功），hideMention把它从界面上拿掉
 */
public class TopFavorCrouton {

    private final View view;

    public TopFavorCrouton(View view) {
        this.view = view;
    }

    public static void hideMention(TopFavorCrouton crouton) {
        if (crouton != null && crouton.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) crouton.view.getParent()).removeView(crouton.view);
        }
    }
}
