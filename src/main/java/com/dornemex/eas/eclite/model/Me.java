package com.dornemex.eas.eclite.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.publicaccount.PublicAccount;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.client.R;

import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * 当前登录人。登录时由认证应答（AuthTokenResponse）解析并保存，之后从配置中读出。
 */
public class Me {

    private static final String ME_SP = "EMP_ME";
    private static final String ME_KEY = "me_json";

    private static Me me;

    public String id;
    public String name;
    public String openId;
    public String userId;
    public String oId;
    public String orgId;
    /** 当前企业号 */
    public String open_eid;
    /** 当前企业名称 */
    public String open_name;
    public String department;
    public String jobTitle;
    public String photoId;
    public String photoUrl;
    public String defaultPhone;
    public String extId;
    public boolean admin;
    /** 本人所在的部门（人员详情页的部门行） */
    public List<Department> depts = new ArrayList<Department>();
    /** 已在内存中的头像，不保存 */
    public Bitmap logoBitmap;

    public static synchronized Me get() {
        if (me == null) {
            me = load();
        }
        return me;
    }

    private static SharedPreferences sp() {
        return AndroidUtils.appCtx().getSharedPreferences(ME_SP, Context.MODE_PRIVATE);
    }

    private static Me load() {
        Me m = new Me();
        String json = sp().getString(ME_KEY, "");
        if (!StringUtils.isBlank(json)) {
            try {
                m.fill(new JSONObject(json));
            } catch (Exception e) {
                LogUtil.e("Me", "读取当前人员失败", e);
            }
        }
        return m;
    }

    private void fill(JSONObject o) {
        id = o.optString("id", null);
        name = o.optString("name", null);
        openId = o.optString("openId", null);
        userId = o.optString("userId", null);
        oId = o.optString("oId", null);
        orgId = o.optString("orgId", null);
        open_eid = o.optString("eid", null);
        open_name = o.optString("companyName", null);
        department = o.optString("department", null);
        jobTitle = o.optString("jobTitle", null);
        photoId = o.optString("photoId", null);
        photoUrl = o.optString("photoUrl", null);
        defaultPhone = o.optString("phone", null);
        extId = o.optString("extId", null);
        admin = o.optBoolean("isAdmin", false);
    }

    private JSONObject toJson() throws Exception {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("name", name);
        o.put("openId", openId);
        o.put("userId", userId);
        o.put("oId", oId);
        o.put("orgId", orgId);
        o.put("eid", open_eid);
        o.put("companyName", open_name);
        o.put("department", department);
        o.put("jobTitle", jobTitle);
        o.put("photoId", photoId);
        o.put("photoUrl", photoUrl);
        o.put("phone", defaultPhone);
        o.put("extId", extId);
        o.put("isAdmin", admin);
        return o;
    }

    /**
     * 解析认证应答中的人员信息并保存为当前人
     */
    public static synchronized void parse(Context ctx, JSONObject plainObject) {
        Me m = new Me();
        m.fill(plainObject);
        put(m);
    }

    public static synchronized void put(Me m) {
        try {
            sp().edit().putString(ME_KEY, m.toJson().toString()).commit();
            me = m;
        } catch (Exception e) {
            LogUtil.e("Me", "保存当前人员失败", e);
        }
    }

    public static synchronized void putPhotoUrl(String photoUrl) {
        Me m = get();
        m.photoUrl = photoUrl;
        put(m);
    }

    /**
     * 退出登录时清除
     */
    public static synchronized void clear() {
        sp().edit().remove(ME_KEY).commit();
        me = null;
    }

    /**
     * 本地保存的公共号（PublicAccountCacheItem）
     */
    public static List<PublicAccount> getPublicAccounts(Context ctx) {
        List<PublicAccount> list =
                new ArrayList<PublicAccount>();
        Cursor c = StoreManager.db()
                .rawQuery("SELECT publicId, content FROM PublicAccountCacheItem", new String[0]);
        try {
            while (c.moveToNext()) {
                try {
                    list.add(new PublicAccount(c.getString(0), new JSONObject(c.getString(1))));
                } catch (Exception e) {
                    LogUtil.e("Me", "读取公共号失败", e);
                }
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** 当前企业是否为本产品厂商自己的企业（其企业号由资源 own_company_eid 给出，空时不是） */
    public static boolean isKingdeeCompany() {
        String own = AndroidUtils.appCtx().getString(R.string.own_company_eid);
        return !StringUtils.isBlank(own) && own.equals(get().open_eid);
    }

    /**
     * 本人的联系方式（上次保存的资料页联系方式）：电话为手机（1），邮箱为3，其他为5
     */
    public static List<Contact> getContacts(Context ctx) {
        List<Contact> out = new ArrayList<Contact>();
        for (LoginContact lc : LoginContact.getMyContacts()) {
            Contact c = new Contact();
            c.type = "P".equals(lc.type) ? 1 : "E".equals(lc.type) ? 3 : 5;
            c.text = lc.name;
            c.value = lc.value;
            out.add(c);
        }
        return out;
    }

    /** 当前人员在本地库中的资料，没有时由当前人员的信息生成 */
    public PersonDetail getMe() {
        PersonDetail p = Cache.getPersonDetail(id);
        if (p == null) {
            p = new PersonDetail();
            p.id = id;
            p.name = name;
            p.photoId = photoId;
            p.photoUrl = photoUrl;
            p.defaultPhone = defaultPhone;
            p.department = department;
            p.jobTitle = jobTitle;
            p.hasOpened = 1;
        }
        return p;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isCurrentMe(String personId) {
        return personId != null && (personId.equals(id) || personId.equals(extId));
    }

    public String getExtId() {
        return extId;
    }

    public String getCurrentCompanyName() {
        return open_name;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setDepartment(String department) {
        this.department = department;
    }
}
