package com.melvenix.android.ui.agvoice;

/**
 * 本机加入或离开了语音会议（在 BusProvider 上发出），会话列表据此显示或隐藏会议提示条
 */
public class JoinEvent {

    public final boolean join;

    public JoinEvent(boolean join) {
        this.join = join;
    }
}
