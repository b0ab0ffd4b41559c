package com.melvenix.android.packet;

/**
 * 增加、修改或删除一条签到提醒；增加成功时data为新提醒的id。
 */
public class HttpCheckinNewRemindSetPacket extends CheckinPostPacket {

    public void setId(String id) {
        put("id", id);
    }

    /** 操作：见MobileSignReminderActivity的TYPE_ADD、TYPE_UPDATE、TYPE_DEL（0、1、2） */
    public void setOperateType(int type) {
        put("operateType", type);
    }

    public void setRemind(boolean remind) {
        put("isRemind", remind);
    }

    public void setRemindTime(String remindTime) {
        put("remindTime", remindTime);
    }

    public void setRemindWeekDate(int remindWeekDate) {
        put("remindWeekDate", remindWeekDate);
    }
}
