/*
 * Account mapping plus type, key and value; accountKey is transient, so serialization leaves it
 * out.
 */
package com.lanretia.sso.model;

import com.lanretia.sso.entity.AccountMap;

public class AccountRecord extends AccountMap
{
    private static final long serialVersionUID = -7092954383726271730L;
    
    public int accountType;
    
    public transient String accountKey;
    
    public String accountValue;
}
