/*
 * Static helpers that turn server JSON responses into shared app state, format numbers for
 * display, and launch common system screens and intents. The update methods each clear one of the
 * static lists in AppData before parsing, so a failed parse leaves that list empty or partly
 * filled, never stale. The login and activation handlers write to App.currentUser and to the
 * Account from AccountHelper, and return an integer the caller branches on. Number display runs
 * formatPrice to formatNumber to localizeDigits to toPersianDigits, so every formatted number
 * comes out with grouping commas and Persian digits.
 */
package com.sytario.cheshmandaz.sai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.material.textfield.TextInputLayout;
import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.AppData;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.Main.database.model.Book;
import com.sytario.cheshmandaz.Main.database.model.Category;
import com.sytario.cheshmandaz.Main.database.model.Slider;
import com.sytario.cheshmandaz.Main.database.model.TeamMember;
import com.sytario.cheshmandaz.Main.database.model.UserProfile;
import com.sytario.cheshmandaz.Main.database.dao.CategoryDao;
import com.sytario.cheshmandaz.Main.database.DatabaseManager;
import com.sytario.cheshmandaz.statistics.AccountHelper;
import com.sytario.cheshmandaz.statistics.lastseen.Account;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {

    /**
     * show wifi dialog
     * */
    public static void showWifiDialog(final int requestCode, final Activity activity, final Context context) {

        // AppData.wifiDialogShown stops a second dialog from stacking on one already showing;
        // every button and cancel path below resets it so a later call can show the dialog again.
        if (AppData.wifiDialogShown) {
            return;
        }

        AppData.wifiDialogShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        String msg = context.getString(R.string.wifi_dlg_text);
        String ok = context.getString(R.string.OK);
        String cancel = context.getString(R.string.Cancel);

        builder.setMessage(msg)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // requestCode is handed back in the caller's onActivityResult, so the
                        // activity can tell that the user returned from the Wi-Fi settings screen.
                        activity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), requestCode);
                        AppData.wifiDialogShown = false;
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppData.wifiDialogShown = false;
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        AppData.wifiDialogShown = false;
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * show the no-server message, from any thread
     * */
    public static void showServerError(final Activity activity) {
        // Toasts must be shown on the main thread, so posting through runOnUiThread lets network
        // callbacks call this directly; the application context keeps the toast from holding the
        // activity.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity.getApplicationContext(), R.string.no_access_to_server, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * change app Locale
     * */
    @SuppressWarnings("deprecation")
    public static ContextWrapper wrapWithLocale(Context context, String lang) {

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        Locale localeToSwitchTo = new Locale(lang);
        // Three API-level branches: from N the whole locale list is replaced and
        // LocaleList.setDefault also changes the process default; from JELLY_BEAN_MR1 a new
        // configuration context is built; older releases update the existing Resources in place
        // and keep the original context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(localeToSwitchTo);
            LocaleList localeList = new LocaleList(localeToSwitchTo);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            context = context.createConfigurationContext(config);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(localeToSwitchTo);
            context = context.createConfigurationContext(config);

        } else {
            config.locale = localeToSwitchTo;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        // The result wraps the localized context on newer releases, or the original context on the
        // oldest branch, and is suited to attachBaseContext.
        return new ContextWrapper(context);
    }

    /**
     * is Network Available
     * */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network at all, and also when one exists but is
        // not yet connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * log Info
     * */
    public static void logInfo(String name, String msg) {
        // Exception messages passed in by the parsers below can be null, and Log.i does not accept
        // a null message, so a fixed placeholder is logged instead.
        if (msg == null)
            msg = "no msg!?";

        Log.i(name, msg);
    }

    /** parse is current user personal data
     * */
    public static boolean parsePersonalInfo(String result, Context context) {

        JSONObject response;
        boolean res = false;
        try {
            response = new JSONObject(result);
            // Returns true only when "error" is 0 and "personalinfo" is a JSON object;
            // getJSONObject throws otherwise, the catch swallows it, and App.currentUser is left
            // unchanged.
            if (response.has("error")) {
                int error = response.getInt("error");
                if (error == 0) {
                    response.getJSONObject("personalinfo");
                    App.currentUser = UserProfile.fromJson(response);
                    res = true;
                }
            }

        } catch (Exception e) {
        }
        return res;
    }

    /** get android ID
     * */
    public static String getAndroidId(Context context) {

        ContentResolver resolver = context.getContentResolver();
        return Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
    }

    /** parse Login code
     * */
    public static int parseLoginCode(String result) {

        JSONObject response;
        // 30 is returned for unparsable input, for a missing "error" key and for any nonzero
        // error; only error 0 yields 20, and a nonzero error also clears App.currentUser.
        int res = 30;
        try {
            response = new JSONObject(result);
            if (response.has("error")) {
                int error = response.getInt("error");

                if (error != 0) {
                    App.currentUser = null;
                } else {
                    res = 20;

                    if (response.has("personalinfo")) {
                        App.currentUser = UserProfile.fromJson(response);
                    }
                }
            }

        } catch (Exception e) {
        }
        return res;
    }

    /**
     * handle Login Result
     * */
    public static int handleLoginResult(String result, Context context, String token, String mobile) {

        JSONObject response;
        // Returns the server's "error" value, or 1 when the body cannot be parsed or has no
        // "error" key.
        int res = 1;
        try {
            response = new JSONObject(result);
            if (!response.has("error"))
                return 1;

            res = response.getInt("error");

            // On success the token and mobile are written into the stored account and its status
            // set to 3; the profile is refreshed only when the response carries "personalinfo".
            if (res == 0) {
                AccountHelper accountManager = new AccountHelper(context);
                Account account = accountManager.getAccount();
                account.setToken(token);
                account.setMobile(mobile);
                account.setStatus(3);

                if (response.has("personalinfo")) {
                    App.currentUser = UserProfile.fromJson(response);
                }
            }


        } catch (Exception e) {
        }
        return res;
    }

    /**
     * handle activation Result
     * */
    public static int handleActivationResult(String result, Context context, String accessToken) {

        JSONObject response;
        int res = 1;
        try {
            response = new JSONObject(result);
            if (!response.has("error"))
                return 1;

            res = response.getInt("error");

            // Like handleLoginResult, but only the token is stored and the status becomes 1; no
            // user profile is read.
            if (res == 0) {
                AccountHelper accountManager = new AccountHelper(context);
                Account account = accountManager.getAccount();
                account.setToken(accessToken);
                account.setStatus(1);
            }

        } catch (Exception e) {
        }
        return res;
    }

    /**
     * update New Books
     * */
    public static boolean updateNewBooks(String result, Context context) {

        JSONObject response;
        // Cleared before parsing, so a response without a "books" array leaves AppData.newBooks
        // empty and returns false.
        AppData.newBooks.clear();

        boolean res = false;
        try {
            response = new JSONObject(result);

            JSONArray jsonArray = response.getJSONArray("books");
            if (jsonArray != null && jsonArray.length() > 0) {

                // A book that fails Book.fromJson is skipped alone, so three entries with one bad
                // one leave two books and still return true.
                for (int i = 0; i < jsonArray.length(); i++) {

                    Book book;
                    try {
                        book = Book.fromJson(jsonArray.getJSONObject(i));
                        AppData.newBooks.add(book);

                    } catch (Exception ignored) {
                    }
                }
            }
            // True even when the array is empty; the result only reports that the response had a
            // "books" array.
            res = true;

        } catch (Exception e) {
            logInfo("uf_updateScrollNew_catch", e.getMessage());
        }

        return res;
    }

    /**
     * update New Publisher Books
     * */
    public static boolean updateNewPublisherBooks(String result, Context context) {

        JSONObject response;
        // Same steps as updateNewBooks, but filling AppData.newNashrBooks and logging under its
        // own tag.
        AppData.newNashrBooks.clear();

        boolean res = false;
        try {
            response = new JSONObject(result);

            JSONArray jsonArray = response.getJSONArray("books");
            if (jsonArray != null && jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {

                    Book book;
                    try {
                        book = Book.fromJson(jsonArray.getJSONObject(i));
                        AppData.newNashrBooks.add(book);

                    } catch (Exception ignored) {
                    }
                }
            }
            res = true;

        } catch (Exception e) {
            logInfo("uf_updateScrollNewNashr_catch", e.getMessage());
        }

        return res;
    }

    /**
     * update new Today Books
     * */
    public static boolean updateNewTodayBooks(String result, Context context) {

        JSONObject response;
        // Same steps as updateNewBooks, filling AppData.recentBooks instead.
        AppData.recentBooks.clear();

        boolean res = false;
        try {
            response = new JSONObject(result);

            JSONArray jsonArray = response.getJSONArray("books");
            if (jsonArray != null && jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {

                    Book book;
                    try {
                        book = Book.fromJson(jsonArray.getJSONObject(i));
                        AppData.recentBooks.add(book);

                    } catch (Exception ignored) {
                    }
                }
            }
            res = true;

        } catch (Exception e) {
            logInfo("uf_updateScrollNewToday_catch", e.getMessage());

        }

        return res;
    }

    /**
     * update All Sliders
     * */
    public static boolean updateSliders(String result, Context context) {

        JSONObject response;
        AppData.banners.clear();

        boolean res = false;
        try {
            response = new JSONObject(result);

            // The server key is "slids"; a response without it throws here, leaving
            // AppData.banners empty and returning false.
            JSONArray jsonArray = response.getJSONArray("slids");
            if (jsonArray != null && jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                        Slider slider = new Slider();

                        // Entries without "idslider" are dropped. An "sactive" of 1 marks the
                        // slider active, any other integer marks it inactive, and a missing key
                        // keeps Slider's default.
                        if (jsonObject.has("idslider")) {

                            if (jsonObject.has("idslider")) {
                                slider.setId(jsonObject.getInt("idslider"));
                            }
                            if (jsonObject.has("simage")) {
                                slider.setImage(jsonObject.getString("simage"));
                            }
                            int stateInt;
                            if (jsonObject.has("sactive")) {
                                stateInt = jsonObject.getInt("sactive");
                                if (stateInt == 1) {
                                    slider.setActive(true);
                                } else {
                                    slider.setActive(false);
                                }
                            }
                            AppData.banners.add(slider);
                        }

                    } catch (Exception ignored) {
                    }
                }
            }
            res = true;

        } catch (Exception e) {
            logInfo("uf_updateSlider_catch", e.getMessage());
        }

        return res;
    }

    /**
     * update all Categories
     * */
    public static boolean updateCategories(String result, Context context) {

        JSONObject response;
        AppData.categories.clear();

        // The database is opened before parsing and closed in the finally block, so every return
        // path below, including the early ones, releases it.
        DatabaseManager databaseManager = new DatabaseManager(context);
        databaseManager.open();
        CategoryDao dao = databaseManager.getCategoryDao();

        boolean res = false;
        try {
            response = new JSONObject(result);

            // A response without "cats" counts as success with an empty category list; nothing is
            // saved.
            if (!response.has("cats"))
                return true;
            JSONArray jsonArray = response.getJSONArray("cats");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    Category category = new Category();

                    if (jsonObject.has("id")) {
                        int catId = jsonObject.getInt("id");
                        category.setId(catId);
                    }
                    if (jsonObject.has("name")) {
                        String name = jsonObject.getString("name");
                        category.setName(name);
                    }
                    if (jsonObject.has("pid")) {
                        int parentId = jsonObject.getInt("pid");
                        category.setParentId(parentId);
                    }
                    // Each category goes both into the in-memory list and through dao.save, so the
                    // two stay in step item by item.
                    AppData.categories.add(category);
                    dao.save(category);

                } catch (Exception ignored) {
                    // Unlike the book parsers, one bad entry aborts the whole update: with five
                    // entries and the third failing, the first two remain in AppData.categories
                    // and in the database, and false is returned.
                    return false;
                }
            }
            res = true;

        } catch (Exception e) {
            logInfo("uf_updateCategory_catch", e.getMessage());
        } finally {
            databaseManager.close();
        }

        return res;
    }

    /**
     * parse books response
     * */
    public static ArrayList<Book> parseBooks(String result) {

        JSONObject response;
        // A fresh list is returned instead of filling shared state, so callers own the result.
        ArrayList<Book> books = new ArrayList<>();

        try {
            response = new JSONObject(result);

            JSONArray jsonArray = response.getJSONArray("books");
            if (jsonArray != null && jsonArray.length() > 0) {

                // No per-item catch here: the first book that fails ends the loop, and the books
                // parsed before it are still returned; a missing "books" array gives an empty
                // list.
                for (int i = 0; i < jsonArray.length(); i++) {
                    books.add(Book.fromJson(jsonArray.getJSONObject(i)));
                }
            }

        } catch (Exception e) {
            logInfo("uf_updateScrollNew_catch", e.getMessage());
        }

        return books;
    }

    /**
     * update Team
     * */
    public static boolean updateTeam(String result, Context context) {

        JSONObject response;
        AppData.team.clear();

        boolean res = false;
        try {
            ArrayList<TeamMember> objectArray = new ArrayList<>();
            response = new JSONObject(result);
            // "last_time" is required: without it getLong throws, the team stays cleared and false
            // is returned before any member is read.
            long lastTime = response.getLong("last_time");

            // A missing "stylist" array still records last_time and returns true with an empty
            // team.
            if (response.has("stylist")) {
                JSONArray jsonArray = response.getJSONArray("stylist");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                        TeamMember member = new TeamMember();

                        if (jsonObject.has("stylist_id")) {
                            long id = jsonObject.getLong("stylist_id");
                            member.setId(id);
                        }
                        if (jsonObject.has("stylist_name")) {
                            String name = jsonObject.getString("stylist_name");
                            member.setName(name);
                        }
                        if (jsonObject.has("stylist_image")) {
                            String img = jsonObject.getString("stylist_image");
                            member.setImage(img);
                        }
                        if (jsonObject.has("stylist_desc")) {
                            String desc = jsonObject.getString("stylist_desc");
                            member.setDescription(desc);
                        }
                        if (jsonObject.has("stylist_priority")) {
                            int order = jsonObject.getInt("stylist_priority");
                            member.setPriority(order);
                        }
                        // "stylist_state" of 1 means active and any other integer inactive; a
                        // missing key keeps TeamMember's default.
                        if (jsonObject.has("stylist_state")) {
                            int state = jsonObject.getInt("stylist_state");
                            if (state == 1) {
                                member.setActive(true);
                            } else {
                                member.setActive(false);
                            }
                        }
                        AppData.team.add(member);

                    } catch (Exception ignored) {
                    }
                }
            }
            // The timestamp is saved only after the member list is built, so it is never recorded
            // for a response whose "last_time" could not be read.
            AccountHelper accountManager = new AccountHelper(context);
            accountManager.getLastSeenStore().setLastTeam(lastTime);

            res = true;
        } catch (Exception e) {
            logInfo("uf_updateTeam_catch", e.getMessage());
        }

        return res;
    }

    /** get App version
     * */
    public static String getVersion() {
        // A fixed string, not read from the package manager, so it must be changed by hand to
        // match the build.
        return "2.0";
    }

    /**
     * open Profile Link, in the given app where it is installed
     * */
    public static void openProfileLink(String url, String pkg, Context mContext) {

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Limits the view intent to the given package so the link opens in that app when it is
        // installed.
        intent.setPackage(pkg);

        if (canHandleIntent(mContext, intent)) {
            mContext.startActivity(intent);
        } else {
            // Falls back to an unrestricted view intent so the system picks any handler, usually a
            // browser.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * check Handle Intents
     * */
    @SuppressWarnings("deprecation")
    private static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that take CATEGORY_DEFAULT, which is what
        // startActivity needs to resolve an implicit intent.
        return packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * convert ASCII digits to Persian digits
     * */
    public static String toPersianDigits(String input) {

        final char[] persianDigits = {'\u06f0', '\u06f1', '\u06f2', '\u06f3', '\u06f4', '\u06f5', '\u06f6', '\u06f7', '\u06f8', '\u06f9'};
        StringBuilder output = new StringBuilder();

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Each ASCII digit picks the entry at its offset from '0', so '7' maps to
            // persianDigits[7]; every other character, including commas, is copied unchanged.
            if (c >= '0' && c <= '9')
                output.append(persianDigits[c - '0']);
            else
                output.append(c);
        }

        return output.toString();
    }

    /**
     * dial Phone
     * */
    public static void dialPhone(String numb, Context context) {

        String uri = "tel:" + numb;
        // ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
        // permission.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * get Formatted Price for currency
     * */
    public static String formatPrice(double numb) {

        // The cast truncates toward zero, so 1500.9 is formatted as 1,500.
        return formatNumber((int) numb);
    }

    /**
     * format Number
     * */
    public static String formatNumber(int numb) {

        StringBuilder number = new StringBuilder(String.valueOf(numb));

        // Commas are inserted from the highest group down; each offset counts from the end, so the
        // commas already added on the left do not move it. For 1234567: after "1,234567" the next
        // comma goes at 8 - 3 = 5, giving "1,234,567".
        if (numb > 999999999) {
            number.insert(number.length() - 9, ',');
        }

        if (numb > 999999) {
            number.insert(number.length() - 6, ',');
        }

        if (numb > 999) {
            number.insert(number.length() - 3, ',');
        }

        return localizeDigits(number.toString(), "fa");
    }

    /**
     * format Number Str
     * */
    public static String formatNumberString(String numb) {

        StringBuilder number = new StringBuilder(numb);

        // Thresholds test the original string's length while offsets use the growing builder; for
        // "1234567", length 7 gives "1,234567" then "1,234,567". The input is expected to be
        // digits only.
        if (numb.length() > 9) {
            number.insert(number.length() - 9, ',');
        }

        if (numb.length() > 6) {
            number.insert(number.length() - 6, ',');
        }

        if (numb.length() > 3) {
            number.insert(number.length() - 3, ',');
        }

        return localizeDigits(number.toString(), "fa");
    }

    /**
     * load image with placeholder
     * */
    public static void loadImage(Context ctx, ImageView imgView, String url, int placeHolder) {

        // URLs shorter than four characters are ignored and the view keeps whatever image it has.
        if (url.length() < 4)
            return;

        // The placeholder shows while Picasso fetches the image and stays if the load fails.
        RequestCreator picassoImage = Picasso.with(ctx).load(url);
        picassoImage.placeholder(placeHolder);
        picassoImage.into(imgView);
    }

    /**
     * localize Digit
     * */
    public static String localizeDigits(String txt, String lang) {

        // Only "fa" converts digits; any other language code returns the text unchanged.
        if ("fa".equals(lang)) {
            return toPersianDigits(txt);
        }
        return txt;
    }

    /**
     * share App apk
     * */
    public static void shareApp(Context context) {

        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
            // application context.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("application/zip");
            // publicSourceDir is the installed APK's path, so the file itself is attached to the
            // share intent.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + ai.publicSourceDir));
            context.startActivity(shareIntent);

        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * apply Typeface to all Views
     * */
    public static void applyTypeface(Typeface typeface, ViewGroup viewTree) {

        try {
            // Walks the tree depth first, recursing into every ViewGroup so text views at any
            // depth get the typeface; an exception anywhere ends the walk silently, leaving the
            // remaining views unchanged.
            for (int i = 0; i < viewTree.getChildCount(); ++i) {

                View child = viewTree.getChildAt(i);
                if (child instanceof ViewGroup) {
                    applyTypeface(typeface, (ViewGroup) child);
                } else if (child instanceof TextView) {
                    ((TextView) child).setTypeface(typeface);
                } else if (child instanceof Button) {
                    ((Button) child).setTypeface(typeface);
                } else if (child instanceof EditText) {
                    ((EditText) child).setTypeface(typeface);
                } else if (child instanceof TextInputLayout) {
                    ((TextInputLayout) child).setTypeface(typeface);
                } else if (child instanceof CheckBox) {
                    ((CheckBox) child).setTypeface(typeface);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
