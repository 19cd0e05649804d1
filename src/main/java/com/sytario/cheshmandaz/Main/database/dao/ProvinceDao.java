/*
 * Describes the province table as JSON: a Table name plus a Fields object mapping each column to
 * its SQL type, which DatabaseHelper turns into a CREATE TABLE statement.
 */
package com.sytario.cheshmandaz.Main.database.dao;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceDao {

    public static JSONObject buildSchema() throws JSONException {
        JSONObject schema = new JSONObject();
        JSONObject fields = new JSONObject();
        schema.put("Table", "province");
        fields.put("id", "INTEGER PRIMARY KEY");
        fields.put("name", "TEXT");
        schema.put("Fields", fields);
        return schema;
    }

}
