/*
 * Permission request error listener whose callback ignores every error it receives.
 */
package com.lanretia.base.ui.permissions.dexter.listener;

/**
 *
 * Dexter，权限请求错误监听空实现
 */

public class EmptyPermissionRequestErrorListener implements PermissionRequestErrorListener {

    @Override
    public void onError(DexterError error) {
        // Do nothing
    }
}
