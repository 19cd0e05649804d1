/*
 * Form screen where the user enters first name, last name, address and postal code and sends them
 * to the profile endpoint. onCreate fills the fields from App.currentUser when there is one and
 * wires the save button to submitProfile. submitProfile checks the fields, then the network, then
 * posts on a worker thread and goes back to the UI thread to finish with RESULT_OK or toast a
 * server error. attachBaseContext applies App.language to the context on newer Android versions.
 */
package com.sytario.cheshmandaz.Main.Accounting;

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
import com.sytario.cheshmandaz.AppData.ApiEndpoints;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.sai.ApiClient;
import com.sytario.cheshmandaz.sai.AppUtils;

import org.json.JSONObject;

public class CompleteProfileActivity extends AppCompatActivity {

    private EditText firstNameInput, lastNameInput, addressInput, postalCodeInput;

    private void submitProfile() {
        // Fields are checked in screen order, and the first one that is blank after trimming stops
        // the submit, so only one error shows at a time.
        for (EditText input : new EditText[]{firstNameInput, lastNameInput, addressInput, postalCodeInput}) {
            input.setError(null);
            if (input.getText().toString().trim().length() < 1) {
                input.setError("این قسمت را پر کنید");
                input.requestFocus();
                return;
            }
        }

        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            AppUtils.showWifiDialog(22, this, getApplicationContext());
            return;
        }

        final JSONObject jsonObject = new JSONObject();
        try {
            // With no current user an empty token is sent rather than failing here.
            jsonObject.put("token", App.currentUser != null ? App.currentUser.getToken() : "");
            // Values are sent as typed, untrimmed, even though the check above trims them.
            jsonObject.put("u_fname", firstNameInput.getText().toString());
            jsonObject.put("u_lname", lastNameInput.getText().toString());
            jsonObject.put("addr", addressInput.getText().toString());
            jsonObject.put("postal_code", postalCodeInput.getText().toString());
        } catch (Exception ex) {
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = ApiClient.post(ApiEndpoints.profileUrl, jsonObject.toString());
                // A null response counts as failure without parsing, and otherwise the boolean
                // from parsePersonalInfo alone decides success.
                final boolean saved = response != null && AppUtils.parsePersonalInfo(response, getApplicationContext());
                // setResult, finish and Toast touch the activity and the UI, so they are posted
                // back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.no_access_to_server, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale wrapper is only applied above API 25 (N_MR1), and older versions get the base
        // context as it is.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            super.attachBaseContext(AppUtils.wrapWithLocale(newBase, App.language));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile);

        LinearLayout layoutRoot = (LinearLayout) findViewById(R.id.mll);
        AppUtils.applyTypeface(App.vazirFont, layoutRoot);

        // type 0: complete the profile, 1: edit it
        TextView titleText = (TextView) findViewById(R.id.acp_tv_title);
        // Any value other than 1, including a missing extra that defaults to 0, shows the
        // complete-profile title.
        titleText.setText(getIntent().getIntExtra("type", 0) == 1 ? "ویرایش پروفایل" : "تکمیل پروفایل");

        firstNameInput = (EditText) findViewById(R.id.acp_et_fname);
        lastNameInput = (EditText) findViewById(R.id.acp_et_lname);
        addressInput = (EditText) findViewById(R.id.acp_et_addr);
        postalCodeInput = (EditText) findViewById(R.id.acp_et_postal);

        if (App.currentUser != null) {
            firstNameInput.setText(App.currentUser.getFirstName());
            lastNameInput.setText(App.currentUser.getLastName());
            addressInput.setText(App.currentUser.getAddress());
            postalCodeInput.setText(App.currentUser.getPostalCode());
        }

        findViewById(R.id.acp_btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitProfile();
            }
        });
    }
}
