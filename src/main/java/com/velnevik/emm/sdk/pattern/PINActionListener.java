/*
 * Callback for PIN outcomes (Status) and for EMM update information.
 */
package com.velnevik.emm.sdk.pattern;

import com.velnevik.emm.sdk.pattern.response.AppUpdateInfo;

public interface PINActionListener {
    void onPINAction(Status status);

    void updateEMM(AppUpdateInfo updateInfo);
}
