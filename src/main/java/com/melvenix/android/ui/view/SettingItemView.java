package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: an icon, the key, its value and an arrow, with a line under it.
 */
public class SettingItemView extends LinearLayout {

    private final ImageView icon;
    private final TextView key;
    private final TextView value;
    private final TextView arrow;
    private final View downLine;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        row.addView(icon);
        key = new TextView(context);
        key.setPadding(pad, 0, pad, 0);
        row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        value = new TextView(context);
        row.addView(value);
        arrow = new TextView(context);
        arrow.setText(">");
        arrow.setVisibility(GONE);
        row.addView(arrow);
        addView(row);
        downLine = new View(context);
        downLine.setBackgroundColor(0xFFE0E0E0);
        addView(downLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setKey(String text) {
        key.setText(text);
    }

    public void setValue(String text) {
        value.setText(text);
    }

    public void setValueStatus(int visibility) {
        value.setVisibility(visibility);
    }

    public void setArrowStatus(int visibility) {
        arrow.setVisibility(visibility);
    }

    public void setDownLineStatus(int visibility) {
        downLine.setVisibility(visibility);
    }
}
