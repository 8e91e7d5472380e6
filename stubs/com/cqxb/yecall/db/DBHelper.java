// Stand-in for the com.cqxb yecall DBHelper (not served by any registry): opens, runs SQL on and closes the app's SQLite database.
package com.cqxb.yecall.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBHelper {
    private final Context context;
    private SQLiteDatabase db;

    public DBHelper(Context context) {
        this.context = context;
    }

    public void open() {
        db = context.openOrCreateDatabase("yecall.db", Context.MODE_PRIVATE, null);
    }

    public void execSql(String sql, Object[] bindArgs) {
        if (bindArgs == null) {
            db.execSQL(sql);
        } else {
            db.execSQL(sql, bindArgs);
        }
    }

    public void close() {
        db.close();
    }
}
