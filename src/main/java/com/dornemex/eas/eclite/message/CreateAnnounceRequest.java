package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 发布群组公告（开放服务）：群组、标题、内容，以及发布人的openToken
 */
public class CreateAnnounceRequest extends Request {

    private String groupId;
    private String title;
    private String content;
    private String openToken;

    @Override
    public void genMetaData() {
        setTypeAndAction(3, "/openaccess/groupnotice/create");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).p("title", title).p("content", content).p("openToken", openToken).get();
    }

    public void setParam(String groupId, String title, String content, String openToken) {
        this.groupId = groupId;
        this.title = title;
        this.content = content;
        this.openToken = openToken;
    }
}
