package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.OrgInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 下级部门列表：data.orgs 中每项有 id、name、parentId、personCount 与 isLeaf（没有下级）
 */
public class DepartmentOrgResponse extends OpenResponse {

    private final List<OrgInfo> orgInfos = new ArrayList<OrgInfo>();

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        super.decodeBody(bodyJSON);
        JSONArray orgs = getData() == null ? null : getData().optJSONArray("orgs");
        if (orgs == null) {
            return;
        }
        for (int i = 0; i < orgs.length(); i++) {
            JSONObject o = orgs.getJSONObject(i);
            OrgInfo info = new OrgInfo();
            info.id = o.optString("id");
            info.name = o.optString("name");
            info.parentId = o.optString("parentId");
            info.personCount = o.optString("personCount");
            info.isLeaf = o.optBoolean("isLeaf");
            orgInfos.add(info);
        }
    }

    public List<OrgInfo> getOrgInfos() {
        return orgInfos;
    }
}
