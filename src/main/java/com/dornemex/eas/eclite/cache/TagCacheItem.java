package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 本地库的表：标签
 */
public class TagCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final TagCacheItem DUMY = new TagCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE TagCacheItem (id VARCHAR PRIMARY KEY NOT NULL, content VARCHAR)";
    }
}
