package com.lanretia.base.ui.permissions.dexter.listener;

/**
 * Stand-in for the vendored Dexter library's permission request (its package is served by no
 * registry): the permission's name.
 */
public final class PermissionRequest {
    private final String name;

    public PermissionRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
