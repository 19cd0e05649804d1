/*
 * Stores order rows in the sefaresh table, each pairing a pid with a count, and turns rows back
 * into Order objects. updateCount is the main write path: it looks up the row for a pid and either
 * passes the changed Order to save, which updates or deletes it, or inserts a new row. Only pid
 * and count are written; SQLite assigns id, and nothing here sets date.
 */
package com.sytario.cheshmandaz.Main.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytario.cheshmandaz.Main.database.model.Order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SefareshDao {
    private SQLiteDatabase database;

    public SefareshDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Mirrors the table layout as JSON; because id is declared autoincrement, SQLite does not
     * reuse ids from deleted rows.
     */
    public static JSONObject buildSchema() throws JSONException {
        JSONObject schema = new JSONObject();
        JSONObject fields = new JSONObject();
        schema.put("Table", "sefaresh");
        fields.put("id", "INTEGER PRIMARY KEY autoincrement");
        fields.put("pid", "INTEGER");
        fields.put("date", "TEXT");
        fields.put("count", "INTEGER");
        schema.put("Fields", fields);
        return schema;
    }

    /**
     * The date column is not read, so the returned Orders carry only id, pid and count.
     */
    private Order cursorToOrder(Cursor cursor) {
        Order order = new Order();
        order.setId(cursor.getInt(cursor.getColumnIndex("id")));
        order.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
        order.setCount(cursor.getInt(cursor.getColumnIndex("count")));
        return order;
    }

    /**
     * id is left out, so insert gets a fresh id from SQLite and update never changes a row's key.
     */
    private ContentValues toContentValues(Order order) {
        ContentValues cv = new ContentValues();
        cv.put("pid", order.getPid());
        cv.put("count", order.getCount());
        return cv;
    }

    public long insert(Order order) {
        ContentValues cv = toContentValues(order);
        // Returns the new row id, or -1 on failure.
        return database.insertWithOnConflict("sefaresh", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Order> findAll() {
        String query;
        Cursor cursor;
        List<Order> items = new ArrayList<>();

        query = "SELECT * FROM sefaresh";
        cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Order order = cursorToOrder(cursor);
                items.add(order);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    public long deleteAll() {
        return database.delete("sefaresh", null, null);
    }

    public long deleteById(int id) {
        return database.delete("sefaresh", "id = " + id, null);
    }

    /**
     * Only the first matching row is used. For example, a row with pid 5 and count 2 gives "2",
     * and no row at all gives "0".
     */
    public String getCountByPid(int id) {
        Cursor cursor = database.query("sefaresh", null, "pid = " + id, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return String.valueOf(cursorToOrder(cursor).getCount());
            } else {
                return "0";
            }
        } finally {
            cursor.close();
        }
    }

    public Order findById(int id) {
        Cursor cursor = database.query("sefaresh", null, "id = " + id, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursorToOrder(cursor);
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    public Order findByPid(int pid) {
        Cursor cursor = database.query("sefaresh", null, "pid = " + pid, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursorToOrder(cursor);
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the requested count rather than a value read back from the table. For example,
     * updateCount(5, 0) on an existing pid 5 row reaches save, which deletes it; with no row,
     * updateCount(5, 2) inserts pid 5 with count 2 and returns 2.
     */
    public int updateCount(int pid, int count) {
        Cursor cursor = database.query("sefaresh", null, "pid=" + pid, null, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                Order order = cursorToOrder(cursor);
                order.setCount(count);
                save(order);
                return order.getCount();
            } else {
                Order order = new Order();
                order.setCount(count);
                order.setPid(pid);
                insert(order);
                return order.getCount();
            }
        } finally {
            cursor.close();
        }
    }

    // a count of zero removes the row; unknown ids are not inserted
    public long save(Order order) {
        if (order.getCount() == 0) {
            return deleteById(order.getId());
        } else {
            // The existence check runs its own query before the update; the update then returns
            // the number of rows it changed.
            if (findById(order.getId()) != null) {
                ContentValues cv = toContentValues(order);
                return database.update("sefaresh", cv, "id = " + order.getId(), null);
            } else {
                return -1;
            }
        }
    }


}
