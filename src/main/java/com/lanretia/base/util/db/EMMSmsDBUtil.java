/*
 * Stores and reads SMS rows in the emmSmsDetail table. One lazily created instance owns the open
 * helper; each public method is synchronized on it, gets the writable database, and closes that
 * database in finally before returning, so calls run one at a time. Inserts go through
 * EMMSmsFactory, which turns MmsEntity objects into ContentValues, and the read methods map the
 * same eight columns back into MmsEntity. Failures are caught and printed or logged, and callers
 * then see -1, an empty string, or a list holding whatever was read before the error.
 */
package com.lanretia.base.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanretia.base.entity.MmsEntity;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EMMSmsDBUtil {

    /**
     * Supplies the database; it is created once in init, so every call uses the same helper.
     */
    private EMMSmsSqliteOpenHelper sqliteOpenHelper;
    /**
     * The single instance, set in getInstance under the class lock.
     */
    private static EMMSmsDBUtil mSmsDBUtil;

    private EMMSmsDBUtil() {

    }

    /**
     * Only the first Context passed is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized EMMSmsDBUtil getInstance(Context context) {
        if (mSmsDBUtil == null) {
            mSmsDBUtil = new EMMSmsDBUtil();
            mSmsDBUtil.init(context);
        }
        return mSmsDBUtil;
    }

    private void init(Context context) {
        sqliteOpenHelper = new EMMSmsSqliteOpenHelper(context);
    }

    /**
     * 添加短信
     *
     * @param entity
     */
    public synchronized long addSms(List<MmsEntity> entity) {
        // -1 is returned for null or empty input, when the factory yields nothing, or when the
        // last insert fails.
        long newRowId = -1l;

        if (entity == null || entity.isEmpty()) {
            return newRowId;
        }

        List<ContentValues> contentValueList = EMMSmsFactory.getInstance().setContentValues(entity);
        if (contentValueList == null || contentValueList.isEmpty()) {
            return newRowId;
        }

        SQLiteDatabase db = null;
        try {
            db = sqliteOpenHelper.getWritableDatabase();

            for (ContentValues contentValues : contentValueList) {
                // No transaction wraps the loop, so an exception stops it partway and keeps the
                // rows already inserted; only the row id of the last insert is kept for the return
                // value. emm_sms_id is absent from the values, so SQLite assigns it.
                newRowId = db.insert(EMMSmsTableOpenHelper.TABLE_NAME_EMM_SMS_DETAIL, null, contentValues);
            }

            DebugLogger.log(EMMLogLevel.INFO, "EMMSmsDBUtil", "addSMS 添加短信到EMM数据库");
        } catch (Exception e) {
            e.printStackTrace();

            DebugLogger.log(EMMLogLevel.INFO, "EMMSmsDBUtil", "插入EMM短信数据库数据异常 addSms:" + e.getMessage() + ",db is null :" + (db == null));
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return newRowId;
    }

    /**
     * 删除短信
     *
     * @param smsList
     */
    public synchronized int deleteSms(List<MmsEntity> smsList) {
        int rows = -1;

        if (smsList == null || smsList.isEmpty()) {
            return rows;
        }

        SQLiteDatabase db = null;
        try {
            db = sqliteOpenHelper.getWritableDatabase();

            for (MmsEntity mmsEntity : smsList) {
                // rows is overwritten on each pass, so the result is the count for the last entity
                // only; deleting ids 5 and 6 when only 5 exists returns 0.
                rows = db.delete(EMMSmsTableOpenHelper.TABLE_NAME_EMM_SMS_DETAIL, "emm_sms_id = ?", new String[]{mmsEntity.id});
            }
        } catch (Exception e) {
            e.printStackTrace();

            DebugLogger.log(EMMLogLevel.INFO, "EMMSmsDBUtil", "删除EMM短信数据库数据异常 addSms:" + e.getMessage() + ",db is null :" + (db == null));
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return rows;
    }

    /**
     * 查询所有短信
     *
     * @return
     */
    public synchronized List<MmsEntity> queryAllSms() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<MmsEntity> smsList = new ArrayList<>();
        try {
            db = sqliteOpenHelper.getWritableDatabase();

            // Empty strings for selection, grouping, having and limit leave those clauses out, so
            // every row is read; emm_sms_date is declared text, so the descending order compares
            // strings, not times.
            cursor = db.query(false, EMMSmsTableOpenHelper.TABLE_NAME_EMM_SMS_DETAIL, new String[]{EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ID, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_NAME, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ADDRESS, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_BODY
                    , EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_DATE, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_TYPE, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_THREAD_ID, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ISREAD}, "", null, "", "", "emm_sms_date desc", "");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MmsEntity smsEntity = new MmsEntity();
                    // The id is stored as an integer and converted back to a string for the
                    // entity.
                    smsEntity.id = String.valueOf(cursor.getInt(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ID)));
                    smsEntity.person = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_NAME));
                    smsEntity.address = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ADDRESS));
                    smsEntity.body = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_BODY));
                    smsEntity.date = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_DATE));
                    smsEntity.type = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_TYPE));
                    smsEntity.threadId = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_THREAD_ID));
                    smsEntity.read = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ISREAD));

                    smsList.add(smsEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            DebugLogger.log(EMMLogLevel.INFO, "EMMSmsDBUtil", "查询EMM短信数据库数据异常 addSms:" + e.getMessage() + ",db is null :" + (db == null));
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        // Never null; after an exception the list holds the rows mapped before it.
        return smsList;
    }

    public synchronized List<MmsEntity> getSmsByThreadId(String threadId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<MmsEntity> smsList = new ArrayList<>();
        try {
            db = sqliteOpenHelper.getWritableDatabase();
            // Uses the same column set and mapping as queryAllSms, limited to rows whose thread id
            // equals threadId, in descending text order of the date.
            cursor = db.query(false, EMMSmsTableOpenHelper.TABLE_NAME_EMM_SMS_DETAIL, new String[]{EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ID, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_NAME, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ADDRESS, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_BODY
                    , EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_DATE, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_TYPE, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_THREAD_ID, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ISREAD}, "emm_sms_thread_id = ?", new String[]{threadId}, "", "", "emm_sms_date desc", "");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MmsEntity smsEntity = new MmsEntity();
                    smsEntity.id = String.valueOf(cursor.getInt(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ID)));
                    smsEntity.person = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_NAME));
                    smsEntity.address = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ADDRESS));
                    smsEntity.body = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_BODY));
                    smsEntity.date = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_DATE));
                    smsEntity.type = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_TYPE));
                    smsEntity.threadId = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_THREAD_ID));
                    smsEntity.read = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ISREAD));

                    smsList.add(smsEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            DebugLogger.log(EMMLogLevel.INFO, "EMMSmsDBUtil", "根据threadId查询EMM短信数据库数据异常 addSms:" + e.getMessage() + ",db is null :" + (db == null) + ",threadId：" + threadId);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return smsList;
    }

    /**
     * 设置已读
     * @param threadId
     * @return
     */
    public synchronized int setReadSms(String threadId, String id) {
        int rows = -1;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = sqliteOpenHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // Stored as the text "1", matching the text column.
            cv.put(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ISREAD,"1");
            // Marks every row whose thread id equals threadId; returns the number of rows changed,
            // or -1 if the update throws.
            rows = db.update(EMMSmsTableOpenHelper.TABLE_NAME_EMM_SMS_DETAIL,cv, "emm_sms_thread_id = ?",new String[]{threadId});
        } catch (Exception e) {
            e.printStackTrace();

            DebugLogger.log(EMMLogLevel.INFO, "EMMSmsDBUtil", "EMM短信数据库标记短信已读异常 addSms:" + e.getMessage() + ",db is null :" + (db == null) + ",threadId：" + threadId);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return rows;
    }

    public synchronized List<MmsEntity> getSmsByPhone(String phone) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<MmsEntity> smsList = new ArrayList<>();
        try {
            db = sqliteOpenHelper.getWritableDatabase();
            // "in ( ? )" holds a single placeholder, so only an address exactly equal to phone
            // matches. Grouping by thread id returns one row per thread, and SQLite fills the
            // other columns from one row of each group, not necessarily the newest.
            cursor = db.query(false, EMMSmsTableOpenHelper.TABLE_NAME_EMM_SMS_DETAIL, new String[]{EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ID, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_NAME, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ADDRESS, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_BODY
                    , EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_DATE, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_TYPE, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_THREAD_ID, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ISREAD}
                    , "emm_sms_address in ( ? )", new String[]{phone}, "emm_sms_thread_id", "", "emm_sms_date desc", "");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MmsEntity smsEntity = new MmsEntity();
                    smsEntity.id = String.valueOf(cursor.getInt(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ID)));
                    smsEntity.person = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_NAME));
                    smsEntity.address = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ADDRESS));
                    smsEntity.body = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_BODY));
                    smsEntity.date = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_DATE));
                    smsEntity.type = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_TYPE));
                    smsEntity.threadId = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_THREAD_ID));
                    smsEntity.read = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_ISREAD));

                    smsList.add(smsEntity);
                }
            }
        } catch (Exception e) {
            // Unlike the other methods, a failure here is only printed, not passed to DebugLogger.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return smsList;
    }

    public synchronized String getThreadIdByPhone(Set<String> phoneSet) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String threadId = "";
        String threadInSql = "";
        // Builds one "?," per phone; selectionArgs is filled in the same iteration order, so
        // placeholder i binds phone i.
        StringBuffer sbPlaceHolder= new StringBuffer();
        String [] selectionArgs =null;
        if (phoneSet != null && !phoneSet.isEmpty()) {
            selectionArgs = new String[phoneSet.size()];
            Iterator<String> iterator = phoneSet.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                String phone = iterator.next();
                sbPlaceHolder.append("?").append(",");
                selectionArgs[index] = phone;
                index++;
            }
        }

        // 去掉末尾多余的逗号
        if(sbPlaceHolder.toString().length() > 0) {
            // Drops the trailing comma: for two phones "?,?," becomes "?,?", giving
            // "emm_sms_address in (?,?)".
            threadInSql = sbPlaceHolder.toString().substring(0, sbPlaceHolder.toString().length() - 1);
        }

        try {
            db = sqliteOpenHelper.getWritableDatabase();
            // With a null or empty set, the WHERE clause and its arguments are left out, so the
            // grouped query spans every thread.
            cursor = db.query(false, EMMSmsTableOpenHelper.TABLE_NAME_EMM_SMS_DETAIL, new String[]{EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_THREAD_ID}
                    , TextUtils.isEmpty(threadInSql)?"":"emm_sms_address in (" + threadInSql + ")", TextUtils.isEmpty(threadInSql)?null:selectionArgs, EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_THREAD_ID, "", "", "");
            // Only the first grouped row is read; with several matching threads, which one comes
            // first is not fixed, since no order is given. With no rows, threadId stays "".
            if (cursor != null && cursor.moveToNext()) {
                threadId = cursor.getString(cursor.getColumnIndex(EMMSmsTableOpenHelper.SmsColumn.EMM_SMS_THREAD_ID));
            }
        } catch (Exception e) {
            e.printStackTrace();

            DebugLogger.log(EMMLogLevel.INFO, "EMMSmsDBUtil", "根据电话号码获取threadId异常 addSms:" + e.getMessage() + ",db is null :" + (db == null) + ",phoneSet：" + (phoneSet==null?"":phoneSet.toString()));
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return threadId;
    }
}
