package com.dornemex.eas.eclite.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 本人资料页用的人员资料：姓名、部门、职位、头像、企业名（eName）、办公电话、邮箱、生日、
 * 性别（0 未设置，1 男，2 女）与联系方式（contacts）
 */
public class PersonInfo {

    public String id;
    public String name;
    public String department;
    public String jobTitle;
    public String photoUrl;
    public String eName;
    public String officePhone1;
    public String officePhone2;
    public String emails;
    public String birthday;
    public int gender;
    private List<LoginContact> contacts = new ArrayList<LoginContact>();

    public static PersonInfo parse(JSONObject o) throws Exception {
        PersonInfo p = new PersonInfo();
        p.id = o.optString("id");
        p.name = o.optString("name");
        p.department = o.optString("department");
        p.jobTitle = o.optString("jobTitle");
        p.photoUrl = o.optString("photoUrl");
        p.eName = o.optString("eName");
        p.officePhone1 = o.optString("officePhone1");
        p.officePhone2 = o.optString("officePhone2");
        p.emails = o.optString("emails");
        p.birthday = o.optString("birthday");
        p.gender = o.optInt("gender");
        JSONArray cs = o.optJSONArray("contact");
        for (int i = 0; cs != null && i < cs.length(); i++) {
            p.contacts.add(LoginContact.parse(cs.getJSONObject(i)));
        }
        return p;
    }

    public List<LoginContact> getAllContacts() {
        return contacts;
    }
}
