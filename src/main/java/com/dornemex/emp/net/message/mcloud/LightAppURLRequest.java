package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 按轻应用 id 向云开放服务换取带票据的访问地址：企业号 mid、appid，可选的页面地址 urlParam，
 * 以及从消息打开时的 groupId / msgId / todoStatus。
 */
public class LightAppURLRequest extends Request {

    private String mid;
    private String appid;
    private String urlParam;
    private String groupId;
    private String msgId;
    private String todoStatus;

    @Override
    public void genMetaData() {
        setTypeAndAction(5, "/openaccess/lightapp/getLightAppURL");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("mid", mid).p("appid", appid).p("urlParam", urlParam).p("groupId", groupId)
                .p("msgId", msgId).p("todoStatus", todoStatus).get();
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setTodoStatus(String todoStatus) {
        this.todoStatus = todoStatus;
    }
}
