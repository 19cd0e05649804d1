package com.sytario.cheshmandaz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.sytario.cheshmandaz.Main.MainActivity;
import com.sytario.cheshmandaz.sai.ApiClient;
import com.sytario.cheshmandaz.sai.AppUtils;
import com.sytario.cheshmandaz.statistics.AccountHelper;
import com.sytario.cheshmandaz.statistics.lastseen.Account;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

/** Test helper: the stub shop server, started once and set as AppData.baseUrl before ApiEndpoints loads. */
public class Shop {
    /**
     * Static, so one server runs for the whole test JVM and its in-memory state is shared by all
     * tests.
     */
    private static ShopServer server;
    private static Application watched;
    private static long mainCreatedAt;

    public static ShopServer server() throws Exception {
        if (server == null) {
            server = ShopServer.start();
            AppData.baseUrl = server.baseUrl();
        }
        // Each Robolectric test gets its own Application. Comparing with watched registers the
        // callbacks once per Application, not once per call.
        if (watched != RuntimeEnvironment.getApplication()) {
            watched = RuntimeEnvironment.getApplication();
            watched.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity a, Bundle state) {
                    if (a instanceof MainActivity) mainCreatedAt = System.currentTimeMillis();
                }
                public void onActivityStarted(Activity a) {}
                public void onActivityResumed(Activity a) {}
                public void onActivityPaused(Activity a) {}
                public void onActivityStopped(Activity a) {}
                public void onActivitySaveInstanceState(Activity a, Bundle state) {}
                public void onActivityDestroyed(Activity a) {}
            });
        }
        return server;
    }

    /**
     * MainActivity opens its drawer from a java.util.Timer (1.4 s after it is created, 0.1 s after the exit hint).
     * A test that created one waits its timers out (@After), so that they post into its own main looper,
     * which Robolectric then clears, and not into the next test's.
     */
    public static void settle() throws InterruptedException {
        // Sleeps until 1.5 s after creation, 100 ms past the 1.4 s timer, and at least 150 ms for
        // the 0.1 s exit-hint timer. Created 400 ms ago, it sleeps 1100 ms; created 2 s ago, it
        // sleeps 150 ms.
        if (mainCreatedAt > 0) Thread.sleep(Math.max(150, mainCreatedAt + 1500 - System.currentTimeMillis()));
        // Reset so that a test creating no MainActivity doesn't sleep.
        mainCreatedAt = 0;
    }

    /** Runs the main looper, its clock going on with real time (Picasso posts its results delayed), until the app's background work is done. */
    public static void await(Callable<Boolean> done) throws Exception {
        // At most 1000 rounds of 10 ms, about 10 s.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            // Advances the looper clock by the same 10 ms that really passed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checked once more, so a condition met in the last round isn't reported as a timeout.
        if (!done.call()) throw new AssertionError("timed out");
    }

    /** Takes a step with the stub server down; the screen that the step returns must say that the server can't be reached. */
    public static void whileDown(Callable<Activity> step) throws Exception {
        server().setDown(true);
        try {
            Activity screen = step.call();
            await(() -> screen.getString(R.string.no_access_to_server).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server().setDown(false);
        }
    }

    /** The Intent that a screen started last, which must be for that activity. */
    public static Intent started(Activity from, Class<?> type) {
        // Null when nothing was started, which fails with a NullPointerException rather than an
        // assertion message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the activity that a screen started, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        return (T) AppStart.start(started(from, type));
    }

    /** Logs a phone in on the server and in the app (App.currentUser, the stored account); a profile when names are given. */
    public static void login(String phone, String... profile) throws Exception {
        ApiClient.post(server().baseUrl() + "register_device.php", new JSONObject().put("phone", phone).put("unique", "test").toString());
        String code = server.sentCode(phone);
        String result = ApiClient.post(server.baseUrl() + "verify_code.php", new JSONObject().put("phone", phone).put("code", code).toString());
        // Only exactly four values send a profile. Any other count leaves the user as
        // verify_code.php returned it.
        if (profile.length == 4) {
            result = ApiClient.post(server.baseUrl() + "profile.php", new JSONObject().put("token", new JSONObject(result).getJSONObject("personalinfo").getString("token"))
                    .put("u_fname", profile[0]).put("u_lname", profile[1]).put("addr", profile[2]).put("postal_code", profile[3]).toString());
        }
        // result holds the reply of the last call, from profile.php when a profile was sent.
        AppUtils.parsePersonalInfo(result, null);
        Account account = new AccountHelper(RuntimeEnvironment.getApplication()).getAccount();
        account.setMobile(phone);
        account.setCode(code);
        account.setStatus(3);
    }
}
