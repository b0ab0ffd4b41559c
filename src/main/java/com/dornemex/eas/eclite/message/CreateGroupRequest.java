package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 以选中的人创建群组会话：userIds 为参与人（不含自己）
 */
public class CreateGroupRequest extends Request {

    private final List<String> userIds = new ArrayList<String>();

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/createGroup.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("userIds", new JSONArray(userIds).toString()).get();
    }

    public void addUserId(String userId) {
        userIds.add(userId);
    }
}
