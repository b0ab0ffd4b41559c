/*
 * Serializable record of one message's fields, held as public strings plus a sending flag.
 */
package com.lanretia.base.entity;

import java.io.Serializable;

/**
 * <strong>短信/彩信属性</strong><br/>
 */
public class MmsEntity implements Serializable {

    public String id;// 消息ID
    public String threadId;// 会话ID
    public String address;// 地址 或 号码
    public String date;// 日期
    public String read;// 是否已读
    public String type;// 消息类型
    public String body;// 内容
    public String person;// 联系人
    public boolean isSending;// 是否正在发送

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        MmsEntity object = (MmsEntity) o;
        // Only date decides equality, so two entries with the same date string but a different id
        // or body are equal. Date must be non-null here, or this line throws NullPointerException.
        if (date.equals(object.date))
            return true;

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes date alone to match equals, and likewise needs a non-null date.
        return date.hashCode();
    }
}
