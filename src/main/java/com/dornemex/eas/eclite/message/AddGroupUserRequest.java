package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 向群组添加成员
 */
public class AddGroupUserRequest extends Request {

    private String groupId;
    private final List<String> userIds = new ArrayList<String>();

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/addGroupUser.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).p("userIds", new JSONArray(userIds).toString()).get();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void addUserId(String userId) {
        userIds.add(userId);
    }
}
