/*
 * Serializable pair of public strings, msg and number, both null until assigned.
 */
package com.lanretia.base.entity;

import java.io.Serializable;

/**
 * 保存号码及相关信息的辅助类
 */
public class EMMPersonAddress implements Serializable {

    public String msg;
    public String number;

}
