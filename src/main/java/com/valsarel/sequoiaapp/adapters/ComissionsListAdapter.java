/*
 * Binds ProductComission rows as an image, a name and a commission line made from a label, the
 * value and a currency abbreviation. The adapter starts with the caller's list, and filterList
 * swaps in another list and redraws, so search results replace the displayed rows.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.models.ProductComission;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.ArrayList;

/**
 * Rows of ComissionsListActivity: a product's image, name and the marketer's commission on it.
 */
public class ComissionsListAdapter extends RecyclerView.Adapter<ComissionsListAdapter.ViewHolder> {

    private ArrayList<ProductComission> list;
    private Activity context;

    public ComissionsListAdapter(ArrayList<ProductComission> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    /** Shows these rows instead (the search results). */
    public void filterList(ArrayList<ProductComission> filtered) {
        // Replaces the reference rather than copying. The adapter now reads the filtered list, and
        // the earlier list is no longer shown until it is passed in again.
        list = filtered;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_comission, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductComission item = list.get(position);
        holder.name.setText(item.getName());
        // The commission value is placed between a fixed label and a currency abbreviation. For
        // example, a value of 500 gives the label, 500, then the abbreviation.
        holder.value.setText("قيمة العمولة : " + item.getCommession() + " ل.س");
        // The image is loaded through BaseFunctions from the item's getImgs value.
        BaseFunctions.setFrescoImage(holder.image, item.getImgs());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name, value;
        SimpleDraweeView image;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_product_comission_name);
            value = view.findViewById(R.id.item_product_comission_value);
            image = view.findViewById(R.id.item_product_comission_image);
        }
    }
}
