package com.lanretia.base.ui.permissions.dexter.listener.multi;

import com.lanretia.base.ui.permissions.dexter.MultiplePermissionsReport;
import com.lanretia.base.ui.permissions.dexter.PermissionToken;
import com.lanretia.base.ui.permissions.dexter.listener.PermissionRequest;

import java.util.List;

/**
 *
 * Dexter，多权限请求监听
 */

public interface MultiplePermissionsListener {

    /**
     * Callback called with a report of the granted and denied permissions on
     * the multiple permissions request
     *
     * @param report The permissions request report
     */
    void onPermissionsChecked(MultiplePermissionsReport report);

    /**
     * Callback called with a permission request that has been previously denied.
     * In this method the implementation should ask the user if she allows the app
     * to request the permission again
     *
     * @param requests Previously denied permission requests
     * @param token Object used for finish or proceed the permission request
     */
    void onPermissionRationaleShouldBeShown(
            List<PermissionRequest> requests, PermissionToken token);

}
