package com.melvenix.android.dao;

/**
 * The departments of the local store of one network ("" the current one).
 */
public class XTDepartmentDaoHelper {

    private final String network;

    public XTDepartmentDaoHelper(String network) {
        this.network = network;
    }
}
