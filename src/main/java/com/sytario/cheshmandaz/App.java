/*
 * Loads two typefaces from the app's assets when the process starts, and keeps them as
 * process-wide static state along with the UI language code and the signed-in user profile (null
 * until one is set).
 */
package com.sytario.cheshmandaz;

import android.app.Application;
import android.graphics.Typeface;

import com.sytario.cheshmandaz.Main.database.model.UserProfile;

public class App extends Application {
    public static Typeface vazirFont, brbFont;
    public static String language = "fa";
    public static UserProfile currentUser = null;

    @Override
    public void onCreate() {
        vazirFont = Typeface.createFromAsset(getAssets(), "font/vazir.ttf");
        brbFont = Typeface.createFromAsset(getAssets(), "font/brb.ttf");
        getApplicationContext();
        super.onCreate();
    }
}
