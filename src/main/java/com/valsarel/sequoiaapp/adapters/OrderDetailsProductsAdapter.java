/*
 * Shows the products of one order as read-only rows by reusing the cart row layout: the plus,
 * minus and delete buttons are hidden and the quantity field is made inert. Each row gets the
 * product name, its final price with the currency suffix, the ordered quantity and, when present,
 * the first thumbnail.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.models.Product;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.List;

/**
 * The list holds the order's products in display order, and getItemCount follows its size.
 */
public class OrderDetailsProductsAdapter extends RecyclerView.Adapter<OrderDetailsProductsAdapter.ViewHolder> {

    private Activity context;
    private List<Product> list;

    public OrderDetailsProductsAdapter(Activity context, List<Product> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public OrderDetailsProductsAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_ad_layout_cart, parent, false);
        return new OrderDetailsProductsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderDetailsProductsAdapter.ViewHolder holder, final int position) {
        final Product product = list.get(position);
        // The cart layout carries editing controls; hiding them on every bind keeps an order's
        // rows from offering changes.
        holder.plus.setVisibility(View.GONE);
        holder.minus.setVisibility(View.GONE);
        holder.delete.setVisibility(View.GONE);
        // Deactivated and made neither clickable nor focusable, so the EditText shows the quantity
        // without taking input or the keyboard.
        holder.quanity_center.setActivated(false);
        holder.quanity_center.setClickable(false);
        holder.quanity_center.setFocusable(false);
        // Images and thumbs may be absent; only the first thumb is shown, appended to the product
        // upload folder. A recycled row first drops the previous product's picture.
        BaseFunctions.setFrescoImage(holder.iv_image, null);
        if (product.getImages() != null){
            if (product.getImages().getThumbs() != null){
                if (product.getImages().getThumbs().size() > 0)
                    BaseFunctions.setFrescoImage(holder.iv_image, "http://store.example/upload/product/" + product.getImages().getThumbs().get(0));
            }
        }
        holder.tv_title.setText(product.getName());
        // Uses the final price, printed as String.valueOf gives it, followed by the currency
        // suffix.
        holder.tv_price.setText(String.valueOf(product.getFinal_price()) + " ل.س");
        holder.quanity_center.setText(String.valueOf(product.getQty()));


    }


    /**
     * Holds the cart-row views; the buttons and quantity field are kept so binding can hide or
     * lock them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        Button plus;
        Button minus;
        Button delete;
        EditText quanity_center;
        SimpleDraweeView iv_image;
        TextView tv_title, tv_price;


        public ViewHolder(View view) {
            super(view);
            plus = view.findViewById(R.id.btn_plus);
            minus = view.findViewById(R.id.btn_minus);
            delete = view.findViewById(R.id.delete_from_cart);
            quanity_center = view.findViewById(R.id.quantity);
            iv_image = view.findViewById(R.id.pic);
            tv_title = view.findViewById(R.id.ad_title);
            tv_price = view.findViewById(R.id.curr_price);
        }
    }
}
