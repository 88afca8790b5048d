/*
 * Lets the user set a new password for the account whose id arrives in the launching intent under
 * KEY_ID, which ForgetPasswordActivity sends after a code is verified. A submit click checks both
 * fields and then starts a ChangePassword task, which posts id and password to the changepassword
 * endpoint off the main thread. The task stores the reply's success flag and message in activity
 * fields. onPostExecute reads them and shows either a confirmation dialog that closes the screen
 * or a toast.
 */
package com.garmenix.tropigasvip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garmenix.tropigasvip.utility.ServiceHandler;
import com.garmenix.tropigasvip.utility.Validation;
import com.rengwuxian.materialedittext.MaterialEditText;

import okhttp3.FormBody;

import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {

    MaterialEditText txtpassword, txtConfPass;
    /**
     * id is replaced in onCreate by the KEY_ID extra, and password is captured at submit time; the
     * background task reads both when it builds the form body.
     */
    String id = "", password = "";
    /**
     * Written by the background task and read in onPostExecute. 1 means the server accepted the
     * change; 0 also covers any exception, in which case msg holds "Ex. " plus the exception
     * message.
     */
    int success = 0;
    String msg = "";

    ProgressDialog pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow just closes this screen rather than navigating to a parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtpassword = findViewById(R.id.txtpassword);
        txtConfPass = findViewById(R.id.txtconfirmpassword);

        Typeface regularFont = Typeface.createFromAsset(getAssets(), "lato_regular.ttf");
        txtpassword.setTypeface(regularFont);
        txtConfPass.setTypeface(regularFont);

        Intent intent = getIntent();
        // Null if the launcher supplied no KEY_ID; the value is posted unchanged as the id form
        // field.
        id = intent.getStringExtra("KEY_ID");

    }

    /**
     * The layout wires this method to the submit click. The task starts only when both fields have
     * text and match exactly, so "abc" against "abc " puts an error on the confirm field and sends
     * nothing.
     */
    public void submitEmail(View view) {
        password = txtpassword.getText().toString();
        String confirmPass = txtConfPass.getText().toString();

        if (Validation.hasText(txtpassword) && Validation.hasText(txtConfPass)) {
            if (password.equals(confirmPass))
            {
                new ChangePassword().execute();
            } else {
                txtConfPass.setError("Password Mismatch !!");
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the soft keyboard when a touch lifts or moves outside the focused text field,
        // skipping WebView inputs. The event is always passed on afterwards, so normal touch
        // handling is unchanged.
        View v = getCurrentFocus();
        if (v != null &&
                (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) &&
                v instanceof EditText &&
                !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the raw screen touch into the same coordinates as getLeft and getRight.
            // Example: a field at screen x 100 with left 20 and right 220; a touch at raw x 50
            // gives 50 + 20 - 100 = -30, which is left of 20, so the keyboard is hidden, while raw
            // x 150 gives 70 and keeps it.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        getWindow().getDecorView().getApplicationWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }


    class ChangePassword extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot act on the screen while the request runs;
            // onPostExecute dismisses it whatever the outcome.
            pdialog = new ProgressDialog(ChangePasswordActivity.this);
            pdialog.setCancelable(false);
            pdialog.setMessage("Cargando....");
            pdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ServiceHandler sh = new ServiceHandler();
                FormBody requestBody = new FormBody.Builder()
                        .add("id", id)
                        .add("password", password)
                        .build();
                Log.d("URL:>>", "https://api.example/admin/apis/v1/changepassword");
                String response = sh.makeServiceCall("https://api.example/admin/apis/v1/changepassword", ServiceHandler.POST, requestBody);
                Log.d("Response:>>", response);

                // A reply that is not JSON or lacks the success or message key throws and lands in
                // the catch below.
                JSONObject jp = new JSONObject(response);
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

            // Only on success does a dialog stay up until its button is pressed, which then closes
            // the activity.
            if (success == 1) {
                new AlertDialog.Builder(ChangePasswordActivity.this)
                        .setTitle("Mi Cuenta")
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                        .create()
                        .show();

            } else {
                Toast.makeText(ChangePasswordActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
