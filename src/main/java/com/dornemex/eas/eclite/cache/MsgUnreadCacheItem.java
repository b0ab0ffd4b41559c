package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 本地库的表：消息未读人数
 */
public class MsgUnreadCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final MsgUnreadCacheItem DUMY = new MsgUnreadCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE MsgUnreadCacheItem (msgId VARCHAR PRIMARY KEY NOT NULL, groupId VARCHAR, unreadUserCount INTEGER DEFAULT 0)";
    }
}
