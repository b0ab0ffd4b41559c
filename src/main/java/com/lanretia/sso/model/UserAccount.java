/*
 * Base account entity whose public accountId is reachable directly or through its accessors.
 */
package com.lanretia.sso.model;

import com.lanretia.sso.entity.Entity;

public class UserAccount extends Entity
{
    //用户账号
    public String accountId;

    public String getAccountId()
    {
        return accountId;
    }

    public void setAccountId(String accountId)
    {
        this.accountId = accountId;
    }
}
