/*
 * Collects the verification code sent to the stored account's username and posts it, with the
 * device's ANDROID_ID, to the verify endpoint on a background AsyncTask. submitCode checks the
 * input and the rules checkbox, then either starts VerifyTask or, without a network, shows the
 * connectivity dialog. The task reduces its outcome to a number: 20 stores the code, sets account
 * status 3 and finishes with RESULT_OK; 30 marks the input as wrong; 10 covers a null reply or any
 * exception. Tapping the resend text sets the account status to 0 and finishes with
 * RESULT_FIRST_USER.
 */
package com.sytario.cheshmandaz.Main.Accounting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.sytario.cheshmandaz.App;
import com.sytario.cheshmandaz.R;
import com.sytario.cheshmandaz.statistics.AccountHelper;
import com.sytario.cheshmandaz.statistics.lastseen.Account;
import com.sytario.cheshmandaz.AppData.ApiEndpoints;
import com.sytario.cheshmandaz.sai.ApiClient;
import com.sytario.cheshmandaz.sai.AppUtils;

import org.json.JSONObject;

public class VerifyActivity extends AppCompatActivity {

    /**
     * Loaded once in onCreate; its username is both the number shown in the prompt and the "phone"
     * value sent to the server.
     */
    private Account account;
    private AccountHelper accountHelper;
    private Button verifyButton;
    private EditText codeInput;
    private TextView codeActivationText;
    private TextView titleText;
    CheckBox rulesCheckBox;
    LinearLayout rulesLayout;

    /**
     * Holds the running task and is set back to null when the task finishes or is cancelled.
     */
    private VerifyTask verifyTask = null;

    /**
     * Both checks run before the cancel decision, so an empty code and an unchecked box are both
     * reported, and focus goes to the checkbox because it is assigned last.
     */
    private void submitCode() {
        codeInput.setError(null);
        boolean cancel = false;
        View focusView = null;

        // Store values at the time of the verify attempt.
        String code = codeInput.getText().toString();

        if (TextUtils.isEmpty(code)) {
            codeInput.setError(getString(R.string.entenr_verify));
            focusView = codeInput;
            cancel = true;
        }

        if (!rulesCheckBox.isChecked()){
            Toast.makeText(getApplicationContext(), "لطفا قوانین و مقررات را تایید بفرمایید.", Toast.LENGTH_LONG).show();
            focusView = rulesCheckBox;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt verification and focus the last
            // form field with an error.
            focusView.requestFocus();
        } else if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            // The device's ANDROID_ID is sent as the "uniq" field of the request.
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            verifyTask = new VerifyTask(account.getUsername(), code, android_id, ApiEndpoints.verifyCodeUrl);
            verifyTask.execute((Void) null);
        } else {
            AppUtils.showWifiDialog(21, this, getApplicationContext());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale from App.language is applied only above API 25 (N_MR1); older versions use
        // the base context unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            super.attachBaseContext(AppUtils.wrapWithLocale(newBase, App.language));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);

        // bind views
        LinearLayout layoutRoot = (LinearLayout) findViewById(R.id.mll);
        AppUtils.applyTypeface(App.vazirFont, layoutRoot);

        accountHelper = new AccountHelper(getApplicationContext());
        account = accountHelper.getAccount();


        titleText = (TextView)findViewById(R.id.av_tv_title_code_verify);
        titleText.setTypeface(App.brbFont);

        codeActivationText = (TextView)findViewById(R.id.av_tv_codeactiv_verify);
        // Fills the format placeholder of the prompt resource with the account's username.
        codeActivationText.setText(String.format(getString(R.string.codeactivitynumdeesend), account.getUsername()));

        codeInput = (EditText) findViewById(R.id.av_tv_code_verify);
        rulesCheckBox = (CheckBox) findViewById(R.id.av_cb_rules);
        rulesLayout = (LinearLayout) findViewById(R.id.av_ll_rules);
        // Tapping anywhere in the rules row, not only the checkbox, opens the rules page in an
        // external viewer through ACTION_VIEW.
        rulesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.shop.example/rules.html"));
                startActivity(intent);
            }
        });

        verifyButton = (Button) findViewById(R.id.av_btn_verify);

        // Any editor action, whatever its id, submits the code and returns true so the event
        // counts as handled.
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                submitCode();
                return true;
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitCode();
            }
        });

        TextView retryCodeText = (TextView) findViewById(R.id.av_tv_sendSecond_verify);
        retryCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                account.setStatus(0);
                setResult(RESULT_FIRST_USER);
                finish();
            }
        });
    }

    public class VerifyTask extends AsyncTask<Void, Void, Integer> {

        private final String phone;
        private final String code;
        private final String uniqueId;
        private final String serverUrl;
        /**
         * Created in onPreExecute and dismissed in onPostExecute or onCancelled, which both rely
         * on onPreExecute having run first.
         */
        private ProgressDialog progressDialog;

        VerifyTask(String phone, String code, String uniqueId, String serverUrl) {
            this.phone = phone;
            this.code = code;
            this.uniqueId = uniqueId;
            this.serverUrl = serverUrl;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", phone);
                jsonObject.put("code", code);
                jsonObject.put("uniq", uniqueId);

                // The code is set on the shared account before the request, so the account holds
                // the entered code even when the server rejects it or the call fails.
                account.setCode(code);

                String response = ApiClient.post(serverUrl, jsonObject.toString());
                if (response == null) {
                    // A null reply is reported as 10, the same value as a thrown exception.
                    return 10;
                }
                // AppUtils.parseLoginCode turns the reply body into the result; a value other than
                // 10, 20 or 30 only closes the progress dialog and leaves the screen as it was.
                return AppUtils.parseLoginCode(response);
            } catch (Exception ex) {
                return 10;
            }
        }

        @Override
        protected void onPostExecute(final Integer responseCode) {
            verifyTask = null;
            progressDialog.dismiss();
            if (responseCode == 20) {
                Toast.makeText(VerifyActivity.this, R.string.thanks_for_register, Toast.LENGTH_SHORT).show();
                AccountHelper helper = new AccountHelper(getApplicationContext());
                // A fresh Account is read from a new AccountHelper here, and this local variable
                // shadows the activity's field; the code and status 3 are set on the fresh object.
                Account account = helper.getAccount();
                account.setCode(code);
                account.setStatus(3);
                setResult(RESULT_OK);
                finish();
            } else if (responseCode == 30) {
                // The bar anchors to the currently focused view and stays until dismissed; its
                // action handler is empty, so tapping OK only closes the bar.
                Snackbar snackbar =  Snackbar.make(getCurrentFocus(), R.string.wrong_code, Snackbar.LENGTH_INDEFINITE);
                snackbar.setActionTextColor(getResources().getColor(R.color.white));
                snackbar.setAction(R.string.OK, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                snackbar.show();
                codeInput.setError(getResources().getString(R.string.wrong_code));
            } else if (responseCode == 10) {
                Toast.makeText(getApplicationContext(), R.string.no_access_to_server, Toast.LENGTH_LONG).show();
            }

        }

        @Override
        protected void onCancelled() {
            verifyTask = null;
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VerifyActivity.this);
            progressDialog.setTitle(getResources().getString(R.string.sending_information));
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setIndeterminate(false);
            // Not cancellable, so the user cannot dismiss the dialog while the request is in
            // flight.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

}
