/*
 * Turns a list of MenuItem objects into item_menu rows. onCreateViewHolder inflates a row, and
 * MyView looks up its image and title views once. onBindViewHolder then fills those views for a
 * position and wires the tap to that item. The adapter keeps the caller's list itself, not a copy,
 * so the caller must call the adapter's notify methods after changing it.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.models.MenuItem;

import java.util.ArrayList;

/** Grid of menu entries: icon and title; a tap runs the entry's task. */
public class MenuRecycleviewAdapter extends RecyclerView.Adapter<MenuRecycleviewAdapter.MyView> {

    /**
     * Same list object the caller passed in; getItemCount and every bind read it live.
     */
    private ArrayList<MenuItem> items;
    private Activity context;

    public MenuRecycleviewAdapter(ArrayList<MenuItem> items, Activity context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new MyView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyView holder, int position) {
        // Captured by the listener below. A recycled holder gets a fresh listener on each bind, so
        // a tap always runs the item last bound to that row.
        final MenuItem item = items.get(position);
        holder.title.setText(item.getName());
        // getImage holds a drawable resource id, passed straight to setImageResource.
        holder.image.setImageResource(item.getImage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.doTask();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyView extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title;

        public MyView(View view) {
            super(view);
            image = view.findViewById(R.id.item_menu_image);
            title = view.findViewById(R.id.item_menu_title);
        }
    }
}
