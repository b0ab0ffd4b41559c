package com.melvenix.android.ui.adapter;

import android.widget.ListView;

/**
 * 列表的滚动工具
 */
public class ListViewUtils {

    /** 把第 pos 行滚到列表顶部 */
    public static void scrollListViewToPos(ListView listView, int pos) {
        if (listView == null) {
            return;
        }
        listView.setSelectionFromTop(pos, 0);
    }
}
