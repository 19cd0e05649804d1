/*
 * Shows the books of the category held in CategoryFragment.selectedCategory. onCreate builds the
 * views and an adapter over the shared AppData.products list, then calls startLoading.
 * startLoading runs LoadProductsTask, which posts the stored account credentials and the category
 * id to the category-books endpoint and replaces AppData.products with the parsed result. Back on
 * the UI thread the task calls showProducts, which either binds the list or shows the no-result
 * text. Item clicks open the product detail screen and the basket button opens the order screen;
 * returning from either with RESULT_OK redraws the list from AppData.products.
 */
package com.sytario.cheshmandaz.Main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytario.cheshmandaz.AppData;
import com.sytario.cheshmandaz.Main.Basket.OrderActivity;
import com.sytario.cheshmandaz.Main.Product.Products_moreActivity;
import com.sytario.cheshmandaz.Main.adapter.NewMoreAdapter;
import com.sytario.cheshmandaz.Main.fragment.CategoryFragment;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.statistics.lastseen.Account;
import com.sytario.cheshmandaz.statistics.AccountHelper;
import com.sytario.cheshmandaz.sai.ApiClient;
import com.sytario.cheshmandaz.sai.AppUtils;

import org.json.JSONObject;

public class ProductsActivity extends AppCompatActivity implements NewMoreAdapter.OnItemClickListener {

    private TextView titleView, noResultView;
    private RecyclerView productList;
    private NewMoreAdapter productAdapter;
    private Typeface typeface;

    private AccountHelper sessionManager;
    private Account session;

    private Button basketButton;

    private LoadProductsTask loadTask = null;

    /**
     * Only one load runs at a time: loadTask stays non-null from here until onPostExecute or
     * onCancelled clears it, so repeated calls while a request is in flight do nothing. Without a
     * network connection no task is created and the Wi-Fi dialog is shown instead.
     */
    private void startLoading() {
        if (loadTask != null) {
            return;
        }

        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            loadTask = new LoadProductsTask();
            loadTask.execute((Void) null);
        } else {
            AppUtils.showWifiDialog(20, this, getApplicationContext());
        }
    }

    /**
     * Null and empty lists are treated alike: both hide the RecyclerView and show the no-result
     * text. Setting the adapter again after setBooks makes the view rebind from the current
     * AppData.products.
     */
    private void showProducts() {
        if (AppData.products != null && AppData.products.size() > 0) {
            // Records "product" in the shared pageSource each time this list is shown, before the
            // detail screen can be opened from it.
            Products_moreActivity.pageSource = "product";
            productAdapter.setBooks(AppData.products);
            productList.setAdapter(productAdapter);
            noResultView.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);
        } else {
            noResultView.setVisibility(View.VISIBLE);
            productList.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the clicked position and category title as extras, under request code 24 so
     * onActivityResult can tell it apart from the basket (28).
     */
    public void openProductsMore(int position, String categoryTitle) {
        Intent intent = new Intent(this, Products_moreActivity.class);
        intent.putExtra("apm_page_product", position);
        intent.putExtra("apm_cat_product", categoryTitle);
        startActivityForResult(intent, 24);
    }

    @Override
    public void onItemClick(int position, String categoryTitle) {
        openProductsMore(position, categoryTitle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the detail screen (24) and the basket (28) may change AppData.products, so either
        // one returning RESULT_OK redraws the list; any other result leaves it as it is.
        if ((requestCode == 24 || requestCode == 28) && resultCode == RESULT_OK) {
            showProducts();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);

        typeface = Typeface.createFromAsset(getAssets(), "font/brb.ttf");
        typeface = Typeface.createFromAsset(getAssets(), "font/vazir.ttf");

        sessionManager = new AccountHelper(getApplicationContext());
        session = sessionManager.getAccount();

        noResultView = (TextView) findViewById(R.id.ap_tv_noresult);
        titleView = (TextView) findViewById(R.id.ap_tv_title);

        productList = (RecyclerView) findViewById(R.id.ap_lv_list);

        productList.setHasFixedSize(true);
        productList.setLayoutManager(
                new LinearLayoutManager(
                        getApplicationContext()));

        basketButton = (Button) findViewById(R.id.ap_btn_basket);

        // The adapter starts on whatever AppData.products holds now. The task later replaces that
        // reference rather than filling it, so showProducts hands the adapter the newly loaded
        // list.
        productAdapter = new NewMoreAdapter(AppData.products, getApplicationContext(), this);
        basketButton.setTypeface(typeface);

        // CategoryFragment.selectedCategory must be set before this activity starts; its name
        // fills the title here and its id is sent as "parent" by the load task.
        titleView.setText(String.format(getString(R.string.productsofcat), CategoryFragment.selectedCategory.getName()));

        basketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ProductsActivity.this, OrderActivity.class), 28);
            }
        });

        startLoading();

    }//end onCreate

    public class LoadProductsTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;

        LoadProductsTask() {}

        /**
         * Runs off the UI thread. Success depends only on the server returning a non-null body,
         * not on how many books parse out of it. Any exception, whether from building the JSON,
         * the post or the parse, makes the task return false.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                JSONObject jsonInput = new JSONObject();
                jsonInput.put("user", session.getUsername());
                jsonInput.put("pass", session.getPassword());
                jsonInput.put("uid", session.getUid());
                jsonInput.put("parent", CategoryFragment.selectedCategory.getId());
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
            loadTask = null;
            progressDialog.dismiss();

            if (success) {
                showProducts();
            } else {
                AppUtils.showServerError(ProductsActivity.this);
            }
        }

        @Override
        protected void onCancelled() {
            loadTask = null;
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is not cancelable, so the user waits until onPostExecute or onCancelled
            // dismisses it.
            progressDialog = new ProgressDialog(ProductsActivity.this);
            progressDialog.setTitle("در حال دریافت اطلاعات");
            progressDialog.setMessage("لطفاً منتظر بمانید ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }//end LoadProductsTask

}//end Products
