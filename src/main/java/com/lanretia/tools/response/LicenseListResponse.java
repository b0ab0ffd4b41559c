/*
 * License list reply with a total count and license entries; getAllLicense returns the stored
 * list, null until filled, and totals defaults to 0.
 */
package com.lanretia.tools.response;

import java.util.List;

/**
 * 许可证信息
 * 
 * 
 */
public class LicenseListResponse extends Response {

    /***
     * 许可证总数量
     */
    private int totals;

    /**
     * 许可证信息
     */
    private List<LicenseResponse> licenses;

    /**
     * 获取许可证总量
     */
    public int getTotals() {
        return totals;
    }

    /**
     * 获取许可证信息
     */
    public List<LicenseResponse> getAllLicense() {
        return licenses;
    }

}
