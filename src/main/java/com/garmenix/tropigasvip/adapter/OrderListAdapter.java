/*
 * ListView adapter for past orders, showing "Orden N°" with the number, the date text, the "Q
 * "-prefixed total and a coloured status. The order's status string is parsed as an integer and
 * used as an index into both arr_status and a colour array built in getView. Both arrays must keep
 * the same five entries in the same order. Rows are recycled through a ViewHolder kept in the view
 * tag.
 */
package com.garmenix.tropigasvip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.models.OrderData;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    private Context context;
    ArrayList<OrderData> arrayList = new ArrayList<>();
    /**
     * The index is the numeric status: 0 PENDIENTE, 1 ASIGNADA, 2 EN CURSO, 3 ENTREGADA, 4
     * CANCELADA. The colour array in getView follows this order.
     */
    public static final String[] arr_status = {"PENDIENTE", "ASIGNADA", "EN CURSO", "ENTREGADA",  "CANCELADA"};

    public OrderListAdapter(Context context, ArrayList<OrderData> arrayList) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView lblname, lblDate, lblAmount, lblStatus;
        View view_status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is used only when inflating. For recycled rows it is replaced by the
        // tagged one.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_data, null, true);
            holder.lblname = convertView.findViewById(R.id.lblname);
            holder.lblDate = convertView.findViewById(R.id.lblDate);
            holder.lblAmount = convertView.findViewById(R.id.lblAmount);
            holder.lblStatus = convertView.findViewById(R.id.lblStatus);
            holder.view_status = convertView.findViewById(R.id.view_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String orderName = "Orden N\u00b0 " + arrayList.get(position).getOrder_number();
        holder.lblname.setText(orderName);
        holder.lblDate.setText(arrayList.get(position).getOrder_datetime());
        holder.lblAmount.setText("Q " + arrayList.get(position).getOrder_totalprice());
        // Rebuilt on each call from resources, one colour per status in arr_status order.
        int[] arr_Color_Status = {context.getResources().getColor(R.color.pendiente), context.getResources().getColor(R.color.asignada), context.getResources().getColor(R.color.en_curso),
        context.getResources().getColor(R.color.entregada), context.getResources().getColor(R.color.cancelada)};
        // The status must be a decimal 0 to 4. For example, "3" gives ENTREGADA and the entregada
        // colour on both the bar and the label. Non-numeric text throws NumberFormatException, and
        // other numbers throw an index exception.
        int position_status=Integer.parseInt(arrayList.get(position).getOrder_status());
            holder.view_status.setBackgroundColor(arr_Color_Status[position_status]);
        holder.lblStatus.setText(arr_status[position_status]);
        holder.lblStatus.setTextColor(arr_Color_Status[position_status]);

        return convertView;
    }
}
