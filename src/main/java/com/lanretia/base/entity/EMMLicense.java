/*
 * Serializable holder of three public license strings, all null until assigned.
 */
package com.lanretia.base.entity;

import java.io.Serializable;

/**
 * <strong>EMM许可信息</strong><br/>
 */
public class EMMLicense implements Serializable {

    public String customer;
    public String scope;
    public String displayname;
}
