/*
 * Serializable entity holding one account mapping string, plus the ssostatus flag it inherits from
 * Entity.
 */
package com.lanretia.sso.entity;

import java.io.Serializable;

public class AccountMap extends Entity implements Serializable
{
    /**
     * Kept fixed so stored instances stay readable by Java serialization.
     */
    private static final long serialVersionUID = 310820550954792075L;
    
    /**
     * 账号映射字段
     */
    private String accountMapping;

    public String getAccountMapping()
    {
        return accountMapping;
    }

    public void setAccountMapping(String accountMapping)
    {
        this.accountMapping = accountMapping;
    }
}
