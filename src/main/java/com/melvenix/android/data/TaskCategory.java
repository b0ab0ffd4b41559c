/*
 * Defines three task categories whose display labels come from app string resources, looked up
 * once through the application singleton when the enum is first loaded, so the stored labels keep
 * the language of that moment.
 */
package com.melvenix.android.data;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.EContactApplication;

public enum TaskCategory {
    TASKDAIBAN(EContactApplication.getInstance().getString(R.string.to_to)),
    TASKYIBAN(EContactApplication.getInstance().getString(com.lanretia.sdk.R.string.done)),
    TASKALL(EContactApplication.getInstance().getString(R.string.notification));

    private String mDisplayName;

    TaskCategory(String displayName) {
        this.mDisplayName = displayName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

}
