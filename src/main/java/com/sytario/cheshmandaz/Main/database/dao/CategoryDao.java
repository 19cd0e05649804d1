/*
 * Maps rows of the category table to and from Category objects over a SQLiteDatabase supplied by
 * the caller. Rows pass through toContentValues on the way in and cursorToCategory on the way out.
 * save chooses between insert and update by first checking whether the id already exists, and
 * buildSchema describes the same three columns as JSON.
 */
package com.sytario.cheshmandaz.Main.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytario.cheshmandaz.Main.database.model.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDao {
    private SQLiteDatabase database;

    public CategoryDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Returns {"Table":"category","Fields":{...}} with the SQL type text for each column, using
     * the same column keys that toContentValues and cursorToCategory read and write.
     */
    public static JSONObject buildSchema() throws JSONException {
        JSONObject schema = new JSONObject();
        JSONObject fields = new JSONObject();
        schema.put("Table", "category");
        fields.put("id", "INTEGER PRIMARY KEY");
        fields.put("name", "TEXT");
        fields.put("parent_id", "INTEGER");
        schema.put("Fields", fields);
        return schema;
    }

    private Category cursorToCategory(Cursor cursor) {
        Category category = new Category();
        category.setId(cursor.getInt(cursor.getColumnIndex("id")));
        category.setName(cursor.getString(cursor.getColumnIndex("name")));
        category.setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));

        return category;
    }

    /**
     * The id is written explicitly, so an insert keeps the caller's id instead of letting the
     * INTEGER PRIMARY KEY pick one.
     */
    private ContentValues toContentValues(Category category) {
        ContentValues cv = new ContentValues();

        cv.put("id", category.getId());
        cv.put("name", category.getName());
        cv.put("parent_id", category.getParentId());

        return cv;
    }

    /**
     * Returns the new row id, or -1 when SQLite reports an error, such as an id that is already
     * present.
     */
    public long insert(Category category) {
        ContentValues cv = toContentValues(category);
        return database.insert("category", null, cv);
    }

    public List<Category> findAll(long userId) {

        List<Category> top = new ArrayList<>();
        List<Category> items = new ArrayList<>();
        String query;

        query = "SELECT * FROM category;";
        Cursor cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Category category = cursorToCategory(cursor);
                items.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // The returned list holds every row of the table in ascending id order.
        query = "SELECT * FROM category ORDER BY id;";
        cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                Category category = cursorToCategory(cursor);
                top.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();


        return top;
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has this id.
     */
    public long update(Category category) {
        ContentValues cv = toContentValues(category);
        return database.update("category", cv, "id=?", new String[]{category.getId() + ""});
    }

    public long save(Category category) {
        // For example, if a row with id 3 exists, the update path returns 1; if it does not, the
        // insert path returns the new row id, 3.
        Cursor cursor = database.query("category", null, "id=" + category.getId(), null, null, null, null);
        try {
            if ((cursor.moveToFirst())) {
                return update(category);
            } else {
                return insert(category);
            }
        } finally {
            cursor.close();
        }
    }


}
