package com.zenleMex.checkin.domain;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.melvenix.client.R;

import java.io.Serializable;

/**
 * 签到提醒（服务器同步的新版）：提醒时间"HH:mm"，是否提醒，重复的星期。
 * remindWeekDate按位记录星期：第(Calendar.DAY_OF_WEEK - 1)位，周日1，周一2 ... 周六64；
 * 62为工作日，127为每天。
 */
public class SignRemindNewInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 下标为Calendar.DAY_OF_WEEK - 1（0为周日）的那一天的位 */
    public static final int[] DAY_INTS = {1, 2, 4, 8, 16, 32, 64};

    private String id;
    private String remindTime;
    private boolean isRemind;
    private int remindWeekDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean remind) {
        isRemind = remind;
    }

    public int getRemindWeekDate() {
        return remindWeekDate;
    }

    public void setRemindWeekDate(int remindWeekDate) {
        this.remindWeekDate = remindWeekDate;
    }

    /** dayOfWeek（Calendar.DAY_OF_WEEK，周日为1）是否在重复的日子里 */
    public boolean isRemindOn(int dayOfWeek) {
        return (remindWeekDate & DAY_INTS[(dayOfWeek - 1) % 7]) != 0;
    }

    /** 重复日子的说明："每天"、"工作日"或依次列出的星期（周一在前）；没有重复的日子时为"" */
    public String getWeekMarks() {
        if (remindWeekDate == 127) {
            return AndroidUtils.s(R.string.checkin_remind_every_day);
        }
        if (remindWeekDate == 62) {
            return AndroidUtils.s(R.string.checkin_remind_work_day);
        }
        String[] names = AndroidUtils.s(R.string.checkin_remind_week_names).split(",");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            int day = (i + 1) % 7;
            if ((remindWeekDate & DAY_INTS[day]) != 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(names[day]);
            }
        }
        return sb.toString();
    }
}
