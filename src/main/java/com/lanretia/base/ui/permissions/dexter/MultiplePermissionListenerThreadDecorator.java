/*
 * Wraps a MultiplePermissionsListener so that both of its callbacks are passed to a Thread's
 * execute instead of being called directly. The report, permission list and token reach the
 * wrapped listener unchanged. When and where they run depends on the Thread implementation.
 */
package com.lanretia.base.ui.permissions.dexter;

import com.lanretia.base.ui.permissions.dexter.listener.PermissionRequest;
import com.lanretia.base.ui.permissions.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

final class MultiplePermissionListenerThreadDecorator implements MultiplePermissionsListener {
    private final Thread thread;
    private final MultiplePermissionsListener listener;

    MultiplePermissionListenerThreadDecorator(MultiplePermissionsListener listener, Thread thread) {
        this.thread = thread;
        this.listener = listener;
    }

    @Override
    public void onPermissionsChecked(final MultiplePermissionsReport report) {
        // The arguments are final so the anonymous Runnable can capture them. The wrapped listener
        // may therefore be called after this method has returned.
        thread.execute(new Runnable() {
            @Override
            public void run() {
                listener.onPermissionsChecked(report);
            }
        });
    }

    @Override
    public void onPermissionRationaleShouldBeShown(final List<PermissionRequest> permissions, final PermissionToken token) {
        thread.execute(new Runnable() {
            @Override
            public void run() {
                listener.onPermissionRationaleShouldBeShown(permissions, token);
            }
        });
    }
}
