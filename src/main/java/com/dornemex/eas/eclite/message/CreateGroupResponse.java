package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群组的应答：data 为新建（或已有的同一组人）的会话。服务端未带参与人时，以请求时选中的人为参与人。
 */
public class CreateGroupResponse extends Response {

    private final List<String> userIds = new ArrayList<String>();
    private Group group;

    public void addUserId(String userId) {
        userIds.add(userId);
    }

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.getJSONObject("data");
        group = new Group();
        group.groupId = getString(data, "groupId");
        group.groupName = getString(data, "groupName");
        group.groupType = getInt(data, "groupType");
        group.headerUrl = getString(data, "headerUrl");
        group.status = data.optInt("status", group.status);
        group.managerIds = getString(data, "managerIds");
        group.lastMsgSendTime = getString(data, "lastMsgSendTime");
        JSONArray participant = getJSONArray(data, "participant");
        if (participant != null) {
            for (int i = 0; i < participant.length(); i++) {
                group.paticipant.add(PersonDetail.parse(participant.getJSONObject(i)));
            }
        }
        if (group.paticipant.isEmpty()) {
            for (String id : userIds) {
                PersonDetail p = new PersonDetail();
                p.id = id;
                group.paticipant.add(p);
            }
        }
        for (PersonDetail p : group.paticipant) {
            group.paticipantIds.add(p.id);
        }
    }

    public Group getGroup() {
        return group;
    }
}
