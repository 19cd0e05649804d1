/*
 * Holds a user's name, phone, mobile, address, postal code, token and registration status parsed
 * from a server JSON object. fromJson looks only inside the nested "personalinfo" object. It
 * copies u_fname, u_lname, phone, mobile, token, addr, reg_status and postal_code into fields
 * whose defaults are empty strings and -1.
 */
package com.sytario.cheshmandaz.Main.database.model;

import org.json.JSONObject;

public class UserProfile {
    String firstName = "";
    String lastName = "";
    String phone = "";
    String mobile = "";
    String address = "";
    String token = "";
    String postalCode = "";
    /**
     * Stays -1 when the JSON has no "reg_status", because fromJson overwrites it only when that
     * key exists.
     */
    int regStatus = -1;

    public static UserProfile fromJson(JSONObject jsonProfile) {
        UserProfile userProfile = new UserProfile();

        try {
            // Without "personalinfo" the result keeps every default.
            if (jsonProfile.has("personalinfo")) {
                JSONObject jsonProfileData = jsonProfile.getJSONObject("personalinfo");

                if (jsonProfileData.has("personalId"))
                    jsonProfileData.getString("personalId");

                if (jsonProfileData.has("username"))
                    jsonProfileData.getString("username");

                if (jsonProfileData.has("phone_code"))
                    jsonProfileData.getString("phone_code");

                if (jsonProfileData.has("password"))
                    jsonProfileData.getString("password");

                if (jsonProfileData.has("smscode"))
                    jsonProfileData.getString("smscode");

                if (jsonProfileData.has("device_id"))
                    jsonProfileData.getString("device_id");

                if (jsonProfileData.has("u_fname"))
                    userProfile.firstName = (jsonProfileData.getString("u_fname"));

                if (jsonProfileData.has("u_lname"))
                    userProfile.lastName = (jsonProfileData.getString("u_lname"));

                if (jsonProfileData.has("u_gender"))
                    jsonProfileData.getString("u_gender");

                if (jsonProfileData.has("ubirthdate"))
                    jsonProfileData.getString("ubirthdate");

                if (jsonProfileData.has("u_indate"))
                    jsonProfileData.getString("u_indate");

                if (jsonProfileData.has("ubirthdate"))
                    jsonProfileData.getString("ubirthdate");

                if (jsonProfileData.has("ncode"))
                    jsonProfileData.getString("ncode");

                // phone and mobile come from separate keys, so a profile can hold one without the
                // other.
                if (jsonProfileData.has("phone"))
                    userProfile.phone = jsonProfileData.getString("phone");

                if (jsonProfileData.has("mobile"))
                    userProfile.mobile = jsonProfileData.getString("mobile");

                if (jsonProfileData.has("cart_code"))
                    jsonProfileData.getString("cart_code");

                if (jsonProfileData.has("token"))
                    userProfile.token = jsonProfileData.getString("token");

                if (jsonProfileData.has("addr"))
                    userProfile.address = jsonProfileData.getString("addr");

                // If reg_status is not an integer, getInt throws and the catch ends parsing, so
                // postalCode, which is read after it, keeps its default.
                if (jsonProfileData.has("reg_status"))
                    userProfile.regStatus = jsonProfileData.getInt("reg_status");

                if (jsonProfileData.has("postal_code"))
                    userProfile.postalCode = jsonProfileData.getString("postal_code");
            }
        } catch (Exception ex) {

        }

        return userProfile;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Joins the names with one space: with both names at their defaults the result is " ", and a
     * missing last name leaves a trailing space.
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public int getRegStatus() {
        return regStatus;
    }

    public String getToken() {
        return token;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
