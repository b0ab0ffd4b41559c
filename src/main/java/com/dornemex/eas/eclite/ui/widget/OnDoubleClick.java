package com.dornemex.eas.eclite.ui.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双击监听：同一控件两次点击相隔不超过 DOUBLE_CLICK_TIME 毫秒时回调（如双击标题栏回到列表顶部）。
 */
public class OnDoubleClick implements View.OnClickListener, View.OnTouchListener {

    public interface DoubleClickAction {
        void doubleClickCallBack();
    }

    private static final long DOUBLE_CLICK_TIME = 300;

    private DoubleClickAction action;
    private long lastClick;

    public void setDoubleClickAction(DoubleClickAction action) {
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick <= DOUBLE_CLICK_TIME) {
            lastClick = 0;
            if (action != null) {
                action.doubleClickCallBack();
            }
        } else {
            lastClick = now;
        }
    }

    /** 作为触摸监听时（如标题栏），每次抬起算一次点击 */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onClick(v);
        }
        return false;
    }
}
