package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 从群组移除成员；移除的是自己即退出群组
 */
public class DelGroupUserRequest extends Request {

    private String groupId;
    public List<String> userIds = new ArrayList<String>();

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/delGroupUser.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).p("userIds", new JSONArray(userIds).toString()).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
