package com.lanretia.base.ui.permissions.dexter.listener;

/**
 * Stand-in for the vendored Dexter library's answer for a granted permission (its package is
 * served by no registry).
 */
public final class PermissionGrantedResponse {
    private final PermissionRequest request;

    public PermissionGrantedResponse(PermissionRequest request) {
        this.request = request;
    }

    public PermissionRequest getRequestedPermission() {
        return request;
    }

    public String getPermissionName() {
        return request.getName();
    }
}
