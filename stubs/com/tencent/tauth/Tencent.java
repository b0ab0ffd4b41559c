// Stand-in for the QQ SDK's (com.tencent.tauth, on no registry) entry object. The QQ sign-in and
// share service can't be had on the JVM: this plain stand-in only lets the app's code run; it
// hands out a token for QQShare.
package com.tencent.tauth;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public QQToken getQQToken() {
        return token;
    }
}
