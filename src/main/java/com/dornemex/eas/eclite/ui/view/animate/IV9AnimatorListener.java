package com.dornemex.eas.eclite.ui.view.animate;

/** 首页启动动画的进度，交给工作台。 */
public interface IV9AnimatorListener {
    /** 用户选好了角色：工作台开始加载 */
    void onRoleTypeSelect();

    void onFinishAnim();

    /** 动画中的按钮被点 */
    void onV9BtnClick();
}
