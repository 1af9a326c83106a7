/*
 * Feeds brand names to a spinner from a raw list of Brand objects, one row per brand. getView
 * inflates the row layout only when no view is recycled and keeps its TextView in a ListContent
 * tag, so reused rows skip the lookup.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.models.Brand;

import java.util.ArrayList;

public 
class BrandsSpinnerAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater; ArrayList brands;
	
	public BrandsSpinnerAdapter(Activity activity, ArrayList brands) {
		
		mInflater = LayoutInflater.from(activity);
		this.brands = brands;
	}

	@Override
	public int getCount() {
		// A null list gives an empty spinner instead of an error.
		return brands == null ? 0 : brands.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the Brand; callers map a selection back through their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ListContent holder;
		
		if(convertView == null) {
			
			convertView = mInflater.inflate(R.layout.my_spinner_style, null);
			
			holder = new ListContent();
			
			holder.name = convertView.findViewById(R.id.textView1);
			
			convertView.setTag(holder);
			
		} else
			holder = (ListContent)convertView.getTag();
		
		// A null brand name shows as the text "null" because of the string concatenation.
		holder.name.setText("" + ((Brand)brands.get(position)).getName());
		
		return convertView;
	}

	static class ListContent {
		
		TextView name; 
	}

}
