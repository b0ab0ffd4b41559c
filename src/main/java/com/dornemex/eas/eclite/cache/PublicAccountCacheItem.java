package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 本地库的表：公共号
 */
public class PublicAccountCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final PublicAccountCacheItem DUMY = new PublicAccountCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE PublicAccountCacheItem (publicId VARCHAR PRIMARY KEY NOT NULL, content VARCHAR)";
    }

    /** 公共号的订阅状态变了：取消关注的从本地删掉；关注的更新其内容中的 subscribe（没有保存的先存下它的名称） */
    public static void changeSubscribe(com.dornemex.eas.eclite.model.PersonDetail p) {
        net.sqlcipher.database.SQLiteDatabase db = com.dornemex.eas.eclite.commons.store.StoreManager.db();
        if (p.subscribe == 1) {
            db.delete("PublicAccountCacheItem", "publicId = ?", new String[]{p.id});
            return;
        }
        android.database.Cursor c = db.rawQuery("SELECT content FROM PublicAccountCacheItem WHERE publicId = ?", new String[]{p.id});
        try {
            org.json.JSONObject o = c.moveToFirst() ? new org.json.JSONObject(c.getString(0))
                    : new org.json.JSONObject().put("name", p.name);
            o.put("subscribe", p.subscribe);
            android.content.ContentValues v = new android.content.ContentValues();
            v.put("publicId", p.id);
            v.put("content", o.toString());
            db.replace("PublicAccountCacheItem", null, v);
        } catch (org.json.JSONException e) {
            // content that is not JSON is left as it is
        } finally {
            c.close();
        }
    }
}
