/*
 * Shows the orders saved in the local database as a basket list with a running total. On creation
 * it starts a background load. When the load finishes, it updates the price label and switches
 * between the list and the empty-state text on the UI thread. The send button reads the account
 * state and opens the login, verification, profile-completion or address screen. A successful
 * return from the address screen (request 29) closes this activity.
 */
package com.sytario.cheshmandaz.Main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sytario.cheshmandaz.Main.Accounting.LoginActivity;
import com.sytario.cheshmandaz.Main.Accounting.CompleteProfileActivity;
import com.sytario.cheshmandaz.Main.Accounting.VerifyActivity;
import com.sytario.cheshmandaz.Main.Basket.GetAddrActivity;
import com.sytario.cheshmandaz.Main.adapter.BasketAdapter;
import com.sytario.cheshmandaz.Main.database.DatabaseManager;
import com.sytario.cheshmandaz.Main.database.dao.SefareshDao;
import com.sytario.cheshmandaz.Main.database.model.Order;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.statistics.AccountHelper;
import com.sytario.cheshmandaz.statistics.lastseen.Account;

import java.util.ArrayList;
import java.util.List;

public class BasketActivity extends AppCompatActivity {

    private BasketAdapter adapter;
    private DatabaseManager basketDatabase;
    /**
     * Non-null only while a load is running. startLoadTask checks it to avoid overlapping loads,
     * and onPostExecute and onCancelled reset it to null.
     */
    private LoadBasketTask loadTask = null;

    /**
     * doInBackground replaces this reference with the DAO result. The adapter only sees the new
     * list once refreshList passes it in through setItems.
     */
    public List<Order> basketItems = new ArrayList<>();
    private Button sendButton;
    private ListView basketList;
    private TextView emptyText;
    private TextView priceText;


    /**
     * When the list is null or empty, only the visibility changes: the empty text is shown and the
     * ListView is hidden, and the adapter keeps whatever items it last had.
     */
    private void refreshList() {
        if (basketItems != null && basketItems.size() > 0) {
            adapter.setItems(basketItems);
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(View.GONE);
            basketList.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            basketList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so that the calling screen receives RESULT_OK even when
        // the user leaves with the back button.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket);

        basketDatabase = new DatabaseManager(getApplicationContext());

        basketList = findViewById(R.id.ab_lv_basket);
        adapter = new BasketAdapter(this, basketItems, this);
        basketList.setAdapter(adapter);

        emptyText = findViewById(R.id.ab_tv_noresult_basket);
        priceText = findViewById(R.id.ab_tv_price_basket);

        sendButton = findViewById(R.id.ab_btn_send_basket);
        sendButton.setOnClickListener(view -> {
            AccountHelper session = new AccountHelper(getApplicationContext());
            Account auth = session.getAccount();
            auth.getState();
            // The state picks the next screen: 0 opens login, 1 opens verification, 2 opens
            // profile completion and 3 opens the address picker. Any other value does nothing.
            int loginState = auth.getState();
            switch (loginState) {
                case 0:
                    openLogin();
                    break;
                case 1:
                    startActivity(new Intent(BasketActivity.this, VerifyActivity.class));
                    break;
                case 2:
                    openSignUp();
                    break;
                case 3:
                    openAddressPicker();
                    break;
            }
        });

        startLoadTask();
    }

    private void openLogin() {
        Intent intent = new Intent(BasketActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    private void openSignUp() {
        Intent intent = new Intent(BasketActivity.this, CompleteProfileActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 29 is the request code used by openAddressPicker. Only an OK result closes the basket; a
        // cancelled address step leaves it open.
        if (requestCode == 29) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    private void openAddressPicker() {
        Intent intent = new Intent(BasketActivity.this, GetAddrActivity.class);
        startActivityForResult(intent, 29);
    }

    /**
     * Adds count × unit price for every order in int arithmetic and shows the total with a unit
     * suffix. For example, 2 copies at 15000 plus 1 copy at 30000 gives 60000.
     */
    public void updatePrice() {
        int totalPrice = 0;
        for (Order item : basketItems) {
            totalPrice = totalPrice + (item.getCount() * item.getBook().getPriceValue());
        }
        priceText.setText(String.valueOf(totalPrice) + " \u062a\u0648\u0645\u0627\u0646");
    }

    public void startLoadTask() {
        // Returns early while a load is in flight, so repeated calls start at most one task.
        if (loadTask != null) {
            return;
        }
        try {
            loadTask = new LoadBasketTask();
            loadTask.execute((Void) null);
        } catch (Exception ignored) {
        }
    }

    public class LoadBasketTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;

        LoadBasketTask() {
        }

        @Override
        protected Boolean doInBackground(Void... objs) {
            // Runs off the UI thread. It returns false when the DAO gives null or anything throws,
            // and it closes the database on both the normal and the exception path.
            Boolean res = false;
            try {
                basketItems.clear();
                basketDatabase.open();
                SefareshDao orderDao = basketDatabase.getSefareshDao();
                basketItems = orderDao.findAll();
                basketDatabase.close();
                if (basketItems == null)
                    return false;
                else
                    return true;
            } catch (Exception exception) {
                basketDatabase.close();
                return res;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared first so that a later startLoadTask call can run again.
            loadTask = null;
            // The dialog was created in onPreExecute, which always runs on the UI thread before
            // doInBackground, so it is not null here.
            progressDialog.dismiss();
            if (!success) {
                Toast.makeText(getApplicationContext(), R.string.storage_error, Toast.LENGTH_LONG).show();
            }
            // The price label may only be touched on the UI thread
            if (basketItems != null) {
                // The null check keeps updatePrice's loop from running on a failed load.
                updatePrice();
            }
            refreshList();
        }

        @Override
        protected void onCancelled() {
            loadTask = null;
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(BasketActivity.this);
            progressDialog.setTitle("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            progressDialog.setMessage("\u0644\u0637\u0641\u0627\u064b \u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u06cc\u062f ...");
            progressDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss it and interact with the list before the
            // load ends.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
