package com.dornemex.xuntong.lightapp.runtime.js;

import com.dornemex.xuntong.lightapp.runtime.operation.data.TopTextShareData;

/** 工作台页面经桥改变宿主标题栏。 */
public interface TitleBarStyleChangeListener {
    void changeTitleBarStyle(int style);

    void jsReady();

    void showTopTextShareDialog(TopTextShareData data);
}
