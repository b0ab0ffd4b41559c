/*
 * Status code and message; the raw server text is transient, so serialization leaves it out.
 */
package com.lanretia.sso.entity;

public class SSOEntity extends Entity
{
    public transient String rawResult; //服务器返回内容

    public int status; //状态码

    public String msg; //描述
    
}
