/*
 * Lists commission entries in a RecyclerView, binding each CommissionObject's name to a title view
 * and its commission to a value line. The list is kept by reference and read on each bind, so a
 * caller that changes it must notify the adapter.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.models.CommissionObject;

import java.util.List;

public class CommissionsAdapter extends RecyclerView.Adapter<CommissionsAdapter.ViewHolder> {

    private Activity context;
    private List<CommissionObject> list;

    public CommissionsAdapter(Activity context, List<CommissionObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commission, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        CommissionObject commissionObject = list.get(position);

        holder.tv_title.setText(commissionObject.getName());
        // The value line is a fixed label followed by the raw commission value, with no currency
        // or number formatting added.
        holder.tv_value.setText("قيمة العمولة : " + commissionObject.getCommission());
    }

    /**
     * Holds the two text views, looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_value;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.item_commission_title);
            tv_value = itemView.findViewById(R.id.item_commission_value);
        }
    }
}
