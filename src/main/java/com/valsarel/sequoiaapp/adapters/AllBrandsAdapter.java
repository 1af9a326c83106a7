/*
 * Shows brands in single_brand_wide_layout rows with a shortened name, a whole-star rating and a
 * Fresco image. Tapping a row opens BrandProductsActivity and passes the brand's name, id as a
 * string, description, raw rating, and slider image list serialized to JSON. Each bind sets a
 * fresh click listener that captures that row's brand.
 */
package com.valsarel.sequoiaapp.adapters;

import android.content.Context;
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
import com.valsarel.sequoiaapp.activity.BrandProductsActivity;
import com.valsarel.sequoiaapp.models.NewBrandObject;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.ArrayList;
import java.util.List;

public class AllBrandsAdapter extends RecyclerView.Adapter<AllBrandsAdapter.ViewHolder> {
    private List<NewBrandObject> list;
    private Context context;

    public AllBrandsAdapter(Context context, List<NewBrandObject> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public AllBrandsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This local context shadows the field. Inflation uses the parent's context, while the
        // click intents use the context given to the constructor.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View itemView = inflater.inflate(R.layout.single_brand_wide_layout, parent, false);

        return new AllBrandsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AllBrandsAdapter.ViewHolder viewHolder, int position) {
        final NewBrandObject brand = list.get(position);

        // Show at most the first five words of the name
        String[] split = brand.getName().split(" ");
        // A seven-word name becomes its first five words plus "...". Splitting on single spaces
        // makes doubled spaces count as empty words.
        int length = Math.min(5, split.length);
        // Each kept word is followed by a space, and trim removes the last one. An empty name
        // splits to one empty word and shows "".
        String words = "";
        for (int i = 0; i < length; i++)
            words += split[i] + " ";
        viewHolder.name.setText(words.trim() + ((length < split.length) ? "..." : ""));

        try {
            // The rating string is rounded to whole stars, so "3.6" shows 4.0. A null or
            // unparsable rating throws, and the bar shows no stars.
            viewHolder.rb_rate.setRating(Float.valueOf(String.valueOf(Math.round(Float.valueOf(brand.getRating())))));
        }catch (Exception ignored){viewHolder.rb_rate.setRating(0);}

        BaseFunctions.setFrescoImage(viewHolder.img, brand.getImage());
        viewHolder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Slider images are copied into a new list. Null or empty sliders give an empty
                // list, which serializes as "[]".
                List<String> imgGalleries = new ArrayList<>();
                if (brand.getImage_sliders() != null && brand.getImage_sliders().size() > 0) {
                    for (int i = 0; i < brand.getImage_sliders().size(); i++) {
                        imgGalleries.add(brand.getImage_sliders().get(i));
                    }
                }

                Intent intent = new Intent(context, BrandProductsActivity.class);
                intent.putExtra("name", brand.getName());
                // String.valueOf makes the id extra a String whatever type getId returns.
                intent.putExtra("id", String.valueOf(brand.getId()));
                intent.putExtra("desc", brand.getDescription());
                // The rating is passed as getRating returns it, without the rounding applied to
                // the bar.
                intent.putExtra("rate", brand.getRating());
                // Gson turns the list into a JSON array string, e.g. two entries become
                // ["a.jpg","b.jpg"].
                intent.putExtra("sliders", new Gson().toJson(imgGalleries));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Finds the name, image, clickable body and rating bar once for each inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private SimpleDraweeView img;
        private View body;
        private SimpleRatingBar rb_rate;

        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.brand_name);
            img = itemView.findViewById(R.id.pic);
            body = itemView.findViewById(R.id.product_body);
            rb_rate = itemView.findViewById(R.id.brand_rate);
        }
    }
}
