/*
 * Robolectric tests that drive MainActivity's navigation drawer and its info screens against the
 * stub shop server. Each test builds the activity, selects drawer items through
 * onNavigationItemSelected, and idles the main looper so the resulting fragment change is applied.
 * It then checks either the fragment in frame_container or the Intent the activity started. setUp
 * starts the server and logs the app out before each test, and tearDown waits out MainActivity's
 * timers. The helpers pick, click and text all read the main field, so open(), or a direct
 * assignment to main, must run before any of them.
 */
package com.sytario.cheshmandaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;
import com.sytario.cheshmandaz.Main.Accounting.LoginActivity;
import com.sytario.cheshmandaz.Main.Accounting.ProfileFragment;
import com.sytario.cheshmandaz.Main.Basket.OrderActivity;
import com.sytario.cheshmandaz.Main.MainActivity;
import com.sytario.cheshmandaz.Main.fragment.AboutFragment;
import com.sytario.cheshmandaz.Main.fragment.CategoryFragment;
import com.sytario.cheshmandaz.Main.fragment.ContactFragment;
import com.sytario.cheshmandaz.Main.fragment.HomeFragment;
import com.sytario.cheshmandaz.Main.fragment.ProductSearchFragment;
import com.sytario.cheshmandaz.Main.fragment.TeamPagerFragment;
import com.sytario.cheshmandaz.statistics.AccountHelper;
import com.sytario.cheshmandaz.statistics.lastseen.LastSeenStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    /**
     * The application of the current Robolectric run, used to read string resources and to reach
     * its package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open() or directly in registerAndHeaderFollowLogin; pick and click dereference it, so
     * they fail with a NullPointerException if it is unset.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Starts the stub server once and points AppData.baseUrl at it. It also registers the
        // callback that records when MainActivity is created, so it must run before any activity
        // is built.
        Shop.server();
        // App.currentUser is static and survives between tests, so each test starts logged out
        // unless it calls Shop.login.
        App.currentUser = null;
    }

    @After
    public void tearDown() throws Exception {
        // Sleeps until MainActivity's timers have fired, so they post into this test's looper and
        // not the next test's.
        Shop.settle();
    }

    private MainActivity open() {
        // setup() takes the activity through create, start and resume before it is stored in main.
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks a drawer item through the real menu and returns the fragment then in frame_container. */
    private Object pick(int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        // Runs whatever the selection posted to the main looper, such as a fragment transaction.
        // Without this, findFragmentById can still return the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private Intent click(int view) {
        main.findViewById(view).performClick();
        // The click listener runs synchronously. The started Intent is then taken off
        // Robolectric's record, so each call sees only what this click started, or null if nothing
        // was started.
        return shadowOf(main).getNextStartedActivity();
    }

    private String text(View root, int id) {
        // Throws a ClassCastException if the id is not a TextView, and a NullPointerException if
        // it is absent under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerItemsShowTheirScreens() {
        open();
        assertTrue(pick(R.id.nav_product) instanceof CategoryFragment);
        assertTrue(pick(R.id.nav_search) instanceof ProductSearchFragment);
        assertTrue(pick(R.id.nav_aboutus) instanceof AboutFragment);
        assertTrue(pick(R.id.nav_contacus) instanceof ContactFragment);
        // Home is picked last, after the other fragments, so the activity is back on its start
        // screen before the basket item is tried.
        assertTrue(pick(R.id.nav_home) instanceof HomeFragment);
        // The basket item starts OrderActivity instead of replacing the fragment, so the started
        // Intent is checked rather than the return value.
        pick(R.id.nav_basket);
        assertEquals(OrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerAndHeaderFollowLogin() throws Exception {
        // With exactly four profile values, Shop.login also posts profile.php. The account is then
        // complete, and the header can show a full name.
        Shop.login("09350000001", "سارا", "کریمی", "تهران، خیابان آزادی", "1234567890");
        // The controller is kept so the activity can later be paused and resumed after the login
        // state changes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Assigning main here lets pick work without open(). Header view 0 is the drawer header
        // that holds the name and phone fields.
        View header = ((NavigationView) (main = controller.get()).findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("سارا کریمی", text(header, R.id.nhm_tv_family));
        assertEquals("09350000001", text(header, R.id.nhm_tv_phone));
        // While logged in, the register item shows the profile screen in place.
        assertTrue(pick(R.id.nav_register) instanceof ProfileFragment);

        App.currentUser = null;
        // Both the in-memory user and the stored account are cleared, so nothing remains to
        // restore a login from.
        new AccountHelper(app).getAccount().reset();
        // The next assertion expects the pause and resume to refresh the header from the
        // logged-out state.
        controller.pause().resume();
        // Concatenating both fields checks in one assertion that name and phone are both empty.
        assertEquals("", text(header, R.id.nhm_tv_family) + text(header, R.id.nhm_tv_phone));
        pick(R.id.nav_register);
        // Logged out, the register item starts LoginActivity for a result instead of showing a
        // fragment.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(27, login.requestCode);
    }

    @Test
    public void backClosesTheDrawerThenOnHomeShowsExitHint() {
        DrawerLayout drawer = open().findViewById(R.id.drawer_layout);
        // With false, the drawer opens without animation, so it is already open before the
        // listener is added.
        drawer.openDrawer(GravityCompat.START, false);
        // A one-element array lets the anonymous listener write a value that the test can read
        // afterwards.
        final int[] state = {DrawerLayout.STATE_IDLE};
        // The listener is added only after the drawer is open, so it records only the state
        // changes caused by the back press.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        main.onBackPressed();
        // A move to SETTLING shows that back began an animated close rather than leaving the
        // activity.
        assertEquals(DrawerLayout.STATE_SETTLING, state[0]); // closing
        // A back press that closes the drawer must not show the exit hint.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Closes the drawer without animation so the next back press finds it already closed.
        drawer.closeDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // With the drawer closed and the home screen shown, one back press shows the exit hint
        // instead of finishing, and the home fragment stays in place.
        assertEquals("برای خروج دوباره کلیک کنید", ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
    }

    @Test
    public void aboutShowsJustifiedTextAndLinksToSite() {
        open();
        pick(R.id.nav_aboutus);
        TextView about = main.findViewById(R.id.fh_tv_comment_about);
        assertEquals(app.getString(R.string.about), about.getText().toString());
        // The about text must be set to inter-word justification, not only carry the right string.
        assertEquals(Layout.JUSTIFICATION_MODE_INTER_WORD, about.getJustificationMode());
        // Both the program title and the site view must open the same site URL.
        for (int link : new int[]{R.id.fh_tv_title_program, R.id.fh_tv_site_program}) {
            Intent site = click(link);
            assertEquals(Intent.ACTION_VIEW, site.getAction());
            assertEquals(Uri.parse(app.getString(R.string.site_info)), site.getData());
        }
    }

    @Test
    public void contactDialsPhonesAndMailsThroughChooser() {
        open();
        pick(R.id.nav_contacus);
        // Intent has no equals() of its own, so the intents are compared through toUri(0), which
        // serialises their action and data.
        assertEquals(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + app.getString(R.string.tel))).toUri(0), click(R.id.fc_tv_phone).toUri(0));
        assertEquals(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + app.getString(R.string.mob))).toUri(0), click(R.id.fc_tv_cell).toUri(0));
        // Email is not sent directly but through a chooser, which wraps the send Intent in
        // EXTRA_INTENT.
        Intent chooser = click(R.id.fc_tv_email);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Only the first recipient is checked, and it must be the configured address.
        assertEquals(app.getString(R.string.email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void socialIconOpensItsAppWhenInstalledElseTheLink() throws Exception {
        open();
        pick(R.id.nav_contacus);
        Intent link = click(R.id.fc_iv_telg);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse(app.getString(R.string.telegram)), link.getData());
        // No activity can handle the link yet, so the Intent is not tied to a package and any
        // viewer may take it.
        assertNull(link.getPackage());

        // Registers an activity in that package with a VIEW, DEFAULT and https filter, so the
        // package manager can resolve the icon's Intent to it.
        ComponentName telegram = new ComponentName("org.telegram.messenger", "org.telegram.ui.LaunchActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(telegram);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(telegram, filter);
        Intent inApp = click(R.id.fc_iv_telg);
        // Once a handler in that package is present, the same click pins the Intent to that
        // package and keeps the same link.
        assertEquals("org.telegram.messenger", inApp.getPackage());
        assertEquals(Uri.parse(app.getString(R.string.telegram)), inApp.getData());
    }

    @Test
    public void shareSendsTheApk() {
        open();
        pick(R.id.nav_share);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/zip", share.getType());
        Uri apk = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", apk.getScheme());
    }

    @Test
    public void teamListFromServerOpensPagerAtTappedMember() throws Exception {
        // The team list is emptied first, so the rows can only come from the server's response and
        // not from data left by an earlier test.
        AppData.team.clear();
        open();
        pick(R.id.nav_team);
        ListView list = main.findViewById(R.id.ft_lv_team);
        // The team is fetched in the background, so the looper is stepped until both rows of the
        // stub data are laid out.
        Shop.await(() -> list.getChildCount() == 2);
        assertEquals("مریم احمدی", text(list.getChildAt(0), R.id.lt_tv_name));
        assertEquals("علی رضایی", text(list.getChildAt(1), R.id.lt_tv_name));
        // Writing and reading lastNews checks that the last-seen store keeps an integer across
        // calls.
        LastSeenStore store = new AccountHelper(main).getLastSeenStore();
        store.setLastNews(5);
        assertEquals(5, store.getLastNews());

        // Clicks the second row at position 1 and id 1, which should open the pager at that
        // member.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TeamPagerFragment);
        ViewPager pager = main.findViewById(R.id.ftp_pager);
        assertEquals(1, pager.getCurrentItem());
        // ViewPager also keeps neighbouring pages as children, so the page shown is the child
        // whose left edge equals the pager's scroll offset.
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        assertEquals("علی رضایی", text(page, R.id.ltp_tv_name));
        assertEquals("مسئول ارسال سفارش‌ها", text(page, R.id.ltp_tv_desc));
        ImageView img = page.findViewById(R.id.ltp_img), probe = new ImageView(main);
        // Picasso loads the member photo asynchronously, so the test waits until a bitmap is set.
        Shop.await(() -> img.getDrawable() instanceof BitmapDrawable);
        // The stub serves images under img/ next to mobileApp/, so the member image URL is built
        // from the base URL. The probe then loads that same URL.
        Picasso.with(main).load(Shop.server().baseUrl().replace("mobileApp/", "img/team2.png")).into(probe);
        // The probe is given the same Bitmap instance only if Picasso serves it from the memory
        // cache that the member image filled, so this shows that the page loaded exactly that URL.
        assertSame(((BitmapDrawable) probe.getDrawable()).getBitmap(), ((BitmapDrawable) img.getDrawable()).getBitmap());
    }
}
