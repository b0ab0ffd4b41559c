package com.lanretia.tools.callback;

/**
 * type: com.lanretia.tools.callback
 * description:  证书下载结果回调
 * class name:   EMMDownloadCertCallback
 */
public interface EMMDownloadCertCallback{

    /**
     * Unlike the other callbacks this interface does not extend Callback, so it declares its own
     * onStart and an onError that takes a code.
     */
    void onSuccess();

    void onFailure(int errorCode, String error);

    void onError(int errorCode, String error);

    /**
     * 请求开始
     */
    void onStart();

}
