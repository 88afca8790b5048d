/*
 * Confirms a finished order by showing its number, then returns to the main tab screen and closes
 * the screens behind it.
 */
package com.garmenix.tropigasvip.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.garmenix.tropigasvip.MainTabActivity;
import com.garmenix.tropigasvip.R;

public class OrderSuccessActivity extends AppCompatActivity {

    TextView lblorder_number;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        lblorder_number=findViewById(R.id.lblorder_number);

        // A missing KEY_ORDER_NO extra makes the label read "null" after the "#".
        lblorder_number.setText("Pedido Completado #" + getIntent().getStringExtra("KEY_ORDER_NO"));
    }

    public void onPressFinish(View view) {
        Intent intent = new Intent(getApplicationContext(), MainTabActivity.class);
        startActivity(intent);
        // Closes this activity and those below it in the task, so back from MainTabActivity cannot
        // return to the order flow.
        ActivityCompat.finishAffinity(this);
    }
}
