package com.lanretia.base.ui.permissions.dexter.listener;

/**
 * Stand-in for the vendored Dexter library's answer for a denied permission (its package is
 * served by no registry), and whether the system will ask for it no more.
 */
public final class PermissionDeniedResponse {
    private final PermissionRequest request;
    private final boolean permanentlyDenied;

    public PermissionDeniedResponse(PermissionRequest request, boolean permanentlyDenied) {
        this.request = request;
        this.permanentlyDenied = permanentlyDenied;
    }

    public PermissionRequest getRequestedPermission() {
        return request;
    }

    public String getPermissionName() {
        return request.getName();
    }

    public boolean isPermanentlyDenied() {
        return permanentlyDenied;
    }
}
