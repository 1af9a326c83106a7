/*
 * Multi-select list of categories for a seller product form, one checkbox row per category labeled
 * with its name. The adapter keeps its own `checked` list across binds. A row whose id appears in
 * `previous` is checked and added to that list when it binds, and later taps add or remove entries
 * by id. Callers read the result through get_checked once the user is done.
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
import com.valsarel.sequoiaapp.models.Category;

import java.util.ArrayList;
import java.util.List;

public class AddSellerProductVerticalCategoriesAdapter extends RecyclerView.Adapter<AddSellerProductVerticalCategoriesAdapter.ViewHolder> {
    private Context context;
    private List<Category> list;
    /**
     * Categories chosen earlier are matched to rows by id, not by object equality. When this list
     * is empty, no row is pre-checked.
     */
    private List<Category> previous;
    /**
     * The adapter owns this selection, which starts empty and grows as rows bind or are tapped.
     */
    private List<Category> checked;

    public AddSellerProductVerticalCategoriesAdapter(Context context, List<Category> list, List<Category> previous) {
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
        final Category category = list.get(position);

        // A recycled row drops its old listener, so setting the state adds nothing, and shows
        // whether this row's category is checked.
        holder.tv_radio.setOnCheckedChangeListener(null);
        holder.tv_radio.setChecked(checked.contains(category));
        // Pre-check categories that were selected before
        if (previous.size()>0){
            for (Category cat: previous
                 ) {
                if (category.getId().equals(cat.getId())){
                    holder.tv_radio.setChecked(true);
                    if (!checked.contains(category)) checked.add(category);
                }
            }
        }
        holder.tv_radio.setText(list.get(position).getName());
        // Checking appends the category. Unchecking removes every entry with the same id.
        holder.tv_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checked.add(category);
                }else {
                    // `i--` after each removal steps back, so the element that moves into slot i
                    // is tested too. With [A, A, B] and A unchecked, both A entries go.
                    for (int i=0;i<checked.size();i++){
                        if (checked.get(i).getId().equals(category.getId()))
                        checked.remove(i--);
                    }
                }
            }
        });
    }

    /**
     * Returns the adapter's own list, not a copy, so later taps show up in it and changes made by
     * the caller alter what the adapter tracks.
     */
    public List<Category> get_checked() {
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
