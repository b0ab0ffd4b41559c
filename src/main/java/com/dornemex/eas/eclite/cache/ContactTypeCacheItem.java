package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 本地库的表：联系人分类
 */
public class ContactTypeCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final ContactTypeCacheItem DUMY = new ContactTypeCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE ContactTypeCacheItem (id VARCHAR PRIMARY KEY NOT NULL, content VARCHAR)";
    }
}
