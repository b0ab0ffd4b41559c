package com.dornemex.eas.eclite.service;

import com.dornemex.eas.eclite.support.net.Response;

/**
 * 监听EcLite收到的某一类应答（getType：2会话列表，3消息列表，7公共号会话列表，8公共号消息列表）
 */
public interface EcLiteMessageCallback {

    void callback(Response response);

    int getType();
}
