/*
 * Callback contract for downloads, reporting range support at start, progress as total and current
 * longs, a file path, or errors.
 */
package com.lanretia.appstore.callback;

public interface AppStoreDownloadCallback {

     void onStart(boolean isSupportRange);

     void onLoading(long total, long current);

     void onSuccess(String filePath);

     void onError(String msg);

     void onFailure(int code, String error_msg);
}
