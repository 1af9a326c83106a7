/*
 * Lists orders with the commission computed for each, one row per NewOrderObject showing an
 * order-number label and the commission with the currency suffix. Tapping a row opens
 * OrderDetailsActivity for that order, flagged with the type value without.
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

public class OrdersCommissionsAdapter extends RecyclerView.Adapter<OrdersCommissionsAdapter.ViewHolder> {

    private Activity context;
    private List<NewOrderObject> list;

    public OrdersCommissionsAdapter(Activity context, List<NewOrderObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public OrdersCommissionsAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commissions_order, parent, false);
        return new OrdersCommissionsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrdersCommissionsAdapter.ViewHolder holder, final int position) {
        // The order id follows an Arabic order-number prefix.
        holder.id.setText("الطلبية رقم : " + list.get(position).getId());
        // The commission is shown exactly as String.valueOf prints it, with no rounding or
        // grouping applied.
        String sum= String.valueOf(list.get(position).getCommission_result());
        holder.sum.setText(sum+" ل.س");
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the order id under order_id and the fixed type value without, the same
                // extras OrdersUnder5000Adapter sends, so both lists open the details screen the
                // same way.
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("order_id", list.get(position).getId());
                intent.putExtra("type", "without");
                context.startActivity(intent);
            }
        });


    }


    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView id,sum;
        public LinearLayout layout;


        public ViewHolder(View view) {
            super(view);
            id=view.findViewById(R.id.item_commissions_order_id);
            sum=view.findViewById(R.id.item_commissions_order_sum);
            layout=view.findViewById(R.id.order_details);
        }
    }
}
