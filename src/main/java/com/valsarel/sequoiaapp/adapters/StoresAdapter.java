/*
 * Lists two fixed sample stores from three parallel arrays holding names, drawable images and
 * ratings, all indexed by adapter position. The rows come only from these arrays and have no click
 * handling.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.valsarel.sequoiaapp.R;

public class StoresAdapter extends RecyclerView.Adapter<StoresAdapter.ViewHolder> {
    private String names[] = {
            "المتجر 1",
            "المتجر 2"
    };
    private Integer images[] = {
            R.drawable.supermarket,
            R.drawable.supermarket2
    };
    private Float[] rates = {
            3.0f,
            5.0f
    };
    private Activity context;

    public StoresAdapter(Activity context) {
        this.context = context;
    }

    @NonNull
    @Override
    public StoresAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_store, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // The position indexes each array directly, so row 1 gets the second name, the
        // supermarket2 image and a 5.0 rating.
        viewHolder.image.setImageResource(images[position]);
        viewHolder.name.setText(names[position]);
        viewHolder.rate.setRating(rates[position]);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 2 rather than taken from an array length, so all three arrays must
        // keep at least this many entries or binding throws ArrayIndexOutOfBoundsException.
        return 2;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        private TextView name;
        private SimpleRatingBar rate;
        LinearLayout layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            rate = itemView.findViewById(R.id.rate);
            layout = itemView.findViewById(R.id.layout);
        }
    }
}
