/*
 * Runs a two-step password recovery on one screen. submitEmail validates the address and starts
 * GetVerifyCode, which posts it to the getverifycode endpoint; on success the email field and its
 * button are hidden and the code field and verify button take their place. submitcode then starts
 * VerifyCode, which posts the same stored email with the entered code; on success the server's id
 * is passed as KEY_ID to ChangePasswordActivity and this screen closes. Both tasks share the
 * success, msg and pdialog fields, writing success and msg in the background and reading them in
 * onPostExecute.
 */
package com.garmenix.tropigasvip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garmenix.tropigasvip.activities.LegalesActivity;
import com.garmenix.tropigasvip.utility.ServiceHandler;
import com.garmenix.tropigasvip.utility.Validation;
import com.rengwuxian.materialedittext.MaterialEditText;

import okhttp3.FormBody;

import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity {


    MaterialEditText txtEmail;
    MaterialEditText txtCode;
    /**
     * email is kept from the first step and sent again with the code, so submitcode depends on
     * submitEmail having succeeded first.
     */
    String email = "", verifycode = "";
    int success = 0;
    String msg = "";
    /**
     * Set only when the verify reply reports success; otherwise it stays null.
     */
    String id;
    TextView lblVerificationText;

    ProgressDialog pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtEmail = findViewById(R.id.txtEmail);
        txtCode = findViewById(R.id.txtCode);

        Typeface regularFont = Typeface.createFromAsset(getAssets(), "lato_regular.ttf");

        txtEmail.setTypeface(regularFont);
        txtCode.setTypeface(regularFont);
        lblVerificationText = findViewById(R.id.lblVerificationText);
        lblVerificationText.setTypeface(regularFont);

    }

    public void submitEmail(View view) {
        email = txtEmail.getText().toString();

        // The second argument is passed as true, and the task starts only when this validation
        // returns true.
        if (Validation.isEmailAddress(txtEmail, true)) {
            new GetVerifyCode().execute();
        }
    }

    public void submitcode(View view) {
        verifycode = txtCode.getText().toString();

        // Any non-empty code is sent; only the server checks its format.
        if (Validation.hasText(txtCode)) {
            new VerifyCode().execute();
        }
    }

    /**
     * Opens LegalesActivity with the privacy page address in the LINK extra.
     */
    public void onPressTerms(View view) {
        Intent i = new Intent(getApplicationContext(), LegalesActivity.class);
        i.putExtra("LINK", "https://api.example/privacy.html");
        startActivity(i);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Follows the same keyboard rule as ChangePasswordActivity: a touch that lifts or moves
        // outside the focused non-WebView text field hides the soft keyboard. The event is always
        // dispatched normally afterwards.
        View v = getCurrentFocus();
        if (v != null &&
                (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) &&
                v instanceof EditText &&
                !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        getWindow().getDecorView().getApplicationWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }


    class GetVerifyCode extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task replaces the shared pdialog with a fresh dialog. It is not cancelable, so
            // the user cannot resubmit while the request runs.
            pdialog = new ProgressDialog(ForgetPasswordActivity.this);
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
                        .build();

                Log.d("URL:>>", "https://api.example/admin/apis/v1/getverifycode");

                String response = sh.makeServiceCall("https://api.example/admin/apis/v1/getverifycode", ServiceHandler.POST, requestBody);

                Log.d("Response:>>", response);

                JSONObject jp = new JSONObject(response);
                // On any exception, including a reply without success or message, the catch sets
                // success to 0 and msg to "Ex. " plus the exception text, which the toast then
                // shows.
                success = jp.getInt("success");
                msg = jp.getString("message");

            } catch (Exception e) {
                success = 0;
                msg = "Ex. " + e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pdialog.dismiss();

            if (success == 1) {
                // Swaps the form to the code step: the email field and its button disappear, the
                // code field and verify button appear, and the label names the address the code
                // went to.
                lblVerificationText.setText("Hemos enviado por correo un código de verificación a la dirección "+email+". Por favor revise su correo para obtener dicho código e insertarlo aquí.");
                findViewById(R.id.btnEmail).setVisibility(View.GONE);
                findViewById(R.id.btnVerify).setVisibility(View.VISIBLE);
                txtEmail.setVisibility(View.GONE);
                txtCode.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(ForgetPasswordActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    class VerifyCode extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(ForgetPasswordActivity.this);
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
                        .add("code", verifycode)
                        .build();

                Log.d("URL:>>", "https://api.example/admin/apis/v1/verifycode");

                String response = sh.makeServiceCall("https://api.example/admin/apis/v1/verifycode", ServiceHandler.POST, requestBody);

                Log.d("Response:>>", response);

                JSONObject jp = new JSONObject(response);
                success = jp.getInt("success");

                // The id is read before the message, so a success reply without an id throws and
                // is reported as a failure carrying the exception text.
                if (success == 1) {
                    id = jp.getString("id");
                }

                msg = jp.getString("message");

            } catch (Exception e) {
                success = 0;
                msg = "Ex. " + e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pdialog.dismiss();

            if (success == 1) {
                // Finishing right after the start keeps recovery out of the back stack, so backing
                // out of the password change does not return here.
                Intent i = new Intent(getApplicationContext(), ChangePasswordActivity.class);
                i.putExtra("KEY_ID", id);
                startActivity(i);
                finish();
            } else {
                Toast.makeText(ForgetPasswordActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
