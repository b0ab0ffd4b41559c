package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 增设群组管理员
 */
public class AddManagerRequest extends Request {

    public String groupId;
    public List<String> managerId = new ArrayList<String>();

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/addManager.action");
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId", groupId).p("managerIds", new JSONArray(managerId).toString()).get();
    }
}
