/*
 * Stores name strings in the historys table and offers calls to add, delete, test for and list
 * them, newest first. The write methods open a writable database, run SQL built from the name and
 * then close it. The read methods run a fixed or parameterised query and close only the cursor.
 */
package com.melneza.livemall.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao {
    private DatabaseHelper dbHelper;
    private Context context;
    private SQLiteDatabase database;

    public  HistoryDao(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(context);
    }

    public List<String> loadHistory() {
        List<String> results = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("select id,name from historys order by id desc ", null);
            // Returns null only when no cursor comes back; an empty table gives an empty list.
            if (c == null) return null;
            while (c.moveToNext()) {
                results.add(c.getString(1));
            }
        } finally {
            if (c != null) c.close();
        }
        return results;
    }

    public void addHistory(String name) {
        // Empty or null names are ignored. No existence check is made, so adding the same name
        // twice stores two rows.
        if (TextUtils.isEmpty(name)) return;
        // Doubling each single quote keeps the name inside one SQL string literal, e.g. O'Neil
        // becomes O''Neil.
        if (name.contains("\'")) {
            name = name.replaceAll("\'", "\'\'");
        }
        database = dbHelper.getWritableDatabase();
        database.execSQL("insert into historys(name) values(" +  "\'"+name+"\'" + ")");
        database.close();
    }

    public void removeHistory(String name) {
        if (TextUtils.isEmpty(name)) return;
        if (name.contains("\'")) {
            name = name.replaceAll("\'", "\'\'");
        }
        database = dbHelper.getWritableDatabase();
        // Deletes every row with exactly this name, so any duplicate rows are all removed.
        database.execSQL("delete from historys where name = "+"\'"+name+"\'");
        database.close();

    }

    public boolean existsHistory(String name) {
        if (TextUtils.isEmpty(name)) return false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("select id as _id,name from historys where name =?", new String[]{name});
            if (c == null) {
                return false;
            } else {
                // Returns true when at least one row matches.
                return c.moveToNext();
            }
        } finally {
            if (c != null) c.close();
        }
    }

    public void clearHistory() {
        database = dbHelper.getWritableDatabase();
        database.execSQL("delete from historys");
        database.close();

    }


}
