package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.view.View;

/** The QR code screen's presenter: loads the code for the intent's group, shares and saves the image. */
public interface IQRCodePresenter {

    void setIntent(Intent intent);

    void setView(IQRCodeView view);

    void start();

    void shareToOther(View view);

    void saveQrImageToLocal(View view);

    /** The parts of the caption to highlight (validity, and the bracketed text), null for none. */
    String[] highlightText(String desc);
}
