package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/** 公共号详情应答：data 是人员（公共号）信息，manager 表示当前人是否其管理员 */
public class PersonIsManagerDetailResponse extends Response {

    private PersonDetail personDetail;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        if (data != null) {
            personDetail = PersonDetail.parse(data);
            personDetail.manager = data.optInt("manager", personDetail.manager);
        }
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }
}
