/*
 * Passed with rationale callbacks so the listener can cancel or continue the pending request.
 */
package com.lanretia.base.ui.permissions.dexter;

public interface PermissionToken {

    void cancelPermissionRequest();

    void continuePermissionRequest();

}
