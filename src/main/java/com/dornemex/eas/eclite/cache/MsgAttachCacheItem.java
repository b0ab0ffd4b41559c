package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 本地库的表：消息附件
 */
public class MsgAttachCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final MsgAttachCacheItem DUMY = new MsgAttachCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE MsgAttachCacheItem (msgId VARCHAR NOT NULL, name VARCHAR, value VARCHAR, type VARCHAR)";
    }
}
