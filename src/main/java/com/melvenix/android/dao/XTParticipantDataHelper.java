package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Who takes part in which group (the participant table).
 */
public class XTParticipantDataHelper {

    private final Context context;

    public XTParticipantDataHelper(Context context) {
        this.context = context;
    }

    /** Replaces the participants of each group that brings its participant list. */
    public void bulkUpdate(List<Group> groups) {
        SQLiteDatabase db = StoreManager.db();
        db.beginTransaction();
        try {
            for (Group g : groups) {
                if (g.paticipant == null || g.paticipant.isEmpty()) {
                    continue;
                }
                db.delete("ParticipantCacheItem", "groupId=?", new String[]{g.groupId});
                for (PersonDetail p : g.paticipant) {
                    ContentValues v = new ContentValues();
                    v.put("groupId", g.groupId);
                    v.put("personId", p.id);
                    db.replace("ParticipantCacheItem", null, v);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The groups any of the persons takes part in. */
    public static List<String> queryGroupIdByPersonIds(List<String> personIds) {
        List<String> groupIds = new ArrayList<String>();
        if (personIds == null || personIds.isEmpty()) {
            return groupIds;
        }
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < personIds.size(); i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        Cursor c = StoreManager.getInstance().getReadOnlyDb().rawQuery(
                "SELECT DISTINCT groupId FROM ParticipantCacheItem WHERE personId IN (" + marks + ")",
                personIds.toArray(new String[personIds.size()]));
        try {
            while (c.moveToNext()) {
                groupIds.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return groupIds;
    }
}
