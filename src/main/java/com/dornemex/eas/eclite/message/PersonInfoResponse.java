package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.Department;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员详细资料的应答（data）：姓名、头像、状态、部门（depts）、联系方式（contacts）；
 * isVisible 为0时对方的资料不公开
 */
public class PersonInfoResponse extends Response {

    private String name;
    private String fullPinyin;
    private String photoUrl;
    private String defaultPhone;
    private String department;
    private String jobTitle;
    private String orgId;
    private String oid;
    private String wbUserId;
    private boolean hasOpened;
    private int status;
    private int manager;
    private int partnerType;
    public int isVisible = 1;
    private List<Department> depts = new ArrayList<Department>();
    private List<Contact> contacts = new ArrayList<Contact>();

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        JSONObject data = bodyJSON.optJSONObject("data");
        if (data == null) {
            return;
        }
        name = getString(data, "name");
        fullPinyin = getString(data, "fullPinyin");
        photoUrl = getString(data, "photoUrl");
        defaultPhone = getString(data, "defaultPhone");
        department = getString(data, "department");
        jobTitle = getString(data, "jobTitle");
        orgId = data.optString("orgId");
        oid = data.optString("oid");
        wbUserId = getString(data, "wbUserId");
        hasOpened = getBoolean(data, "hasOpened");
        status = data.optInt("status");
        manager = data.optInt("manager");
        partnerType = data.optInt("partnerType");
        isVisible = data.optInt("isVisible", 1);
        JSONArray ds = data.optJSONArray("depts");
        for (int i = 0; ds != null && i < ds.length(); i++) {
            JSONObject o = ds.getJSONObject(i);
            Department d = new Department();
            d.departmentId = o.optString("orgId");
            d.departmentName = o.optString("department");
            d.jobTitle = o.optString("jobTitle");
            d.orgName = o.optString("orgName");
            d.partnerType = o.optInt("partnerType");
            depts.add(d);
        }
        JSONArray cs = data.optJSONArray("contacts");
        for (int i = 0; cs != null && i < cs.length(); i++) {
            JSONObject o = cs.getJSONObject(i);
            Contact c = new Contact();
            c.type = o.optInt("type");
            c.text = o.optString("text");
            c.value = o.optString("value");
            contacts.add(c);
        }
    }

    public String getName() {
        return name;
    }

    public String getFullPinyin() {
        return fullPinyin;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getDefaultPhone() {
        return defaultPhone;
    }

    public String getDepartment() {
        return department;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOid() {
        return oid;
    }

    public String getWbUserId() {
        return wbUserId;
    }

    public boolean isHasOpened() {
        return hasOpened;
    }

    public int getStatus() {
        return status;
    }

    public int getManager() {
        return manager;
    }

    public int getPartnerType() {
        return partnerType;
    }

    public List<Department> getDepts() {
        return depts;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    /** 应答中的人员（id 由调用方按请求的人员补上） */
    public PersonDetail getPersonDetail() {
        PersonDetail p = new PersonDetail();
        p.name = name;
        p.pinyin = fullPinyin;
        p.photoUrl = photoUrl;
        p.defaultPhone = defaultPhone;
        p.department = department;
        p.jobTitle = jobTitle;
        p.oid = oid;
        p.wbUserId = wbUserId;
        p.hasOpened = hasOpened ? 1 : 0;
        p.status = status;
        p.manager = manager;
        p.partnerType = partnerType;
        return p;
    }
}
