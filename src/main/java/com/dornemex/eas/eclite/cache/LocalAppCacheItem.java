package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 本地库的表：本地应用
 */
public class LocalAppCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final LocalAppCacheItem DUMY = new LocalAppCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE LocalAppCacheItem (appId VARCHAR PRIMARY KEY NOT NULL, content VARCHAR)";
    }
}
