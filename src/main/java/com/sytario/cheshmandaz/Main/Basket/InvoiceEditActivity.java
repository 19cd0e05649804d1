/*
 * Changes the quantity of one basket order, or deletes it, and writes the change to the local
 * database. The order is found by the "oid" extra in OrderActivity's static orders list, so that
 * list must already hold it. The plus, minus and apply actions keep the quantity within 0 and the
 * book's available stock. Saving and deleting both return RESULT_OK, after which OrderActivity
 * reloads the basket.
 */
package com.sytario.cheshmandaz.Main.Basket;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.Main.database.DatabaseManager;
import com.sytario.cheshmandaz.Main.database.dao.SefareshDao;
import com.sytario.cheshmandaz.Main.database.model.Order;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.sai.AppUtils;

public class InvoiceEditActivity extends AppCompatActivity {

    private LinearLayout rootLayout;

    EditText numberInput;
    Button registerButton;
    Button deleteButton;

    int orderId;
    Order orderItem;

    /**
     * Leaves orderItem null when no order in the shared list has this id.
     */
    private void findOrderItem()
    {
        for (Order o : OrderActivity.orders)
        {
            if (o.getId() == orderId)
            {
                orderItem = o;
                break;
            }
        }
    }

    /**
     * An empty field reads as 0. Other text goes through Integer.parseInt, which throws on
     * non-digit input.
     */
    private int readNumber()
    {
        int number = 0;
        String numStr = numberInput.getText().toString();
        if (numStr.length() > 0)
        {
            number = Integer.parseInt(numStr);
        }
        return number;
    }

    /**
     * Stops at the stock limit rather than past it. With 3 available, a field at 2 becomes 3,
     * while a field at 3 shows the error and stays 3.
     */
    public void addNumber(View v)
    {
        numberInput.setError(null);
        int number = readNumber();
        if (number >= orderItem.getBook().getAvailable())
        {
            numberInput.setError("تنها "+orderItem.getBook().getAvailable()+"جلد کتاب موجود می باشد.");
            return;
        }
        number++;
        numberInput.setText(number+"");
    }

    /**
     * Unlike addNumber, a quantity equal to the stock passes, so any value from 0 to the available
     * count can be saved. The count is set on the shared Order object itself, so OrderActivity's
     * list sees it too.
     */
    public void addToOrder(View v)
    {
        if (numberInput.getText().toString().length() < 1)
        {
            numberInput.setError("تعداد وارد نشده است");
            return;
        }

        int quantity = readNumber();
        if (quantity > orderItem.getBook().getAvailable())
        {
            numberInput.setError("تنها "+orderItem.getBook().getAvailable()+"جلد کتاب موجود می باشد.");
            return;
        }

        try{
            DatabaseManager databaseManager = new DatabaseManager(getApplicationContext());
            databaseManager.open();
            SefareshDao sefareshDao = databaseManager.getSefareshDao();

            //پيدا کردن سفارش و ذخيره تعداد جديد
            orderItem.setCount(quantity);
            sefareshDao.save(orderItem);

            databaseManager.close();
            setResult(RESULT_OK);
            finish();
        }catch (Exception ex) {
            // On a storage failure the screen stays open with a toast and no result is set.
            Toast.makeText(getApplicationContext(), R.string.storage_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The quantity never goes below 0, and an empty field becomes "0".
     */
    public void subNumber(View v)
    {
        numberInput.setError(null);

        int number = readNumber();
        if (number > 0)
        {
            number--;
            numberInput.setText(number + "");
        }
        else numberInput.setText("0");
    }

    /**
     * Above API 25 the base context is wrapped with the app language. Older versions use the
     * context as given.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
            super.attachBaseContext(AppUtils.wrapWithLocale(newBase, App.language));
        else
            super.attachBaseContext(newBase);
    }

    /**
     * Deletes by id directly in the database without touching the in-memory list, which
     * OrderActivity rebuilds from the database when this returns.
     */
    public void deleteOrder(View v)
    {
        DatabaseManager databaseManager = new DatabaseManager(getApplicationContext());
        databaseManager.open();
        SefareshDao  sefareshDao = databaseManager.getSefareshDao();
        sefareshDao.deleteById(orderId);
        databaseManager.close();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_add);
        rootLayout = findViewById(R.id.mll);
        AppUtils.applyTypeface(App.vazirFont, rootLayout);

        // -1 is the default when no "oid" extra was passed, and the screen closes in that case.
        orderId = getIntent().getIntExtra("oid", -1);

        //چک کردن صحت پيدا کردن سفارش
        findOrderItem();
        if (orderId == -1)
        {
            finish();
            return;
        }

        TextView prdName = findViewById(R.id.apa_tv_prd_name);
        TextView prdDesc = findViewById(R.id.apa_tv_prd_desc);
        TextView mainTitle = findViewById(R.id.tv_buy_productadd);
        mainTitle.setTypeface(App.brbFont);
        numberInput = findViewById(R.id.apa_et_number);
        registerButton = findViewById(R.id.apa_btn_register);
        deleteButton = findViewById(R.id.apa_btn_delete);

        // In this screen the register button is relabelled to apply and the delete button is made
        // visible.
        registerButton.setText(R.string.apply);
        deleteButton.setVisibility(View.VISIBLE);


        prdName.setText(orderItem.getBook().getName());
        prdDesc.setText(orderItem.getBook().getIsbn());
        numberInput.setText(String.valueOf(orderItem.getCount()));

    }


}
