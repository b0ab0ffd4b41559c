package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.PersonDetail;
import net.sqlcipher.database.SQLiteDatabase;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.ContentValues;
import android.database.Cursor;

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
    public static void changeSubscribe(PersonDetail p) {
        SQLiteDatabase db = StoreManager.db();
        if (p.subscribe == 1) {
            db.delete("PublicAccountCacheItem", "publicId = ?", new String[]{p.id});
            return;
        }
        Cursor c = db.rawQuery("SELECT content FROM PublicAccountCacheItem WHERE publicId = ?", new String[]{p.id});
        try {
            JSONObject o = c.moveToFirst() ? new JSONObject(c.getString(0))
                    : new JSONObject().put("name", p.name);
            o.put("subscribe", p.subscribe);
            ContentValues v = new ContentValues();
            v.put("publicId", p.id);
            v.put("content", o.toString());
            db.replace("PublicAccountCacheItem", null, v);
        } catch (JSONException e) {
            // content that is not JSON is left as it is
        } finally {
            c.close();
        }
    }
}
