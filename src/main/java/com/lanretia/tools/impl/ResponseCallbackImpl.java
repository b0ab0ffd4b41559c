/*
 * Adapts the HTTP layer's ResponseCallback to a tools Callback, forwarding start events and
 * turning numeric error codes into messages through ErrorCode.getMsg. A null callback is allowed
 * and simply drops those events.
 */
package com.lanretia.tools.impl;

import com.lanretia.config.constant.ErrorCode;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.tools.callback.Callback;

/**
 * type: com.lanretia.tools.impl
 * description: 请求回调实现类
 * class name:   ResponseCallbackImpl
 */
public class ResponseCallbackImpl implements ResponseCallback {

    private Callback mCallback;

    public ResponseCallbackImpl(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Does nothing with the content; results reach no callback unless a subclass overrides this.
     */
    @Override
    public void onSuccess(String content) {

    }

    @Override
    public void onError(int errorNo) {
        if (mCallback != null) {
            mCallback.onError(ErrorCode.getMsg(errorNo));
        }
    }

    @Override
    public void onStart() {
        if (mCallback != null) {
            mCallback.onStart();
        }
    }
}
