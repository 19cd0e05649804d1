/*
 * Shows the basket held in the local database, refreshes each item's book from the server, and
 * leads the user to checkout. onCreate binds the views and calls loadOrders, which reads every
 * stored order and starts one loadBook thread per order. Each thread attaches its book to the
 * matching orders and calls onBooksLoaded on the UI thread. That method waits until every order
 * has a book, then checks stock, shows the list and computes totals. The static orders list and
 * totalPrice are read by InvoiceEditActivity and GetAddrActivity, and request codes 27, 29 and 31
 * belong to the login, address and edit screens.
 */
package com.sytario.cheshmandaz.Main.Basket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.Main.Accounting.CompleteProfileActivity;
import com.sytario.cheshmandaz.Main.Accounting.LoginActivity;
import com.sytario.cheshmandaz.Main.Order.OrderAdapter2;
import com.sytario.cheshmandaz.Main.database.DatabaseManager;
import com.sytario.cheshmandaz.Main.database.dao.SefareshDao;
import com.sytario.cheshmandaz.Main.database.model.Book;
import com.sytario.cheshmandaz.Main.database.model.Order;
import com.sytario.cheshmandaz.Main.database.model.UserProfile;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.AppData.ApiEndpoints;
import com.sytario.cheshmandaz.sai.ApiClient;
import com.sytario.cheshmandaz.sai.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderActivity extends AppCompatActivity implements OrderAdapter2.OrderItemListener{


    RecyclerView ordersList;
    LinearLayout footerLayout;
    TextView totalPriceText;
    TextView discountText, discountedPriceText;
    TextView emptyText;
    TextView notifyText;
    Button sendButton;
    ProgressBar progressBar;

    private OrderAdapter2 ordersAdapter;

    /**
     * Shared with InvoiceEditActivity, which looks up the order to edit here. loadOrders replaces
     * this list object each time it runs.
     */
    public static List<Order> orders = new ArrayList<>();
    /**
     * Undiscounted basket total set by updateTotals. GetAddrActivity compares it with its
     * free-shipping threshold.
     */
    public static double totalPrice=0.0;

    /**
     * Becomes false when any order asks for more copies than are available. checkout refuses while
     * it is false, and only a return from the edit screen sets it back.
     */
    boolean canEditOrders = true;

    private void bindViews()
    {
        ordersList =  findViewById(R.id.fo_rv_orders);
        discountText = findViewById(R.id.fo_tv_total_discount);
        discountedPriceText = findViewById(R.id.fo_tv_total_dprice);
        totalPriceText = findViewById(R.id.fo_tv_total_price);
        emptyText = findViewById(R.id.fo_tv_order_is_empty);
        notifyText = findViewById(R.id.ao_tv_notify);
        footerLayout = findViewById(R.id.fo_footer);
        progressBar = findViewById(R.id.fo_pb_main);
        sendButton = findViewById(R.id.fo_bt_send);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkout();
            }
        });

        // The adapter gets this activity as its listener, which lets it call openInvoiceEdit.
        ordersAdapter = new OrderAdapter2(orders, getApplicationContext(), this);
        ordersList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        ordersList.setAdapter(ordersAdapter);

        // Comes last because loadOrders toggles the progress bar, list and footer bound above.
        loadOrders();

    }

    /**
     * Fetches one book by id, sending the user's token or an empty token when nobody is logged in.
     * Every order with that product id receives the book and is marked checked.
     */
    private void loadBook(int id)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject obj = new JSONObject();
                    UserProfile up = App.currentUser;
                    obj.put("token", up != null?up.getToken():"");
                    obj.put("bookid", id);
                    String res = ApiClient.post(ApiEndpoints.findBookUrl, obj.toString());
                    JSONObject res_js = new JSONObject(res);
                    final long error = res_js.getLong("error");
                    if (error==0)
                    {
                        JSONObject b = res_js.getJSONObject("book");
                        Book book = Book.fromJson(b);

                        for(Order o : orders)
                        {
                            if (o.getPid() == id)
                            {
                                o.setBook(book);
                                o.setChecked(true);
                            }
                        }

                        // Each thread reports separately, and onBooksLoaded ignores the calls
                        // until the last order is filled.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onBooksLoaded();
                            }
                        });

                    }
                    else showLoadError();

                } catch (Exception ex) {
                    showLoadError();
                }

            }
        }).start();
    }

    /**
     * A failed request leaves its order unchecked, so onBooksLoaded keeps returning early and the
     * list and footer stay hidden. Only the progress bar is removed.
     */
    private void showLoadError()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
        AppUtils.showServerError(this);
    }

    /**
     * The checks run in this order: empty basket, orders over stock, login state, then
     * registration status. Only a status of exactly 4 opens the address screen; any other status
     * opens the profile with type 0.
     */
    private void checkout()
    {
        if (orders.size() != 0) {
            if (canEditOrders) {
                UserProfile up;
                if ((up = App.currentUser) != null) {
                    if (up.getRegStatus() == 4) {
                        Intent intent = new Intent(this, GetAddrActivity.class);
                        startActivityForResult(intent, 29);
                    } else {
                        openProfile(0);
                    }
                } else {
                    openLogin();
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(), R.string.notify_order_change, Toast.LENGTH_LONG).show();
            }
        }else
            Toast.makeText(getApplicationContext(), R.string.Orderisempty, Toast.LENGTH_LONG).show();

    }


    /**
     * Example: with three orders, the first two callbacks return at the first loop and the third
     * passes it. A count of 5 against 4 available then sets canEditOrders to false and shows the
     * notice.
     */
    private void onBooksLoaded()
    {
        //check if all books are loaded
        for(Order o : orders)
        {
            if (! o.isChecked())
                return;
        }

        for(Order o : orders)
        {
            if(o.getCount() > o.getBook().getAvailable()) canEditOrders = false;
        }

        if (canEditOrders) notifyText.setVisibility(View.GONE);
        else notifyText.setVisibility(View.VISIBLE);

        ordersAdapter.setOrders(orders);
        ordersList.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        footerLayout.setVisibility(View.VISIBLE);

        updateTotals();
    }

    private void setToolbarTitle()
    {
        TextView title = findViewById(R.id.ac_tv_cat);
        title.setText(R.string.order);
    }

    /**
     * The local totalPrice shadows the static field, which is why the static is written through
     * the class name below.
     */
    private void updateTotals() {
        double totalDPrice = 0;
        double totalPrice = 0;

        for (Order o : orders) {
            double price = 0;
            double dPrice = 0;
            // A failed parse leaves that order's values at 0. If only the discounted value fails,
            // the price already computed is kept. Example: a price of 50000, a discounted price of
            // 40000 and a count of 2 give a total of 100000, 80000 to pay and a discount of 20000.
            try {
                price = Double.valueOf(o.getBook().getPriceValue())*o.getCount();
                dPrice = Double.valueOf(o.getBook().getDiscountPriceValue())*o.getCount();
            } catch (Exception ex) {

            }
            totalDPrice += dPrice;
            totalPrice += price;
        }

        OrderActivity.totalPrice = totalPrice;

        String ts = AppUtils.formatPrice(totalPrice);
        totalPriceText.setText(ts + getString(R.string.toman));

        // The discount line is the difference between the two totals, not a value read from the
        // book.
        String td = AppUtils.formatPrice(totalPrice - totalDPrice);
        discountText.setText(td + getString(R.string.toman));

        String tdp = AppUtils.formatPrice(totalDPrice);
        discountedPriceText.setText(tdp + getString(R.string.toman));
    }

    private void openLogin()
    {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 27);
    }

    /**
     * The dialog's single button closes the basket screen.
     */
    private void showFactorDialog(String factor)
    {
        Context context = getApplicationContext();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(context.getString(R.string.factor_registered, factor))
                .setNegativeButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
        super.attachBaseContext(AppUtils.wrapWithLocale(newBase, App.language));
        else
            super.attachBaseContext(newBase);
    }

    /**
     * After a successful checkout the stored basket is emptied and the returned factor string is
     * shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 29:
                if (resultCode == RESULT_OK)
                {
                    clearOrders();
                    String factor = data.getStringExtra("factor");
                    showFactorDialog(factor);
                }
                break;
            // Runs for any result code, since the edit screen may have saved, deleted or been
            // cancelled. updateTotals here runs before the new book requests finish, and
            // onBooksLoaded computes the totals again once they do.
            case 31:
                //order edited
                canEditOrders = true;
                notifyText.setVisibility(View.GONE);
                loadOrders(); // reload orders and books
                ordersAdapter.setOrders(orders);
                updateTotals();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void clearOrders()
    {
        DatabaseManager databaseManager = new DatabaseManager(getApplicationContext());
        databaseManager.open();
        SefareshDao sefareshDao = databaseManager.getSefareshDao();
        sefareshDao.deleteAll();
        databaseManager.close();
    }

    /**
     * Replaces orders with whatever the database holds. The adapter receives the new list in
     * onBooksLoaded or from the caller.
     */
    public void loadOrders()
    {
        orders.clear();
        DatabaseManager databaseManager = new DatabaseManager(getApplicationContext());
        databaseManager.open();
        SefareshDao sefareshDao = databaseManager.getSefareshDao();
        orders = sefareshDao.findAll();
        databaseManager.close();

        if (orders.size() > 0) {
            // start books download
            progressBar.setVisibility(View.VISIBLE);
            ordersList.setVisibility(View.INVISIBLE);
            footerLayout.setVisibility(View.INVISIBLE);

            for (Order o : orders) {
                loadBook(o.getPid());
            }
        } else {
            progressBar.setVisibility(View.GONE);
            ordersList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * from is passed as the type extra, and checkout passes 0.
     */
    public void openProfile(int from)
    {
        Intent intent = new Intent(this, CompleteProfileActivity.class);
        intent.putExtra("type", from);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order);
        LinearLayout mainLayout = findViewById(R.id.mll);
        AppUtils.applyTypeface(App.vazirFont, mainLayout);

        bindViews();
        setToolbarTitle();
    }

    /**
     * Passes the order's database id rather than its position, because InvoiceEditActivity looks
     * the order up by id in the shared list.
     */
    @Override
    public void openInvoiceEdit(int position) {
        Intent intent = new Intent(this, InvoiceEditActivity.class);
        intent.putExtra("oid", orders.get(position).getId());
        startActivityForResult(intent, 31);
    }
}
