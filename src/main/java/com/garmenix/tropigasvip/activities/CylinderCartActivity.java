/*
 * Lists the cart lines through CartAdapter and shows their summed price in lblTotal. The static
 * current points at the instance on screen, so the static refresh() can recompute the total from
 * outside. onDestroy clears current only when no newer instance has replaced it. Add more returns
 * to cylinder selection and closes the cart; continue opens OrderActivity with the cart still
 * behind it.
 */
package com.garmenix.tropigasvip.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.adapter.CartAdapter;
import com.garmenix.tropigasvip.models.ItemOrder;
import com.garmenix.tropigasvip.utility.UtilityCode;

import java.util.ArrayList;

/**
 * The cart. arrData is the same list as OrderActivity.arrdata, so the lines shown here are the
 * ones OrderActivity totals and posts.
 */
public class CylinderCartActivity extends AppCompatActivity {

    /**
     * Set once when the class is initialized. If OrderActivity.arrdata is later pointed at a
     * different list, this field keeps the old one.
     */
    static ArrayList<ItemOrder> arrData = OrderActivity.arrdata;
    /**
     * The cart on screen, for refresh() after CartAdapter removed a line.
     */
    static CylinderCartActivity current;
    TextView lblTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cylinder_cart);

        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setTitle("Carrito");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        current = this;
        lblTotal = findViewById(R.id.lblTotal);
        RecyclerView rvCart = findViewById(R.id.rvCart);
        rvCart.setLayoutManager(new LinearLayoutManager(this));
        rvCart.setAdapter(new CartAdapter(this, arrData));

        findViewById(R.id.btnAddMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SelectCylinderActivity.class));
                finish();
            }
        });
        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), OrderActivity.class));
            }
        });
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer cart may already have set current by the time this one is destroyed. Clearing
        // current unconditionally would stop refresh() from updating that newer cart.
        if (current == this) {
            current = null;
        }
    }

    public static void refresh() {
        // With no cart on screen there is no label to update.
        if (current == null) {
            return;
        }
        double total = 0;
        for (ItemOrder item : arrData) {
            // Each line's total price is a string. A value that does not parse throws
            // NumberFormatException, and an empty cart shows "Q 0.00".
            total += Double.parseDouble(item.getOrder_totalprice());
        }
        current.lblTotal.setText("Q " + UtilityCode.fromatDouble(total));
    }
}
