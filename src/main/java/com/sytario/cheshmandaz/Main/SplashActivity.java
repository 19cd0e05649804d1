/*
 * Loads all start-up data before handing off to MainActivity. If a network is available,
 * startLoading launches seven AsyncTasks in parallel: account verification, sliders, products,
 * categories, new books, new publisher books and new-today books. Each task posts to its endpoint
 * and stores the parsed result through AppUtils or AppData. On completion each task sets its own
 * loaded flag and calls checkAllLoaded, and the six data tasks also OR a failure into loadFailed.
 * Only when all seven flags are set does checkAllLoaded hide the progress bar, report a server
 * error if any data task failed, finish this screen and start MainActivity.
 */
package com.sytario.cheshmandaz.Main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.AppData;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.statistics.lastseen.Account;
import com.sytario.cheshmandaz.statistics.AccountHelper;
import com.sytario.cheshmandaz.sai.ApiClient;
import com.sytario.cheshmandaz.sai.AppUtils;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Each field is non-null while its task runs, and a task clears its own field in onPostExecute
     * or onCancelled so that startLoading may create it again.
     */
    private SliderDataTask sliderTask = null;
    private ProductDataTask productTask = null;
    private CategoryDataTask categoryTask = null;
    private ScrollDataTask scrollTask = null;
    private NewNashrDataTask newNashrTask = null;
    private NewTodayDataTask newTodayTask = null;
    private VerifyCodeTask verifyTask = null;


    private AccountHelper sessionManager;
    private Account session;

    private ProgressBar progressBar;

    /**
     * There is one flag per task, and each is set only in that task's onPostExecute;
     * checkAllLoaded needs all seven. loadFailed collects failures from the six data tasks but not
     * from account verification.
     */
    boolean sliderLoaded = false;
    boolean categoryLoaded = false;
    boolean scrollLoaded = false;
    boolean newNashrLoaded = false;
    boolean newTodayLoaded = false;
    boolean productLoaded = false;
    boolean loginLoaded = false;
    boolean loadFailed = false;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void setProgressVisible(final boolean visible) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            progressBar.animate().setDuration(shortAnimTime).alpha(visible ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void startLoading() {
        // The guard looks only at sliderTask. Each other task is then started only if its own
        // field is null, so a task still running is not started a second time.
        if (sliderTask != null) {
            return;
        }

        setProgressVisible(true);

        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            if (verifyTask == null) {
                verifyTask = new VerifyCodeTask();
                verifyTask.execute((Void) null);
            }

            if (sliderTask == null) {
                sliderTask = new SliderDataTask();
                sliderTask.execute((Void) null);
            }

            if (productTask == null) {
                productTask = new ProductDataTask();
                productTask.execute((Void) null);
            }

            if (categoryTask == null) {
                categoryTask = new CategoryDataTask();
                categoryTask.execute((Void) null);
            }

            if (newTodayTask == null) {
                newTodayTask = new NewTodayDataTask();
                newTodayTask.execute((Void) null);
            }

            if (newNashrTask == null) {
                newNashrTask = new NewNashrDataTask();
                newNashrTask.execute((Void) null);
            }

            if (scrollTask == null) {
                scrollTask = new ScrollDataTask();
                scrollTask.execute((Void) null);
            }
        } else {
            // Without a network no task starts, so no loaded flag is ever set and this screen
            // stays until the user acts on the Wi-Fi dialog.
            AppUtils.showWifiDialog(20, this, getApplicationContext());
        }
    }//end startLoading


    /**
     * Called from every task's onPostExecute on the UI thread, so the flags are read and written
     * on one thread. For example, with six tasks done and verification still pending, the
     * condition is false and nothing happens. When VerifyCodeTask finishes and sets loginLoaded,
     * the condition holds and the hand-off runs. A failed data task does not stop the hand-off; it
     * only adds the server-error dialog.
     */
    public void checkAllLoaded() {
        Log.d("Debug: ", " Slider: " + sliderLoaded + "Cat: " + categoryLoaded + " Scroll: " + scrollLoaded + " ScrollNewNashr: " + newNashrLoaded + " ScrollNewTpday: " + newTodayLoaded + " Product: " + productLoaded+ " Login: " + loginLoaded);
        if ((sliderLoaded && categoryLoaded && scrollLoaded && newNashrLoaded && newTodayLoaded && productLoaded&&loginLoaded)) {
            setProgressVisible(false);
            if (loadFailed) AppUtils.showServerError(this);
            finish();
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        sessionManager = new AccountHelper(getApplicationContext());
        // The helper is opened before the stored account is read. The account is read once here,
        // and every task takes its credentials from this field.
        sessionManager.open();
        session = sessionManager.getAccount();

        progressBar = (ProgressBar) findViewById(R.id.as_pb_splash);

        ((TextView) findViewById(R.id.as_tv_version)).setText("نسخه: " + AppUtils.localizeDigits(AppUtils.getVersion(), App.language));

        startLoading();
    }//end onCreate

    public class SliderDataTask extends AsyncTask<Void, Void, Boolean> {
        SliderDataTask() {}

        @Override
        protected Boolean doInBackground(Void... params) {
            try
            {
                String jsonOutput = ApiClient.post(AppData.ApiEndpoints.sliderUrl, "");

                return AppUtils.updateSliders(jsonOutput, getApplicationContext());
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // With |=, loadFailed stays true once any task has failed, and a later success cannot
            // clear it.
            loadFailed |= !success;
            sliderTask = null;
            sliderLoaded = true;
            checkAllLoaded();
        }

        @Override
        protected void onCancelled() {
            sliderTask = null;
            setProgressVisible(false);
        }
    }//end SliderDataTask

    public class ProductDataTask extends AsyncTask<Void, Void, Boolean> {
        ProductDataTask() {}

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                JSONObject jsonInput = new JSONObject();
                jsonInput.put("user", session.getUsername());
                jsonInput.put("pass", session.getPassword());
                jsonInput.put("uid", session.getUid());
                jsonInput.put("parent", -1);

                new AccountHelper(getApplicationContext()).open().getAccount();

                String jsonOutput = ApiClient.post(AppData.ApiEndpoints.categoryBooksUrl, jsonInput.toString());
                AppData.products.clear();
                AppData.products = AppUtils.parseBooks(jsonOutput);
                return jsonOutput != null;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            loadFailed |= !success;
            productLoaded = true;
            checkAllLoaded();
        }

        @Override
        protected void onCancelled() {
            productTask = null;
            setProgressVisible(false);
        }
    }//end ProductDataTask

    public class CategoryDataTask extends AsyncTask<Void, Void, Boolean> {
        CategoryDataTask() {}

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                JSONObject jsonInput = new JSONObject();
                jsonInput.put("user", session.getUsername());
                jsonInput.put("pass", session.getPassword());
                jsonInput.put("uid", session.getUid());
                jsonInput.put("parent", -1);
                String jsonOutput = ApiClient.post(AppData.ApiEndpoints.categoriesUrl, jsonInput.toString());

                return AppUtils.updateCategories(jsonOutput, getApplicationContext());
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            loadFailed |= !success;
            categoryTask = null;
            categoryLoaded = true;
            checkAllLoaded();
        }

        @Override
        protected void onCancelled() {
            categoryTask = null;
            setProgressVisible(false);
        }
    }//end CategoryDataTask

    public class ScrollDataTask extends AsyncTask<Void, Void, Boolean> {
        ScrollDataTask() {}

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                JSONObject jsonInput = new JSONObject();
                jsonInput.put("user", session.getUsername());
                jsonInput.put("pass", session.getPassword());
                jsonInput.put("uid", session.getUid());

                String jsonOutput = ApiClient.post(AppData.ApiEndpoints.newBooksUrl, jsonInput.toString());
                return AppUtils.updateNewBooks(jsonOutput, getApplicationContext());
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            loadFailed |= !success;
            scrollTask = null;
            scrollLoaded = true;
            checkAllLoaded();
        }

        @Override
        protected void onCancelled() {
            scrollTask = null;
            setProgressVisible(false);
        }
    }//end ScrollDataTask

    public class NewNashrDataTask extends AsyncTask<Void, Void, Boolean> {
        NewNashrDataTask() {}

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                JSONObject jsonInput = new JSONObject();
                jsonInput.put("user", session.getUsername());
                jsonInput.put("pass", session.getPassword());
                jsonInput.put("uid", session.getUid());

                String jsonOutput = ApiClient.post(AppData.ApiEndpoints.newBusinessBookUrl, jsonInput.toString());
                return AppUtils.updateNewPublisherBooks(jsonOutput, getApplicationContext());
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            loadFailed |= !success;
            newNashrTask = null;
            newNashrLoaded = true;
            checkAllLoaded();
        }

        @Override
        protected void onCancelled() {
            newNashrTask = null;
            setProgressVisible(false);
        }
    }//end NewNashrDataTask

    public class NewTodayDataTask extends AsyncTask<Void, Void, Boolean> {
        NewTodayDataTask() {}

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                JSONObject jsonInput = new JSONObject();
                jsonInput.put("user", session.getUsername());
                jsonInput.put("pass", session.getPassword());
                jsonInput.put("uid", session.getUid());

                String jsonOutput = ApiClient.post(AppData.ApiEndpoints.newGeneralBookUrl, jsonInput.toString());

                return AppUtils.updateNewTodayBooks(jsonOutput, getApplicationContext());
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            loadFailed |= !success;
            newTodayTask = null;
            newTodayLoaded = true;
            checkAllLoaded();
        }

        @Override
        protected void onCancelled() {
            newTodayTask = null;
            setProgressVisible(false);
        }
    }//end NewTodayDataTask

    public class VerifyCodeTask extends AsyncTask<Void, Void, Boolean> {
        VerifyCodeTask() {}

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                JSONObject jsonInput = new JSONObject();
                jsonInput.put("phone", session.getUsername());
                jsonInput.put("code", session.getPassword());
                jsonInput.put("unique", AppUtils.getAndroidId(getApplicationContext()));

                String jsonOutput = ApiClient.post(AppData.ApiEndpoints.loginUrl, jsonInput.toString());
                return AppUtils.parsePersonalInfo(jsonOutput, getApplicationContext());

            } catch (Exception e) {
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (!success) {
                AccountHelper sessionManager = new AccountHelper(getApplicationContext());
                Account session = sessionManager.getAccount();
                session.setStatus(0);
            }
            verifyTask = null;
            loginLoaded = true;
            checkAllLoaded();
        }

        @Override
        protected void onCancelled() {
            verifyTask = null;
            setProgressVisible(false);
        }
    }


}//end SplashActivity
