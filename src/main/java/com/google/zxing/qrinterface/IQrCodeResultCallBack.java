package com.google.zxing.qrinterface;

/**
 * 二维码操作（生成、识别、处理）的结果回调，在主线程回调。
 */
public interface IQrCodeResultCallBack {

    void onResultSuccess(int operateType, Object result);

    void onResultFail(String result);
}
