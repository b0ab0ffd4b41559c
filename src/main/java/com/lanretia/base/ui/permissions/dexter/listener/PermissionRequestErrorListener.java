package com.lanretia.base.ui.permissions.dexter.listener;

/**
 *
 * Dexter，权限请求错误监听
 */

public interface PermissionRequestErrorListener {

    /**
     * Called when an error was triggered during a permission request
     *
     * @param error The error occured
     */
    void onError(DexterError error);
}
