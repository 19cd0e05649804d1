/*
 * Holds the app's static configuration and in-memory caches. These are the server address, the
 * endpoint URLs built from it, the software id, and the shared lists of categories, team members,
 * cart labels, slider banners and books. Every field is static, so any screen can read or replace
 * these values for as long as the process lives. Nothing is loaded here: each list starts empty
 * and not null.
 */
package com.sytario.cheshmandaz;

import com.sytario.cheshmandaz.Main.database.model.Book;
import com.sytario.cheshmandaz.Main.database.model.Category;
import com.sytario.cheshmandaz.Main.database.model.Label;
import com.sytario.cheshmandaz.Main.database.model.Slider;
import com.sytario.cheshmandaz.Main.database.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class AppData {

    /**
     * Each URL joins an outer static field with a script name when this nested class is first
     * loaded. baseUrl and softId are not final, so reassigning them after that point leaves these
     * strings unchanged. phoneStylistUrl keeps a %s that String.format must fill with the
     * last-time value.
     */
    public static class ApiEndpoints {
        // Authentication & Profile
        public static final String loginUrl = baseUrl + "login.php";
        public static final String verifyCodeUrl = baseUrl + "verify_code.php";
        public static final String registerDeviceUrl = baseUrl + "register_device.php";
        public static final String profileUrl = baseUrl + "profile.php";

        // Location
        public static final String provinceUrl = baseUrl + "get_province.php";

        // Books & Categories
        public static final String newGeneralBookUrl = baseUrl + "new_publish_book_general.php";
        public static final String newBusinessBookUrl = baseUrl + "new_publish_book_business.php";
        public static final String newBooksUrl = baseUrl + "new_books.php";
        public static final String categoriesUrl = baseUrl + "get_cats.php";
        public static final String categoryBooksUrl = baseUrl + "cat_books.php";
        public static final String searchBookUrl = baseUrl + "search_book.php";
        public static final String findBookUrl = baseUrl + "find_book.php";

        // Orders
        public static final String regOrderUrl = baseUrl + "reg_order.php";
        public static final String getOrdersUrl = baseUrl + "get_orders.php";
        public static final String getOrderDetailsUrl = baseUrl + "get_orders_details.php";
        public static final String postTypeUrl = baseUrl + "post_type.php";

        // Slider
        public static final String sliderUrl = baseUrl + "get_slider.php";

        // Phone API endpoints
        public static final String phoneStylistUrl = baseUrl + "phone/getstylist.php?softid=" + softId + "&lasttime=%s";
    }

    /**
     * These shared caches are mutable static lists, so a change made by one screen is seen by
     * every other screen until the process ends.
     */
    public static List<Category> categories = new ArrayList<>();
    public static List<TeamMember> team = new ArrayList<>();
    public static List<Label> cartItems = new ArrayList<>();
    public static List<Slider> banners = new ArrayList<>();
    public static List<Book> products = new ArrayList<>();
    public static List<Book> newBooks = new ArrayList<>();
    public static List<Book> newNashrBooks = new ArrayList<>();
    public static List<Book> recentBooks = new ArrayList<>();


    /**
     * The trailing slash lets the ApiEndpoints names be appended directly, for example baseUrl +
     * "login.php".
     */
    public static String baseUrl = "https://www.store.example/mobileApp/";
    public static String siteUrl = "http://www.store.example/";
    public static int softId = 28;
    /**
     * Static, so the flag lasts only for the life of the process and goes back to false on the
     * next launch.
     */
    public static boolean wifiDialogShown = false;
}
