package com.lanretia.sandbox.callback;

/**
 * Told whether the sandbox opened (certificate downloaded and loaded).
 */
public interface EMMSandboxInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
