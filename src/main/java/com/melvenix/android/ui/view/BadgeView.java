package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A badge (text or dot) in a corner of a target view; the target is put into a frame together
 * with the badge.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;

    private int badgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.RED);
        setBackground(bg);
        setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(context);
            parent.addView(frame, index, lp);
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(this);
            applyPosition(0, 0);
        }
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        applyPosition(0, 0);
    }

    private void applyPosition(int marginH, int marginV) {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            default:
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
        }
        lp.setMargins(marginH, marginV, marginH, marginV);
        setLayoutParams(lp);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /** Shows the drawable as the badge, without text. */
    public void show(int drawableRes) {
        setText("");
        setBackgroundResource(drawableRes);
        show();
    }

    /** Shows the text on the drawable at the bottom-right corner, margin dp from it. */
    public void showRightBottomIcon(int margin, int drawableRes) {
        float d = getResources().getDisplayMetrics().density;
        setBackgroundResource(drawableRes);
        setBadgePosition(POSITION_BOTTOM_RIGHT);
        applyPosition((int) (margin * d), (int) (margin * d));
        show();
    }

    /** A small dot without text, at the given margins (dp) from the corner. */
    public void showOnlyIcon(boolean show, int marginH, int marginV) {
        if (!show) {
            hide();
            return;
        }
        float d = getResources().getDisplayMetrics().density;
        setText("");
        setWidth((int) (8 * d));
        setHeight((int) (8 * d));
        applyPosition((int) (marginH * d), (int) (marginV * d));
        show();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** Shows the text as a tip over the whole avatar (width by height px), e.g. "unactivated". */
    public void showAvatarTips1(int width, int height) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.argb(128, 0, 0, 0));
        setBackground(bg);
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.gravity = Gravity.CENTER;
            setLayoutParams(lp);
        }
        show();
    }
}
