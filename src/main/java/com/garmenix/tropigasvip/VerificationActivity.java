/*
 * Confirms a customer's email by sending the server a code the user types, or asks the server to
 * send the code again. onCreate reads the address from the launching intent, and the two buttons
 * start VerifyTask or RetryVerifyTask. Each task posts form fields on a background thread and
 * parses the JSON reply into the shared fields msg and success. It then shows the result in a
 * dialog on the UI thread. Only a verified code moves on to LoginActivity. Whichever task ran last
 * owns pdialog, so onDestroy can close an open progress dialog.
 */
package com.garmenix.tropigasvip;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garmenix.tropigasvip.utility.ServiceHandler;
import com.garmenix.tropigasvip.utility.UtilityCode;
import com.garmenix.tropigasvip.utility.Validation;
import com.rengwuxian.materialedittext.MaterialEditText;

import okhttp3.FormBody;

import org.json.JSONObject;

public class VerificationActivity extends AppCompatActivity {
    TextView lblverifyemail;
    MaterialEditText txtverifycode;
    Button btnsubmit,btnretry;
    ProgressDialog pdialog;
    String msg = "";
    int success = 0;
    String verifyemail = "";
    String verifycode="";
    String cus_email="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        lblverifyemail=findViewById(R.id.lblverifyemail);
        txtverifycode=findViewById(R.id.txtverifycode);
        btnsubmit=findViewById(R.id.btnsubmit);
        btnretry=findViewById(R.id.btnretry);

        // The launching intent must carry extras holding the address under "email"; it is used
        // both in the label text and in every request body.
        cus_email = getIntent().getExtras().getString("email");

        Typeface boldFont = Typeface.createFromAsset(getAssets(), "lato_bold.ttf");
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "lato_regular.ttf");
        lblverifyemail.setTypeface(regularFont);

        txtverifycode.setTypeface(regularFont);

        btnsubmit.setTypeface(boldFont);
        btnretry.setTypeface(boldFont);

        lblverifyemail.setText("Hemos enviado por correo un código de verificación a la dirección "+cus_email+". Por favor revise su correo para obtener dicho código e insertarlo aquí.");

        btnsubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The code is read only when the field has text, and no task starts when
                // UtilityCode.isNetworkAvailable returns false.
                if(validateAll())
                {
                    // The code is copied into a field on the UI thread, so doInBackground never
                    // has to read the view.
                    verifycode=txtverifycode.getText().toString();
                    if(UtilityCode.isNetworkAvailable(VerificationActivity.this))
                    new VerifyTask().execute();
                }
            }
        });

        btnretry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UtilityCode.isNetworkAvailable(VerificationActivity.this))
                    new RetryVerifyTask().execute();
            }
        });
    }


    private boolean validateAll()
    {
        return Validation.hasText(txtverifycode);
    }


    class VerifyTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(VerificationActivity.this);
            // A non-cancelable dialog keeps the user from pressing the buttons again while the
            // request runs; onPostExecute is what dismisses it.
            pdialog.setCancelable(false);
            pdialog.setMessage("Cargando....");
            pdialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            try
            {
                ServiceHandler sh = new ServiceHandler();
                FormBody formBody = new FormBody.Builder()
                        .add("email", cus_email)
                        .add("code", verifycode)
                        .build();
                String strUrl = "https://lpgorders.example/admin/apis/v1/verifycode";
                // The email and the typed code go as POST form fields to the verify endpoint.
                String jsonStr = sh.makeServiceCall(strUrl, ServiceHandler.POST, formBody);
                Log.d("RESPONSE", jsonStr);
                // Any failure (network, bad JSON, missing key) jumps to the catch, which sets
                // success to 0.
                JSONObject object = new JSONObject(jsonStr);
                msg = object.getString("message");
                success = object.getInt("success");
            }
            catch (Exception ex)
            {
                success = 0;
                // The exception text becomes the message shown in the failure alert.
                msg = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            pdialog.dismiss();
            // Only a success value of exactly 1 counts as verified; any other number, or the 0 set
            // by the catch, shows msg in an alert.
            if (success == 1)
            {
                new AlertDialog.Builder(VerificationActivity.this).setTitle("Tropigas").setMessage(msg).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Intent intent =new Intent(VerificationActivity.this,LoginActivity.class);
                                startActivity(intent);
                                // Finishing removes the verification screen, so pressing back from
                                // the login screen does not return to it.
                                finish();
                            }
                        }).create().show();
            } else
                UtilityCode.alert(VerificationActivity.this, "", msg);
        }
    }

    class RetryVerifyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(VerificationActivity.this);
            pdialog.setCancelable(false);
            pdialog.setMessage("Cargando....");
            pdialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                ServiceHandler sh = new ServiceHandler();

                // The resend request carries the same email plus a fixed "from" value of "verify".
                FormBody formBody = new FormBody.Builder()
                        .add("email", cus_email)
                        .add("from", "verify")
                        .build();
                String strUrl = "https://lpgorders.example/admin/apis/v1/getverifycode";
                String jsonStr = sh.makeServiceCall(strUrl, ServiceHandler.POST, formBody);
                Log.d("RESPONSE",jsonStr);
                JSONObject jObj = new JSONObject(jsonStr);
                msg = jObj.getString("message");
                success = jObj.getInt("success");

            } catch (Exception ex) {
                success = 0;
                msg = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pdialog.dismiss();

            if (success == 1){
                new AlertDialog.Builder(VerificationActivity.this).setTitle("Tropigas").setMessage(msg).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
            } else
                UtilityCode.alert(VerificationActivity.this, "", msg);
        }
    }

    // A screen destroyed while a request runs closes its dialog with its window.
    @Override
    protected void onDestroy() {
        if (pdialog != null)
            pdialog.dismiss();
        super.onDestroy();
    }

    // Hides the soft keyboard when the user touches outside the focused text field.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        View v = getCurrentFocus();
        if (v != null &&
                (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) &&
                v instanceof EditText &&
                !v.getClass().getName().startsWith("android.webkit."))
        {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // These convert the raw screen touch into the parent's coordinates so they can be
            // compared with the view's bounds. For example, a view at screen x 100 with left 20
            // and right 220 and a touch at raw x 350 gives x = 350 + 20 - 100 = 270, which is past
            // 220, so the keyboard hides.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }

}
