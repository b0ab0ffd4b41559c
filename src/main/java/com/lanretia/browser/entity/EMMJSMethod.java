package com.lanretia.browser.entity;

import java.io.Serializable;

/**
 * One call a page makes through an emm-services:// link: the API name, the page's success and
 * error callback function names, the JSON parameter and the id the page matches answers by.
 */
public class EMMJSMethod implements Serializable {

    private String apiname;
    private String oncallback;
    private String errorcallback;
    private String param;
    private String invokeID;

    public EMMJSMethod(String apiname, String oncallback, String errorcallback, String param, String invokeID) {
        this.apiname = apiname;
        this.oncallback = oncallback;
        this.errorcallback = errorcallback;
        this.param = param;
        this.invokeID = invokeID;
    }

    public String getApiname() {
        return apiname;
    }

    public String getOncallback() {
        return oncallback;
    }

    public String getErrorcallback() {
        return errorcallback;
    }

    public String getParam() {
        return param;
    }

    public String getInvokeID() {
        return invokeID;
    }
}
