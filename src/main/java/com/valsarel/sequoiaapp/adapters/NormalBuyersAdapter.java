/*
 * Shows NormalBuyerObject stores in rows built from single_buyer_layout. onBindViewHolder fills
 * the name, city, rating and image for the position. It then attaches a listener that packs the
 * store's id, name, rating, Gson-serialized slider images and the name again as a query into an
 * Intent for BuyerProductsActivity. Each bind replaces the previous listener, so a tap always
 * opens the store currently shown in that row.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.activity.BuyerProductsActivity;
import com.valsarel.sequoiaapp.models.BuyerSliderObject;
import com.valsarel.sequoiaapp.models.NormalBuyerObject;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * Store cards (name, city, rating, image); a tap opens the store's page, BuyerProductsActivity.
 */
public class NormalBuyersAdapter extends RecyclerView.Adapter<NormalBuyersAdapter.ViewHolder> {

    /**
     * An Activity, because the click listener builds the Intent with it and calls startActivity on
     * it.
     */
    private Activity context;
    private List<NormalBuyerObject> list;

    public NormalBuyersAdapter(Activity context, List<NormalBuyerObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public NormalBuyersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_buyer_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NormalBuyersAdapter.ViewHolder holder, int position) {
        final NormalBuyerObject buyer = list.get(position);
        holder.name.setText(buyer.getStore_name());
        holder.city.setText(buyer.getCity_name());
        try {
            // The rating arrives as a String. For example, "4.5" gives 4.5f, but null or ""
            // throws; the exception is swallowed, and the bar keeps whatever value it already
            // showed.
            holder.rb_rate.setRating(Float.valueOf(buyer.getRating()));
        } catch (Exception ignored) {
        }
        BaseFunctions.setFrescoImage(holder.img, buyer.getImage());
        holder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null slider list is replaced by an empty one, so Gson writes "[]" rather than
                // "null" into the extra.
                List<BuyerSliderObject> sliders = buyer.getImage_sliders() != null ? buyer.getImage_sliders() : new ArrayList<BuyerSliderObject>();
                Intent intent = new Intent(context, BuyerProductsActivity.class);
                intent.putExtra("id", buyer.getId());
                intent.putExtra("name", buyer.getStore_name());
                intent.putExtra("rate", buyer.getRating());
                // BuyerSliderObject implements neither Serializable nor Parcelable, so the list
                // goes as one JSON string, shaped like [{"id":...,"image_url":...}].
                intent.putExtra("sliders", new Gson().toJson(sliders));
                // The store name is sent twice, once under "name" and once under "query".
                intent.putExtra("query", buyer.getStore_name());
                context.startActivity(intent);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name, city;
        private SimpleDraweeView img;
        private View body;
        private SimpleRatingBar rb_rate;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.buyer_name);
            city = itemView.findViewById(R.id.buyer_city);
            img = itemView.findViewById(R.id.pic);
            // Taps are bound to this product_body view, not to itemView.
            body = itemView.findViewById(R.id.product_body);
            rb_rate = itemView.findViewById(R.id.buyer_rate);
        }
    }
}
