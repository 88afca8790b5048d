/*
 * Collects a gas order from the items in the static arrdata list, the user's stored profile and
 * address, and the form on screen, then submits it. onResume recomputes the totals from arrdata
 * every time the screen returns. onPressOrder validates the form, serialises the items, chooses
 * the delivery time that onPressDateTime may have stored in sel_order_dt, and builds the form
 * body. With payment "Tarjeta" the builder is handed to CardPaymentActivity through its static
 * cardrequest field. Otherwise AddOrder posts the built request, and on success it opens
 * OrderSuccessActivity and finishes this task's activities. A touch outside a focused text field
 * hides the keyboard.
 */
package com.garmenix.tropigasvip.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.models.ItemOrder;
import com.garmenix.tropigasvip.utility.ServiceHandler;
import com.garmenix.tropigasvip.utility.SharedData;
import com.garmenix.tropigasvip.utility.UtilityCode;
import com.garmenix.tropigasvip.utility.Validation;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class OrderActivity extends AppCompatActivity {

    /**
     * Static item list read for the totals and for the items string; it keeps its contents across
     * activity instances.
     */
    static ArrayList<ItemOrder> arrdata = new ArrayList<>();
    /**
     * qty, size, valve, amount and price keep these starting values and are sent as they are;
     * nothing in this class assigns them again.
     */
    int qty = 1;
    /**
     * Sent as size + " lbs", which for this double gives "20.0 lbs".
     */
    double size = 20;
    String valve = "Flamora";
    double amount = 0;
    double price = 18;
    /**
     * The default is "Tarjeta", so an order placed without touching the payment radio group takes
     * the card path.
     */
    String payment_type = "Tarjeta";
    /**
     * Set to 1 or 0 by checkValidation from the invoice checkbox, just before the form body is
     * built.
     */
    int invoice = 0;
    CheckBox chkInvoice;
    String observation = "";
    String name = "";
    String nit = "";
    String id = "";
    String items = "";
    /**
     * Assigned only by a successful AddOrder, so on the card path it is normally still empty when
     * passed as KEY_ORDER_NO.
     */
    String ordernumber = "";
    SharedData sharedData;
    MaterialEditText txtName, txtnit;
    String efectivo_details = "";
    MaterialEditText txtObservation;
    MaterialEditText txtDetailCambio;
    Button btnOrder;
    LinearLayout layoutDiscount;
    ProgressDialog pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_add_order);

        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setTitle("Configura tu pedido");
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

        btnOrder = findViewById(R.id.btnOrder);
        txtObservation = findViewById(R.id.txtObservation);
        txtDetailCambio = findViewById(R.id.txtDetailCambio);
        txtName = findViewById(R.id.txtName);
        txtnit = findViewById(R.id.txtnit);
        chkInvoice = findViewById(R.id.chkInvoice);
        layoutDiscount = findViewById(R.id.layoutDiscount);

        // Only the visibility of the discount row depends on a stored card; onResume subtracts the
        // discount from the final total either way.
        if (sharedData.getStringData(SharedData.KEY_CARD).isEmpty()) {
            layoutDiscount.setVisibility(View.GONE);
        } else {
            layoutDiscount.setVisibility(View.VISIBLE);
        }

        chkInvoice.setChecked(false);

        txtName.setText(sharedData.getPrefs().getString(SharedData.KEY_NAME, ""));
        txtnit.setText(sharedData.getPrefs().getString(SharedData.KEY_NIT, ""));

        TextView lblAddress = findViewById(R.id.lblAddress);
        // The address remark goes on the first line and the address on the second.
        lblAddress.setText(sharedData.getStringData(SharedData.KEY_ADDRESS_RMK) + "\n" + sharedData.getStringData(SharedData.KEY_ADDRESS));

        RadioGroup rdgPayment = findViewById(R.id.rdgPayment);
        rdgPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The payment type is set before the change dialog opens, so choosing cash stays
                // "Efectivo" whatever the dialog answer. Aceptar shows the change-detail field and
                // Cancelar hides it.
                switch (i) {
                    case R.id.rdEfectivo:
                        payment_type = "Efectivo";
                        new AlertDialog.Builder(OrderActivity.this)
                                .setTitle("Flamora")
                                .setMessage("¿NECESITA CAMBIO?")
                                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        txtDetailCambio.setVisibility(View.VISIBLE);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        txtDetailCambio.setVisibility(View.GONE);
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;
                    case R.id.rdTarjeta:
                        payment_type = "Tarjeta";
                        break;
                }
            }
        });
    }

    /**
     * Kept as fields so onPressOrder can pass the final total to the card screen.
     */
    double totalamt = 0, totaldis = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Reset before summing, because onResume runs on every return to the screen and the totals
        // would otherwise grow. With totalprice "36" and "18" and cantidad "2" and "1", the labels
        // read 54, 3 and 51 as formatted by UtilityCode.fromatDouble.
        totalamt = 0;
        totaldis = 0;
        for (int i = 0; i < arrdata.size(); i++) {
            totalamt += Double.parseDouble(arrdata.get(i).getOrder_totalprice());
            totaldis += Double.parseDouble(arrdata.get(i).getOrder_cantidad());
        }
        TextView lblTotalDiscount = findViewById(R.id.lblTotalDiscount);
        lblTotalDiscount.setText("Q " + UtilityCode.fromatDouble(totaldis));

        TextView lblTotalAmount = findViewById(R.id.lblTotalAmount);
        lblTotalAmount.setText("Q " + UtilityCode.fromatDouble(totalamt));

        TextView lblFinalTotal = findViewById(R.id.lblFinalTotal);
        lblFinalTotal.setText("Q " + UtilityCode.fromatDouble(totalamt - totaldis));
    }

    String sel_order_dt = "";

    public void onPressOrder(View v) {

        if (checkValidation()) {

            observation = txtObservation.getText().toString();
            name = txtName.getText().toString();
            nit = txtnit.getText().toString();

            efectivo_details = txtDetailCambio.getText().toString();

            // Each item becomes "vavula,,tamano,,cantidad,,totalprice,,,", so fields are split by
            // two commas and each item ends with three. Two items give two such groups back to
            // back, and an empty list sends "".
            items = "";
            for (int i = 0; i < arrdata.size(); i++) {
                items += arrdata.get(i).getOrder_vavula() + ",," + arrdata.get(i).getOrder_tamano() + ",," + arrdata.get(i).getOrder_cantidad() + ",," + arrdata.get(i).getOrder_totalprice() + ",,,";
            }

            Date d = new Date();
            boolean order_future = false;

            // With no picked time, the current time is sent and order_future is 0. A picked time
            // sends order_future 1. The current time is not kept, so each press sends its own.
            String order_dt = sel_order_dt;
            if (order_dt.isEmpty()) {
                // SimpleDateFormat uses the device's default time zone and locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                order_dt = dateFormat.format(d);
            } else {
                order_future = true;
            }

            // The builder is kept, not only its built body, because the card path hands the
            // builder itself to CardPaymentActivity. user_id falls back to "0" when no id is
            // stored, and the coordinates come from KEY_LAT and KEY_LANG.
            FormBody.Builder body = new FormBody.Builder()
                    .add("user_id", sharedData.getPrefs().getString(SharedData.KEY_ID, "0"))
                    .add("qty", "" + qty)
                    .add("size", size + " lbs")
                    .add("payment_type", payment_type)
                    .add("valve", valve)
                    .add("amount", "" + amount)
                    .add("price", "" + price)
                    .add("invoice", "" + invoice)
                    .add("observation", observation)
                    .add("nit", nit)
                    .add("name", name)
                    .add("efectivo_details", efectivo_details)
                    .add("direction", sharedData.getPrefs().getString(SharedData.KEY_ADDRESS_RMK, ""))
                    .add("address", sharedData.getPrefs().getString(SharedData.KEY_ADDRESS, ""))
                    .add("a_lat", "" + sharedData.getPrefs().getString(SharedData.KEY_LAT, ""))
                    .add("a_long", "" + sharedData.getPrefs().getString(SharedData.KEY_LANG, ""))
                    .add("items", items)
                    .add("order_future", "" + (order_future ? 1 : 0))
                    .add("order_date_time", order_dt);

            // Built before AddOrder starts, because doInBackground posts this field.
            request = body.build();

            if (payment_type.equals("Tarjeta")) {
                // The order data reaches the card screen through a static field, not the intent.
                // The intent carries only the order number and the final total as a string, for
                // example "51.0".
                CardPaymentActivity.cardrequest = body;
                Intent intent = new Intent(getApplicationContext(), CardPaymentActivity.class);
                intent.putExtra("KEY_ORDER_NO", ordernumber);
                intent.putExtra("KEY_TOTAL_AMT", "" + (totalamt - totaldis));
                startActivity(intent);
            } else {
                // Every other payment type posts the order at once.
                new AddOrder().execute();
            }
        }
    }

    int success = 0;
    String msg = "";
    RequestBody request;

    /**
     * Also sets invoice from the checkbox as a side effect, so it must run before the form body is
     * built. Only the name is required.
     */
    private boolean checkValidation() {
        boolean validate = true;
        if (!Validation.hasText(txtName))
            validate = false;
        if (chkInvoice.isChecked()) {
            invoice = 1;
        } else {
            invoice = 0;
        }
        return validate;
    }

    /**
     * Inner class that reads request and writes success, msg and ordernumber on the enclosing
     * activity.
     */
    class AddOrder extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = new ProgressDialog(OrderActivity.this);
            pdialog.setCancelable(false);
            pdialog.setMessage("Cargando....");
            pdialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                ServiceHandler handler = new ServiceHandler();
                String url = "https://gasorders.example/admin/apis/v1/orderV2";
                Log.d("URL:>>", url);
                String sr = handler.makeServiceCall(url, ServiceHandler.POST, request);
                Log.d("Response:>>", sr);

                JSONObject obj = new JSONObject(sr);
                // success is read before message, and order_number is required only when success
                // is 1. Any missing key throws and falls into the catch.
                success = obj.getInt("success");
                msg = obj.getString("message");
                if (success == 1) {
                    ordernumber = obj.getString("order_number");
                }
            } catch (Exception ex) {
                success = 0;
                // Failures show the exception message prefixed with "Ex. " in the alert below.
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
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back does not return to the submitted order form.
                ActivityCompat.finishAffinity(OrderActivity.this);
            } else {
                // The alert has an empty title and shows the server message or the exception text.
                UtilityCode.alert(OrderActivity.this, "", msg);
            }
        }
    }

    // A screen destroyed while the order posts closes its dialog with its window.
    @Override
    protected void onDestroy() {
        if (pdialog != null)
            pdialog.dismiss();
        super.onDestroy();
    }

    public void onPressDateTime(View view) {
        // The earliest selectable time is one hour from now; Calendar.add rolls over into the next
        // day when needed.
        Calendar startValidation = Calendar.getInstance();
        startValidation.setTime(new Date());
        startValidation.add(Calendar.HOUR_OF_DAY, +1);

        // The same minimum is given to the builder and set again on the picker once it is
        // displayed.
        new SingleDateAndTimePickerDialog.Builder(OrderActivity.this)
                .mainColor(Color.parseColor("#e14f27"))
                .minDateRange(startValidation.getTime())
                .displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {
                    @Override
                    public void onDisplayed(SingleDateAndTimePicker picker) {
                        picker.setMinDate(startValidation.getTime());
                    }
                })
                .title("Fecha de entrega del pedido")
                .listener(new SingleDateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(Date date) {
                        // The field shows a readable "dd MMM yyyy HH:mm" form, while sel_order_dt
                        // keeps the "yyyy-MM-dd HH:mm:ss" form that is sent. sel_order_dt is
                        // assigned only here, so once a time is picked every later order press in
                        // this instance sends it with order_future 1.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
                        MaterialEditText txtDateTime = findViewById(R.id.txtDateTime);
                        txtDateTime.setText(dateFormat.format(date));

                        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        sel_order_dt = dateFormat1.format(date);
                    }
                }).display();
    }

    // Hides the keyboard when a touch lands outside the focused text field
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        // Only lift and move events on a focused EditText are checked, and classes from the
        // android.webkit package are left out.
        if (v != null &&
                (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) &&
                v instanceof EditText &&
                !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the raw screen position into the focused view's parent coordinates. For a
            // view with left 16 that sits at screen x 40, a raw x of 300 gives 300 + 16 - 40 =
            // 276, which is outside if the view's right edge is 200.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];

            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
        }
        // The event is always passed on, so the touch still reaches its target after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);

    }
}
