/*
 * Lists the order items held in this class's static arrdata list through OrderAdapter and shows
 * three totals under it. This class only reads the list, so whatever it holds when onCreate runs
 * is what is displayed and summed.
 */
package com.garmenix.tropigasvip.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.adapter.OrderAdapter;
import com.garmenix.tropigasvip.models.ItemOrder;
import com.garmenix.tropigasvip.utility.SharedData;

import java.util.ArrayList;

public class OrdeItemActivity extends AppCompatActivity {

    ListView lstOrder;
    OrderAdapter adapter;
    SharedData sharedData;

    /**
     * Static, so the list outlives each activity instance. It is a separate list from
     * OrderActivity.arrdata.
     */
    static ArrayList<ItemOrder> arrdata = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orde_item);
        sharedData = new SharedData(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setTitle("Cilindro");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lstOrder = findViewById(R.id.lstOrder);

        adapter = new OrderAdapter(arrdata, getApplicationContext());
        lstOrder.setAdapter(adapter);

        double total_price = 0;
        double total_dis = 0;

        // Both getters return strings that must parse as doubles. For items with totalprice "36"
        // and "18" and cantidad "2" and "1", total_price is 54.0 and total_dis is 3.0.
        for (int i = 0; i < arrdata.size(); i++) {
            total_price += Double.valueOf(arrdata.get(i).getOrder_totalprice());
            total_dis += Double.valueOf(arrdata.get(i).getOrder_cantidad());
        }

        TextView lblTotal = findViewById(R.id.lblTotal);
        // The double is concatenated directly, so 54 displays as "Q 54.0".
        lblTotal.setText("Q " + total_price);

        TextView lblDiscount = findViewById(R.id.lblDiscount);
        lblDiscount.setText("Q " + total_dis);

        // The discount is subtracted only when a card value is stored. In the example this shows
        // "Q 51.0" with a card and "Q 54.0" without.
        if (!sharedData.getStringData(SharedData.KEY_CARD).isEmpty()) {
            TextView lblFinalTotal = findViewById(R.id.lblFinalTotal);
            lblFinalTotal.setText("Q " + (total_price - total_dis));
        } else {
            TextView lblFinalTotal = findViewById(R.id.lblFinalTotal);
            lblFinalTotal.setText("Q " + (total_price));
        }
    }
}
