package com.dornemex.eas.eclite.ui;

import android.graphics.Bitmap;

/** What QRCodePresenter shows through: the QR image, its caption, the group's icon and title, the save button. */
public interface IQRCodeView {

    void refreshUrlView(Bitmap bitmap);

    void refreshDescribe(String value);

    void refreshIconAndTitle(String photoUrl, String title, String type);

    void refreshSendTypeAndText(String values, int type);

    void refreshQrCodeType(int type);
}
