/*
 * Signs a user in. The button validates both fields, copies them into email and password, then
 * runs LoginTask. LoginTask posts them in the background and parses the reply into success, msg
 * and user, and its onPostExecute acts on those fields on the main thread. On success the user's
 * fields are saved through SharedData. A non-empty KEY_ID there is what makes SplashScreen skip
 * this screen on later launches.
 */
package com.garmenix.tropigasvip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garmenix.tropigasvip.utility.ServiceHandler;
import com.garmenix.tropigasvip.utility.SharedData;
import com.garmenix.tropigasvip.utility.UtilityCode;
import com.garmenix.tropigasvip.utility.Validation;
import com.rengwuxian.materialedittext.MaterialEditText;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Signs in with email and password. The server answers success 1 with the user, 2 for an email
 * that is not verified yet, or another value with its message.
 */
public class LoginActivity extends AppCompatActivity {

    MaterialEditText txtEmail, txtPassword;
    SharedData sharedData;
    ProgressDialog pdialog;
    /**
     * email and password are set on the main thread before the task starts. msg is what the alert
     * shows when success is neither 1 nor 2.
     */
    String email = "", password = "", msg = "";
    /**
     * success, msg and user are written in doInBackground and read in onPostExecute, which
     * AsyncTask runs afterwards on the main thread.
     */
    int success = 0;
    JSONObject user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sharedData = new SharedData(getApplicationContext());

        txtEmail = findViewById(R.id.txtEmail);
        txtPassword = findViewById(R.id.txtPassword);

        Typeface regularFont = Typeface.createFromAsset(getAssets(), "lato_regular.ttf");
        txtEmail.setTypeface(regularFont);
        txtPassword.setTypeface(regularFont);

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // & evaluates both operands, so the password check runs even when the email check
                // fails. Nothing is sent unless both pass, and only the email is trimmed.
                if (Validation.isEmailAddress(txtEmail, true) & Validation.hasText(txtPassword)) {
                    email = txtEmail.getText().toString().trim();
                    password = txtPassword.getText().toString();
                    new LoginTask().execute();
                }
            }
        });

        findViewById(R.id.lblForgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ForgetPasswordActivity.class));
            }
        });
    }

    class LoginTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The user cannot cancel the dialog, so it stays up until onPostExecute dismisses it.
            pdialog = new ProgressDialog(LoginActivity.this);
            pdialog.setCancelable(false);
            pdialog.setMessage("Cargando....");
            pdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ServiceHandler sh = new ServiceHandler();
                FormBody requestBody = new FormBody.Builder()
                        .add("email", email)
                        .add("password", password)
                        .build();
                String response = sh.makeServiceCall("https://api.example/admin/apis/v1/login", ServiceHandler.POST, requestBody);
                Log.d("Response:>>", response);

                // Any failure from here on lands in the catch with success 0. That includes a
                // network error, a reply that is not JSON, or a missing success or message key.
                JSONObject jp = new JSONObject(response);
                success = jp.getInt("success");
                msg = jp.getString("message");
                if (success == 1) {
                    // If success is 1 but data is missing, getJSONObject throws and the catch sets
                    // success back to 0. So onPostExecute never reaches the user branch with a
                    // null user.
                    user = jp.getJSONObject("data");
                }
            } catch (Exception e) {
                success = 0;
                // For a reply that is not JSON, for example, the alert shows "Ex. " followed by
                // the parser's message.
                msg = "Ex. " + e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pdialog.dismiss();

            if (success == 1) {
                // optString gives "" for a missing key, so absent fields are stored as empty
                // strings. A reply without id therefore leaves KEY_ID empty, and the next launch
                // comes back to login.
                sharedData.addStringSharedPrefs(SharedData.KEY_ID, user.optString("id"));
                sharedData.addStringSharedPrefs(SharedData.KEY_NAME, user.optString("name"));
                sharedData.addStringSharedPrefs(SharedData.KEY_EMAIL, user.optString("email"));
                sharedData.addStringSharedPrefs(SharedData.KEY_PHONE, user.optString("phone"));
                sharedData.addStringSharedPrefs(SharedData.KEY_NIT, user.optString("nit"));
                sharedData.addStringSharedPrefs(SharedData.KEY_CARD, user.optString("card"));
                // This key is a literal rather than a SharedData constant, so every reader must
                // spell the same string.
                sharedData.addStringSharedPrefs("KEY_AGENT_CODE", user.optString("agent_code"));
                startActivity(new Intent(getApplicationContext(), MainTabActivity.class));
                // finish takes login off the back stack, so back from the home screen does not
                // return here.
                finish();
            } else if (success == 2) {
                // Login is not finished on this path, so leaving verification comes back to this
                // screen.
                Intent intent = new Intent(getApplicationContext(), VerificationActivity.class);
                intent.putExtra("email", email);
                startActivity(intent);
            } else {
                UtilityCode.alert(LoginActivity.this, "", msg);
            }
        }
    }
}
