/*
 * Adapts a network ResponseCallback to a Callback by forwarding start and error events. An error
 * code is passed on together with the message that ErrorCode.getMsg returns for it.
 */
package com.lanretia.sso.impl;

import com.lanretia.config.constant.ErrorCode;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.sso.callback.Callback;

public class ResponseCallbackImpl implements ResponseCallback
{
    private Callback mCallback;

    public ResponseCallbackImpl(Callback callback)
    {
        super();
        this.mCallback = callback;
    }

    @Override
    public void onSuccess(String response)
    {

    }

    @Override
    public void onError(int errorNo)
    {
        // A null callback is accepted, and events are then dropped.
        if (mCallback != null)
        {
            mCallback.onError(errorNo, ErrorCode.getMsg(errorNo));
        }
    }

    @Override
    public void onStart()
    {
        if (mCallback != null)
        {
            mCallback.onStart();
        }
    }

}
