/*
 * A Robolectric test of the launcher entry point. SplashActivity loads the catalogue from the stub
 * server, stores the categories in the database and opens MainActivity, and it shows a server
 * error toast when the server is down.
 */
package com.sytario.cheshmandaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.sytario.cheshmandaz.Main.MainActivity;
import com.sytario.cheshmandaz.Main.SplashActivity;
import com.sytario.cheshmandaz.Main.database.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        // The server must be running before the splash is built, because the splash fetches the
        // catalogue as soon as it starts.
        Shop.server();
    }

    @Test
    public void launcherSplashLoadsCatalogueThenOpensMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher Intent taken from the manifest must resolve to the splash screen.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals("نسخه: ۲.۰", ((TextView) splash.findViewById(R.id.as_tv_version)).getText().toString());
        // The splash finishes only after its loading is done, so the looper is stepped until
        // isFinishing is true.
        Shop.await(splash::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppData.banners.size() > 0);
        assertTrue(AppData.products.size() > 0);
        assertTrue(AppData.newBooks.size() > 0 && AppData.newNashrBooks.size() > 0 && AppData.recentBooks.size() > 0);
        DatabaseManager db = new DatabaseManager(app);
        db.open();
        // The categories stored in the database for AppData.softId must match the count held in
        // memory.
        assertEquals(AppData.categories.size(), db.getCategoryDao().findAll(AppData.softId).size());
        db.close();
        // A successful load shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        // With the server answering 503, a second splash must show the no_access_to_server
        // message.
        Shop.whileDown(() -> Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
    }
}
