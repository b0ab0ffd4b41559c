package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view that tells its listener when it has been scrolled to the bottom (to load the next
 * page).
 */
public class MyScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrollToBottom(View view);
    }

    private ScrollListener listener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (listener != null && content != null && t + getHeight() >= content.getHeight()) {
            listener.onScrollToBottom(this);
        }
    }
}
