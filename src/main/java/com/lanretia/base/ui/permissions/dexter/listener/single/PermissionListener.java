package com.lanretia.base.ui.permissions.dexter.listener.single;

import com.lanretia.base.ui.permissions.dexter.PermissionToken;
import com.lanretia.base.ui.permissions.dexter.listener.PermissionDeniedResponse;
import com.lanretia.base.ui.permissions.dexter.listener.PermissionGrantedResponse;
import com.lanretia.base.ui.permissions.dexter.listener.PermissionRequest;

/**
 *
 * Dexter，单权限请求监听
 */

public interface PermissionListener {

    /**
     * Callback called when a permission has been granted
     *
     * @param response Response object containing the target permission
     */
    void onPermissionGranted(PermissionGrantedResponse response);

    /**
     * Callback called when a permission has been denied
     *
     * @param response Response object containing the target permission
     */
    void onPermissionDenied(PermissionDeniedResponse response);

    /**
     * Callback called with a permission request that has been previously denied.
     * In this method the implementation should ask the user if she allows the app
     * to request the permission again
     *
     * @param request Previously denied permission request
     * @param token Object used for finish or proceed the permission request
     */
    void onPermissionRationaleShouldBeShown(PermissionRequest request,
                                                   PermissionToken token);

}
