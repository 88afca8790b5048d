/*
 * RecyclerView adapter for the cart's ItemOrder rows, built on SwipeAdapter so a row can be swiped
 * left to delete it. The constructor keeps a reference to the caller's list rather than copying
 * it, so removals here change that list, and getSelectedData hands back the same list. A swipe
 * opens a confirmation dialog. Only the delete button removes the item, notifies the RecyclerView
 * and calls the static CylinderCartActivity.refresh.
 */
package com.garmenix.tropigasvip.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.activities.CylinderCartActivity;
import com.garmenix.tropigasvip.models.ItemOrder;
import com.peldeno.recyclerviewslideitem.SwipeAdapter;
import com.peldeno.recyclerviewslideitem.SwipeConfiguration;

import java.util.ArrayList;

public class CartAdapter extends SwipeAdapter {

    /**
     * Replaced by the constructor's list. This empty list only exists until construction finishes.
     */
    ArrayList<ItemOrder> arrData = new ArrayList<>();
    Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView lblValvula, lblPedido, lblQty, lblPrice;
        ImageView img_cylinder;

        public ViewHolder(View itemView) {
            super(itemView);
            lblValvula = itemView.findViewById(R.id.lblValvula);
            lblPedido = itemView.findViewById(R.id.lblPedido);
            lblPrice = itemView.findViewById(R.id.lblPrice);
            lblQty = itemView.findViewById(R.id.lblQty);
            img_cylinder = itemView.findViewById(R.id.imgCylinder);
        }
    }

    public CartAdapter(Activity context, ArrayList<ItemOrder> objects) {
        this.context = context;
        this.arrData = objects;
    }

    @Override
    public int getItemCount() {
        return arrData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateSwipeViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cart, viewGroup, true);
        return new ViewHolder(v);
    }

    @Override
    public void onBindSwipeViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        ViewHolder holder = (ViewHolder) viewholder;
        holder.lblValvula.setText(arrData.get(position).getOrder_vavula());
        holder.lblPedido.setText(arrData.get(position).getOrder_tamano());
        holder.lblPrice.setText("Q " + arrData.get(position).getOrder_totalprice());

        // The icon is picked by the first substring match in the order 20, 25, 35, 40, 60, 100.
        // For example, "35 lbs" gets the 35 icon and "100 lbs" reaches the last branch. A size
        // matching none of them leaves the image as it was.
        if (arrData.get(position).getOrder_tamano().contains("20")) {
            holder.img_cylinder.setImageResource(R.drawable.ic_cylinder_20_lbs_sel);
        } else if (arrData.get(position).getOrder_tamano().contains("25")) {
            holder.img_cylinder.setImageResource(R.drawable.ic_cylinder_25_lbs_sel);
        } else if (arrData.get(position).getOrder_tamano().contains("35")) {
            holder.img_cylinder.setImageResource(R.drawable.ic_cylinder_35_lbs_sel);
        } else if (arrData.get(position).getOrder_tamano().contains("40")) {
            holder.img_cylinder.setImageResource(R.drawable.ic_cylinder_40_lbs_sel);
        } else if (arrData.get(position).getOrder_tamano().contains("60")) {
            holder.img_cylinder.setImageResource(R.drawable.ic_cylinder_60_lbs_sel);
        } else if (arrData.get(position).getOrder_tamano().contains("100")) {
            holder.img_cylinder.setImageResource(R.drawable.ic_cylinder_100_lbs_sel);
        }
    }

    @Override
    public SwipeConfiguration onCreateSwipeConfiguration(Context context, int i) {
        // Right swipes are off, so only the left callback fires. That side shows the accent colour
        // with the delete icon.
        return new SwipeConfiguration.Builder(context)
                .setRightCallbackEnabled(false)
                .setSwipeBehaviour(SwipeConfiguration.SwipeBehaviour.RESTRICTED_SWIPE)
                .setLeftBackgroundColorResource(R.color.colorAccent)
                .setLeftDrawableResource(R.drawable.ic_cart_delete)
                .build();
    }

    @Override
    public void onSwipe(final int position, int i) {
        new AlertDialog.Builder(context)
                .setMessage("Eliminar del carrito?")
                .setPositiveButton("Eliminar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The item is removed before notifyItemRemoved so the adapter count
                        // already matches. Then CylinderCartActivity is told to refresh.
                        arrData.remove(position);
                        notifyItemRemoved(position);
                        CylinderCartActivity.refresh();
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();


    }

    /**
     * Returns the live list that includes any swipe deletions, not a copy.
     */
    public ArrayList<ItemOrder> getSelectedData() {
        return arrData;
    }
}
