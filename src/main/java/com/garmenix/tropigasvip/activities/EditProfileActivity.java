/*
 * Shows the signed-in user's profile in editable fields filled from the values stored in
 * SharedData, and sends changes to the server. A press of the button runs validateAll, copies the
 * trimmed field text into the activity's fields, then starts EditTask, which posts them as a form
 * together with the stored user id. EditTask writes success and msg in the background and reads
 * them back on the UI thread. Only when the server reports success are the posted values written
 * back to the stored preferences, so later screens read the new data. The outcome message is
 * toasted in every case.
 */
package com.garmenix.tropigasvip.activities;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.utility.ServiceHandler;
import com.garmenix.tropigasvip.utility.SharedData;
import com.garmenix.tropigasvip.utility.Validation;
import com.rengwuxian.materialedittext.MaterialEditText;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity {

    /**
     * Input fields; txtpassword is styled but its text is never read or sent by this screen.
     */
    MaterialEditText txtfullname, txtphoneno, txtemail, txtpassword, txtnit, txtcard, txtAgentCode;
    Button btnreg;

    ProgressDialog pdialog;
    SharedData sharedData;
    /**
     * The user id is read once from KEY_ID in onCreate and added to every edit request, so a
     * changed stored id only takes effect after the screen is recreated.
     */
    String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setTitle("Editar Cuenta");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sharedData = new SharedData(getApplicationContext());
        id = sharedData.getStringData(SharedData.KEY_ID);

        txtfullname = findViewById(R.id.txtfullname);
        txtphoneno = findViewById(R.id.txtphoneno);
        txtemail = findViewById(R.id.txtemail);
        txtnit = findViewById(R.id.txtnit);
        txtcard = findViewById(R.id.txtcard);
        txtpassword = findViewById(R.id.txtpassword);
        txtAgentCode = findViewById(R.id.txtAgentCode);

        btnreg = findViewById(R.id.btnreg);

        Typeface faceregular = Typeface.createFromAsset(getAssets(), "lato_regular.ttf");

        txtfullname.setTypeface(faceregular);
        txtphoneno.setTypeface(faceregular);
        txtemail.setTypeface(faceregular);
        txtnit.setTypeface(faceregular);
        txtpassword.setTypeface(faceregular);
        txtnit.setTypeface(faceregular);
        txtcard.setTypeface(faceregular);
        txtAgentCode.setTypeface(faceregular);

        // Each field starts from its stored value, or empty text when the key is absent. The agent
        // code uses the literal key "KEY_AGENT_CODE", and onPostExecute writes the same literal,
        // so the two must stay equal.
        txtemail.setText(sharedData.getPrefs().getString(SharedData.KEY_EMAIL, ""));
        txtphoneno.setText(sharedData.getPrefs().getString(SharedData.KEY_PHONE, ""));
        txtfullname.setText(sharedData.getPrefs().getString(SharedData.KEY_NAME, ""));
        txtnit.setText(sharedData.getPrefs().getString(SharedData.KEY_NIT, ""));
        txtcard.setText(sharedData.getPrefs().getString(SharedData.KEY_CARD, ""));
        txtAgentCode.setText(sharedData.getPrefs().getString("KEY_AGENT_CODE", ""));


        btnreg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validateAll()) {
                    // The values are copied into fields on the UI thread before the task starts,
                    // because doInBackground reads these fields and must not touch the views.
                    name = txtfullname.getText().toString().trim();
                    email = txtemail.getText().toString().trim();
                    phone = txtphoneno.getText().toString().trim();
                    nit = txtnit.getText().toString().trim();
                    card = txtcard.getText().toString().trim();
                    agent_code = txtAgentCode.getText().toString().trim();
                    new EditTask().execute();
                }
            }
        });
    }

    /**
     * These fields are shared between the click handler, the background request and the preference
     * update after it, so all three see the same submitted values.
     */
    String email = "", name = "", phone = "", nit = "", card = "", agent_code = "";

    /**
     * An inner class, so it reads and writes the enclosing activity's fields directly.
     */
    class EditTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(EditProfileActivity.this);
            // The dialog cannot be dismissed by the user, which blocks a second submit until the
            // response arrives.
            pdialog.setCancelable(false);
            pdialog.setMessage("Cargando....");
            pdialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                ServiceHandler handler = new ServiceHandler();
                RequestBody body = new FormBody.Builder()
                        .add("name", name)
                        .add("email", email)
                        .add("nit", nit)
                        .add("card", card)
                        .add("phone", phone)
                        .add("id", id)
                        .add("agent_code", agent_code)
                        .build();
                // The response body is expected to be JSON with a "message" string and a "success"
                // integer.
                String sr = handler.makeServiceCall("https://gasorders.example/admin/apis/v1/edituser", ServiceHandler.POST, body);

                Log.d("RESPONSE", sr);

                // A missing key or a body that is not JSON throws a JSONException, which lands in
                // the catch below.
                JSONObject obj = new JSONObject(sr);
                msg = obj.getString("message");
                success = obj.getInt("success");

            } catch (Exception ex) {
                // Any failure, whether network, parse or a missing key, is reported as success 0
                // with the exception's message as the text to show.
                success = 0;
                msg = ex.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pdialog.dismiss();
            // Stored values change only on success 1. Any other value, including 0 from the catch,
            // leaves the stored profile as it was.
            if (success == 1) {
                sharedData.addStringSharedPrefs(SharedData.KEY_NAME, name);
                sharedData.addStringSharedPrefs(SharedData.KEY_EMAIL, email);
                sharedData.addStringSharedPrefs(SharedData.KEY_PHONE, phone);
                sharedData.addStringSharedPrefs(SharedData.KEY_NIT, nit);
                sharedData.addStringSharedPrefs(SharedData.KEY_CARD, card);
                sharedData.addStringSharedPrefs("KEY_AGENT_CODE", agent_code);
            }
            // The message is shown after both outcomes: the server's text or the exception
            // message.
            Toast.makeText(EditProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    // A screen destroyed while a change is sent closes its dialog with its window.
    @Override
    protected void onDestroy() {
        if (pdialog != null)
            pdialog.dismiss();
        super.onDestroy();
    }

    /**
     * Written in doInBackground and read in onPostExecute.
     */
    int success = 0;
    String msg = "";

    /**
     * Every check runs even after one fails, because results are combined by assignment rather
     * than short-circuit &&. Card and agent code are not checked, so they may be sent empty.
     */
    private boolean validateAll() {
        boolean validate = true;
        if (!Validation.hasText(txtfullname))
            validate = false;
        if (!Validation.hasText(txtphoneno))
            validate = false;
        if (!Validation.isEmailAddress(txtemail, true))
            validate = false;
        if (!Validation.hasText(txtnit))
            validate = false;

        return validate;
    }
}
