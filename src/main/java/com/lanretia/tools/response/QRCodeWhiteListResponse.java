/*
 * QR-code whitelist reply carrying a list of QRCodeAccessUrl entries on top of EMMBaseResponse.
 */
package com.lanretia.tools.response;

import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.tools.entity.QRCodeAccessUrl;

import java.util.List;

/**
 * type: com.lanretia.tools.response
 * description: 二维码白名单请求回复
 * class name:   QRCodeWhiteListResponse
 */
public class QRCodeWhiteListResponse extends EMMBaseResponse{

    private List<QRCodeAccessUrl> qrCodeAccessUrl;

    /**
     * Returns the stored list itself, or null if never set, so callers should null-check before
     * iterating.
     */
    public List<QRCodeAccessUrl> getQrCodeAccessUrl() {
        return qrCodeAccessUrl;
    }

    public void setQrCodeAccessUrl(List<QRCodeAccessUrl> qrCodeAccessUrl) {
        this.qrCodeAccessUrl = qrCodeAccessUrl;
    }
}
