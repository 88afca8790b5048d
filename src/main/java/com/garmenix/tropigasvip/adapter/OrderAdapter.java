/*
 * ListView adapter showing each ItemOrder's valve, size and "Q "-prefixed total price, with a
 * cylinder icon chosen from the size text. getView reuses row views through a ViewHolder stored in
 * the view's tag, so findViewById runs only when a row is first inflated. getItem and getItemId
 * both return the position rather than the order object. The two-argument constructor must be
 * used, since the other leaves the list null.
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
import com.garmenix.tropigasvip.models.ItemOrder;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

    ArrayList<ItemOrder> arrdata;
    Context context;
    private LayoutInflater inflater = null;

    /**
     * Leaves arrdata and context null, so getCount or getView would fail until they are set.
     */
    public OrderAdapter() {

    }

    public OrderAdapter(ArrayList<ItemOrder> arrayList, Context context) {
        arrdata = arrayList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrdata.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the ItemOrder at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder {
        TextView lblValvula, lblPedido, lblPrice;
        ImageView img_cylinder;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        final ItemOrder itemOrder = arrdata.get(i);

        View view = convertView;
        final ViewHolder holder;

        // A new holder is built and tagged only for a freshly inflated row. Recycled rows bring
        // their holder back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.order_list_item, viewGroup, false);

            holder.lblValvula = view.findViewById(R.id.lblValvula);
            holder.lblPedido = view.findViewById(R.id.lblPedido);
            holder.lblPrice = view.findViewById(R.id.lblPrice);
            holder.img_cylinder = view.findViewById(R.id.img_cylinder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.lblValvula.setText(arrdata.get(i).getOrder_vavula());
        holder.lblPedido.setText(arrdata.get(i).getOrder_tamano());
        holder.lblPrice.setText("Q " + arrdata.get(i).getOrder_totalprice());

        // Same first-match icon mapping as CartAdapter: 20, 25, 35, 40, 60, then 100, with no
        // change when nothing matches.
        if (arrdata.get(i).getOrder_tamano().contains("20")) {
            holder.img_cylinder.setImageResource(R.drawable.ic_cylinder_20_lbs_sel);
        } else if (arrdata.get(i).getOrder_tamano().contains("25")) {
            holder.img_cylinder.setImageResource(R.drawable.ic_cylinder_25_lbs_sel);
        } else if (arrdata.get(i).getOrder_tamano().contains("35")) {
            holder.img_cylinder.setImageResource(R.drawable.ic_cylinder_35_lbs_sel);
        } else if (arrdata.get(i).getOrder_tamano().contains("40")) {
            holder.img_cylinder.setImageResource(R.drawable.ic_cylinder_40_lbs_sel);
        } else if (arrdata.get(i).getOrder_tamano().contains("60")) {
            holder.img_cylinder.setImageResource(R.drawable.ic_cylinder_60_lbs_sel);
        } else if (arrdata.get(i).getOrder_tamano().contains("100")) {
            holder.img_cylinder.setImageResource(R.drawable.ic_cylinder_100_lbs_sel);
        }

        return view;
    }
}
