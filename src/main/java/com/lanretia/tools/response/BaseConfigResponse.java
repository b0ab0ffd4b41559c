/*
 * General configuration reply carrying a watermark configurability flag, a minimum password length
 * and a list of exempted device entries, added to EMMBaseResponse.
 */
package com.lanretia.tools.response;

import com.lanretia.base.util.EMMWhiteDeviceInfo;
import com.lanretia.https.entity.EMMBaseResponse;

import java.util.List;

/**
 * type: com.lanretia.tools.response
 * description: 常规配置管理请求回复
 * class name:   BaseConfigResponse
 */
public class BaseConfigResponse extends EMMBaseResponse{

    //应用型水印可配置 0 不可配置  1 可配置
    private String MobileBaseConfig;
    //最小密码长度是限制
    private String minPwdLength;
    //免清单设备信息
    private List<EMMWhiteDeviceInfo> exemptiondevInfo;

    public List<EMMWhiteDeviceInfo> getExemptiondevInfo() {
        return exemptiondevInfo;
    }

    public void setExemptiondevInfo(List<EMMWhiteDeviceInfo> exemptiondevInfo) {
        this.exemptiondevInfo = exemptiondevInfo;
    }

    public String getMobileBaseConfig() {
        return MobileBaseConfig;
    }

    /**
     * Assigns without this. because the field name starts with a capital M and so differs from the
     * parameter.
     */
    public void setMobileBaseConfig(String mobileBaseConfig) {
        MobileBaseConfig = mobileBaseConfig;
    }

    /**
     * The minimum length is kept as text; callers must parse it to an integer and handle null or
     * non-numeric values.
     */
    public String getMinPwdLength() {
        return minPwdLength;
    }

    public void setMinPwdLength(String minPwdLength) {
        this.minPwdLength = minPwdLength;
    }
}
