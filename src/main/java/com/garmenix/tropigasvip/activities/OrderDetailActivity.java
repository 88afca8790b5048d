/*
 * Fills the order screen from the static orderData, which must be set before this activity starts
 * or onCreate throws on a null. The status text is arr_status indexed by the parsed order_status,
 * so that value must be an integer inside the array. A driver's photo opens full size in
 * ImageActivity. The items button hands the order's lines on before starting OrdeItemActivity.
 */
package com.garmenix.tropigasvip.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garmenix.tropigasvip.ImageActivity;
import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.adapter.OrderListAdapter;
import com.garmenix.tropigasvip.models.OrderData;
import com.squareup.picasso.Picasso;

/**
 * Shows the order that OrderHistoryListActivity put in orderData before starting this screen.
 * The driver's part shows only once a driver is assigned.
 */
public class OrderDetailActivity extends AppCompatActivity {

    /**
     * Static and set by the caller, so it holds the last order shown until another replaces it.
     */
    static OrderData orderData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setTitle("Detalle del Pedido");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.lblOrderNumber)).setText("Orden N\u00b0 " + orderData.getOrder_number());
        ((TextView) findViewById(R.id.lblDate)).setText(orderData.getOrder_datetime());
        ((TextView) findViewById(R.id.lblStatus)).setText(OrderListAdapter.arr_status[Integer.parseInt(orderData.getOrder_status())]);
        ((TextView) findViewById(R.id.lblAddress)).setText(orderData.getOrder_address());
        ((TextView) findViewById(R.id.lblPayment)).setText(orderData.getOrder_payment());
        ((TextView) findViewById(R.id.lblTotal)).setText("Q " + orderData.getOrder_totalprice());
        ((TextView) findViewById(R.id.lblObservation)).setText(orderData.getOrder_observaciones());

        // Both "" and "0" count as no driver. getOrder_driver_id must not return null, since
        // isEmpty is called on it.
        if (orderData.getOrder_driver_id().isEmpty() || orderData.getOrder_driver_id().equals("0")) {
            findViewById(R.id.layDriver).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.lblDriverName)).setText(orderData.getDriver_name());
            ((TextView) findViewById(R.id.lblDriverPhone)).setText(orderData.getDriver_phonenumber());
            ((TextView) findViewById(R.id.lblVehicle)).setText(orderData.getDriver_vehicalno());
            ImageView imgDriver = findViewById(R.id.imgDriver);
            // Picasso loads the photo from its URL into the view without blocking; the same URL is
            // sent to ImageActivity on a tap.
            Picasso.with(this).load(orderData.getDriver_photo()).into(imgDriver);
            imgDriver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), ImageActivity.class);
                    intent.putExtra("image", orderData.getDriver_photo());
                    startActivity(intent);
                }
            });
        }

        findViewById(R.id.btnItems).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OrdeItemActivity reads its lines from its static list.
                OrdeItemActivity.arrdata = orderData.getArrItems();
                startActivity(new Intent(getApplicationContext(), OrdeItemActivity.class));
            }
        });
    }
}
