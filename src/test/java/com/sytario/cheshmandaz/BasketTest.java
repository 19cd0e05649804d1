/*
 * Drives the basket flow through its screens under Robolectric: the order list with its totals,
 * row editing, the address and post screen, the final invoice with payment and its return link,
 * and the older basket screen. Each test starts from `Shop.server()`, no current user and an open
 * `DatabaseManager`, and seeds the basket by calling `updateCount` with a book id and a count.
 * `loadedBasket` is called before screens that read the static `OrderActivity.orders`, because it
 * waits until those rows are loaded. `Shop.login` sets the account state that decides where the
 * send buttons lead. `Shop.whileDown` repeats a step in which no server is reached.
 */
package com.sytario.cheshmandaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R.id;
import com.sytario.cheshmandaz.Main.Accounting.CompleteProfileActivity;
import com.sytario.cheshmandaz.Main.Accounting.LoginActivity;
import com.sytario.cheshmandaz.Main.Accounting.VerifyActivity;
import com.sytario.cheshmandaz.Main.Basket.FinalFacorActivity;
import com.sytario.cheshmandaz.Main.Basket.GetAddrActivity;
import com.sytario.cheshmandaz.Main.Basket.InvoiceEditActivity;
import com.sytario.cheshmandaz.Main.Basket.OrderActivity;
import com.sytario.cheshmandaz.Main.BasketActivity;
import com.sytario.cheshmandaz.Main.MainActivity;
import com.sytario.cheshmandaz.Main.adapter.BasketAdapter;
import com.sytario.cheshmandaz.Main.database.DatabaseManager;
import com.sytario.cheshmandaz.Main.database.dao.SefareshDao;
import com.sytario.cheshmandaz.sai.AppUtils;
import com.sytario.cheshmandaz.statistics.AccountHelper;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BasketTest {

    /**
     * Each test gets its own handle, closed in `tearDown`; `basket` is its order-row DAO and is
     * the way tests seed and read saved rows.
     */
    private DatabaseManager db;
    private SefareshDao basket;

    @Before
    public void setUp() throws Exception {
        Shop.server();
        // The current user is static and would otherwise carry over from an earlier test's login.
        App.currentUser = null;
        db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.open();
        basket = db.getSefareshDao();
    }

    @After
    public void tearDown() throws Exception {
        db.close();
        // The database is closed before `Shop.settle()` runs.
        Shop.settle();
    }

    private static String toman(int price) {
        // Expected prices are built with the app's own formatter plus the currency word, so digit
        // and separator style need not be spelled out in each test.
        return AppUtils.formatPrice(price) + " تومان";
    }

    private static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    private static OrderActivity loadedBasket() throws Exception {
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // The footer turning visible is the sign that the rows and totals have been loaded. Later
        // screens read `OrderActivity.orders`, which is filled here.
        Shop.await(() -> order.findViewById(R.id.fo_footer).getVisibility() == View.VISIBLE);
        return order;
    }

    private static String sendTo(Activity activity, int sendId) {
        activity.findViewById(sendId).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Gives null when the click started nothing, which is how a blocked send is checked.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void basketShowsRowsAndTotalsAndSendFollowsTheAccount() throws Exception {
        // No rows are saved here, so the empty notice shows at once and no waiting is needed.
        OrderActivity empty = Robolectric.buildActivity(OrderActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.fo_tv_order_is_empty).getVisibility());
        assertNull(sendTo(empty, R.id.fo_bt_send));
        assertEquals(empty.getString(R.string.Orderisempty), ShadowToast.getTextOfLatestToast());

        // Two copies of book 1 and one copy of book 4. Book 1 costs 120,000 (the final invoice
        // test shows 240,000 for two copies). So 240,000 + 250,000 = 490,000, and only book 1 is
        // discounted: 2 × 21,000 = 42,000, which gives 490,000 − 42,000 = 448,000.
        basket.updateCount(1, 2);
        basket.updateCount(4, 1);
        OrderActivity order = loadedBasket();
        assertEquals(toman(490000), text(order, R.id.fo_tv_total_price));
        assertEquals(toman(42000), text(order, R.id.fo_tv_total_discount));
        assertEquals(toman(448000), text(order, R.id.fo_tv_total_dprice));
        assertEquals(View.GONE, order.findViewById(R.id.ao_tv_notify).getVisibility());

        RecyclerView rows = order.findViewById(R.id.fo_rv_orders);
        // A RecyclerView has no child rows until it is measured and laid out. A 1000 × 2000 box is
        // enough for both rows to appear.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals(2, rows.getChildCount());
        assertEquals("بوف کور", ((TextView) rows.getChildAt(0).findViewById(R.id.lb_tv_title_basket)).getText().toString());
        rows.getChildAt(1).performClick();
        Intent edit = shadowOf(order).getNextStartedActivity();
        assertEquals(InvoiceEditActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen is told which saved row to open through the `oid` extra, which holds the
        // row's id and not its position.
        assertEquals(OrderActivity.orders.get(1).getId(), edit.getIntExtra("oid", -1));

        // Send follows the account. With no user it goes to login, and a number alone leads to
        // completing the profile. Once a name, city and postal code are given it goes on to the
        // address screen.
        assertEquals(LoginActivity.class.getName(), sendTo(order, R.id.fo_bt_send));
        Shop.login("09130000011");
        assertEquals(CompleteProfileActivity.class.getName(), sendTo(order, R.id.fo_bt_send));
        Shop.login("09130000011", "نرگس", "صادقی", "قم", "3712345678");
        assertEquals(GetAddrActivity.class.getName(), sendTo(order, R.id.fo_bt_send));
    }

    @Test
    public void countAboveTheStockShowsTheNoticeAndStopsSend() throws Exception {
        Shop.login("09130000012", "نرگس", "صادقی", "قم", "3712345678");
        // Book 8 asked for twice exceeds its stock. The notice shows and send is refused with a
        // toast.
        basket.updateCount(8, 2);
        OrderActivity order = loadedBasket();
        assertEquals(View.VISIBLE, order.findViewById(R.id.ao_tv_notify).getVisibility());
        assertNull(sendTo(order, R.id.fo_bt_send));
        assertEquals(order.getString(R.string.notify_order_change), ShadowToast.getTextOfLatestToast());

        // Book id 9999 is saved next to book 8; loading that basket ends with the progress bar
        // gone and the no-access toast.
        basket.updateCount(9999, 1);
        OrderActivity missing = Robolectric.buildActivity(OrderActivity.class).setup().get();
        Shop.await(() -> missing.findViewById(R.id.fo_pb_main).getVisibility() == View.GONE);
        assertEquals(missing.getString(R.string.no_access_to_server), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editRowKeepsToTheStockSavesAndDeletes() throws Exception {
        basket.updateCount(1, 1);
        basket.updateCount(4, 1);
        OrderActivity order = loadedBasket();
        // `openInvoiceEdit` starts the edit screen for a result. Its intent is peeked, not taken,
        // so the edit screen can be built from it again later for the delete step.
        order.openInvoiceEdit(0);
        Intent editIntent = shadowOf(order).peekNextStartedActivityForResult().intent;
        InvoiceEditActivity edit = Robolectric.buildActivity(InvoiceEditActivity.class, editIntent).setup().get();
        EditText number = edit.findViewById(R.id.apa_et_number);
        int stock = OrderActivity.orders.get(0).getBook().getAvailable();
        // One above stock: the add button leaves the text as it is.
        number.setText(String.valueOf(stock + 1));
        edit.addNumber(null);
        assertEquals(String.valueOf(stock + 1), number.getText().toString());
        // At stock, the add button sets an error and keeps the text at stock. Two presses of the
        // subtract button then leave stock − 2, which the register button saves for pid 1.
        number.setText(String.valueOf(stock));
        edit.addNumber(null);
        assertNotNull(number.getError());
        assertEquals(String.valueOf(stock), number.getText().toString());
        edit.subNumber(null);
        edit.subNumber(null);
        edit.findViewById(R.id.apa_btn_register).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(String.valueOf(stock - 2), basket.getCountByPid(1));

        // Handing `RESULT_OK` back to the order screen makes it reload, and the first row then
        // carries the saved count.
        shadowOf(order).receiveResult(editIntent, Activity.RESULT_OK, null);
        Shop.await(() -> order.findViewById(R.id.fo_footer).getVisibility() == View.VISIBLE);
        assertEquals(stock - 2, OrderActivity.orders.get(0).getCount());

        InvoiceEditActivity delete = Robolectric.buildActivity(InvoiceEditActivity.class, editIntent).setup().get();
        // Deleting leaves only book 4's row; asked for by pid, the deleted book reads "0".
        delete.findViewById(R.id.apa_btn_delete).performClick();
        assertEquals(1, basket.findAll().size());
        assertEquals("0", basket.getCountByPid(1));
    }

    @Test
    public void addressScreenOffersPostTypesUnderFreePostAndChecksTheFields() throws Exception {
        // This profile has an empty city and postal code, so the address screen starts with empty
        // fields that must be filled.
        Shop.login("09130000013", "کاوه", "مرادی", "", "");
        basket.updateCount(1, 2);
        loadedBasket();
        GetAddrActivity address = Robolectric.buildActivity(GetAddrActivity.class).setup().get();
        // Two post types offered shows that the server's post options have arrived.
        Shop.await(() -> ((RadioGroup) address.findViewById(R.id.aga_rg_main)).getChildCount() == 2);
        assertEquals("کاوه مرادی", text(address, R.id.aga_tv_name));
        assertEquals("09130000013", text(address, R.id.aga_tv_phone));

        EditText addr = address.findViewById(R.id.aga_et_addr);
        EditText postal = address.findViewById(R.id.aga_tv_poste_str);
        // Each press checks one problem at a time. First the empty address gets an error, then the
        // empty postal code, and then a five-digit code gets the "enter the postal code correctly"
        // error. Only a ten-digit code lets the screen go on.
        assertNull(sendTo(address, R.id.aga_bt_ok));
        assertNotNull(addr.getError());
        addr.setText("قم، خیابان صفائیه");
        assertNull(sendTo(address, R.id.aga_bt_ok));
        assertNotNull(postal.getError());
        postal.setText("37123");
        assertNull(sendTo(address, R.id.aga_bt_ok));
        assertEquals("لطفا کد پستی را صحیح وارد نمایید.", postal.getError().toString());
        postal.setText("3712345678");
        address.findViewById(R.id.aga_bt_ok).performClick();
        Intent factor = shadowOf(address).getNextStartedActivity();
        assertEquals(FinalFacorActivity.class.getName(), factor.getComponent().getClassName());
        // The second post type was the chosen one and carries a price of 25,000, passed on as a
        // string.
        assertEquals(2, factor.getIntExtra("typeID", 0));
        assertEquals("25000", factor.getStringExtra("typePrice"));

        // Two copies of book 4 added to two of book 1 make post free. The choice of post types is
        // hidden and the free text is shown instead.
        basket.updateCount(4, 2);
        loadedBasket();
        GetAddrActivity free = Robolectric.buildActivity(GetAddrActivity.class).setup().get();
        Shop.await(() -> free.findViewById(R.id.aga_ll_posts).getVisibility() == View.GONE);
        assertEquals("نحوه ارسال: رایگان (پیک یا پست)", text(free, R.id.aga_tv_post_str));

        // `whileDown` gets a builder for the address screen.
        Shop.whileDown(() -> Robolectric.buildActivity(GetAddrActivity.class).setup().get());
    }

    private FinalFacorActivity finalFactor() {
        // The final invoice takes the address, post type and postal code only from these extras;
        // here the post type is 1, costing 15,000.
        Intent intent = new Intent().putExtra("addr", "قم").putExtra("typeID", 1).putExtra("typeStr", "پست سفارشی")
                .putExtra("typePrice", "15000").putExtra("postalCode", "3712345678");
        return Robolectric.buildActivity(FinalFacorActivity.class, intent).setup().get();
    }

    @Test
    public void finalInvoicePlacesTheOrderAndPaymentReturnsToMain() throws Exception {
        Shop.login("09130000014", "لیلا", "حسینی", "قم", "3712345678");
        basket.updateCount(1, 2);
        loadedBasket();
        FinalFacorActivity factor = finalFactor();
        // Two copies of book 1 total 240,000. The sum to pay is 240,000 − 42,000 discount + 15,000
        // post = 213,000.
        assertEquals(toman(240000), text(factor, R.id.aff_tv_total));
        assertEquals(toman(213000), text(factor, R.id.aff_tv_peyment));
        assertEquals("نوع ارسال: پست سفارشی", text(factor, R.id.aff_tv_post_str));

        factor.findViewById(R.id.aff_bt_ok).performClick();
        Shop.await(factor::isFinishing);
        Intent pay = shadowOf(factor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // The payment link is opened as a browser view, and its `factor` query parameter holds the
        // order number that is later marked paid.
        long number = Long.parseLong(pay.getData().getQueryParameter("factor"));

        // Returning before the order is marked paid shows the failure snackbar and keeps the one
        // basket row.
        MainActivity failed = returnFrom(pay.getDataString());
        assertEquals("پرداخت با مشکل مواجه شد.", text(failed, id.snackbar_text));
        assertEquals(1, basket.findAll().size());

        // After the order is marked paid, the same return link gives the success snackbar and the
        // basket is emptied.
        Shop.server().markPaid(number);
        MainActivity paid = returnFrom(pay.getDataString());
        assertEquals("خرید شما با موفقیت انجام شد.", text(paid, id.snackbar_text));
        assertEquals(0, basket.findAll().size());
    }

    /** The stand-in payment page sends the browser back to the app's link; the manifest hands it to MainActivity. */
    private static MainActivity returnFrom(String payUrl) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(payUrl).openConnection();
        // Redirects are not followed, because the redirect target itself is the app link under
        // test and is read from the `Location` header.
        page.setInstanceFollowRedirects(false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")));
        page.disconnect();
        // The link is resolved through the package manager, so it is the manifest's intent filter
        // that is checked, not a directly built intent.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Shop.await(() -> main.findViewById(id.snackbar_text) != null); // an earlier snackbar is dismissed, animated, first
        return main;
    }

    @Test
    public void serverRefusalOfTheOrderIsShown() throws Exception {
        Shop.login("09130000015", "لیلا", "حسینی", "قم", "3712345678");
        // Book 8 asked for twice is more than its stock. Placing the order brings a toast
        // beginning with the stock message, and the invoice stays open.
        basket.updateCount(8, 2);
        loadedBasket();
        FinalFacorActivity factor = finalFactor();
        factor.findViewById(R.id.aff_bt_ok).performClick();
        Shop.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("موجودی کتاب"));
        assertTrue(!factor.isFinishing());

        // Pressing the order button again while `whileDown` runs also leaves the invoice open.
        Shop.whileDown(() -> {
            factor.findViewById(R.id.aff_bt_ok).performClick();
            return factor;
        });
        assertTrue(!factor.isFinishing());
    }

    @Test
    public void oldBasketScreenOpensOnTheSavedRowsAndSendFollowsTheState() throws Exception {
        basket.updateCount(1, 2);
        basket.updateCount(4, 1);
        BasketActivity old = Robolectric.buildActivity(BasketActivity.class).setup().get();
        ListView list = old.findViewById(R.id.ab_lv_basket);
        Shop.await(() -> list.getVisibility() == View.VISIBLE);
        // The older screen lists the same two saved rows through a ListView adapter.
        assertEquals(2, list.getAdapter().getCount());
        loadedBasket();
        // `BasketAdapter` is built over `OrderActivity.orders`, which `loadedBasket` has just
        // filled. Row 0 is book 1, whose discounted price is 99,000.
        View discounted = new BasketAdapter(old, OrderActivity.orders, old).getView(0, null, list);
        assertEquals("۹۹,۰۰۰ تومان", ((TextView) discounted.findViewById(R.id.lb_tv_discount_basket)).getText().toString());

        String[] opens = {LoginActivity.class.getName(), VerifyActivity.class.getName(), CompleteProfileActivity.class.getName(), GetAddrActivity.class.getName()};
        // Account status values 0 to 3 map in order to login, verify, complete profile and
        // address. Each is set on the stored account before send is pressed.
        for (int state = 0; state < 4; state++) {
            new AccountHelper(old).getAccount().setStatus(state);
            assertEquals(opens[state], sendTo(old, R.id.ab_btn_send_basket));
        }
    }
}
