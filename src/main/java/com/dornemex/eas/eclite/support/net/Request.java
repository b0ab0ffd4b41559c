package com.dornemex.eas.eclite.support.net;

import org.json.JSONObject;

/**
 * 发往服务端的请求。type决定走哪个服务（见HttpRemoter.doRemote：0 EMP服务，2 云服务，3 开放服务，
 * 5 云开放服务），actionPath是相对该服务地址的路径（带协议时按绝对地址发送）。
 * 子类在genMetaData中设置type和actionPath，在getParams中给出表单参数。
 */
public abstract class Request {

    private int type;
    private String actionPath;

    public Request() {
        genMetaData();
    }

    public abstract Pair[] getParams();

    public abstract void genMetaData();

    public void setTypeAndAction(int type, String actionPath) {
        this.type = type;
        this.actionPath = actionPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getActionPath() {
        return actionPath;
    }

    public void setActionPath(String actionPath) {
        this.actionPath = actionPath;
    }

    /**
     * 额外的请求头，默认没有
     */
    public Pair[] getHeaderParams() {
        return null;
    }

    /**
     * 以JSON体发送时为true
     */
    public boolean isPureJSONRequestMode() {
        return false;
    }

    /**
     * JSON体：默认由表单参数组成
     */
    public JSONObject getPureJSON() throws Exception {
        JSONObject json = new JSONObject();
        Pair[] params = getParams();
        if (params != null) {
            for (Pair p : params) {
                if (p.value != null) {
                    json.put(p.name, p.value);
                }
            }
        }
        return json;
    }

    /**
     * 服务地址缺失时是否仍要回调（见NetInterface）
     */
    public boolean isServerEndPointMandatory() {
        return true;
    }
}
