package com.lanretia.base.util.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class EMMORMOpenHelper {

    /**
     * Executes only the emmSmsDetail create statement; because it uses "if not exists", it builds
     * nothing for a table that still exists under its own name.
     */
    public static void createTables(SQLiteDatabase sqLiteDatabase) {
        String createSql;
        // create table  emmSmsDetail
        createSql = EMMSmsTableOpenHelper.EMM_SMS_DETAIL_TABLE_SQL;
        sqLiteDatabase.execSQL(createSql);

    }


    /**
     * 数据库表升级
     */
    public static void upgradeTables(SQLiteDatabase db, String[] tableNames) {

        String sql;
        try {
            db.beginTransaction();

            // 表重命名
            for (String tableName : tableNames) {
                // All renames run before createTables; a table still under its own name would make
                // the "if not exists" create do nothing.
                String tempTableName = "temp_" + tableName;
                sql = "ALTER TABLE " + tableName + " RENAME TO " + tempTableName;
                db.execSQL(sql);
            }

            // 创建表
            createTables(db);

            // 数据导入并删除临时表
            for (String tableName : tableNames) {
                String tempTableName = "temp_" + tableName;
                // 获取临时表的字段
                String columnNames = getColumnNames(db, tempTableName);
                //将数据导入新表
                sql = "INSERT INTO " + tableName + " (" + columnNames + ")  SELECT " + columnNames + " FROM " + tempTableName;
                // For a temp table with columns a,b this runs "INSERT INTO t (a,b) SELECT a,b FROM
                // temp_t"; every old column must exist in the new schema, or the statement throws
                // and the whole upgrade rolls back.
                db.execSQL(sql);
            }

            for (String tableName : tableNames) {
                String tempTableName = "temp_" + tableName;
                sql = "DROP TABLE IF EXISTS " + tempTableName;
                db.execSQL(sql);
            }

            // Without this call, endTransaction rolls back, so any exception caught below leaves
            // the original tables unrenamed and intact.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * 读取指定表的全部字段名字,并以逗号简单分割
     *
     * @param tableName 数据表名
     * @return
     */
    public static String getColumnNames(SQLiteDatabase db, String tableName) {
        Cursor cs = null;
        StringBuffer fieldNames = null;
        try {
            fieldNames = new StringBuffer();
            cs = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (null != cs) {
                int nameIndex = cs.getColumnIndex("name");
                if (-1 == nameIndex) {
                    return null;
                }

                cs.moveToFirst();
                while (!cs.isAfterLast()) {
                    fieldNames.append(cs.getString(nameIndex) + ",");
                    cs.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cs) {
                cs.close();
            }
        }
        // Each name was appended with a trailing comma, so dropping the last character turns
        // "a,b," into "a,b".
        return fieldNames.deleteCharAt(fieldNames.length() - 1).toString();
    }
}
