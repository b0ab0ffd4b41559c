package com.velnevik.apptunnel.entity;

import java.io.Serializable;

/**
 * 域名与地址的映射，由认证接口的 EMMDomain 数组解析而来
 */
public class DomainConfig implements Serializable {
    private String domain;
    private String address;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return domain + "-->" + address;
    }
}
