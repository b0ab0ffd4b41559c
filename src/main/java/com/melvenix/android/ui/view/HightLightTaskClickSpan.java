package com.melvenix.android.ui.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A highlighted, tappable piece of text; the tap hands its task type to the listener. */
public class HightLightTaskClickSpan extends ClickableSpan {

    public interface HightLightTaskClickListener {
        void onClick(String customTaskType);
    }

    private final String taskType;
    private final HightLightTaskClickListener listener;

    public HightLightTaskClickSpan(String taskType, HightLightTaskClickListener listener) {
        this.taskType = taskType;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(taskType);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#1a85ff"));
        ds.setUnderlineText(false);
    }
}
