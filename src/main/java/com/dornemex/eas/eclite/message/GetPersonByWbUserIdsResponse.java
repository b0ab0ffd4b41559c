package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 按微博用户id查到的人员（data: [人员]）
 */
public class GetPersonByWbUserIdsResponse extends Response {

    private final List<PersonDetail> personDetails = new ArrayList<PersonDetail>();

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONArray data = bodyJSON.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            personDetails.add(PersonDetail.parse(data.getJSONObject(i)));
        }
    }

    public List<PersonDetail> getPersonDetails() {
        return personDetails;
    }
}
