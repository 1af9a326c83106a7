/*
 * Multi-select list of measure strings, each row a checkbox labeled with the string itself.
 * Selections live in the adapter's `checked` list. A row whose string is in `previous` is checked
 * and recorded when it binds, and taps add or remove by string value. The caller collects the
 * result with get_checked.
 */
package com.valsarel.sequoiaapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.R;

import java.util.ArrayList;
import java.util.List;

public class AddSellerProductVerticalMeasuresAdapter extends RecyclerView.Adapter<AddSellerProductVerticalMeasuresAdapter.ViewHolder> {
    private Context context;
    private List<String> list;
    /**
     * Selected measures, owned by the adapter and empty until rows bind or are tapped.
     */
    private List<String> checked;
    /**
     * Earlier selections, matched to rows by string equality. An empty list leaves every row
     * unchecked at first.
     */
    private List<String> previous;
    public AddSellerProductVerticalMeasuresAdapter(Context context, List<String> list, List<String> previous) {
        this.context = context;
        this.list = list;
        checked=new ArrayList<>();
        this.previous=previous;
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_seller_product_categoty_row, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final String measure = list.get(position);

        // A recycled row drops its old listener, so setting the state adds nothing, and shows
        // whether this row's measure is checked.
        holder.tv_radio.setOnCheckedChangeListener(null);
        holder.tv_radio.setChecked(checked.contains(measure));
        // Pre-check measures that were selected before
        if (previous.size()>0){
            for (String meas: previous
            ) {
                if (measure.equals(meas)){
                    holder.tv_radio.setChecked(true);
                    // The contains test keeps repeated binds of a scrolled row from adding the
                    // same measure again.
                    if (!checked.contains(measure)) checked.add(measure);
                }
            }
        }
        holder.tv_radio.setText(list.get(position));
        // Checking appends the measure. Unchecking drops every equal string.
        holder.tv_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checked.add(measure);
                }else {
                    // `i--` after a removal re-tests the slot the next element moved into. With
                    // ["S", "S", "M"] and "S" unchecked, both "S" entries are removed.
                    for (int i=0;i<checked.size();i++){
                        if (checked.get(i).equals(measure))
                            checked.remove(i--);
                    }
                }
            }
        });
    }

    /**
     * Hands out the live list, not a copy, so it reflects taps made after the call.
     */
    public List<String> get_checked() {
        return checked;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox tv_radio;
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tv_radio = itemLayoutView.findViewById(R.id.item_seller_product_category_row_radio);
        }
    }
}
