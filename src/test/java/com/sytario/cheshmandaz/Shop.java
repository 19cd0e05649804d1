package com.sytario.cheshmandaz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sytario.cheshmandaz.sai.ApiClient;
import com.sytario.cheshmandaz.sai.AppUtils;
import com.sytario.cheshmandaz.statistics.AccountHelper;
import com.sytario.cheshmandaz.statistics.lastseen.Account;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;

import shop.ShopServer;

/** Test helper: the stub shop server, started once and set as AppData.baseUrl before ApiEndpoints loads. */
public class Shop {
    private static ShopServer server;

    public static ShopServer server() throws Exception {
        if (server == null) {
            server = ShopServer.start();
            AppData.baseUrl = server.baseUrl();
        }
        return server;
    }

    /** Runs the main looper, its clock going on with real time (Picasso posts its results delayed), until the app's background work is done. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        if (!done.call()) throw new AssertionError("timed out");
    }

    /** The Intent that a screen started last, which must be for that activity. */
    public static Intent started(Activity from, Class<?> type) {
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
        if (profile.length == 4) {
            result = ApiClient.post(server.baseUrl() + "profile.php", new JSONObject().put("token", new JSONObject(result).getJSONObject("personalinfo").getString("token"))
                    .put("u_fname", profile[0]).put("u_lname", profile[1]).put("addr", profile[2]).put("postal_code", profile[3]).toString());
        }
        AppUtils.parsePersonalInfo(result, null);
        Account account = new AccountHelper(RuntimeEnvironment.getApplication()).getAccount();
        account.setMobile(phone);
        account.setCode(code);
        account.setStatus(3);
    }
}
