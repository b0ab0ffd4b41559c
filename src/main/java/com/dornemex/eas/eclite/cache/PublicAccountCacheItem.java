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

    /** 公共号的订阅状态变了：更新本地保存的公共号内容中的 subscribe */
    public static void changeSubscribe(com.dornemex.eas.eclite.model.PersonDetail p) {
        net.sqlcipher.database.SQLiteDatabase db = com.dornemex.eas.eclite.commons.store.StoreManager.db();
        android.database.Cursor c = db.rawQuery("SELECT content FROM PublicAccountCacheItem WHERE publicId = ?", new String[]{p.id});
        try {
            if (!c.moveToFirst()) {
                return;
            }
            org.json.JSONObject o = new org.json.JSONObject(c.getString(0));
            o.put("subscribe", p.subscribe);
            android.content.ContentValues v = new android.content.ContentValues();
            v.put("content", o.toString());
            db.update("PublicAccountCacheItem", v, "publicId = ?", new String[]{p.id});
        } catch (org.json.JSONException e) {
            // content that is not JSON is left as it is
        } finally {
            c.close();
        }
    }
}
