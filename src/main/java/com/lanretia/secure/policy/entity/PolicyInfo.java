package com.lanretia.secure.policy.entity;

import java.io.Serializable;

/**
 * @Title: PolicyInfo
 * @Description: TODO(策略信息)
 */

public class PolicyInfo implements Serializable {
    /**
     * 策略id
     */
    public String id;
    /**
     * 策略名称
     */
    public String name;
    /**
     * 计划启动时间
     */
    public String time;

    /**
     * 类型
     */
    public String type;

}
