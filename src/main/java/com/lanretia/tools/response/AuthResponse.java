/*
 * Login reply with public fields for login name, token id, PIN entity, license customer string,
 * license list and update info, on top of what Response supplies. Fields left unset stay null.
 */
package com.lanretia.tools.response;

import com.lanretia.base.entity.EMMLicense;
import com.lanretia.tools.entity.EMMInfo;
import com.lanretia.tools.entity.PIN;

import java.io.Serializable;
import java.util.List;

/**
 * 登录回复
 * 
 * 
 */
public class AuthResponse extends Response implements Serializable {

    private static final long serialVersionUID = -2300739550432239598L;

    /**
     * 登录名
     */
    public String             loginname;

    /**
     * token标识符
     */
    public String             tokenid;

    /**
     * PIN码实体
     */
    public PIN                pin;

    /**
     * 返回的许可证明
     */
    public String strLicenseCustomer;

    /**
     * license
     */
    public List<EMMLicense> license;

    /**
     * 更新信息回复实体
     */
    public EMMInfo      emmInfo;
}
