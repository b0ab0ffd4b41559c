package com.melvenix.android.ui.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * 界面顶上的提示条（有人@我），hideMention把它从界面上拿掉
 */
public class TopMentionCrouton {

    private final View view;

    public TopMentionCrouton(View view) {
        this.view = view;
    }

    public static void hideMention(TopMentionCrouton crouton) {
        if (crouton != null && crouton.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) crouton.view.getParent()).removeView(crouton.view);
        }
    }
}
