package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 本地库的表：标签提醒
 */
public class TagRingCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final TagRingCacheItem DUMY = new TagRingCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE TagRingCacheItem (id VARCHAR PRIMARY KEY NOT NULL, content VARCHAR)";
    }
}
