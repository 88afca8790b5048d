/*
 * ListView adapter for promotions that shows each PromotionData message and loads its image
 * through Picasso. Rows reuse a ViewHolder stored in the view tag, so view lookups happen only
 * when a row is first inflated. getItem returns the PromotionData at the position, and getItemId
 * returns the position itself.
 */
package com.garmenix.tropigasvip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.models.PromotionData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PromotionAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<PromotionData> arrdata = new ArrayList<>();

    public PromotionAdapter(Context applicationContext, ArrayList<PromotionData> arrData) {
        this.context = applicationContext;
        this.arrdata = arrData;
        inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return arrdata.size();
    }

    @Override
    public Object getItem(int i) {
        return arrdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder {
        ImageView image;
        TextView lblmessage;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // This fresh holder is used only for a newly inflated row. Recycled rows swap in their
        // tagged holder.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_con, null);

            holder.image = convertView.findViewById(R.id.image);
            holder.lblmessage = convertView.findViewById(R.id.lblmessage);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.lblmessage.setText(arrdata.get(i).getMessage());

        // Picasso loads the image from getImg asynchronously into the row's ImageView. getView
        // returns before the picture is shown.
        Picasso.with(context).load(arrdata.get(i).getImg()).into(holder.image);
        return convertView;
    }
}
