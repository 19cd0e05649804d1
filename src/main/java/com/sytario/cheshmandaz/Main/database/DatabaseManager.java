/*
 * Wraps a DatabaseHelper for the "cheshmandaz.db" file at schema version 5 and hands out DAOs over
 * one shared SQLiteDatabase handle. Call open() before either getter, because each DAO captures
 * the handle held at the moment it is created and keeps it even if close() and open() later
 * replace it.
 */
package com.sytario.cheshmandaz.Main.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.sytario.cheshmandaz.Main.database.dao.CategoryDao;
import com.sytario.cheshmandaz.Main.database.dao.SefareshDao;

public class DatabaseManager {

    private SQLiteDatabase database;
    private DatabaseHelper helper;

    public DatabaseManager(Context context) {
        helper = new DatabaseHelper(context, "cheshmandaz.db", null, 5);
    }

    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    public CategoryDao getCategoryDao() {
        return new CategoryDao(database);
    }

    public SefareshDao getSefareshDao() {
        return new SefareshDao(database);
    }

    /**
     * Repeated calls do nothing while the current handle is still open.
     */
    public void open() {
        if (database != null && database.isOpen())
            return;
        try {
            // If opening for writing throws, the catch below tries a read-only handle, and the
            // DAOs' write methods then cannot change the file.
            database = helper.getWritableDatabase();
        } catch (SQLiteException ex) {
            // fall back to a read-only database when it cannot be opened for writing
            database = helper.getReadableDatabase();
        }
    }

}
