/*
 * Adapts network response events to the auth Callback. Start events pass straight through, and
 * numeric error codes are turned into text with ErrorCode.getMsg before being forwarded.
 */
package com.lanretia.auth.impl;

import com.lanretia.auth.callback.Callback;
import com.lanretia.config.constant.ErrorCode;
import com.lanretia.https.callback.ResponseCallback;

public class ResponseCallbackImpl implements ResponseCallback {
    private Callback mCallback;

    public ResponseCallbackImpl(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onSuccess(String responseMsg) {

    }

    @Override
    public void onError(int errorCode) {
        // A null callback is accepted, and events are then dropped silently.
        if (mCallback != null) {
            mCallback.onError(ErrorCode.getMsg(errorCode));
        }
    }

    @Override
    public void onStart() {
        if (mCallback != null) {
            mCallback.onStart();
        }
    }
}
