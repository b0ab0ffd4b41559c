// Stand-in for the QQ SDK's (com.tencent.tauth, on no registry) callback of a QQ share: only the
// members the app calls. The stand-in QQShare answers onCancel at once, as when QQ is not there.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
