package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录查询的一页结果：总数与各人（addressbooks）。
 */
public class AddressBook_Message {

    public int total;
    public List<AddressBook> addressBook_list = new ArrayList<AddressBook>();

    public AddressBook_Message(JSONObject json) throws WeiboException {
        if (json == null) {
            throw new WeiboException("no address book answer");
        }
        try {
            total = json.optInt("total");
            JSONArray list = json.optJSONArray("addressbooks");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    addressBook_list.add(new AddressBook(list.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            throw new WeiboException(e);
        }
    }
}
