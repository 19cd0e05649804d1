/*
 * Checks the catalogue screens under Robolectric: the splash with no network, the three home
 * strips, the more lists, categories, book lists from the server, the product pager, adding to the
 * basket and search. `main()` waits for the splash to finish loading the catalogue into `AppData`
 * and then opens `MainActivity`. Expected values are taken from the three `AppData` lists rather
 * than written out. Those lists, the `mores` ids and the `sources` values share one strip index: 0
 * new, 1 new_Nashr, 2 new_today. `row` and `names` read ListViews, RecyclerViews and plain layouts
 * alike. `Products_moreActivity.pageSource` is static, so it is cleared before each click whose
 * source is checked.
 */
package com.sytario.cheshmandaz;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.sytario.cheshmandaz.Main.MainActivity;
import com.sytario.cheshmandaz.Main.ProductsActivity;
import com.sytario.cheshmandaz.Main.ScrollNewMoreActivity;
import com.sytario.cheshmandaz.Main.SplashActivity;
import com.sytario.cheshmandaz.Main.Basket.OrderActivity;
import com.sytario.cheshmandaz.Main.Product.ProductAddActivity;
import com.sytario.cheshmandaz.Main.Product.Products_moreActivity;
import com.sytario.cheshmandaz.Main.database.DatabaseManager;
import com.sytario.cheshmandaz.Main.database.model.Book;
import com.sytario.cheshmandaz.Main.database.model.Order;
import com.sytario.cheshmandaz.Main.fragment.ProductSearchFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * The "more" button ids of the three home strips, in the strip order used by `list`.
     */
    private final int[] mores = {R.id.fh_tv_more_new, R.id.fh_tv_more_new_nashr, R.id.fh_tv_more_new_today};
    /**
     * The `pageSource` each strip sets when its books open the pager. These differ from the
     * `nm_type_new_more` values the more buttons send.
     */
    private final String[] sources = {"new", "new_Nashr", "new_today"};

    @Before
    public void setUp() throws Exception {
        Shop.server();
    }

    @After
    public void tearDown() throws Exception {
        Shop.settle();
    }

    /** The splash loads the catalogue, then MainActivity opens at home. */
    private static MainActivity main() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Shop.await(splash::isFinishing);
        return Shop.open(splash, MainActivity.class);
    }

    private static List<Book> list(int strip) {
        // Strip index 0, 1 or 2 picks newBooks, newNashrBooks or recentBooks.
        return asList(AppData.newBooks, AppData.newNashrBooks, AppData.recentBooks).get(strip);
    }

    private static View fragment(MainActivity main, int type) {
        // The fragment is found by its tag, which is the type number as text (4 for categories, 14
        // for search). The looper is idled first so the transaction has run.
        main.showFragment(type, "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(type)).getView();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(View list, int i) {
        // Adapter views give a fresh row from their adapter, which also works for rows not on
        // screen. Plain layouts give their child.
        if (list instanceof AdapterView) return ((AdapterView<?>) list).getAdapter().getView(i, null, (ViewGroup) list);
        if (!(list instanceof RecyclerView)) return ((ViewGroup) list).getChildAt(i);
        RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
        // A RecyclerView row is made by creating and binding a holder directly. This needs no
        // layout pass, so any position can be read.
        RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) list, 0);
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static List<String> names(View list, int nameId) {
        // The count comes from the same source `row` uses for that kind of view, so every index
        // read exists.
        int n = list instanceof AdapterView ? ((AdapterView<?>) list).getAdapter().getCount()
                : list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount() : ((ViewGroup) list).getChildCount();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < n; i++) names.add(text(row(list, i), nameId));
        return names;
    }

    private static List<String> names(List<Book> books) {
        List<String> names = new ArrayList<>();
        for (Book b : books) names.add(b.getName());
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The pager's page of that book, which must be the current page. */
    private static View page(Activity pager, int current, String name) {
        ViewPager p = pager.findViewById(R.id.pager);
        // The pager's children are the pages it keeps around the current one, so the page is found
        // by its title. The current item is asserted first.
        assertEquals(current, p.getCurrentItem());
        for (int i = 0; i < p.getChildCount(); i++) {
            if (name.equals(text(p.getChildAt(i), R.id.apm_tv_title_products))) return p.getChildAt(i);
        }
        throw new AssertionError("no page " + name);
    }

    private static boolean struck(View page) {
        // A price shown with a strike-through flag marks a book sold at a discount.
        return (((TextView) page.findViewById(R.id.apm_tv_price_products)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    @Test
    public void splashWithoutNetworkAsksForWifi() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the splash asks for Wi-Fi.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // `wifiDialogShown` is static, so it is cleared before the test and again in `finally` so
        // other tests start with it unset.
        AppData.wifiDialogShown = false;
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(app.getString(R.string.wifi_dlg_text), shadowOf(dialog).getMessage());
            // Dismissing with back and opening the splash again must show a new dialog, not the
            // old one.
            dialog.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            AppData.wifiDialogShown = false;
        }
    }

    @Test
    public void homeStripsShowLoadedBooksAndOpenTheirListsAndTheBooksPages() throws Exception {
        MainActivity main = main();
        int[] strips = {R.id.fh_ll_new_home, R.id.fh_ll_new_nashr_home, R.id.fh_ll_new_today_home};
        String[] types = {"new", "new_nashr", "new_today"};
        for (int k = 0; k < 3; k++) {
            ViewGroup strip = main.findViewById(strips[k]);
            // A strip is checked only if its list is non-empty, so the name comparison cannot pass
            // on two empty lists.
            assertFalse(list(k).isEmpty());
            assertEquals(names(list(k)), names(strip, R.id.lnh_tv_name));
            main.findViewById(mores[k]).performClick();
            assertEquals(types[k], Shop.started(main, ScrollNewMoreActivity.class).getStringExtra("nm_type_new_more"));
            Products_moreActivity.pageSource = "";
            // The second book (index 1) is clicked so the pager must open on page 1, not its
            // default page.
            strip.getChildAt(1).performClick();
            assertEquals(sources[k], Products_moreActivity.pageSource);
            page(Shop.open(main, Products_moreActivity.class), 1, list(k).get(1).getName());
        }
    }

    @Test
    public void moreListsShowTheirBooksWithBasketCountsAndOpenPagerAndBasket() throws Exception {
        MainActivity main = main();
        int saved = AppData.newNashrBooks.get(1).getId();
        DatabaseManager db = new DatabaseManager(main);
        db.open();
        // Book 1 of newNashrBooks is saved with a count of 2. Each more-list row must show "2" for
        // that book id and "0" for every other.
        db.getSefareshDao().updateCount(saved, 2);
        db.close();
        Activity more = null;
        for (int k = 0; k < 3; k++) {
            Products_moreActivity.pageSource = "";
            main.findViewById(mores[k]).performClick();
            more = Shop.open(main, ScrollNewMoreActivity.class);
            View rows = more.findViewById(R.id.asnm_lv_new_more);
            assertEquals(sources[k], Products_moreActivity.pageSource);
            assertEquals(names(list(k)), names(rows, R.id.lnm_tv_title_name_new_more));
            for (int i = 0; i < list(k).size(); i++) {
                assertEquals(list(k).get(i).getId() == saved ? "2" : "0", text(row(rows, i), R.id.lnm_tv_count_new_more));
            }
        }
        // `more` is the last list opened, the new_today one; its row 1 opens the pager at position
        // 1 through the `apm_page_product` extra.
        row(more.findViewById(R.id.asnm_lv_new_more), 1).performClick();
        assertEquals(1, Shop.started(more, Products_moreActivity.class).getIntExtra("apm_page_product", -1));
        more.findViewById(R.id.asnm_btn_basket).performClick();
        Shop.started(more, OrderActivity.class);
    }

    @Test
    public void categoriesGoDownFromTheTopLeafOpensItsBooksAndBackGoesUp() throws Exception {
        MainActivity main = main();
        View view = fragment(main, 4);
        View grid = view.findViewById(R.id.ac_lv_cat);
        assertEquals(asList("ادبیات", "تاریخ"), names(grid, R.id.lc_name));
        // Clicking the first top category, ادبیات, replaces the grid with its subcategories and
        // updates the header text.
        row(grid, 0).performClick();
        assertEquals(asList("رمان", "شعر"), names(grid, R.id.lc_name));
        assertEquals("زیر دسته های ادبیات", text(view, R.id.ac_tv_cat));
        // Choosing share in the drawer starts an `ACTION_SEND` intent, and the category level
        // stays as it was.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_share));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_SEND, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        row(grid, 0).performClick();
        // رمان is a leaf, so clicking it opens `ProductsActivity`. A result coming back keeps the
        // grid at the subcategory level.
        shadowOf(main).receiveResult(Shop.started(main, ProductsActivity.class), Activity.RESULT_OK, null);
        assertEquals(asList("رمان", "شعر"), names(grid, R.id.lc_name));
        // Back climbs one category level. At the top it removes the categories fragment, tag "4".
        // One more back only shows the press-again-to-exit toast.
        main.onBackPressed();
        assertEquals(asList("ادبیات", "تاریخ"), names(grid, R.id.lc_name));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("4"));
        main.onBackPressed();
        assertEquals("برای خروج دوباره کلیک کنید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryBooksComeFromTheServerAndOpenThePager() throws Exception {
        MainActivity main = main();
        View grid = fragment(main, 4).findViewById(R.id.ac_lv_cat);
        // Top category 1, تاریخ, then its first subcategory is a leaf. Its books come from the
        // server, so the list is awaited until its adapter is set.
        row(grid, 1).performClick();
        row(grid, 0).performClick();
        Activity books = Shop.open(main, ProductsActivity.class);
        RecyclerView list = books.findViewById(R.id.ap_lv_list);
        Shop.await(() -> list.getAdapter() != null);
        assertEquals("کتاب های تاریخ ایران", text(books.getWindow().getDecorView(), R.id.ap_tv_title));
        assertEquals(asList("تاریخ بیهقی", "امیرکبیر و ایران"), names(list, R.id.lnm_tv_title_name_new_more));
        row(list, 1).performClick();
        assertEquals("product", Products_moreActivity.pageSource);
        page(Shop.open(books, Products_moreActivity.class), 1, "امیرکبیر و ایران");
        // `whileDown` gets a builder for the book list screen.
        Shop.whileDown(() -> Robolectric.buildActivity(ProductsActivity.class).setup().get());
    }

    @Test
    public void pagerShowsTheBooksFieldsAndPricesAndPlusOpensAdd() throws Exception {
        MainActivity main = main();
        ((ViewGroup) main.findViewById(R.id.fh_ll_new_today_home)).getChildAt(0).performClick();
        // The first new_today book, سووشون, has no lower price, so its price is not struck and the
        // discount view is gone.
        View equal = page(Shop.open(main, Products_moreActivity.class), 0, "سووشون");
        assertFalse(struck(equal));
        assertEquals(View.GONE, equal.findViewById(R.id.apm_tv_discount_products).getVisibility());
        ((ViewGroup) main.findViewById(R.id.fh_ll_new_home)).getChildAt(0).performClick();
        Activity pager = Shop.open(main, Products_moreActivity.class);
        View page = page(pager, 0, "بوف کور");
        assertEquals("صادق هدایت", text(page, R.id.apm_tv_writer_more_products));
        assertEquals("978-964-00-1234-5", text(page, R.id.apm_tv_shabak_more_products));
        assertEquals("۱۲۰,۰۰۰ تومان", text(page, R.id.apm_tv_price_products));
        assertTrue(struck(page));
        // بوف کور is shown at 120,000 struck through, with 99,000 as the discounted price.
        assertEquals("۹۹,۰۰۰ تومان", text(page, R.id.apm_tv_discount_products));
        page.findViewById(R.id.apm_btn_plus).performClick();
        Shop.started(pager, ProductAddActivity.class);
        // Plus hands the add screen the very book object from `AppData`, through the static
        // `selectedProduct`.
        assertSame(AppData.newBooks.get(0), Products_moreActivity.selectedProduct);
    }

    @Test
    public void addToBasketKeepsQuantityWithinStockAndSavesOneRowPerBook() throws Exception {
        MainActivity main = main();
        ((ViewGroup) main.findViewById(R.id.fh_ll_new_today_home)).getChildAt(1).performClick();
        Activity pager = Shop.open(main, Products_moreActivity.class);
        View addButton = page(pager, 1, "دیوان حافظ").findViewById(R.id.apm_btn_plus);
        int stock = AppData.recentBooks.get(1).getAvailable();
        // The text has no space between the number and the word that follows, because the expected
        // message is built that way.
        String tooMany = "تنها " + stock + "جلد کتاب موجود می باشد.";
        addButton.performClick();
        Activity add = Shop.open(pager, ProductAddActivity.class);
        EditText quantity = add.findViewById(R.id.apa_et_number);
        ViewGroup buttons = (ViewGroup) quantity.getParent();   // + field −
        // Child 0 is plus and child 2 is minus. Two presses up and one down must leave "1".
        buttons.getChildAt(0).performClick();
        buttons.getChildAt(0).performClick();
        buttons.getChildAt(2).performClick();
        assertEquals("1", quantity.getText().toString());
        // Above stock, plus leaves the number unchanged. At stock it keeps the number and sets the
        // too-many error.
        quantity.setText(String.valueOf(stock + 1));
        buttons.getChildAt(0).performClick();
        assertEquals(String.valueOf(stock + 1), quantity.getText().toString());
        quantity.setText(String.valueOf(stock));
        buttons.getChildAt(0).performClick();
        assertEquals(String.valueOf(stock), quantity.getText().toString());
        assertEquals(tooMany, quantity.getError().toString());
        // Register refuses an empty count and a count above stock, each with its own error, and
        // the screen stays open; a count of 1 saves and finishes.
        quantity.setText("");
        add.findViewById(R.id.apa_btn_register).performClick();
        assertEquals("تعداد وارد نشده است", quantity.getError().toString());
        quantity.setText(String.valueOf(stock + 1));
        add.findViewById(R.id.apa_btn_register).performClick();
        assertEquals(tooMany, quantity.getError().toString());
        assertFalse(add.isFinishing());
        quantity.setText("1");
        add.findViewById(R.id.apa_btn_register).performClick();
        assertTrue(add.isFinishing());

        addButton.performClick();
        add = Shop.open(pager, ProductAddActivity.class);
        quantity = add.findViewById(R.id.apa_et_number);
        // Opening the screen again shows the saved count, 1. Saving 2 then leaves one row with a
        // count of 2, so the new count replaces the old one instead of adding to it, which would
        // give 3.
        assertEquals("1", quantity.getText().toString());
        quantity.setText("2");
        add.findViewById(R.id.apa_btn_register).performClick();
        assertTrue(add.isFinishing());
        DatabaseManager db = new DatabaseManager(main);
        db.open();
        List<Order> rows = db.getSefareshDao().findAll();
        db.close();
        assertEquals(1, rows.size());
        assertEquals(AppData.recentBooks.get(1).getId(), rows.get(0).getPid());
        assertEquals(2, rows.get(0).getCount());
    }

    @Test
    public void searchFindsBooksOnTheServerNeedsAQueryAndOpensThePager() throws Exception {
        MainActivity main = main();
        // `searchResults` is static; it is emptied so results from an earlier test cannot fill the
        // list.
        ProductSearchFragment.searchResults = new ArrayList<>();
        View view = fragment(main, 14);
        EditText query = view.findViewById(R.id.fs_et_query);
        RecyclerView list = view.findViewById(R.id.fs_rv_result);
        // A query of only a space is treated as empty and gets the enter-a-query error.
        query.setText(" ");
        view.findViewById(R.id.fs_btn_search).performClick();
        assertEquals("عبارت جستجو را وارد کنید", query.getError().toString());

        query.setText("شیرازی");
        view.findViewById(R.id.fs_btn_search).performClick();
        // Results come from the server, so the list is awaited until it holds at least one row.
        Shop.await(() -> list.getAdapter().getItemCount() > 0);
        assertNull(query.getError());
        assertEquals(asList("دیوان حافظ", "گلستان"), names(list, R.id.lnm_tv_title_name_new_more));
        row(list, 1).performClick();
        assertEquals("Search", Products_moreActivity.pageSource);
        page(Shop.open(main, Products_moreActivity.class), 1, "گلستان");
        // Searching again while `whileDown` runs leaves the no-result text hidden.
        Shop.whileDown(() -> {
            view.findViewById(R.id.fs_btn_search).performClick();
            return main;
        });
        assertEquals(View.GONE, view.findViewById(R.id.fs_tv_noresult).getVisibility());
    }
}
