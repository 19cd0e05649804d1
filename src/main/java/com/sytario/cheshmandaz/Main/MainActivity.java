/*
 * Hosts the navigation drawer and a single fragment container. Drawer items are turned into
 * numeric screen codes, and showFragment builds the matching fragment, records the code, replaces
 * the container and pushes onto the back stack. The stored account state decides whether the
 * account entry goes to login, verification or the profile screen. When the activity is opened
 * with a VIEW intent carrying a status query parameter, it shows a payment outcome and empties the
 * local basket on success. Back presses close the drawer first, then let the category screen go up
 * a level, and only on the last back-stack entry require a second press within two seconds to
 * exit.
 */
package com.sytario.cheshmandaz.Main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.Main.Accounting.LoginActivity;
import com.sytario.cheshmandaz.Main.Accounting.ProfileFragment;
import com.sytario.cheshmandaz.Main.Accounting.VerifyActivity;
import com.sytario.cheshmandaz.Main.Basket.OrderActivity;
import com.sytario.cheshmandaz.Main.database.DatabaseManager;
import com.sytario.cheshmandaz.Main.fragment.AboutFragment;
import com.sytario.cheshmandaz.Main.fragment.CategoryFragment;
import com.sytario.cheshmandaz.Main.fragment.ContactFragment;
import com.sytario.cheshmandaz.Main.fragment.HomeFragment;
import com.sytario.cheshmandaz.Main.fragment.InvoiceHistoryFragment;
import com.sytario.cheshmandaz.Main.fragment.ProductSearchFragment;
import com.sytario.cheshmandaz.Main.fragment.TeamFragment;
import com.sytario.cheshmandaz.Main.fragment.TeamPagerFragment;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.statistics.AccountHelper;
import com.sytario.cheshmandaz.statistics.lastseen.Account;
import com.sytario.cheshmandaz.sai.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ProductSearchFragment.OnFragmentInteractionListener {

    /**
     * Fetched once in onCreate and queried by updateLoginMenuTitle and navigateAccount.
     */
    private Account authState;
    private AccountHelper sessionManager;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * The last code for which showFragment committed a fragment. onBackPressed and
     * onActivityResult cast currentFragment to CategoryFragment only when this is 4, which is the
     * code that creates one.
     */
    private int currentFragmentId = 0;
    /**
     * Starts at 0, so the first back press on the last entry can never fall inside the exit
     * window.
     */
    private long lastBackPressTime;
    /**
     * A second back press within this many milliseconds of the previous one exits the app.
     */
    private int exitIntervalMs = 2000;
    Fragment currentFragment = null;


    /**
     * Called from onResume, so the header picks up a login or logout made in another screen. With
     * no current user, both fields are blanked rather than left holding stale values.
     */
    private void updateHeader() {
        View header = navigationView.getHeaderView(0);
        TextView familyText = (TextView) header.findViewById(R.id.nhm_tv_family);
        familyText.setTypeface(App.vazirFont);
        TextView mobileText = (TextView) header.findViewById(R.id.nhm_tv_phone);
        mobileText.setTypeface(App.vazirFont);
        if (App.currentUser != null) {
            familyText.setText(App.currentUser.getFullName());
            mobileText.setText(App.currentUser.getMobile());
        } else {
            familyText.setText("");
            mobileText.setText("");
        }
    }

    /**
     * Runs synchronously on the calling thread and deletes every basket row. Only the
     * successful-payment path in onCreate calls it.
     */
    private void clearBasket() {
        DatabaseManager dbManager = new DatabaseManager(this.getApplicationContext());
        dbManager.open();
        dbManager.getSefareshDao().deleteAll();
        dbManager.close();
    }

    private void openLogin() {
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        // 27 here and 21 in openVerify are the request codes matched in onActivityResult.
        startActivityForResult(intent, 27);
    }

    private void openVerify() {
        Intent intent = new Intent(MainActivity.this, VerifyActivity.class);
        startActivityForResult(intent, 21);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {

        // 27 is login and 21 is verification; a RESULT_FIRST_USER from verification also leads to
        // the account screen. Codes 20 and 22 are not started in this class but are handled the
        // same way when they return OK.
        switch (request) {
            case 27:
                if (result == RESULT_OK) {
                    Toast.makeText(this, "\u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0648\u0627\u0631\u062f \u0634\u062f\u06cc\u062f", Toast.LENGTH_LONG).show();
                    updateLoginMenuTitle();
                }
                break;
            case 21:
                if (result == RESULT_OK) {
                    showRegisterSnackbar();
                } else if (result == Activity.RESULT_FIRST_USER) {
                    navigateAccount();
                }
                break;
            case 20:
                if (result == RESULT_OK) {
                    navigateAccount();
                }
                break;
            case 22:
                if (result == RESULT_OK) {
                    navigateAccount();
                }
                break;

        }

        // Only when the category screen is current, the request was 24 and the network is up is
        // the category fragment told to go to its parent. The currentFragmentId check makes the
        // cast match the fragment type.
        if (currentFragmentId == 4 && request == 24 && AppUtils.isNetworkAvailable(getApplicationContext())) {
            ((CategoryFragment) currentFragment).moveToParent();
        }

        // Super is called after the local handling, and it still forwards the result to the hosted
        // fragments.
        super.onActivityResult(request, result, data);
    }

    private void updateLoginMenuTitle() {
        // A state of 2 or higher is treated as registered, so the nav_register item gets one of
        // two titles depending on the state.
        if (authState.getState() >= 2) {
            MenuItem settingsItem = navigationView.getMenu().findItem(R.id.nav_register);
            settingsItem.setTitle("\u067e\u0631\u0648\u0641\u0627\u06cc\u0644");
        } else {
            MenuItem loginItem = navigationView.getMenu().findItem(R.id.nav_register);
            loginItem.setTitle("\u0648\u0631\u0648\u062f");
        }
    }

    private void showRegisterSnackbar() {
        final Snackbar mainSnackbar = Snackbar.make((RelativeLayout) findViewById(R.id.amcm_ll_main), "\u0628\u0627 \u062a\u0634\u06a9\u0631 \u0627\u0632 \u062b\u0628\u062a \u0646\u0627\u0645 \u0634\u0645\u0627", Snackbar.LENGTH_INDEFINITE);
        mainSnackbar.setAction(getString(R.string.OK), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainSnackbar.dismiss();
            }
        });
        mainSnackbar.show();
    }

    /**
     * States 2 and 3 show the profile fragment (code 11), 1 opens verification and 0 opens login.
     * Any other state does nothing.
     */
    public void navigateAccount() {
        switch (authState.getState()) {
            case 2:
            case 3:
                showFragment(11, "", "", "");
                break;
            case 1:
                openVerify();
                break;
            case 0:
                openLogin();
                break;
        }
    }

    /**
     * The drawer opens after 100 ms as a visible hint, and the toast tells the user to press back
     * again to exit.
     */
    public void showExitHint() {
        scheduleDrawerOpen(100);
        Toast.makeText(getBaseContext(), "\u0628\u0631\u0627\u06cc \u062e\u0631\u0648\u062c \u062f\u0648\u0628\u0627\u0631\u0647 \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
    }

    /**
     * The position travels as a string because showFragment takes string parameters, and case 12
     * parses it back with Integer.valueOf.
     */
    public void openTeamPager(int position) {
        showFragment(12, String.valueOf(position), "", "");
    }

    /**
     * Codes: 0 home, 1 account routing, 4 category, 5 about, 6 contact, 7 share, 8 exit, 10 team,
     * 11 profile, 12 team pager, 13 invoice history, 14 search. Codes 1 and 7 return before the
     * transaction is committed, so they leave currentFragment, currentFragmentId and the back
     * stack untouched. Code 12 needs p1 to be a decimal integer, since Integer.valueOf throws a
     * NumberFormatException otherwise, and that happens outside the try block.
     */
    public void showFragment(int fragmentType, String p1, String p2, String p3) {

        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();

        switch (fragmentType) {
            case 0:
                currentFragment = HomeFragment.newInstance("", "");
                break;
            case 1:
                navigateAccount();
                return;
            case 4:
                currentFragment = CategoryFragment.newInstance(p1, p2);
                break;
            case 5:
                currentFragment = AboutFragment.newInstance("", "");
                break;
            case 6:
                currentFragment = new ContactFragment();
                break;
            case 7:
                AppUtils.shareApp(getApplicationContext());
                return;
            case 8:
                // Ends the process straight away, so nothing after this line runs for code 8.
                System.exit(0);
                break;
            case 10:
                currentFragment = new TeamFragment();
                break;
            case 11:
                currentFragment = ProfileFragment.newInstance("", "");
                break;
            case 12:
                currentFragment = TeamPagerFragment.newInstance(Integer.valueOf(p1));
                break;
            case 13:
                currentFragment = InvoiceHistoryFragment.newInstance(p1, p2);
                break;
            case 14:
                currentFragment = ProductSearchFragment.newInstance("", "");
                break;
        }


        try {
            if (currentFragment != null) {
                currentFragmentId = fragmentType;
                // The fragment is tagged with its code. Every screen, including the first home
                // screen from onCreate, becomes its own back-stack entry, which is why
                // onBackPressed treats a count of 1 as the last screen.
                fragmentTransaction.replace(R.id.frame_container, currentFragment, String.valueOf(fragmentType));
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                Log.e("MainActivity", "Error in creating fragment");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The TimerTask fires on a background thread after delay milliseconds, so the drawer call is
     * posted back to the UI thread. It opens the drawer only if it is still closed.
     */
    public void scheduleDrawerOpen(int delay) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            drawerLayout.openDrawer(GravityCompat.START);
                        }
                    }
                });
            }
        }, delay);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_home:
                showFragment(0, "0", "", "");
                break;
            case R.id.nav_product:
                showFragment(4, "", "", "");
                break;
            case R.id.nav_search:
                showFragment(14, "0", "", "");
                break;
            case R.id.nav_register:
                showFragment(1, "", "", "");
                break;
            case R.id.nav_basket:
                startActivity(new Intent(MainActivity.this, OrderActivity.class));
                break;
            case R.id.nav_share:
                showFragment(7, "", "", "");
                break;
            case R.id.nav_aboutus:
                showFragment(5, "", "", "");
                break;
            case R.id.nav_contacus:
                showFragment(6, "", "", "");
                break;
            case R.id.nav_team:
                showFragment(10, "", "", "");
                break;
            case R.id.nav_exit:
                showFragment(8, "", "", "");
                break;
        }
        drawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }

    public void toggleNavigation(View view) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TextView titleText = (TextView) findViewById(R.id.ac_tv_cat);
        titleText.setTypeface(App.vazirFont);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        sessionManager = new AccountHelper(this.getApplicationContext());
        authState = sessionManager.getAccount();
        // The toggle is registered as the drawer listener so that it receives the drawer's open
        // and close events.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        navigationView.setNavigationItemSelectedListener(this);
        // Home is committed first and becomes the single back-stack entry that the exit logic
        // counts on.
        showFragment(0, "0", "", "");
        Intent intent = getIntent();
        // A VIEW intent is treated as a return from payment. A status of exactly "1" shows the
        // success message and empties the basket; any other value, or a missing status, shows the
        // failure message and keeps the basket.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            String orderStatus = data.getQueryParameter("status");
            String message;
            if (orderStatus != null && orderStatus.equals("1")) {
                message = "\u062e\u0631\u06cc\u062f \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f.";
                final Snackbar mainSnackbar = Snackbar.make((RelativeLayout) findViewById(R.id.amcm_ll_main), message, Snackbar.LENGTH_INDEFINITE);
                mainSnackbar.setAction("\u062a\u0627\u06cc\u06cc\u062f", v -> mainSnackbar.dismiss());
                mainSnackbar.show();
                clearBasket();
            } else {
                message = "\u067e\u0631\u062f\u0627\u062e\u062a \u0628\u0627 \u0645\u0634\u06a9\u0644 \u0645\u0648\u0627\u062c\u0647 \u0634\u062f.";
                final Snackbar mainSnackbar = Snackbar.make((RelativeLayout) findViewById(R.id.amcm_ll_main), message, Snackbar.LENGTH_INDEFINITE);
                mainSnackbar.setAction("\u062a\u0627\u06cc\u06cc\u062f", v -> mainSnackbar.dismiss());
                mainSnackbar.show();
            }
        } else {
            // On a normal launch the drawer opens by itself after 1400 ms.
            scheduleDrawerOpen(1400);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // The category screen gets the first chance to consume back, for example to go up a
            // category level. When handleBack returns true, nothing else happens.
            if (currentFragmentId == 4 && ((CategoryFragment) currentFragment).handleBack()) {
                return;
            }
            int backStackCount = this.getSupportFragmentManager().getBackStackEntryCount();
            // Example: a press at t=10000 shows the hint and records 10000. A press at 11500 exits
            // because 10000+2000 > 11500, while a press at 12500 shows the hint again and records
            // the new time.
            if (backStackCount == 1) {
                if (lastBackPressTime + exitIntervalMs > System.currentTimeMillis()) {
                    System.exit(0);
                } else {
                    showExitHint();
                }
                // Recorded after both branches, so each press on the last screen restarts the
                // two-second window.
                lastBackPressTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        // Refreshing here makes the menu title and header reflect logins or profile edits made in
        // other activities when this one comes back to the foreground.
        updateLoginMenuTitle();
        updateHeader();
        super.onResume();
    }
}
