/*
 * Error kinds a permission request can report to its error listener.
 */
package com.lanretia.base.ui.permissions.dexter.listener;

/**
 *
 * Dexter权限错误
 */

public enum DexterError {

    REQUEST_ONGOING,
    NO_PERMISSIONS_REQUESTED

}
