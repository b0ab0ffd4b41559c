package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * 本地库的表：部门分类
 */
public class DepartmentTypeCacheItem extends Store {

    private static final long serialVersionUID = 1;
    public static final DepartmentTypeCacheItem DUMY = new DepartmentTypeCacheItem();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE DepartmentTypeCacheItem (id VARCHAR PRIMARY KEY NOT NULL, content VARCHAR)";
    }
}
