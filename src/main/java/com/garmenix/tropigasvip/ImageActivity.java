/*
 * Shows a single image. Its address comes from the launching intent's image extra, and Picasso
 * downloads it and loads it into iv_display asynchronously, so the picture appears only after
 * onCreate returns.
 */
package com.garmenix.tropigasvip;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

public class ImageActivity extends AppCompatActivity {

    ImageView iv_display;
    String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        iv_display=findViewById(R.id.iv_display);
        Intent intent=getIntent();
        imageUrl= intent.getStringExtra("image");
        Log.d("image",imageUrl);
        Picasso.with(this).load(imageUrl).into(iv_display);

        initView();
    }

    private void initView() {

    }
}
