/*
 * Reports a gateway authentication outcome: success, or an error code and message.
 */
package com.velnevik.apptunnel.auth;

public interface AuthTunnelCallback {
    void onSuccess();
    void onError(int code, String msg);
}
