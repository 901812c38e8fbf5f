/*
 * Opens an SQLite database named by DB_NAME at version DB_VERSION and creates two tables:
 * EventSet, and Schedule, whose rows hold a time value, separate year, month and day columns, and
 * an eid column. Any version change drops both tables and rebuilds them, so stored rows do not
 * survive an upgrade.
 */
package com.fenrito.schedule.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 日历SQLite数据库帮助类<br>
 *
 */
public class JeekSQLiteHelper extends SQLiteOpenHelper {
    // 数据库文件名
    private static final String DB_NAME = "JeekCalendarDB";
    // 数据库版本
    private static final int DB_VERSION = 3;

    public JeekSQLiteHelper(Context context) {
        // A null cursor factory makes the platform use its default cursor, and raising DB_VERSION
        // is what sends an existing database through onUpgrade on its next open.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * usage
     * <li> 如果指定数据库不存在, 创建数据库后回调
     * <li> 如果指定数据库已存在, 且记录的版本号与新版本不同, onUpgrade被回调
     * <li> db即被创建/打开的数据库
     * @param db SQLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String SQL_CALENDAR_EVENT_SET = "CREATE TABLE EventSet(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name VARCHAR(32), " + "color INTEGER, " + "icon INTEGER)";

        String SQL_CALENDAR_SCHEDULE = "CREATE TABLE Schedule(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "color INTEGER, " +
                "title VARCHAR(128), " +
                "location VARCHAR(48), " +
                "desc VARCHAR(255), " +
                "state INTEGER, " +
                "time LONG, " +
                "year INTEGER, " +
                "month INTEGER, " +
                "day INTEGER, " +
                "eid INTEGER)";
        // 执行建表语句
        db.execSQL(SQL_CALENDAR_EVENT_SET);
        db.execSQL(SQL_CALENDAR_SCHEDULE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            String SQL_DROP_EVENT_SET = "DROP TABLE EventSet";
            String SQL_DROP_SCHEDULE = "DROP TABLE Schedule";
            db.execSQL(SQL_DROP_EVENT_SET);
            db.execSQL(SQL_DROP_SCHEDULE);
            // The tables are dropped before onCreate runs because its CREATE TABLE statements
            // would fail on tables that still exist.
            onCreate(db);
        }
    }
}
