/*
 * Adapts a list of City objects for a Spinner. It returns the City itself as the item and the
 * position as the id, and recycles row views, setting the city name on each bind. SignupActivity
 * maps the selected position back into the same list to get a city's id.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.models.City;

import java.util.ArrayList;

/** Spinner of cities; an item's id is its position. */
public class CitiesAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<City> cities;

    public CitiesAdapter(Activity context, ArrayList<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A view is inflated only when there is none to reuse. The name is set on every call, so a
        // recycled row always shows the city for its position.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_spinner_city, parent, false);
        }
        ((TextView) view.findViewById(R.id.item_spinner_city_name)).setText(cities.get(position).getName());
        return view;
    }
}
