package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/**
 * 盖在界面上的加载中浮窗：一个转圈的进度条，dismiss关闭
 */
public class ProgressLoadingWindow extends PopupWindow {

    public ProgressLoadingWindow(Context context) {
        super(new ProgressBar(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
