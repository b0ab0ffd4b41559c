/*
 * Auth reply payload on top of the shared Response, carrying license customer, PIN, login name and
 * token id as public fields.
 */
package com.lanretia.auth.response;

import com.lanretia.tools.entity.PIN;
import com.lanretia.tools.response.Response;

import java.io.Serializable;

public class AuthResponse extends Response implements Serializable {
    private static final long serialVersionUID = -2300739550432239598L;

    public String strLicenseCustomer;
    public PIN pin;
    public String loginname;
    public String tokenid;
}
