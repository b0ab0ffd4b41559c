package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import net.sqlcipher.database.SQLiteDatabase;
import android.content.ContentValues;
import android.database.Cursor;

/**
 * 本地库的表：会话（群组）
 */
public class GroupCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final GroupCacheItem DUMY = new GroupCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE GroupCacheItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId VARCHAR UNIQUE NOT NULL, current3gol VARCHAR, visiable INTEGER DEFAULT 0, groupType INTEGER, headerUrl VARCHAR, groupName VARCHAR, status INTEGER, unreadVdCount INTEGER DEFAULT 0, unreadCount INTEGER DEFAULT 0, lastMsgSendTime VARCHAR, draftContent VARCHAR, lastChangedTime VARCHAR, publicId VARCHAR, mCallOrganizer VARCHAR, channelId VARCHAR, mcallCreator VARCHAR, micDisable INTEGER DEFAULT 0, mCallStartTime LONG, mCallStatus INTEGER DEFAULT 0, notifyDesc VARCHAR, notifyType INTEGER, delFlag VARCHAR DEFAULT '0', mentionUnreadCount INTEGER DEFAULT 0, userCount INTEGER DEFAULT 0, stickFlag INTEGER DEFAULT 0, managerIds VARCHAR, usersUpdateScore VARCHAR, usersNeedUpdate INTEGER DEFAULT 0, lastMsgId VARCHAR, lastMsgContent VARCHAR, paticipantCache VARCHAR, tag VARCHAR, subTag VARCHAR, fold INTEGER DEFAULT 0, manager INTEGER DEFAULT 0, partnerType INTEGER DEFAULT 0, menu VARCHAR)";
    }

    /**
     * 本地库中的会话；current3gol 不为空时只取该企业下的，找不到时为 null
     */
    public static Group loadGroup(String groupId, String current3gol) {
        if (groupId == null) {
            return null;
        }
        boolean byCompany = current3gol != null && current3gol.length() > 0;
        Cursor c = StoreManager.db().rawQuery(
                "SELECT * FROM GroupCacheItem WHERE groupId = ?" + (byCompany ? " AND current3gol = ?" : ""),
                byCompany ? new String[]{groupId, current3gol} : new String[]{groupId});
        try {
            return c.moveToFirst() ? Group.fromCursor(c) : null;
        } finally {
            c.close();
        }
    }

    /** 除该会话外（tag不空时只算同tag的）其他会话的未读消息总数 */
    public static int getUnreadGroupCount(String groupId, String tag) {
        boolean byTag = tag != null && tag.length() > 0;
        Cursor c = StoreManager.db().rawQuery(
                "SELECT SUM(unreadCount) FROM GroupCacheItem WHERE groupId <> ?" + (byTag ? " AND tag = ?" : ""),
                byTag ? new String[]{groupId, tag} : new String[]{groupId});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** 从本地库删去该会话及其参与人 */
    public static void deleteGroup(String groupId) {
        SQLiteDatabase db = StoreManager.getInstance().getDb();
        db.delete("GroupCacheItem", "groupId=?", new String[]{groupId});
        db.delete("ParticipantCacheItem", "groupId=?", new String[]{groupId});
    }

    /** Marks every stored conversation as to be fetched again (status 0) after the server cleared data. */
    public static void ResetGroupStatus() {
        ContentValues v = new ContentValues();
        v.put("status", 0);
        StoreManager.getInstance().getDb().update("GroupCacheItem", v, null, null);
    }
}
