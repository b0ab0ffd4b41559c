/*
 * Converts MmsEntity objects into ContentValues rows for the emmSmsDetail table; the singleton
 * holds no state, so getInstance only saves re-creating it.
 */
package com.lanretia.base.util.db;

import android.content.ContentValues;

import com.lanretia.base.entity.MmsEntity;

import java.util.ArrayList;
import java.util.List;

public class EMMSmsFactory {
    private static EMMSmsFactory instance;

    private EMMSmsFactory() {

    }

    public static synchronized EMMSmsFactory getInstance() {
        if (instance == null) {
            instance = new EMMSmsFactory();
        }

        return instance;
    }

    /**
     * Returns an empty list, never null, for null or empty input, and otherwise one ContentValues
     * per entity in input order. The entity id is not copied, so emm_sms_id is assigned by the
     * database on insert.
     */
    public List<ContentValues> setContentValues(List<MmsEntity> smsList) {
        List<ContentValues> contentValueList = new ArrayList<>();

        if(smsList == null || smsList.isEmpty()) {
            return contentValueList;
        }

        for (MmsEntity entity : smsList) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_NAME, entity.person);
            contentValues.put(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ADDRESS, entity.address);
            contentValues.put(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_BODY, entity.body);
            contentValues.put(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_DATE, entity.date);
            contentValues.put(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_TYPE, entity.type);
            contentValues.put(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_THREAD_ID, entity.threadId);
            contentValues.put(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ISREAD, entity.read);

            contentValueList.add(contentValues);
        }

        return contentValueList;
    }
}
