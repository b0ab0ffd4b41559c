package com.zenleMex.checkin.domain;

/**
 * 旧版（只存本机）的签到提醒，打开提醒页时迁移到服务器后删除。
 */
public class SignReminderInfo {

    private String remindTime;
    private boolean remind;
    private int weekDays;

    public SignReminderInfo() {
    }

    public SignReminderInfo(String remindTime, boolean remind, int weekDays) {
        this.remindTime = remindTime;
        this.remind = remind;
        this.weekDays = weekDays;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public boolean isRemind() {
        return remind;
    }

    public int getWeekDays() {
        return weekDays;
    }
}
