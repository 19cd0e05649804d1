/*
 * First login step: the user enters a mobile number, which is checked and then posted with the
 * Android id to the register-device endpoint by RegisterTask. A result of 0 stores the mobile in
 * the saved account and starts VerifyActivity with request code 21. onActivityResult then passes
 * RESULT_OK up and finishes, or returns focus to the phone field when verify reports
 * RESULT_FIRST_USER. registerTask holds the running task, so taps during a request start no second
 * one until onPostExecute clears it.
 */
package com.sytario.cheshmandaz.Main.Accounting;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.AppData.ApiEndpoints;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.sai.ApiClient;
import com.sytario.cheshmandaz.sai.AppUtils;
import com.sytario.cheshmandaz.sai.PhoneValidator;
import com.sytario.cheshmandaz.statistics.AccountHelper;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private EditText mobileInput;
    private RegisterTask registerTask = null;

    private void sendMobile() {
        mobileInput.setError(null);
        String mobile = mobileInput.getText().toString();

        // An invalid number sets an error and never reaches the network check.
        if (!PhoneValidator.isValidMobile(mobile)) {
            mobileInput.setError("شماره موبایل را درست وارد کنید");
            mobileInput.requestFocus();
        } else if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            if (registerTask == null) {
                registerTask = new RegisterTask(mobile, AppUtils.getAndroidId(getApplicationContext()));
                registerTask.execute((Void) null);
            }
        } else {
            AppUtils.showWifiDialog(20, this, getApplicationContext());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Above API 25 the base context is wrapped with App.language, and below it is used
        // unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            super.attachBaseContext(AppUtils.wrapWithLocale(newBase, App.language));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 21 matches the request code used when onPostExecute starts VerifyActivity, so results
        // from other screens are ignored.
        if (requestCode == 21) {
            // Success from verify is handed on to whoever started this screen, and login closes.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == RESULT_FIRST_USER) {
                // send the code again: stay on the phone field
                mobileInput.requestFocus();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        LinearLayout layoutRoot = (LinearLayout) findViewById(R.id.mll);
        AppUtils.applyTypeface(App.vazirFont, layoutRoot);

        mobileInput = (EditText) findViewById(R.id.al_et_mobile);
        Button sendButton = (Button) findViewById(R.id.al_btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMobile();
            }
        });
    }

    public class RegisterTask extends AsyncTask<Void, Void, Integer> {

        private final String phone;
        private final String uniqueId;

        RegisterTask(String phone, String uniqueId) {
            this.phone = phone;
            this.uniqueId = uniqueId;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", phone);
                jsonObject.put("unique", uniqueId);

                String response = ApiClient.post(ApiEndpoints.registerDeviceUrl, jsonObject.toString());
                if (response == null) {
                    // A null response and any exception both become 10, which onPostExecute
                    // handles like any other non-zero code, with a server error toast.
                    return 10;
                }
                // The int from handleActivationResult is passed through unchanged, and only 0
                // counts as success.
                return AppUtils.handleActivationResult(response, getApplicationContext(), uniqueId);
            } catch (Exception ex) {
                return 10;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Cleared before branching, so after either success or failure the send button can
            // start a new request.
            registerTask = null;
            if (result == 0) {
                // The mobile is written to the shared account before the verify screen opens.
                new AccountHelper(getApplicationContext()).getAccount().setMobile(phone);
                startActivityForResult(new Intent(LoginActivity.this, VerifyActivity.class), 21);
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_access_to_server, Toast.LENGTH_LONG).show();
            }
        }
    }
}
