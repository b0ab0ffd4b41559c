package com.zenleMex.checkin.dao;

import android.database.Cursor;

import com.zenleMex.checkin.domain.SignReminderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版签到提醒的表（只存本机）。提醒页打开时把其中的提醒迁移到服务器，然后清空。
 */
public class SignReminderHelper {

    private final String network;

    public SignReminderHelper(String network) {
        this.network = network == null ? "" : network;
    }

    public List<SignReminderInfo> queryAll() {
        List<SignReminderInfo> list = new ArrayList<SignReminderInfo>();
        Cursor c = CheckinDbHelper.db().query(CheckinDbHelper.TABLE_SIGN_REMINDER,
                new String[]{"remindTime", "isRemind", "weekDays"}, "network = ?", new String[]{network},
                null, null, "remindTime ASC");
        try {
            while (c.moveToNext()) {
                list.add(new SignReminderInfo(c.getString(0), c.getInt(1) != 0, c.getInt(2)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteAll() {
        CheckinDbHelper.db().delete(CheckinDbHelper.TABLE_SIGN_REMINDER, "network = ?", new String[]{network});
    }
}
