/*
 * Fills a RecyclerView with category tiles, each showing a category name and a Fresco image whose
 * URL is the category upload folder plus the category's image file name. Tapping a tile asks
 * SharedPrefManager for the categories stored under this category's id. If there are any, it opens
 * CategoriesActivity to list them; otherwise it opens CategoryProductsActivity to list the
 * category's products.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.activity.CategoriesActivity;
import com.valsarel.sequoiaapp.activity.CategoryProductsActivity;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.Category;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.ArrayList;

public class HomeCategoriesAdapter extends RecyclerView.Adapter<HomeCategoriesAdapter.ViewHolder> {

    private Activity context;
    /**
     * Raw list in which every element must be a Category, because binding casts each one and any
     * other type throws ClassCastException.
     */
    private ArrayList list;

    public HomeCategoriesAdapter(Activity context, ArrayList list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public HomeCategoriesAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HomeCategoriesAdapter.ViewHolder holder, final int position) {
        final Category category = (Category) list.get(position);
        holder.tv_name.setText(category.getName());
        Log.i("image_url","onBindViewHolder: " + "http://store.example/upload/category/" + category.getImage());
        // The image name is appended directly to the folder path, so a null image name produces a
        // URL ending in the text null.
        String image_url = "http://store.example/upload/category/" + category.getImage();
        BaseFunctions.setFrescoImage(holder.img_image, image_url);
        holder.lyt_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty result for this id counts as having sub-categories. The check runs
                // at tap time, so it reflects what SharedPrefManager holds then, not what it held
                // at bind time.
                boolean has_sub_categories = SharedPrefManager.getInstance(context).getCategories(category.getId()).size() > 0;
                if (has_sub_categories) {
                    // The sub-category screen receives the id under the key par and the name under
                    // name, while the products screen below receives them as id and title, so the
                    // keys differ between the two targets.
                    Intent intent = new Intent(context, CategoriesActivity.class);
                    intent.putExtra("par", category.getId());
                    intent.putExtra("name", category.getName());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, CategoryProductsActivity.class);
                    intent.putExtra("id", category.getId());
                    intent.putExtra("title", category.getName());
                    context.startActivity(intent);


                }
            }
        });

    }


    public class ViewHolder extends RecyclerView.ViewHolder {


        private SimpleDraweeView img_image;
        private TextView tv_name;
        private LinearLayout lyt_layout;


        public ViewHolder(View view) {
            super(view);
            img_image = view.findViewById(R.id.item_home_category_image);
            tv_name = view.findViewById(R.id.item_home_category_text);
            lyt_layout = view.findViewById(R.id.item_home_category_layout);
        }
    }
}
