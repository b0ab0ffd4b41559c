/*
 * Carries a user's department, login name, landline, mobile number, email and description as
 * strings with read-only getters. It has no setters or constructor, so each getter returns null
 * unless the field was written reflectively or by deserialization.
 */
package com.lanretia.tools.entity;

import java.io.Serializable;

/***
 * 用户信息
 * 
 */
public class EMMUserInfo extends EMMEntity implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading older serialized user data.
     */
    private static final long serialVersionUID = 3422911222472711263L;

    /**
     * 所属部门
     */
    private String            strdept;

    /**
     * 登录名
     */
    private String            loginname;

    /**
     * 座机
     */
    private String            strtelphone;

    /**
     * 手机号
     */
    private String            strmobilephone;

    /**
     * 电子邮件
     */
    private String            stremail;

    /**
     * 描述说明
     */
    private String            struserdesc;

    /**
     * 获取部门
     */
    public String getStrdept() {
        return strdept;
    }

    /**
     * 获取登录名
     */
    public String getLoginname() {
        return loginname;
    }

    /**
     * 获取座机
     */
    public String getStrtelphone() {
        return strtelphone;
    }

    /**
     * 获取手机号
     */
    public String getStrmobilephone() {
        return strmobilephone;
    }

    /**
     * 获取电子邮箱
     */
    public String getStremail() {
        return stremail;
    }

    /**
     * 获取描述
     */
    public String getStruserdesc() {
        return struserdesc;
    }

}
