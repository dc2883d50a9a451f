/*
 * Opens the app's SQLite file at schema version 1 and, when the file is first created, makes the
 * single historys table used by HistoryDao.
 */
package com.melneza.livemall.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static String dbName = "myapp.db";
    private static Integer dbVersion = 1;

    public DatabaseHelper(Context context) {
        super(context,dbName, null,dbVersion);
    }

    // 数据库第一次被创建则调用的方法
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrementing id records insertion order, which HistoryDao sorts on to list
        // entries newest first.
        db.execSQL("create table historys(id integer primary key autoincrement,name varchar(200),time date)");
    }

    /**
     * Upgrades do nothing, so raising dbVersion alone leaves existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
