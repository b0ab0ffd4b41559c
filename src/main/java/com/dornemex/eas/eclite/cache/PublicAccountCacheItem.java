package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 本地库的表：公共号
 */
public class PublicAccountCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final PublicAccountCacheItem DUMY = new PublicAccountCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE PublicAccountCacheItem (publicId VARCHAR PRIMARY KEY NOT NULL, content VARCHAR)";
    }
}
