/*
 * QR-code server reply adding a list of QRCodeUrl entries, each a section, parameter name and
 * value, to EMMBaseResponse; the getter returns the stored list, null if never set.
 */
package com.lanretia.tools.response;

import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.tools.entity.QRCodeUrl;

import java.util.List;

/**
 * type: com.lanretia.tools.response
 * description: 二维码提取服务器信息返回实体
 * class name:   QRCodeUrlResponse
 */
public class QRCodeUrlResponse extends EMMBaseResponse{

    private List<QRCodeUrl> datas;

    public List<QRCodeUrl> getDatas() {
        return datas;
    }

    public void setDatas(List<QRCodeUrl> datas) {
        this.datas = datas;
    }
}
