/*
 * Describes one license: total, used and over-quota amounts as ints, plus validity period, scope,
 * display name and customer as strings, all read-only. It extends Response, so each entry also
 * carries the fields Response defines. Unset ints read as 0 and strings as null.
 */
package com.lanretia.tools.response;

/**
 * 许可证值对象
 * 
 * 
 */
public class LicenseResponse extends Response {

    /**
     * 许可证总量
     */
    private int    totals;

    /**
     * 已用量
     */
    private int    used;

    /**
     * 超额量
     */
    private int    overpercent;

    /**
     * 有效期
     */
    private String validateperiod;

    /**
     * 生效范围
     */
    private String scope;

    /**
     * 显示名称
     */
    private String displayname;

    /**
     * 客户名称
     */
    private String customer;

    /**
     * 获取总量
     */
    public int getTotals() {
        return totals;
    }

    /**
     * 获取已用量
     */
    public int getUsed() {
        return used;
    }

    /**
     * 获取超额量
     */
    public int getOverpercent() {
        // Read as stored, not derived from totals and used.
        return overpercent;
    }

    /**
     * 获取有效期
     */
    public String getValidateperiod() {
        return validateperiod;
    }

    /**
     * 获取范围
     */
    public String getScope() {
        return scope;
    }

    /**
     * 获取显示名称
     */
    public String getDisplayname() {
        return displayname;
    }

    /**
     * 获取客户名称
     */
    public String getCustomer() {
        return customer;
    }

}
