/*
 * Collects the delivery address, a 10-character postal code and a shipping method for the basket,
 * then hands them to FinalFacorActivity. onCreate binds the views and calls loadPostTypes, which
 * fetches the shipping options and the free-shipping threshold on a worker thread and then calls
 * showUserInfo on the UI thread. showUserInfo fills in the user's details and either builds the
 * shipping radio buttons or hides them when the basket total reaches the threshold. Only after
 * that does it wire the OK button to submitAddress. The screen closes itself when the invoice
 * screen returns RESULT_OK.
 */
package com.sytario.cheshmandaz.Main.Basket;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.Main.database.model.Product;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.AppData.ApiEndpoints;
import com.sytario.cheshmandaz.sai.ApiClient;
import com.sytario.cheshmandaz.sai.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAddrActivity extends AppCompatActivity {

    LinearLayout postsLayout;
    Button okButton;
    EditText addressInput;
    EditText postCodeInput;
    RadioGroup postTypeGroup;
    TextView detailsLabel, nameLabel, phoneLabel, addressLabel, postLabel, nameValue, phoneValue;

    /**
     * Shipping options from the server. Each one becomes a radio button whose view id is the
     * option's id, which is how submitAddress maps a selection back to an option.
     */
    ArrayList<Product> postTypes = new ArrayList<>();
    /**
     * Basket total at or above which shipping is free. It stays 0 when the response has no
     * free_post, and since no total is below 0, the options are then hidden and shipping is free.
     */
    int freePostThreshold = 0;

    /**
     * Turns a checked radio id back into a shipping option. -1 is reserved for the free option,
     * which is built here with price "0" and is not in the server list. Any other id is searched
     * linearly and yields null if absent.
     */
    private Product findPostType(int id)
    {
        if (id == -1) {
            Product p1 = new Product();
            p1.setId(-1);
            p1.setPrice("0");
            p1.setName("رایگان (پیک یا پست)");
            return p1;
        }
        for(Product p : postTypes)
        {
            if (p.getId() == id )
            {
                return p;
            }
        }
        return null;
    }

    /**
     * Must run after setContentView, because every lookup reads the inflated layout.
     */
    private void bindViews()
    {
        detailsLabel = findViewById(R.id.aga_tv_details_str);
        nameLabel = findViewById(R.id.aga_tv_name_str);
        postCodeInput = findViewById(R.id.aga_tv_poste_str);
        phoneLabel = findViewById(R.id.aga_tv_phone_str);
        addressLabel = findViewById(R.id.aga_tv_addr_str);
        postLabel = findViewById(R.id.aga_tv_post_str);
        nameValue = findViewById(R.id.aga_tv_name);
        phoneValue = findViewById(R.id.aga_tv_phone);
        addressInput = findViewById(R.id.aga_et_addr);
        postsLayout = findViewById(R.id.aga_ll_posts);
        postTypeGroup = findViewById(R.id.aga_rg_main);
        okButton = findViewById(R.id.aga_bt_ok);

        detailsLabel.setTypeface(App.vazirFont);
        nameLabel.setTypeface(App.vazirFont);
        phoneLabel.setTypeface(App.vazirFont);
        addressLabel.setTypeface(App.vazirFont);
        postLabel.setTypeface(App.vazirFont);
        nameValue.setTypeface(App.vazirFont);
        phoneValue.setTypeface(App.vazirFont);
        addressInput.setTypeface(App.vazirFont);
        okButton.setTypeface(App.vazirFont);
        postCodeInput.setTypeface(App.vazirFont);
    }

    private void loadPostTypes()
    {
        // The request runs off the main thread. postTypes and freePostThreshold are written here
        // and read on the UI thread only after runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    String res = ApiClient.post(ApiEndpoints.postTypeUrl, obj.toString());
                    JSONObject res_js = new JSONObject(res);
                    final long error = res_js.getLong("error");
                    // An error of 0 marks success. Any other value shows the server error, and so
                    // does a missing field or unparseable JSON, through the catch.
                    if (error==0)
                    {
                        // The list is cleared only when post_type is present, so a response
                        // without it keeps the earlier options.
                        if (res_js.has("post_type")) {
                            postTypes.clear();
                            JSONArray postsArray = res_js.getJSONArray("post_type");
                            for (int i = 0; i < postsArray.length(); i++) {
                                JSONObject jspt = postsArray.getJSONObject(i);
                                Product pt = Product.fromJson(jspt);
                                postTypes.add(pt);
                            }
                        }

                        if (res_js.has("free_post"))
                        {
                            freePostThreshold = res_js.getInt("free_post");
                        }

                        // showUserInfo is reached only on success, so until then the OK button has
                        // no listener and taps on it do nothing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showUserInfo();
                            }
                        });

                    }
                    else AppUtils.showServerError(GetAddrActivity.this);

                }catch (Exception ex){
                    AppUtils.showServerError(GetAddrActivity.this);
                }
            }
        }).start();
    }

    /**
     * Validation stops at the first failure and focuses that field. The checks run in order:
     * address present, postal code present, postal code exactly 10 characters. A 9-digit code
     * passes the second check but fails the third.
     */
    private void submitAddress()
    {
        String addr = addressInput.getText().toString();
        String postCode = postCodeInput.getText().toString();

        int checkID = -1;

        // If several children report checked, the last one wins. If none is checked, checkID stays
        // -1, which findPostType turns into the free option.
        for (int i = 0;i < postTypeGroup.getChildCount(); i++)
        {
            RadioButton rb = (RadioButton)postTypeGroup.getChildAt(i);
            if (rb.isChecked())
                checkID = rb.getId();
        }

        if (addr.length() < 1)
        {
            addressInput.setError("لطفا آدرس را وارد نمایید.");
            addressInput.requestFocus();
            return;
        }


        if (postCode.length() < 1)
        {
            postCodeInput.setError("لطفا کد پستی را وارد نمایید.");
            postCodeInput.requestFocus();
            return;
        }
        if (postCode.length() != 10)
        {
            postCodeInput.setError("لطفا کد پستی را صحیح وارد نمایید.");
            postCodeInput.requestFocus();
            return;
        }

        // hidden post options mean free delivery
        if (postsLayout.getVisibility() == View.GONE) checkID = -1;

        Product post = findPostType(checkID);

        // The chosen option's id, name and price travel as extras together with the address and
        // postal code. Request code 32 is matched in onActivityResult.
        Intent intent = new Intent(this, FinalFacorActivity.class);
        intent.putExtra("addr", addr);
        intent.putExtra("typeID", post.getId());
        intent.putExtra("typeStr", post.getName());
        intent.putExtra("typePrice", post.getPrice());
        intent.putExtra("postalCode", postCode);

        startActivityForResult(intent, 32);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the invoice screen closes this one, so backing out there
        // leaves the form open.
        if (requestCode == 32)
        {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Adds one radio button per option, labelled with its name and price, and uses the option id
     * as the view id. Every button is created checked, but a RadioGroup keeps just one checked
     * child, so the last option added ends up selected. Margins and text size are in raw pixels.
     */
    @SuppressLint("RestrictedApi")
    private void addPostTypeButtons()
    {
        for(Product p : postTypes)
        {
            RadioButton tv = new RadioButton(getApplicationContext());
            tv.setText(p.getName() + "(" + p.getPrice() + "تومان)");
            tv.setTypeface(App.vazirFont);
            tv.setId(p.getId());
            tv.setTextColor(getResources().getColor(R.color.black));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) tv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 8, 0, 8);
            tv.setLayoutParams(lp);
            tv.setButtonDrawable(R.drawable.check_button);
            tv.setChecked(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_large));
            postTypeGroup.addView(tv);
        }
    }

    /**
     * Example: with a threshold of 200000, a basket total of 150000 shows the option buttons. A
     * total of 250000 hides the layout and labels shipping as free, and submitAddress then treats
     * the choice as option -1.
     */
    private void showUserInfo()
    {
        nameValue.setText(App.currentUser.getFirstName() + " " + App.currentUser.getLastName());
        phoneValue.setText(App.currentUser.getMobile());
        addressInput.setText(App.currentUser.getAddress());
        addressInput.setText(App.currentUser.getAddress());
        postCodeInput.setText(App.currentUser.getPostalCode());

        if (OrderActivity.totalPrice < freePostThreshold) {
            addPostTypeButtons();
        } else {
            postsLayout.setVisibility(View.GONE);
            postLabel.setText("نحوه ارسال: رایگان (پیک یا پست)");
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAddress();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_addr);

        bindViews();
        // Runs after bindViews because its UI callback fills the bound views.
        loadPostTypes();
    }
}
