/*
 * Serializable data holder for password fill-in settings: a list of rule objects plus three
 * strings for app type, login URL and package name. Each rule carries method, type and key
 * strings. The getters and setters store and return references exactly as given, so the list
 * returned by getConfig is the same instance that was set, and later edits to that list show
 * through the entity.
 */
package com.lanretia.base.entity;

import java.io.Serializable;
import java.util.List;

public class EMMFillInPasswordEntity implements Serializable {
    public List<FillInPasswordEntity> config;
    public String iapptype;
    public String loginUrl;
    public String appsPackagename;

    public List<FillInPasswordEntity> getConfig() {
        return config;
    }
    public void setConfig(List<FillInPasswordEntity> config) {
        this.config = config;
    }
    public String getIapptype() {
        return iapptype;
    }
    public void setIapptype(String iapptype) {
        this.iapptype = iapptype;
    }
    public String getLoginUrl() {
        return loginUrl;
    }
    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }
    public String getAppsPackagename() {
        return appsPackagename;
    }
    public void setAppsPackagename(String appsPackagename) {
        this.appsPackagename = appsPackagename;
    }
    /**
     * One fill-in rule. This class implements Serializable so it can be stored with its parent.
     */
    public static class FillInPasswordEntity implements Serializable {
        /**
         * The class is declared static, so a rule holds no hidden reference to an outer entity and
         * can be serialized on its own. Its fields are public like the outer ones, so code can
         * read or write them without the accessors.
         */
        public String method;
        public String type;
        public String key;
        public String getMethod() {
            return method;
        }
        public void setMethod(String method) {
            this.method = method;
        }
        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }
        public String getKey() {
            return key;
        }
        public void setKey(String key) {
            this.key = key;
        }

    }
}
