// Stand-in for the QQ SDK's (com.tencent.connect, on no registry) share to QQ. QQ's share service
// can't be had on the JVM: this plain stand-in lets the app's share code run and tells the
// listener the share was cancelled; nothing is sent anywhere.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class QQShare {
    public QQShare(Context context, QQToken token) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void releaseResource() {
    }
}
