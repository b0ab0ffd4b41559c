/*
 * User account with session type, key and value plus an SSO token; sessionKey is transient, so
 * serialization leaves it out.
 */
package com.lanretia.sso.model;

public class SessionAccount extends UserAccount
{
    public int sessionType;
    
    public transient String sessionKey;
    
    public String sessionValue;

    // SSO令牌
    private String token;

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }
}
