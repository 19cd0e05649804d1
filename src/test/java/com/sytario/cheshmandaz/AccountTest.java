/*
 * Robolectric tests that drive the account flows end to end through real activities against the
 * Shop test server. They cover login from the drawer through verify, the verify screen's rules
 * check, a wrong code and send again, splash auto-login, the profile screen's edit, logout and
 * orders buttons, completing a profile, and the order history list. Between steps the tests read
 * account.getState(), where 0 is logged out, 1 is waiting for the code and 3 is logged in. They
 * wait for background threads with Shop.await.
 */
package com.sytario.cheshmandaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.sytario.cheshmandaz.Main.Accounting.CompleteProfileActivity;
import com.sytario.cheshmandaz.Main.Accounting.LoginActivity;
import com.sytario.cheshmandaz.Main.Accounting.ProfileFragment;
import com.sytario.cheshmandaz.Main.Accounting.VerifyActivity;
import com.sytario.cheshmandaz.Main.MainActivity;
import com.sytario.cheshmandaz.Main.SplashActivity;
import com.sytario.cheshmandaz.Main.fragment.InvoiceHistoryFragment;
import com.sytario.cheshmandaz.sai.ApiClient;
import com.sytario.cheshmandaz.sai.AppUtils;
import com.sytario.cheshmandaz.statistics.AccountHelper;
import com.sytario.cheshmandaz.statistics.lastseen.Account;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Account account;

    @Before
    public void setUp() throws Exception {
        Shop.server();
        App.currentUser = null;
        // Obtained the same way LoginActivity obtains it, so the test reads the account that the
        // activities update.
        account = new AccountHelper(RuntimeEnvironment.getApplication()).getAccount();
    }

    @After
    public void tearDown() throws Exception {
        Shop.settle();
    }

    /**
     * The rules box is ticked before clicking, because the second test shows that an unticked box
     * stops the click with a toast.
     */
    private static void submitCode(VerifyActivity verify, String code) throws Exception {
        ((CheckBox) verify.findViewById(R.id.av_cb_rules)).setChecked(true);
        ((EditText) verify.findViewById(R.id.av_tv_code_verify)).setText(code);
        verify.findViewById(R.id.av_btn_verify).performClick();
    }

    @Test
    public void loginFromTheDrawerEndsLoggedInWithProfileTitle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_register));
        Intent loginIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        LoginActivity login = Shop.open(main, LoginActivity.class);

        EditText mobile = login.findViewById(R.id.al_et_mobile);
        // A seven-digit number fails the mobile check and only sets an error, so no request is
        // sent.
        mobile.setText("0912345");
        login.findViewById(R.id.al_btn_send).performClick();
        assertNotNull(mobile.getError());
        // Non-JSON replies map to 1 in both handlers and leave the account state at 0.
        assertEquals(1, AppUtils.handleActivationResult("<html></html>", login, "x"));
        assertEquals(1, AppUtils.handleLoginResult("<html></html>", login, "x", "09120000011"));
        assertEquals(0, account.getState());
        mobile.setText("09120000011");
        login.findViewById(R.id.al_btn_send).performClick();
        // RegisterTask runs off the main thread, so the test waits until verify has been started
        // before checking state 1 and the saved mobile.
        Shop.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(1, account.getState());
        assertEquals("09120000011", account.getUsername());

        Intent verifyIntent = shadowOf(login).peekNextStartedActivity();
        VerifyActivity verify = Shop.open(login, VerifyActivity.class);
        // The code sent for this number is taken from the test server and submitted with the rules
        // box ticked.
        submitCode(verify, Shop.server().sentCode("09120000011"));
        Shop.await(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertEquals(3, account.getState());

        // The results are fed back by hand. Login gets RESULT_OK for request 21, finishes and
        // passes it on, and main then toasts and renames the drawer item.
        shadowOf(login).receiveResult(verifyIntent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, null);
        assertEquals("با موفقیت وارد شدید", ShadowToast.getTextOfLatestToast());
        assertEquals("پروفایل", nav.getMenu().findItem(R.id.nav_register).getTitle().toString());
    }

    @Test
    public void verifyFromMainNeedsRulesRejectsWrongCodeThanksAndSendAgainLogsOut() throws Exception {
        // The account is logged in, then forced to status 1 so that the drawer item opens verify
        // instead of login.
        Shop.login("09120000012");
        account.setStatus(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_register));
        Intent verifyIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        VerifyActivity verify = Shop.open(main, VerifyActivity.class);
        EditText code = verify.findViewById(R.id.av_tv_code_verify);
        code.setText(Shop.server().sentCode("09120000012"));
        // Clicking without the rules box ticked only toasts, and the screen stays open with the
        // state still 1.
        verify.findViewById(R.id.av_btn_verify).performClick();
        assertEquals("لطفا قوانین و مقررات را تایید بفرمایید.", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        assertEquals(1, account.getState());

        shadowOf(verify).setCurrentFocus(code); // the user typed into the code field
        // A wrong code sets the wrong_code error on the field and leaves the state at 1.
        submitCode(verify, "00000");
        Shop.await(() -> code.getError() != null);
        assertEquals(verify.getString(R.string.wrong_code), code.getError().toString());
        assertEquals(1, account.getState());

        submitCode(verify, Shop.server().sentCode("09120000012"));
        Shop.await(verify::isFinishing);
        shadowOf(main).receiveResult(verifyIntent, Activity.RESULT_OK, null);
        shadowOf(main.getMainLooper()).idle();
        // After verify returns OK, main shows the thank-you message in a snackbar rather than a
        // toast.
        assertEquals("با تشکر از ثبت نام شما", ((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        // On a fresh verify screen, send again resets the state to 0 and finishes with
        // RESULT_FIRST_USER, the result LoginActivity answers by focusing the phone field.
        account.setStatus(1);
        verify = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        verify.findViewById(R.id.av_tv_sendSecond_verify).performClick();
        assertEquals(0, account.getState());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(verify).getResultCode());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void splashLogsTheSavedAccountInAgainOrOut() throws Exception {
        // A full profile is saved, then currentUser is cleared so that only the splash can restore
        // it.
        Shop.login("09120000013", "سارا", "کریمی", "تهران", "1234567890");
        App.currentUser = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Shop.await(splash::isFinishing);
        assertEquals("09120000013", App.currentUser.getMobile());
        MainActivity main = Shop.open(splash, MainActivity.class);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        // The drawer header shows the first and last name joined by a space, with the mobile
        // number below.
        assertEquals("سارا کریمی", ((TextView) header.findViewById(R.id.nhm_tv_family)).getText().toString());
        assertEquals("09120000013", ((TextView) header.findViewById(R.id.nhm_tv_phone)).getText().toString());

        // Overwriting the stored code makes the saved login fail, so the splash resets the account
        // to 0 and leaves no current user.
        account.setCode("99999");
        App.currentUser = null;
        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Shop.await(refused::isFinishing);
        assertEquals(0, account.getState());
        assertNull(App.currentUser);
    }

    @Test
    public void profileShowsUserOpensOrdersAndEditAndLogsOutAfterAsking() throws Exception {
        Shop.login("09120000014", "علی", "نادری", "شیراز، خیابان زند", "7134567890");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigateAccount();
        // Idling the looper runs the pending fragment transaction, so frame_container holds
        // ProfileFragment.
        shadowOf(main.getMainLooper()).idle();
        ProfileFragment profile = (ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        View view = profile.getView();
        assertEquals("علی نادری", ((TextView) view.findViewById(R.id.fp_tv_name)).getText().toString());
        assertEquals("09120000014", ((TextView) view.findViewById(R.id.fp_tv_mobile_str)).getText().toString());
        assertEquals("شیراز، خیابان زند", ((TextView) view.findViewById(R.id.fp_tv_addr_str)).getText().toString());
        assertEquals("7134567890", ((TextView) view.findViewById(R.id.fp_tv_codeposty_str)).getText().toString());

        view.findViewById(R.id.fp_btn_edit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(CompleteProfileActivity.class.getName(), edit.getComponent().getClassName());
        // The edit button opens CompleteProfileActivity with type 1, the edit mode.
        assertEquals(1, edit.getIntExtra("type", -1));

        view.findViewById(R.id.fp_btn_logout).performClick();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Before the positive button is pressed the state is still 3, so opening the dialog alone
        // does not log out.
        assertEquals(3, account.getState());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals(0, account.getState());
        assertNull(App.currentUser);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The user logs in again because logout cleared it; showFragment with 11 brings back a
        // profile view whose orders button replaces it with InvoiceHistoryFragment.
        Shop.login("09120000014");
        main.showFragment(11, "", "", "");
        shadowOf(main.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView().findViewById(R.id.fp_btn_orders).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof InvoiceHistoryFragment);
    }

    @Test
    public void completeProfileNeedsEveryFieldAndSavesOnTheServer() throws Exception {
        Shop.login("09120000015");
        // With no profile data the user has regStatus 2, and saving all four fields raises it to
        // 4.
        assertEquals(2, App.currentUser.getRegStatus());
        CompleteProfileActivity edit = Robolectric.buildActivity(CompleteProfileActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        ((EditText) edit.findViewById(R.id.acp_et_fname)).setText("مریم");
        ((EditText) edit.findViewById(R.id.acp_et_lname)).setText("رحیمی");
        ((EditText) edit.findViewById(R.id.acp_et_addr)).setText("اصفهان");
        // The postal code is left blank, so the first save stops on it and the activity stays
        // open.
        edit.findViewById(R.id.acp_btn_save).performClick();
        assertNotNull(((EditText) edit.findViewById(R.id.acp_et_postal)).getError());
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.acp_et_postal)).setText("8134567890");
        edit.findViewById(R.id.acp_btn_save).performClick();
        Shop.await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(4, App.currentUser.getRegStatus());
        assertEquals("مریم رحیمی", App.currentUser.getFullName());
        assertEquals("8134567890", App.currentUser.getPostalCode());
    }

    @Test
    public void orderHistoryListsTheUsersOrdersAndOpensThePdf() throws Exception {
        Shop.login("09120000016", "رضا", "امینی", "یزد", "8912345678");
        // An order is placed directly on the server, with the account's stored code as the
        // password, so the history holds exactly one entry.
        JSONObject order = new JSONObject().put("orders", new JSONArray().put(new JSONObject().put("id", 4).put("count", 1)))
                .put("username", "09120000016").put("password", account.getPassword()).put("addr", "یزد").put("post", -1).put("postal_code", "8912345678");
        long factor = new JSONObject(ApiClient.post(Shop.server().baseUrl() + "reg_order.php", order.toString())).getLong("factor");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showFragment(13, "", "", "");
        shadowOf(main.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.fih_rv_list);
        // Waits for the background load, then lays out the list by hand so that its first row
        // exists as a child view.
        Shop.await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        TextView state = row.findViewById(R.id.lf_state);
        assertEquals("سفارش " + factor, ((TextView) row.findViewById(R.id.lf_name)).getText().toString());
        // A new order's state text uses the text_nothing colour.
        assertEquals(main.getResources().getColor(R.color.text_nothing), state.getCurrentTextColor());

        row.performClick();
        Intent pdf = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        // The PDF link ends with the factor number that reg_order.php returned.
        assertTrue(pdf.getDataString().endsWith("pdf/" + factor + ".pdf"));
        // The history is reopened inside Shop.whileDown, and the empty label must then be gone: a
        // failed load shows the server error instead of an empty list.
        Shop.whileDown(() -> {
            main.showFragment(13, "", "", "");
            return main;
        });
        assertEquals(View.GONE, main.findViewById(R.id.fih_tv_empty).getVisibility());
    }
}
