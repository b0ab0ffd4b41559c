package com.lanretia.base.ui.permissions.dexter.listener.multi;

import com.lanretia.base.ui.permissions.dexter.MultiplePermissionsReport;
import com.lanretia.base.ui.permissions.dexter.PermissionToken;
import com.lanretia.base.ui.permissions.dexter.listener.PermissionRequest;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the vendored Dexter library's composite listener (its package is served by no
 * registry): hands each call to all the listeners it holds.
 */
public class CompositeMultiplePermissionsListener implements MultiplePermissionsListener {
    private final Collection<MultiplePermissionsListener> listeners;

    public CompositeMultiplePermissionsListener(MultiplePermissionsListener... listeners) {
        this(Arrays.asList(listeners));
    }

    public CompositeMultiplePermissionsListener(Collection<MultiplePermissionsListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        for (MultiplePermissionsListener l : listeners) {
            l.onPermissionsChecked(report);
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> requests, PermissionToken token) {
        for (MultiplePermissionsListener l : listeners) {
            l.onPermissionRationaleShouldBeShown(requests, token);
        }
    }
}
