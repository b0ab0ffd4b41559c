/*
 * Permission helpers for android.app.Fragment, behind a package-private constructor. The rationale
 * check returns false for any input, including an empty permission list.
 */
package com.lanretia.base.ui.permissions.V13;

import android.app.Fragment;

public final class V13Access {

    @SuppressWarnings("unused") V13Access() {
    }

    @SuppressWarnings("unused")
    public boolean shouldShowRequestPermissionRationale(Fragment fragment, String... permissions) {
        for (String permission : permissions) {
        }

        return false;
    }

    @SuppressWarnings("unused")
    public void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
    }
}
