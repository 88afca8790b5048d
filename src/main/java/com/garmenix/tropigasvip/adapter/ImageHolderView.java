/*
 * createView inflates the page layout and keeps its two views, and updateUI fills them for the
 * item at position. updateUI writes to the fields createView set, so createView must run first on
 * the same holder.
 */
package com.garmenix.tropigasvip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.freegeek.android.materialbanner.holder.Holder;
import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.models.PromotionData;
import com.squareup.picasso.Picasso;

/**
 * One banner page: the item's image and message, in the item_con row layout.
 */
public class ImageHolderView implements Holder<PromotionData> {

    ImageView image;
    TextView lblmessage;

    @Override
    public View createView(Context context) {
        // The layout is inflated with no parent, so the root's layout parameters from XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_con, null);
        image = view.findViewById(R.id.image);
        lblmessage = view.findViewById(R.id.lblmessage);
        return view;
    }

    @Override
    public void updateUI(Context context, int position, PromotionData data) {
        lblmessage.setText(data.getMessage());
        Picasso.with(context).load(data.getImg()).into(image);
    }
}
