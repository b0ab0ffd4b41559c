package com.lanretia.mdm;

/**
 * 用于处理 登录中， 认证成功 认证失败的状态的维护类
 * 表示连接还没有连接
 *
 */
public class MDMConnectStateUtil {
    /**
     * Volatile so that a write from one thread is seen by readers on other threads. It starts as
     * CONNECTING.
     */
    public static volatile MDMConnectState state = MDMConnectState.CONNECTING;
}
