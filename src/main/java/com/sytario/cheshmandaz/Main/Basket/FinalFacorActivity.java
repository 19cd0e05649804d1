/*
 * Shows the final invoice for the basket and submits it as an order. onCreate binds the views,
 * reads address, shipping type id, shipping label, shipping price and postal code from the
 * launching intent, then fills the summary from the static OrderActivity.orders list. Confirming
 * sends the basket rows read from the local database, not that static list, together with the
 * account's username and password and the shipping details, posted on a plain background thread.
 * With error 0 the URL in the reply opens in a viewer and the activity finishes with RESULT_OK;
 * otherwise the server's message is shown as a toast.
 */
package com.sytario.cheshmandaz.Main.Basket;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.Main.Order.OrderAdapter;
import com.sytario.cheshmandaz.Main.database.DatabaseManager;
import com.sytario.cheshmandaz.Main.database.model.Order;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.statistics.AccountHelper;
import com.sytario.cheshmandaz.statistics.lastseen.Account;
import com.sytario.cheshmandaz.AppData.ApiEndpoints;
import com.sytario.cheshmandaz.sai.ApiClient;
import com.sytario.cheshmandaz.sai.AppUtils;

import java.util.List;

import org.json.JSONObject;

public class FinalFacorActivity extends AppCompatActivity {
    LinearLayout layoutRoot;
    TextView titleText;
    TextView priceTitleText;
    TextView factorText;
    TextView listText;
    TextView totalText;
    TextView discountText;
    TextView paymentText;
    Button confirmButton;
    TextView paymentLabel;
    TextView addressText;
    TextView postText;
    String address;
    /**
     * Defaults to -1 when the intent has no "typeID" extra.
     */
    int shippingTypeId;
    String shippingType;
    /**
     * Kept as the intent's string; bindOrderSummary parses it with Integer.valueOf, which throws
     * when it is null or not a plain integer.
     */
    String shippingPrice;
    String postalCode;
    TextView postLabel;
    private OrderAdapter itemsAdapter;
    RecyclerView itemsList;

    /**
     * Binds every view and the confirm listener; it must run after setContentView and before
     * bindOrderSummary, which writes into these fields.
     */
    private void initViews() {
        // bind views
        layoutRoot = (LinearLayout) findViewById(R.id.mll);
        AppUtils.applyTypeface(App.vazirFont, layoutRoot);

        // set fonts
        titleText = (TextView) findViewById(R.id.aff_tv_title_str);
        titleText.setTypeface(App.brbFont);
        priceTitleText = (TextView) findViewById(R.id.aff_tv_price_str);
        priceTitleText.setTypeface(App.brbFont);
        factorText = (TextView) findViewById(R.id.aff_tv_factor);
        totalText = (TextView) findViewById(R.id.aff_tv_total);
        discountText = (TextView) findViewById(R.id.aff_tv_discount);
        listText = (TextView) findViewById(R.id.aff_tv_list);
        paymentText = (TextView) findViewById(R.id.aff_tv_peyment);
        addressText = (TextView) findViewById(R.id.aff_tv_addres);
        postText = (TextView) findViewById(R.id.aff_tv_post);

        TextView totalStrText = (TextView) findViewById(R.id.aff_tv_total_str);
        TextView discountStrText = (TextView) findViewById(R.id.aff_tv_discount_str);
        paymentLabel = (TextView) findViewById(R.id.aff_tv_peyment_str);
        TextView addressLabel = (TextView) findViewById(R.id.aff_tv_addres_str);
        postLabel = (TextView) findViewById(R.id.aff_tv_post_str);

        paymentLabel.setTypeface(App.brbFont);
        paymentText.setTypeface(App.brbFont);
        factorText.setTypeface(App.brbFont);
        listText.setTypeface(App.brbFont);

        confirmButton = (Button) findViewById(R.id.aff_bt_ok);
        itemsList = (RecyclerView)findViewById(R.id.aff_rv_recyclerView);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
    }

    /**
     * Opens the database, reads every order row through getSefareshDao, then closes it; it runs on
     * the calling thread, which for submitOrder is the background thread.
     */
    private List<Order> loadBasket() {
        List<Order> list;
        DatabaseManager manager = new DatabaseManager(getApplicationContext());
        manager.open();
        list = manager.getSefareshDao().findAll();
        manager.close();
        return list;
    }

    private void submitOrder() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The request body carries the orders array, the account's username and
                    // password, the address, the shipping type id as "post" and the postal code.
                    jsonObject.put("orders", Order.toJsonArray(loadBasket()));
                    final Account account = (new AccountHelper(getApplicationContext())).getAccount();
                    jsonObject.put("username", account.getUsername());
                    jsonObject.put("password", account.getPassword());
                    jsonObject.put("addr", address);
                    jsonObject.put("post", shippingTypeId);
                    jsonObject.put("postal_code", postalCode);

                    String response = ApiClient.post(ApiEndpoints.regOrderUrl, jsonObject.toString());
                    if (response != null) {
                        JSONObject responseJson = new JSONObject(response);
                        int error = responseJson.getInt("error");
                        // The reply must contain an integer "error" key; 0 also requires a "url"
                        // string, and any other value requires a "msg" string.
                        if (error == 0) {
                            String url = responseJson.getString("url");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            final String error_msg = responseJson.getString("msg");
                            // Toasts must be shown on the UI thread, so the message is posted
                            // there from the worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        // A null reply and any exception, including a JSON parse error or a
                        // missing key, both end in AppUtils.showServerError.
                        AppUtils.showServerError(FinalFacorActivity.this);
                    }

                } catch (Exception ex) {
                    AppUtils.showServerError(FinalFacorActivity.this);
                }
            }
        });
        thread.start();
    }

    private void bindOrderSummary() {
        // The list and the totals below are built from the static OrderActivity.orders, which must
        // already be filled when this activity starts.
        itemsAdapter = new OrderAdapter(OrderActivity.orders, getApplicationContext());
        itemsList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        itemsList.setAdapter(itemsAdapter);
        itemsAdapter.setItems(OrderActivity.orders);
        itemsList.setVisibility(View.VISIBLE);


        int total = 0, discounted = 0;
        for (Order order : OrderActivity.orders) {
            // t and d are reset for each row; if the price parse fails both stay 0 for that row,
            // and if only the discount parse fails t keeps its value and d is 0. Example: price
            // 1000, discount price 800, count 2 gives t 2000 and d 1600.
            int t = 0, d = 0;
            try {
                t = Integer.valueOf(order.getBook().getPrice(false)) * order.getCount();
                d = Integer.valueOf(order.getBook().getDiscountPrice()) * order.getCount();
            } catch (Exception ex1) {

            }
            discounted += d;
            total += t;
        }
        String totalStr = AppUtils.formatPrice(total);
        totalText.setText(totalStr + getString(R.string.toman));

        String discountStr = AppUtils.formatPrice(discounted);
        discountText.setText(discountStr + getString(R.string.toman));

        String justStr = AppUtils.formatPrice(total - discounted);
        // This second setText replaces the first, so the discount field ends up showing total
        // minus the discounted sum, e.g. 2000 minus 1600 shows 400.
        discountText.setText(justStr + getString(R.string.toman));


        // The amount to pay is the discounted sum plus the shipping price, e.g. 1600 plus shipping
        // 300 gives 1900.
        int payment = discounted + Integer.valueOf(shippingPrice);
        String str_payment = AppUtils.formatPrice(payment);
        paymentText.setText(str_payment + getString(R.string.toman));

        postLabel.setText("نوع ارسال: " + shippingType);
        postText.setText(shippingPrice + getString(R.string.toman));
        paymentText.setText(str_payment + getString(R.string.toman));

        addressText.setText(address);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_facot);

        // Views must be bound before the intent values are read and bindOrderSummary fills them.
        initViews();

        Intent intent = getIntent();
        address = intent.getStringExtra("addr");
        shippingTypeId = intent.getIntExtra("typeID", -1);
        shippingType = intent.getStringExtra("typeStr");
        shippingPrice = intent.getStringExtra("typePrice");
        postalCode = intent.getStringExtra("postalCode");

        bindOrderSummary();
    }
}
