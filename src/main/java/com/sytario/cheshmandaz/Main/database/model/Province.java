/*
 * Turns a JSON response string into a list of Province objects. fromJsonList reads the array under
 * "province" only when the response's "error" field equals 0. It returns an empty list for any
 * other error value, for malformed JSON or for a missing "error" key, and logs the exception
 * message under the tag getProvince in the last two cases.
 */
package com.sytario.cheshmandaz.Main.database.model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Province {
    /**
     * Key of the province array in the response JSON.
     */
    public static String PROVINCE_KEY = "province";

    public static ArrayList<Province> fromJsonList(String json) {
        ArrayList<Province> provinceList = new ArrayList<>();
        try {
            JSONObject jsonProvinceList = new JSONObject(json);
            if ((jsonProvinceList.getLong("error") == 0) && jsonProvinceList.has(PROVINCE_KEY)) {
                JSONArray array = jsonProvinceList.getJSONArray(PROVINCE_KEY);
                for (int i = 0, j = array.length(); i < j; i++) {
                    Province province = Province.fromJson(array.getJSONObject(i));
                    provinceList.add(province);
                }
            }

        } catch (Exception ex) {
            Log.d("getProvince", ex.getMessage());
        }
        return provinceList;
    }

    public static Province fromJson(JSONObject jsonProvince) {
        Province province = new Province();

        try {
            if (jsonProvince.has("id"))
                jsonProvince.getInt("id");

            if (jsonProvince.has("title"))
                jsonProvince.getString("title");
        } catch (Exception ex) {
        }
        return province;
    }
}
