/*
 * Lists orders as rows showing id, creation date and a status label, with a details area that
 * opens OrderDetailsActivity for the order. statusConverter maps the integer status codes to the
 * Arabic labels shown. The list is read on each bind and again on each tap.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.activity.OrderDetailsActivity;
import com.valsarel.sequoiaapp.models.NewOrderObject;

import java.util.List;

public class OrdersUnder5000Adapter extends RecyclerView.Adapter<OrdersUnder5000Adapter.ViewHolder> {

    private Activity context;
    private List<NewOrderObject> list;

    public OrdersUnder5000Adapter(Activity context, List<NewOrderObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public OrdersUnder5000Adapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_order_layout, parent, false);
        return new OrdersUnder5000Adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrdersUnder5000Adapter.ViewHolder holder, final int position) {
        final NewOrderObject order = list.get(position);
        holder.id.setText(order.getId());
        holder.date.setText(order.getCreate_date());
        // The text comes from statusConverter, not from the raw code.
        holder.status.setText(statusConverter(order.getStatus()));
        holder.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("order_id", list.get(position).getId());
                // Same extras as the commissions list: order_id plus the fixed type value without.
                intent.putExtra("type", "without");
                context.startActivity(intent);
            }
        });

    }

    /**
     * Codes -2, -1, 1, 2 and 3 map to the labels for deleted, cancelled, created, delivered and
     * shipped. Any other code, 0 included, yields an empty string, so the status view shows blank
     * rather than failing.
     */
    private String statusConverter(int status){
        String status_s = "";
        switch (status){
            case -2:
                status_s = "محذوفة";
                break;
            case -1:
                status_s = "ملغاة";
                break;
            case 1:
                status_s = "تم الإنشاء";
                break;
            case 2:
                status_s = "تم التسليم";
                break;
            case 3:
                status_s = "تم الشحن";
                break;
        }
        return status_s;
    }


    /**
     * Looks up the row views of single_order_layout once per holder; details is the tappable area.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView id,status,date;
        LinearLayout details;


        public ViewHolder(View view) {
            super(view);
            status=view.findViewById(R.id.order_status);
            id=view.findViewById(R.id.order_id);
            date=view.findViewById(R.id.order_date);
            details=view.findViewById(R.id.order_details);
        }
    }
}
