/*
 * Declares the emmSmsDetail table name, its create statement and its column names, which the open
 * helper, the factory and the queries all read.
 */
package com.lanretia.base.util.db;

public class EMMSmsTableOpenHelper {
    public static final String TABLE_NAME_EMM_SMS_DETAIL = "emmSmsDetail";
    /**
     * Every column except the autoincrement id is text, so dates and the read flag compare as
     * strings.
     */
    public static final String EMM_SMS_DETAIL_TABLE_SQL = "create table if not exists " + TABLE_NAME_EMM_SMS_DETAIL + " ("
            + SmsColumn.EMM_SMS_ID + " integer primary key autoincrement ,"
            + SmsColumn.EMM_SMS_NAME + " text ,"
            + SmsColumn.EMM_SMS_ADDRESS + " text ,"
            + SmsColumn.EMM_SMS_BODY + " text ,"
            + SmsColumn.EMM_SMS_DATE + " text ,"
            + SmsColumn.EMM_SMS_TYPE + " text ,"
            + SmsColumn.EMM_SMS_THREAD_ID + " text, "
            + SmsColumn.EMM_SMS_ISREAD + " text "
            + " )";

    /**
     * upgradeTables recreates tables only through createTables, so each name listed here must also
     * be created there.
     */
    public static String[] getTableNames() {
        return new String[]{
                TABLE_NAME_EMM_SMS_DETAIL,
        };
    }

    /**
     * Some selections in EMMSmsDBUtil spell these names as literals, such as "emm_sms_thread_id =
     * ?", so renaming a column means changing those literals too.
     */
    public interface SmsColumn {
        String EMM_SMS_ID = "emm_sms_id";
        String EMM_SMS_NAME = "emm_sms_name";
        String EMM_SMS_ADDRESS = "emm_sms_address";
        String EMM_SMS_BODY = "emm_sms_body";
        String EMM_SMS_DATE = "emm_sms_date";
        String EMM_SMS_TYPE = "emm_sms_type";
        String EMM_SMS_THREAD_ID = "emm_sms_thread_id";
        String EMM_SMS_ISREAD = "emm_sms_isread";
    }
}
