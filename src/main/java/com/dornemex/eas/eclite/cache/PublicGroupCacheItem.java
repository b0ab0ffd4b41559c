package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import android.database.Cursor;

/**
 * 本地库的表：公共号的会话
 */
public class PublicGroupCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final PublicGroupCacheItem DUMY = new PublicGroupCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE PublicGroupCacheItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId VARCHAR UNIQUE NOT NULL, current3gol VARCHAR, visiable INTEGER DEFAULT 0, groupType INTEGER, headerUrl VARCHAR, groupName VARCHAR, status INTEGER, unreadVdCount INTEGER DEFAULT 0, unreadCount INTEGER DEFAULT 0, lastMsgSendTime VARCHAR, draftContent VARCHAR, lastChangedTime VARCHAR, publicId VARCHAR, mCallOrganizer VARCHAR, channelId VARCHAR, mcallCreator VARCHAR, micDisable INTEGER DEFAULT 0, mCallStartTime LONG, mCallStatus INTEGER DEFAULT 0, notifyDesc VARCHAR, notifyType INTEGER, delFlag VARCHAR DEFAULT '0', mentionUnreadCount INTEGER DEFAULT 0, userCount INTEGER DEFAULT 0, stickFlag INTEGER DEFAULT 0, managerIds VARCHAR, usersUpdateScore VARCHAR, usersNeedUpdate INTEGER DEFAULT 0, lastMsgId VARCHAR, lastMsgContent VARCHAR, paticipantCache VARCHAR, tag VARCHAR, subTag VARCHAR, fold INTEGER DEFAULT 0, manager INTEGER DEFAULT 0, partnerType INTEGER DEFAULT 0, menu VARCHAR)";
    }

    /** 本地库中的公共号会话，没有时为null */
    public static Group loadGroup(String groupId) {
        if (groupId == null) {
            return null;
        }
        Cursor c = StoreManager.db().rawQuery(
                "SELECT * FROM PublicGroupCacheItem WHERE groupId = ?", new String[]{groupId});
        try {
            return c.moveToFirst() ? Group.fromCursor(c) : null;
        } finally {
            c.close();
        }
    }
}
