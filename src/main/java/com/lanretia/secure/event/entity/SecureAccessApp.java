/*
 * Serializable description of one app: a code, a name, a gateway type and three further strings
 * held in ico, minico and icourl. Each field has a plain getter and setter with no checks, so null
 * or empty values pass through unchanged to whatever reads them.
 */
package com.lanretia.secure.event.entity;

import java.io.Serializable;

public class SecureAccessApp implements Serializable {
    private String appcode;
    private String appname;
    private String gatewaytype;
    private String icourl;
    private String ico;
    private String minico;

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getMinico() {
        return minico;
    }

    public void setMinico(String minico) {
        this.minico = minico;
    }

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }


    public String getGatewaytype() {
        return gatewaytype;
    }

    public void setGatewaytype(String gatewaytype) {
        this.gatewaytype = gatewaytype;
    }

    public String getIcourl() {
        return icourl;
    }

    public void setIcourl(String icourl) {
        this.icourl = icourl;
    }
}
