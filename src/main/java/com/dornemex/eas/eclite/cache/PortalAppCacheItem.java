package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 本地库的表：门户应用
 */
public class PortalAppCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final PortalAppCacheItem DUMY = new PortalAppCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE PortalAppCacheItem (appId VARCHAR PRIMARY KEY NOT NULL, content VARCHAR)";
    }
}
