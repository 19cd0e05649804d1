/*
 * Creates and recreates the app's SQLite tables from JSON schema objects supplied by the three DAO
 * classes. onCreate turns each schema into a CREATE TABLE statement through buildCreateSql, and
 * onUpgrade resets the stored account, drops the three tables and calls onCreate again, so any
 * version change discards all rows.
 */
package com.sytario.cheshmandaz.Main.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sytario.cheshmandaz.Main.database.dao.CategoryDao;
import com.sytario.cheshmandaz.Main.database.dao.ProvinceDao;
import com.sytario.cheshmandaz.Main.database.dao.SefareshDao;
import com.sytario.cheshmandaz.statistics.AccountHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {

    Context context;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * Writes each field name followed by its type, comma-separated, in the JSONObject's key order;
     * the province schema gives "CREATE TABLE province(id INTEGER PRIMARY KEY, name TEXT);". An
     * empty Fields object makes the first next() throw.
     */
    private String buildCreateSql(JSONObject schema) throws JSONException {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(schema.getString("Table"));
        sb.append("(");
        JSONObject fields = schema.getJSONObject("Fields");
        Iterator<String> itKeys = fields.keys();
        String key = itKeys.next();
        sb.append(key);
        while (true) {
            sb.append(" ").append(fields.getString(key));
            if (!itKeys.hasNext()) {
                break;
            }
            key = itKeys.next();
            sb.append(", ").append(key);
        }
        sb.append(");");
        return sb.toString();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failing statement skips the tables after it, and the error is only logged.
        try {
            db.execSQL(buildCreateSql(CategoryDao.buildSchema()));
            db.execSQL(buildCreateSql(SefareshDao.buildSchema()));
            db.execSQL(buildCreateSql(ProvinceDao.buildSchema()));
        } catch (Exception ex) {
            Log.e("DataBase Create", ex.getMessage());
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        AccountHelper acc = new AccountHelper(context);
        acc.getAccount().reset();
        // These names are typed by hand and must match each schema's Table value.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS category");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS sefaresh");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS province");
        onCreate(sqLiteDatabase);
    }

}
