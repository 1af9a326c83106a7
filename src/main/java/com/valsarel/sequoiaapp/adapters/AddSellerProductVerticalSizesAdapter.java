/*
 * Size rows are radio buttons labeled with each SizeObject's value. Binding sets the button from
 * the stored `checked` position, and the listener attached afterward is the only path that changes
 * that position and notifies `iMove`. The adapter keeps only the stored index between binds, with
 * no per-row flags.
 */
package com.valsarel.sequoiaapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.Interfaces.IMove;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.models.SizeObject;

import java.util.List;

/**
 * Single-choice size list. It reports the chosen row through `IMove.move` and keeps only its
 * position, so a recycled row shows its own state.
 */
public class AddSellerProductVerticalSizesAdapter extends RecyclerView.Adapter<AddSellerProductVerticalSizesAdapter.ViewHolder> {
    private Context context;
    private List<SizeObject> list;
    private IMove iMove;
    /**
     * -1 means no size has been picked yet, so no row matches on first bind.
     */
    private int checked = -1;
    public AddSellerProductVerticalSizesAdapter(Context context, List<SizeObject> list,IMove iMove) {
        this.context = context;
        this.iMove=iMove;
        this.list = list;
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_seller_product_size_row, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_radio.setText(list.get(position).getValue());
        // Clearing the listener before setChecked stops the bind itself from reporting a selection
        // through iMove.
        holder.tv_radio.setOnCheckedChangeListener(null);
        holder.tv_radio.setChecked(position == checked);
        holder.tv_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked event acts. Unchecking changes nothing, so `checked` keeps the
                // last position picked. `position` is the index captured when the row was bound.
                if (isChecked) {
                    checked = position;
                    iMove.move(position);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RadioButton tv_radio;
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tv_radio = itemLayoutView.findViewById(R.id.item_seller_product_category_row_radio);
        }
    }
}
