/*
 * Opens the SQLite file quasaro at schema version 1. On first creation it builds the single goods
 * table inside a transaction, and upgrades do nothing.
 */
package net.quasaro.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理类
 **/
public class DbHelper extends SQLiteOpenHelper {

    /**
     * The time column has TEXT affinity, so the millisecond count that GoodsDb inserts is stored
     * as text.
     */
    String createGoodsTable = "create table goods(_id integer primary key autoincrement,sname text,time text)";

    public DbHelper(Context context) {
        super(context, "quasaro", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.beginTransaction();
        try {
            sqLiteDatabase.execSQL(createGoodsTable);
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
                          int newVersion) {
    }
}
