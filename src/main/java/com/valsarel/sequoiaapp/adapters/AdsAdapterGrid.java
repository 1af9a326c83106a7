/*
 * Grid variant of BasicRecycleviewAdapter that only swaps the row layout to single_ad_layout_mid.
 * Binding and the plain MyView holder both come from the base class.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsarel.sequoiaapp.R;

import java.util.ArrayList;

public class AdsAdapterGrid extends BasicRecycleviewAdapter {

    public AdsAdapterGrid(ArrayList items, Activity act) {
        super(items, act);
    }

    @Override
    public BasicRecycleviewAdapter.MyView onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.single_ad_layout_mid, viewGroup, false);
        return new MyView(itemView);
    }

}
