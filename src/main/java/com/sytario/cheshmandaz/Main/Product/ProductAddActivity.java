/*
 * Lets the user choose how many copies of the book held in Products_moreActivity.selectedProduct
 * to order, and saves that count. onCreate shows the book's name and ISBN. It then calls
 * loadOrderItem and fills the quantity box with any count already stored for that book id. The
 * plus and minus handlers edit the box as text. addToOrder checks the box against the stock,
 * writes it with updateCount and closes the screen.
 */
package com.sytario.cheshmandaz.Main.Product;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.Main.database.DatabaseManager;
import com.sytario.cheshmandaz.Main.database.model.Order;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.sai.AppUtils;

public class ProductAddActivity extends AppCompatActivity {
    /**
     * Holds the stored order row for the selected book, or a new Order with count 0 when none
     * exists; onCreate sets it.
     */
    Order orderItem;
    EditText quantityInput;

    /**
     * Reads the box as an int; an empty box counts as 0, so the plus and minus buttons work before
     * anything is typed.
     */
    private int getQuantity() {
        String input = quantityInput.getText().toString();
        return input.length() > 0 ? Integer.parseInt(input) : 0;
    }

    private void loadOrderItem() {
        // Opens a database connection for one lookup by book id and closes it again; orderItem is
        // null when the book has no order row yet.
        DatabaseManager databaseManager = new DatabaseManager(getApplicationContext());
        databaseManager.open();
        orderItem = databaseManager.getSefareshDao().findByPid(Products_moreActivity.selectedProduct.getId());
        databaseManager.close();
    }

    public void addNumber(View view) {
        quantityInput.setError(null);
        int quantity = getQuantity();
        // With 3 available, a box showing 3 stops here and stays 3, while 2 becomes 3, so the plus
        // button never pushes the count past the stock.
        if (quantity >= Products_moreActivity.selectedProduct.getAvailable()) {
            quantityInput.setError("تنها " + Products_moreActivity.selectedProduct.getAvailable() + "جلد کتاب موجود می باشد.");
            return;
        }
        quantity++;
        quantityInput.setText("" + quantity);
    }

    public void addToOrder(View view) {
        String msg;
        if (this.quantityInput.getText().toString().length() < 1) {
            msg = "تعداد وارد نشده است";

            quantityInput.setError(msg);
        } else {
            int quantity = getQuantity();

            // Unlike the plus button, this accepts a typed value equal to the stock: with 5
            // available, 5 is saved and 6 shows the error.
            if (quantity <= Products_moreActivity.selectedProduct.getAvailable()) {
                try {
                    DatabaseManager databaseManager = new DatabaseManager(getApplicationContext());
                    databaseManager.open();
                    databaseManager.getSefareshDao().updateCount(Products_moreActivity.selectedProduct.getId(), quantity);
                    databaseManager.close();

                    // Reached only when the update did not throw.
                    finish();
                } catch (Exception ex) {
                    // the screen stays open and says the basket could not be saved
                    Toast.makeText(getApplicationContext(), R.string.storage_error, Toast.LENGTH_LONG).show();
                }

            } else {
                msg = "تنها " + Products_moreActivity.selectedProduct.getAvailable() + "جلد کتاب موجود می باشد.";

                quantityInput.setError(msg);
            }
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = newBase;
        // The locale is wrapped in only on API 26 and above, and it must happen before
        // super.attachBaseContext so the activity's resources use App.language.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
            context = AppUtils.wrapWithLocale(newBase, App.language);
        super.attachBaseContext(context);
    }

    public void deleteOrder(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_add);

        LinearLayout layout = (LinearLayout) findViewById(R.id.mll);
        AppUtils.applyTypeface(App.vazirFont, layout);

        TextView productName = (TextView) findViewById(R.id.apa_tv_prd_name);
        TextView productCode = (TextView) findViewById(R.id.apa_tv_prd_code);
        quantityInput = (EditText) findViewById(R.id.apa_et_number);

        productName.setText(Products_moreActivity.selectedProduct.getName());
        productCode.setText(Products_moreActivity.selectedProduct.getIsbn());

        loadOrderItem();


        // An existing count is shown in the box; otherwise the box keeps its layout default and an
        // Order with count 0 is built for this book.
        if (orderItem != null) {
            quantityInput.setText(orderItem.getCount() + "");
        } else {
            orderItem = new Order();
            orderItem.setCount(0);
            orderItem.setBook(Products_moreActivity.selectedProduct);
            orderItem.setPid(Products_moreActivity.selectedProduct.getId());


        }


    }

    public void subNumber(View view) {
        quantityInput.setError(null);
        int quantity = getQuantity();
        // The count never goes below 0; an empty box, read as 0, is rewritten as "0".
        if (quantity > 0) {
            quantity--;
            quantityInput.setText("" + quantity);
        } else {
            quantityInput.setText("0");
        }
    }
}
