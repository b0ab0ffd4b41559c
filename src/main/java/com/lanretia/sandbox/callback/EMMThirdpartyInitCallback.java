package com.lanretia.sandbox.callback;

/**
 * Told whether a third-party app's sandbox opened from the data the EMM app sent it.
 */
public interface EMMThirdpartyInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
