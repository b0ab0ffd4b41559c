/*
 * SSO result that adds a token, an error detail and a user name.
 */
package com.lanretia.sso.model;

import com.lanretia.sso.entity.SSOEntity;

public class SSOLoginResult extends SSOEntity
{
    public String token;
    
    public String errorDetail;
    
    public String userName;
}
