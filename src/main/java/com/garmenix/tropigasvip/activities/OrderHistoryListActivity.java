/*
 * Fetches the signed-in user's order history from a remote endpoint on a background thread, turns
 * each JSON order into an OrderData with its items, driver and latest status, and shows the
 * results in a ListView. onCreate binds the adapter to the shared arrdata list before it starts
 * OrderDataTask, so the task only has to fill that list and then notify the adapter on the UI
 * thread. The fields success and msg are written by doInBackground and read by onPostExecute,
 * which uses them to choose between refreshing the list and showing a toast. Tapping a row hands
 * its OrderData to OrderDetailActivity through a static field before that screen is started.
 */
package com.garmenix.tropigasvip.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.adapter.OrderListAdapter;
import com.garmenix.tropigasvip.models.ItemOrder;
import com.garmenix.tropigasvip.models.OrderData;
import com.garmenix.tropigasvip.utility.ServiceHandler;
import com.garmenix.tropigasvip.utility.SharedData;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderHistoryListActivity extends AppCompatActivity {

    /**
     * Backing list shared by the adapter, the background task and the click listener; the task
     * appends to it and the adapter reads it, so row position i is arrdata index i.
     */
    ArrayList<OrderData> arrdata = new ArrayList<>();
    ListView lstData;
    OrderListAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * Result flag: 1 when the server reported success and every order parsed; any other value
     * makes onPostExecute toast msg instead of refreshing.
     */
    int success = 0;
    /**
     * Holds either the server's message or "Ex. " plus the exception text, shown when success is
     * not 1.
     */
    String msg = "";
    SharedData sharedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        sharedData = new SharedData(getApplicationContext());

        final Toolbar toolbar_top = findViewById(R.id.toolbar_top);
        toolbar_top.setTitle("Historial de Pedidos");
        setSupportActionBar(toolbar_top);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar_top.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lstData = findViewById(R.id.lstData);
        // The adapter keeps this same list, so rows appended later appear after
        // notifyDataSetChanged without building a new adapter.
        adapter = new OrderListAdapter(getApplicationContext(), arrdata);
        lstData.setAdapter(adapter);

        lstData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen order goes through a static field rather than the intent, so it must
                // be set before startActivity.
                OrderDetailActivity.orderData = arrdata.get(i);
                Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                startActivity(intent);

            }
        });

        // Started last so the adapter already exists when onPostExecute refreshes it.
        new OrderDataTask().execute();
    }

    /**
     * Download and parsing run off the UI thread; onPreExecute and onPostExecute run on the UI
     * thread around them.
     */
    class OrderDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(OrderHistoryListActivity.this);
            // Not cancelable, so the screen is blocked until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Cargando....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                ServiceHandler serviceHandler = new ServiceHandler();
                // Posts the stored user id as form field user_id, or an empty string when none is
                // stored.
                String response = serviceHandler.makeServiceCall("https://api.example/admin/apis/v1/orderlist", ServiceHandler.POST,
                        new FormBody.Builder()
                                .add("user_id", sharedData.getPrefs().getString(SharedData.KEY_ID, "")).build());

                Log.d("RESPONSE", response);
                JSONObject jResponse = new JSONObject(response);
                // getInt throws when "success" is missing, which lands in the catch and is
                // reported as an error.
                success = jResponse.getInt("success");
                if (success == 1) {
                    JSONArray arr = jResponse.getJSONArray("data");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jOrder = arr.getJSONObject(i);
                        OrderData data = new OrderData();
                        data.setOrder_number(jOrder.getString("order_number"));
                        data.setOrder_id(jOrder.getString("order_id"));
                        data.setOrder_driver_id(jOrder.getString("assign_driver"));
                        // Driver fields are read only when assign_driver is not the string "0";
                        // for an assigned order a missing driver_info or driver_loc throws and
                        // ends the whole load.
                        if (!jOrder.getString("assign_driver").equals("0")) {
                            data.setDriver_name(jOrder.getJSONObject("driver_info").getString("driver_name"));
                            data.setDriver_photo(jOrder.getJSONObject("driver_info").getString("driver_image"));
                            data.setDriver_email(jOrder.getJSONObject("driver_info").getString("driver_email"));
                            data.setDriver_phonenumber(jOrder.getJSONObject("driver_info").getString("driver_contact"));
                            data.setDriver_vehicalno(jOrder.getJSONObject("driver_info").getString("vehicle_no"));
                            data.setDriver_lattitude(jOrder.getJSONObject("driver_loc").getString("lattitude"));
                            data.setDriver_longitude(jOrder.getJSONObject("driver_loc").getString("longitude"));
                        }
                        ArrayList<ItemOrder> arrItems = new ArrayList<>();
                        JSONArray arrTemp = jOrder.getJSONArray("items");
                        for (int x = 0; x < arrTemp.length(); x++) {
                            JSONObject jOrderItem = arrTemp.getJSONObject(x);
                            // ItemOrder receives order_vavula, order_tamano, order_discount and
                            // order_totalprice in that order.
                            arrItems.add(new ItemOrder(jOrderItem.getString("order_vavula"), jOrderItem.getString("order_tamano"),
                                    jOrderItem.getString("order_discount"),
                                    jOrderItem.getString("order_totalprice")));
                        }
                        data.setArrItems(arrItems);

                        // Remark comes first, then the address, e.g. "Apt 3" and "Main St" give
                        // "Apt 3, Main St".
                        data.setOrder_address(jOrder.getString("order_address_remark") + ", " + jOrder.getString("order_address"));
                        data.setOrder_lattitude(jOrder.getString("order_lattitude"));
                        data.setOrder_longitude(jOrder.getString("order_longitude"));
                        data.setOrder_tamano(jOrder.getString("order_tamano"));
                        data.setOrder_vavula(jOrder.getString("order_vavula"));
                        data.setOrder_cantidad(jOrder.getString("order_discount"));

                        data.setOrder_priceid(jOrder.getString("order_priceid"));
                        data.setOrder_totalprice(jOrder.getString("order_totalamount"));

                        // When a card is stored, the shown total is order_totalamount minus
                        // order_discount, e.g. "100.0" and "15.5" give "84.5"; a non-numeric value
                        // throws and ends the load.
                        if(!sharedData.getStringData(SharedData.KEY_CARD).isEmpty()){
                            data.setOrder_totalprice(""+(Double.parseDouble(jOrder.getString("order_totalamount"))-Double.parseDouble(jOrder.getString("order_discount"))));
                        }
                        data.setOrder_payment(jOrder.getString("order_payment"));
                        data.setOrder_invoice(jOrder.getString("order_invoice"));
                        data.setOrder_observaciones(jOrder.getString("order_observaciones"));

                        data.setOrder_rating(jOrder.getString("rating_count"));
                        data.setOrder_rating_rmk(jOrder.getString("rating_comment"));
                        // Only the first order_status entry is used; an empty array leaves status
                        // and date unset instead of throwing.
                        if (jOrder.getJSONArray("order_status").length() > 0) {
                            data.setOrder_status(jOrder.getJSONArray("order_status").getJSONObject(0).getString("status"));
                            data.setOrder_datetime(jOrder.getJSONArray("order_status").getJSONObject(0).getString("date_time"));
                        }

                        // optString gives "" when the key is absent, so orders without a
                        // transaction id still parse.
                        data.setOrder_transaction_id(jOrder.optString("order_transaction_id"));
                        // Orders parsed before an exception stay in arrdata, but with success set
                        // to 0 the adapter is not notified.
                        arrdata.add(data);

                    }
                } else {
                    msg = jResponse.getString("message");
                }
            } catch (Exception ex) {
                // Any network or parse failure stops the loop and is reported through msg.
                success = 0;
                msg = "Ex. " + ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (success == 1) {
                // Only here does the ListView learn about the newly appended rows.
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
