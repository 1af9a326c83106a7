/*
 * Binds each Category name into a horizontal row item. Each bind sets a click listener that passes
 * that row's position to the IMove callback given to the constructor, so the owner of the list
 * decides what a tap does.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.Interfaces.IMove;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.models.Category;

import java.util.List;

/**
 * A horizontal row of category names. Tapping one reports its position through iMove.
 */
public class AddSellerProductHorizontalCategoriesAdapter extends RecyclerView.Adapter<AddSellerProductHorizontalCategoriesAdapter.ViewHolder> {
    private Activity context;
    private List<Category> list;
    private IMove iMove;

    public AddSellerProductHorizontalCategoriesAdapter(Activity context, List<Category> list, IMove iMove) {
        this.context = context;
        // The adapter keeps the caller's list without copying it, so later changes to that list
        // appear after a notify call.
        this.list = list;
        this.iMove = iMove;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_name.setText(list.get(position).getName());
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when the row was bound. This matches the current
                // item as long as every change to the list is followed by a notify call that
                // rebinds the rows.
                iMove.move(position);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            // Only the name view is looked up; the click listener is set on that view, not on the
            // whole row.
            tv_name = view.findViewById(R.id.item_horizontal_category_name);
        }
    }
}
