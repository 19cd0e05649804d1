/*
 * Starts the app the way a launcher does and prints what its first screens show, with no
 * assertions. `start` turns any intent into a fully set-up activity, so the launch intent gives
 * the splash screen. The activity the splash then starts gives the main screen. After the main
 * looper is idled, the drawer menu titles and the three home strips, each a title and its book
 * names, go to standard output. `Shop.server()` runs before any activity is built.
 */
package com.sytario.cheshmandaz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start (README): Robolectric is its host here. Not part of the default test run. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        // The intent names its target only by class name, so the class is loaded by that name. The
        // cast is unchecked because `Class.forName` returns `Class<?>`.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // `setup()` drives the activity through create, start and resume, so its views exist when
        // it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Shop.server();
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The splash is only read for its next activity after it is finishing, because until then
        // it may not have started one.
        Shop.await(splash::isFinishing);
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        // Idling the main looper lets work the main activity posted during setup run before its
        // views are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        StringBuilder out = new StringBuilder("== " + main.getClass().getSimpleName() + "\nDrawer:");
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) out.append(" | ").append(menu.getItem(i).getTitle());
        // Each pair is a strip's title view and the layout that holds its book rows; each row's
        // name is read from the `lnh_tv_name` view.
        int[][] strips = {{R.id.fh_tv_title_new, R.id.fh_ll_new_home}, {R.id.fh_tv_title_new_nashr, R.id.fh_ll_new_nashr_home},
                {R.id.fh_tv_title_new_today, R.id.fh_ll_new_today_home}};
        for (int[] strip : strips) {
            out.append("\n").append(((TextView) main.findViewById(strip[0])).getText()).append(":");
            ViewGroup books = main.findViewById(strip[1]);
            for (int i = 0; i < books.getChildCount(); i++) {
                out.append(" | ").append(((TextView) books.getChildAt(i).findViewById(R.id.lnh_tv_name)).getText());
            }
        }
        System.out.println(out);
    }
}
