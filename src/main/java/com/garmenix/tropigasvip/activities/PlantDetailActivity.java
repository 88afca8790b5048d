/*
 * Shows one sales point's name, address, email and contact from the static data, which the caller
 * sets before starting this activity. A null data makes onCreate throw. Nothing here changes data,
 * and the up arrow only finishes.
 */
package com.garmenix.tropigasvip.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.models.PlantasData;

/**
 * Shows the sales point that PlantasFragment put in data before starting this screen.
 */
public class PlantDetailActivity extends AppCompatActivity {

    /**
     * Public static so the list screen can pass the selected point without an intent; it keeps the
     * last point shown.
     */
    public static PlantasData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_detail);

        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setTitle("Punto de Venta");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.lblName)).setText(data.getName());
        ((TextView) findViewById(R.id.lblAddress)).setText(data.getAddress());
        ((TextView) findViewById(R.id.lblEmail)).setText(data.getEmail());
        ((TextView) findViewById(R.id.lblPhone)).setText(data.getContact());
    }
}
