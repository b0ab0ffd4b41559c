package com.lanretia.sandbox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanretia.sandbox.EMMSandboxUtil;
import com.lanretia.sandbox.callback.EMMThirdpartyInitCallback;

/**
 * Receives the EMM app's "savedata" broadcast with the user and the sandbox key, and opens this
 * app's sandbox with them.
 */
public class ThirdpartyReceiver extends BroadcastReceiver {

    private final EMMThirdpartyInitCallback callback;

    public ThirdpartyReceiver(EMMThirdpartyInitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean ok = EMMSandboxUtil.initSandbox(context,
                intent.getStringExtra("username"),
                intent.getStringExtra("tokenid"),
                intent.getStringExtra("deviceid"),
                intent.getStringExtra("secretkey"),
                intent.getStringExtra("realname"),
                intent.getStringExtra("mobile"));
        if (callback != null) {
            if (ok) {
                callback.onSuccess();
            } else {
                callback.onFailure(0, "sandbox data missing");
            }
        }
    }
}
