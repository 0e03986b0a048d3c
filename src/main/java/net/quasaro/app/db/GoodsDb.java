/*
 * Keeps one writable handle to the goods table. add stores a name with the current time and delete
 * removes a row by _id; one query reads names newest first, the other reads ids past the first ten
 * rows.
 */
package net.quasaro.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class GoodsDb {
    private SQLiteDatabase db;
    private DbHelper dbHelper;

    public GoodsDb(Context context) {
        dbHelper = new DbHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 增加
     */

    public void add(String item) {
        ContentValues values = new ContentValues();
        values.put("sname", item);
        values.put("time", System.currentTimeMillis());
        db.insert("goods", null, values);
    }


    /**
     * 删除
     */

    public void delete(int _id) {
        String sql = "delete from goods where _id=?";
        Object obj[] = {
                _id + "",
        };
        db.execSQL(sql, obj);
    }


    /**
     * 按 _id 倒序查询最新的10条数据
     */

    public List<String> getALL() {
        List<String> all = new ArrayList<>();
        // Newest first by _id, at most ten rows: with three rows all three come back, and with
        // none the list is empty. Column 1 is sname.
        Cursor cursor = db.rawQuery("select * from goods  order by _id desc limit 0,10", null);
        while (cursor.moveToNext()) {
            all.add(cursor.getString(1));
        }
        cursor.close();
        return all;
    }


    /**
     * 跳过前10条，再查询20条数据
     */

    public List<Integer> getALLLast() {
        List<Integer> all = new ArrayList<>();
        // Skips ten rows and returns up to twenty more, so 35 rows give rows 11 to 30. Without
        // ORDER BY, the row order is not guaranteed.
        Cursor cursor = db.rawQuery("select * from goods limit 10,20", null);
        while (cursor.moveToNext()) {
            all.add(cursor.getInt(0));
        }
        cursor.close();
        return all;
    }
}
