package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 列表：触摸事件先交给setMyTouchEvent给的监听（如关掉长按弹出的菜单），再照常处理
 */
public class MyTouchListView extends ListView {

    private View.OnTouchListener myTouchEvent;

    public MyTouchListView(Context context) {
        super(context);
    }

    public MyTouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyTouchEvent(View.OnTouchListener listener) {
        myTouchEvent = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (myTouchEvent != null) {
            myTouchEvent.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
