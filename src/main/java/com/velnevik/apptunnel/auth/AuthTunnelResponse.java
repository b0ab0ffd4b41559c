/*
 * Holds the outcome of one authentication POST: the HTTP status, the server's ErrorCode and Type
 * values, the parsed gateway and domain lists, the raw body, and any exception caught while
 * requesting or parsing. AuthTunnelTask fills it in the background, and its onPostExecute reads it
 * to decide between onSuccess and onError.
 */
package com.velnevik.apptunnel.auth;

import com.velnevik.apptunnel.entity.DomainConfig;
import com.velnevik.apptunnel.entity.GatewayConfig;

import java.io.Serializable;
import java.util.List;

public class AuthTunnelResponse implements Serializable {
    /**
     * Set only when the request throws; on a non-200 status it stays null, and that null is what
     * onError receives.
     */
    private String msg;
    /**
     * Stays 0 when an exception occurs before the status is read; it is already 200 if the JSON
     * body fails to parse.
     */
    private int httpCode;
    private int errorCode;
    /**
     * Server-supplied Type, compared with the AppTunnelStatusCode TYPE_ constants when a 200 reply
     * has no gateway list.
     */
    private int type;
    private int gatewayPort;
    private List<GatewayConfig> gatewayConfigs;
    private List<DomainConfig> domainConfigs;
    private String rawData;

    /**
     * Non-null marks a failed request or parse, even when httpCode is 200.
     */
    private Exception exception;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public List<GatewayConfig> getGatewayConfigs() {
        return gatewayConfigs;
    }

    public void setGatewayConfigs(List<GatewayConfig> gatewayConfig) {
        this.gatewayConfigs = gatewayConfig;
    }

    public String getRawData() {
        return rawData;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }



    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public List<DomainConfig> getDomainConfigs() {
        return domainConfigs;
    }

    public void setDomainConfigs(List<DomainConfig> EMMDomain) {
        this.domainConfigs = EMMDomain;
    }

    @Override
    public String toString() {
        return "AuthTunnelResponse{" +
                "msg='" + msg + '\'' +
                ", httpCode=" + httpCode +
                ", errorCode=" + errorCode +
                ", type=" + type +
                ", GatewayPort=" + gatewayPort +
                ", GatewayConfig=" + gatewayConfigs +
                ", rawData='" + rawData + '\'' +
                '}';
    }
}
