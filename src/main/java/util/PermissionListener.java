package util;

import java.util.List;

/**
 * The answer to a runtime permission request made with PermissionUtil.
 */
public interface PermissionListener {

    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
