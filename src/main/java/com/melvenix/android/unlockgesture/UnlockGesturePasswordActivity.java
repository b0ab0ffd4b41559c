package com.melvenix.android.unlockgesture;

import com.melvenix.android.ui.KDBaseActivity;

/**
 * The gesture lock screen; it must not ask for itself.
 */
public class UnlockGesturePasswordActivity extends KDBaseActivity {

    @Override
    protected boolean enableUnlock() {
        return false;
    }
}
