/*
 * Lists the cities held by SharedPrefManager as check boxes and records which city ids are ticked.
 * Each bind restores a box's state from the selected ids before attaching a listener that adds or
 * removes that city's id, so ticks survive row recycling. getSelectedCities hands back the
 * adapter's own id list.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.City;

import java.util.ArrayList;

/** The stored cities with a check box each; getSelectedCities() gives the ids of the ticked ones. */
public class CitiesDialogAdapter extends RecyclerView.Adapter<CitiesDialogAdapter.ViewHolder> {

    private Activity context;
    /**
     * Raw list read once in the constructor; each entry is cast to City when bound.
     */
    private ArrayList cities;
    /**
     * Holds city ids, not positions, so the ticks stay tied to cities whatever order the rows are
     * bound in.
     */
    private ArrayList<String> selected = new ArrayList<>();

    public CitiesDialogAdapter(Activity context) {
        this.context = context;
        this.cities = SharedPrefManager.getInstance(context).getCities();
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_city, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final City city = (City) cities.get(position);
        // The old listener is removed first. Otherwise setChecked below would fire it on a
        // recycled box and add or remove the previous city's id.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setText(city.getName());
        holder.check.setChecked(selected.contains(city.getId()));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs only on a real state change, so ticking adds an id once and unticking
                // removes that one entry.
                if (isChecked) selected.add(city.getId());
                else selected.remove(city.getId());
            }
        });
    }

    /**
     * Returns the live list rather than a copy, so later ticks change what the caller holds.
     */
    public ArrayList<String> getSelectedCities() {
        return selected;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox check;

        public ViewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.item_dialog_city_check);
        }
    }
}
