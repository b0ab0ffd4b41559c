/*
 * Serializable log entry held in public fields: a long time, an int type, and app name, message,
 * content and action strings.
 */
package com.lanretia.secure.policy.entity;

import java.io.Serializable;

/**
 * @Title: PolicyLog
 * @Description: TODO(日志记录信息)
 */

public class PolicyLog implements Serializable {
    public long time;

    public int type;

    public String appName;

    public String msg;

    public String content;         //执行的方法

    public String action;       //执行的动作
}
