package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员资料（data.persons），本人可改的项（data.noChangeItems）与自定义的资料项（data.addItem）
 */
public class PersonsByIdsResponse extends Response {

    /** 自定义资料项：名称与值 */
    public static class SelfItem {
        public String name;
        public String value;
    }

    public List<Object> personInfos = new ArrayList<Object>();
    public List<String> noChangeItems = new ArrayList<String>();
    public List<SelfItem> addItem = new ArrayList<SelfItem>();

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        if (data == null) {
            return;
        }
        JSONArray persons = data.optJSONArray("persons");
        for (int i = 0; persons != null && i < persons.length(); i++) {
            personInfos.add(PersonInfo.parse(persons.getJSONObject(i)));
        }
        JSONArray items = data.optJSONArray("noChangeItems");
        for (int i = 0; items != null && i < items.length(); i++) {
            noChangeItems.add(items.getString(i));
        }
        JSONArray adds = data.optJSONArray("addItem");
        for (int i = 0; adds != null && i < adds.length(); i++) {
            SelfItem s = new SelfItem();
            s.name = adds.getJSONObject(i).optString("name");
            s.value = adds.getJSONObject(i).optString("value");
            addItem.add(s);
        }
    }
}
