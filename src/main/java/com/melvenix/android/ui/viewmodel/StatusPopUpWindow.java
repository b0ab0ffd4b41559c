package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup of a given layout and animation, closed by its close view (closeId); its other views
 * take click listeners through setViewClickListener.
 */
public class StatusPopUpWindow extends PopupWindow {

    public StatusPopUpWindow(Activity activity, int width, int height, int animationStyle, int layoutId, int closeId) {
        super(LayoutInflater.from(activity).inflate(layoutId, null), width, height);
        setAnimationStyle(animationStyle);
        View close = getContentView().findViewById(closeId);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public void setViewClickListener(int viewId, View.OnClickListener listener) {
        View v = getContentView().findViewById(viewId);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }
}
