package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of a footer menu: an icon over a label, with a row below them (getItemDetailsLayout)
 * where the owner puts details such as a count.
 */
public class FooterMenuItemButton extends LinearLayout {

    private final ImageView icon;
    private final TextView label;
    private final LinearLayout details;

    public FooterMenuItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        details = new LinearLayout(context);
        details.setGravity(Gravity.CENTER);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(details, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(int resId) {
        label.setText(resId);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    public void setIconResource(int resId) {
        icon.setImageResource(resId);
    }

    public ImageView getIconView() {
        return icon;
    }

    public LinearLayout getItemDetailsLayout() {
        return details;
    }
}
