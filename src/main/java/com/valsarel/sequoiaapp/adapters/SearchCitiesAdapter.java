/*
 * Shows cities as a radio-button list and reports the user's pick by position through IMove.move.
 * The checked row is worked out on each bind from selected_city_id, which is set only in the
 * constructor.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.Interfaces.IMove;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.models.City;

import java.util.ArrayList;

public class SearchCitiesAdapter extends RecyclerView.Adapter<SearchCitiesAdapter.ViewHolder> {

    private Activity context;
    private ArrayList list;
    /**
     * Callback given the adapter position of a city when its button becomes checked; unchecking
     * reports nothing.
     */
    private IMove iMove;
    private String selected_city_id;

    public SearchCitiesAdapter(Activity context, ArrayList list, String selected_city_id,IMove iMove){
        this.context = context;
        this.list = list;
        this.iMove = iMove;
        this.selected_city_id = selected_city_id;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public SearchCitiesAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Reuses a generic radio row layout, of which only the radio button is looked up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seller_product_size_row, parent, false);
        return new SearchCitiesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearchCitiesAdapter.ViewHolder holder, final int position) {
        // Every element must be a City, and a city with a null id throws on the equals call below.
        final City city = (City) list.get(position);
        holder.rb_radio.setText(city.getName());
        // The row whose id equals selected_city_id is checked and every other row unchecked. A
        // null selected id matches no row. The recycled row's old listener is dropped first, so
        // setting the state reports no pick.
        holder.rb_radio.setOnCheckedChangeListener(null);
        holder.rb_radio.setChecked(city.getId().equals(selected_city_id));
        holder.rb_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // The position reported is the one captured when this row was bound.
                    iMove.move(position);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RadioButton rb_radio;

        public ViewHolder(View view) {
            super(view);
            rb_radio = view.findViewById(R.id.item_seller_product_category_row_radio);
        }
    }
}
