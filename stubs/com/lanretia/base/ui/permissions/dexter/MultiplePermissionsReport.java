package com.lanretia.base.ui.permissions.dexter;

import com.lanretia.base.ui.permissions.dexter.listener.PermissionDeniedResponse;
import com.lanretia.base.ui.permissions.dexter.listener.PermissionGrantedResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendored Dexter library's report of a permission check (its package is served
 * by no registry): the granted and the denied permissions.
 */
public final class MultiplePermissionsReport {
    private final List<PermissionGrantedResponse> granted = new ArrayList<>();
    private final List<PermissionDeniedResponse> denied = new ArrayList<>();

    void addGranted(PermissionGrantedResponse response) {
        granted.add(response);
    }

    void addDenied(PermissionDeniedResponse response) {
        denied.add(response);
    }

    public List<PermissionGrantedResponse> getGrantedPermissionResponses() {
        return granted;
    }

    public List<PermissionDeniedResponse> getDeniedPermissionResponses() {
        return denied;
    }

    public boolean areAllPermissionsGranted() {
        return denied.isEmpty();
    }

    public boolean isAnyPermissionPermanentlyDenied() {
        for (PermissionDeniedResponse d : denied) {
            if (d.isPermanentlyDenied()) {
                return true;
            }
        }
        return false;
    }
}
