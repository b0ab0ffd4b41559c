package com.lanretia.sso.model;

/**
 * Session view of a user account; sessionKey is transient and not serialized.
 */
public class SessionAccount extends UserAccount
{
    public int sessionType;
    
    public transient String sessionKey;
    
    public String sessionValue;
    
}
