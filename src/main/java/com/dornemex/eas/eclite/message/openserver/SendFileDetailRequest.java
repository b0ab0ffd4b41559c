package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 告知文档服务：文件（fileId）随消息（messageId）转发到了会话（threadId），以便统计阅读人员
 */
public class SendFileDetailRequest extends Request {

    public String networkId;
    public String messageId;
    public String threadId;
    public String fileId;
    public String userId;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, MyFileRequest.docServiceUrl("/docrest/file/sendfiledetail"));
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("networkId", networkId).p("messageId", messageId).p("threadId", threadId).p("fileId", fileId)
                .p("userId", userId).get();
    }
}
