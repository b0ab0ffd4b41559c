package com.dornemex.eas.eclite.ui.view.animate;

/** 首页启动动画：工作台把自己的监听交给它，页面就绪时通知它。 */
public interface IV9AnimatorControl {
    void setListener(IV9AnimatorListener listener);

    /** 工作台页面与桥都已就绪 */
    void onWebViewInit();

    /** 重放启动动画 */
    void startAnimate();
}
