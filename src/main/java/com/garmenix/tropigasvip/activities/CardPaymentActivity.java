/*
 * Collects card details for an order whose form OrderActivity has already placed in the static
 * cardrequest. It adds the four card fields and PayTask posts the whole form. The total and the
 * order number arrive as intent extras. On success the order number from the reply goes to
 * OrderSuccessActivity and the earlier order screens are closed.
 */
package com.garmenix.tropigasvip.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.utility.ServiceHandler;
import com.garmenix.tropigasvip.utility.UtilityCode;
import com.garmenix.tropigasvip.utility.Validation;
import com.rengwuxian.materialedittext.MaterialEditText;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Pays a card order. cardrequest holds the whole order form built by OrderActivity; the card
 * fields are added to it and it is posted to the card endpoint, which stores the order once paid.
 */
public class CardPaymentActivity extends AppCompatActivity {

    /**
     * Static so OrderActivity can fill it before starting this screen; it must be non-null by the
     * time Pay is tapped.
     */
    static FormBody.Builder cardrequest;
    MaterialEditText txtCardNumber, txtCardName, txtExpiry, txtCvv;
    ProgressDialog pdialog;
    int success = 0;
    /**
     * ordernumber starts as the KEY_ORDER_NO extra and is replaced by the server's order_number on
     * success.
     */
    String msg = "", ordernumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_payment);

        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setTitle("Pago con Tarjeta");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtCardNumber = findViewById(R.id.txtCardNumber);
        txtCardName = findViewById(R.id.txtCardName);
        txtExpiry = findViewById(R.id.txtExpiry);
        txtCvv = findViewById(R.id.txtCvv);

        ordernumber = getIntent().getStringExtra("KEY_ORDER_NO");
        TextView lblTotal = findViewById(R.id.lblTotal);
        // An extra of "125.5" shows "Q 125.50". A missing or non-numeric KEY_TOTAL_AMT throws
        // here, and onCreate fails.
        lblTotal.setText("Q " + UtilityCode.fromatDouble(Double.parseDouble(getIntent().getStringExtra("KEY_TOTAL_AMT"))));

        findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // & evaluates every operand, so all four validations run even after one fails.
                if (Validation.hasText(txtCardNumber) & Validation.hasText(txtCardName)
                        & Validation.hasText(txtExpiry) & Validation.hasText(txtCvv)) {
                    // Each tap appends to the same builder. After a failed attempt, a retry posts
                    // this set of card fields alongside the earlier one.
                    cardrequest.add("card_number", txtCardNumber.getText().toString().trim())
                            .add("card_name", txtCardName.getText().toString().trim())
                            .add("card_expiry", txtExpiry.getText().toString().trim())
                            .add("card_cvv", txtCvv.getText().toString().trim());
                    new PayTask().execute();
                }
            }
        });
    }

    class PayTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(CardPaymentActivity.this);
            pdialog.setCancelable(false);
            pdialog.setMessage("Cargando....");
            pdialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                ServiceHandler handler = new ServiceHandler();
                // ServiceHandler returns the body whatever the HTTP status, so an error page that
                // is not JSON ends in the catch.
                String sr = handler.makeServiceCall("https://gasorders.example/admin/apis/v1/cardpayment", ServiceHandler.POST, cardrequest.build());
                Log.d("Response:>>", sr);
                JSONObject obj = new JSONObject(sr);
                success = obj.getInt("success");
                msg = obj.getString("message");
                if (success == 1) {
                    // order_number is read only on success. If it is missing, getString throws and
                    // the catch sets success back to 0.
                    ordernumber = obj.getString("order_number");
                }
            } catch (Exception ex) {
                success = 0;
                msg = "Ex. " + ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pdialog.dismiss();
            if (success == 1) {
                Intent intent = new Intent(getApplicationContext(), OrderSuccessActivity.class);
                intent.putExtra("KEY_ORDER_NO", ordernumber);
                startActivity(intent);
                // finishAffinity closes this activity and those below it with the same affinity,
                // so back from OrderSuccessActivity does not reopen the order flow.
                ActivityCompat.finishAffinity(CardPaymentActivity.this);
            } else {
                UtilityCode.alert(CardPaymentActivity.this, "", msg);
            }
        }
    }
}
