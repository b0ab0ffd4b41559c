package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.List;

/**
 * 按微博用户id（wbUserId）查人员资料，多个id以逗号分隔
 */
public class GetPersonsByWbUserIdsRequest extends Request {

    private List<String> webUserIds;

    @Override
    public void genMetaData() {
        setTypeAndAction(0, "ecLite/convers/getPersonsByWbUserIds.action");
    }

    @Override
    public Pair[] getParams() {
        StringBuilder ids = new StringBuilder();
        for (String id : webUserIds) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(id);
        }
        return Pair.p("wbUserIds", ids.toString()).get();
    }

    public void setWebUserIds(List<String> webUserIds) {
        this.webUserIds = webUserIds;
    }
}
