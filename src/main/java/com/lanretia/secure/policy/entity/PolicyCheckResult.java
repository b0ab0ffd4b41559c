/*
 * Mutable, serializable record of one policy check: which check ran, its log type, the action to
 * take, a boolean outcome, a message, an app name and a caller-defined sign number. Fields are
 * filled only through setters, so any that are never set stay null, false or 0.
 */
package com.lanretia.secure.policy.entity;

import java.io.Serializable;

/**
 * @Title: PolicyCheckResult
 * @Description: TODO(安全策略检测结果)
 */

public class PolicyCheckResult implements Serializable {
    private PolicyCheckType checkType;

    private PolicyLogType errorLogType;

    private PolicyActionType actionType;

    private boolean result;

    private String msg;

    private String appName;

    /*
     * 提供用户标记处理的自定义标识号
     */
    private int mNum;                 //可随意定义

    /**
     * Stores the free caller-defined number in mNum; getSign returns it, and it reads 0 if never
     * set.
     */
    public void setSign(int num){
        this.mNum=num;
    }

    public int getSign(){
        return this.mNum;
    }

    public PolicyCheckType getCheckType() {
        return checkType;
    }

    public void setCheckType(PolicyCheckType checkType) {
        this.checkType = checkType;
    }

    public PolicyLogType getErrorLogType() {
        return errorLogType;
    }

    public void setErrorLogType(PolicyLogType errorLogType) {
        this.errorLogType = errorLogType;
    }

    public PolicyActionType getActionType() {
        return actionType;
    }

    public void setActionType(PolicyActionType actionType) {
        this.actionType = actionType;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setAppName(String strAppName){
        this.appName=strAppName;
    }

    public String getAppName() {
        return appName;
    }



}
