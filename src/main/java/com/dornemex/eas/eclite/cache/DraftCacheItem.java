package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 本地库的表：会话草稿
 */
public class DraftCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final DraftCacheItem DUMY = new DraftCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE DraftCacheItem (groupId VARCHAR PRIMARY KEY NOT NULL, draftContent VARCHAR)";
    }
}
