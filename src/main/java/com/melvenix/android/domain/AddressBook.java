package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 通讯录中的一人：名字、部门、职位、头像、手机与电话号码，以及最近一条微博（status）。
 */
public class AddressBook implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userid;
    public String name;
    public String department;
    public String jobTitle;
    public String ProfileImageURL;
    public String[] mobile_arry;
    public String[] phone_array;
    public Status status;

    public AddressBook(JSONObject json) throws Exception {
        userid = json.optString("id");
        name = json.optString("name");
        department = json.optString("department");
        jobTitle = json.optString("job_title");
        if (!json.isNull("profile_image_url")) {
            ProfileImageURL = json.optString("profile_image_url");
        }
        mobile_arry = strings(json.optJSONArray("mobiles"));
        phone_array = strings(json.optJSONArray("phones"));
        if (!json.isNull("status")) {
            status = new Status(json.getJSONObject("status"));
        }
    }

    private static String[] strings(JSONArray a) {
        if (a == null) {
            return null;
        }
        String[] s = new String[a.length()];
        for (int i = 0; i < s.length; i++) {
            s[i] = a.optString(i);
        }
        return s;
    }
}
