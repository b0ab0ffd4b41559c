package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import net.sqlcipher.database.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * 本地库的表：会话的参与人
 */
public class ParticipantCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final ParticipantCacheItem DUMY = new ParticipantCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE ParticipantCacheItem (groupId VARCHAR NOT NULL, personId VARCHAR NOT NULL, PRIMARY KEY (groupId, personId))";
    }

    /** 会话的参与人换成给出的名单 */
    public static void updateGroupParticipant(String groupId, List<PersonDetail> persons) {
        if (groupId == null || persons == null) {
            return;
        }
        SQLiteDatabase db = StoreManager.db();
        db.beginTransaction();
        try {
            db.delete("ParticipantCacheItem", "groupId=?", new String[]{groupId});
            for (PersonDetail p : persons) {
                ContentValues v = new ContentValues();
                v.put("groupId", groupId);
                v.put("personId", p.id);
                db.replace("ParticipantCacheItem", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
