package com.garmenix.tropigasvip;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

public class ImageActivity extends AppCompatActivity {

    ImageView iv_display;
    String imageview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        iv_display=findViewById(R.id.iv_display);
        Intent intent=getIntent();
        imageview= intent.getStringExtra("image");
        Log.d("image",imageview);
        Picasso.with(this).load(imageview).into(iv_display);

        initView();
    }

    private void initView() {

    }
}
