/*
 * Displays a web page in a WebView, taking the address from the "LINK" string extra of the
 * starting intent; the toolbar's back arrow finishes the screen.
 */
package com.garmenix.tropigasvip.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garmenix.tropigasvip.R;

public class LegalesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legales);

        Toolbar toolbar = findViewById(R.id.toolbar_top);
        toolbar.setTitle("Legales");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();

        // The starting intent must carry the address under the key "LINK"; the value is passed to
        // the WebView unchanged.
        String link = intent.getStringExtra("LINK");

        WebView web = findViewById(R.id.webView);
        web.loadUrl(link);
    }
}
