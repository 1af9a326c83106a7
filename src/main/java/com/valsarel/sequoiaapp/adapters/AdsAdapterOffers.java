/*
 * Shows offer posts in single_ad_layout_offer rows: title, remaining-days label, new and old price
 * with the currency string, and a Fresco thumbnail. Tapping a row opens SingleProductActivity with
 * the post and offer extras. The add-to-cart button reloads the saved cart, rejects a post whose
 * id is already there with a toast, and otherwise calls the inherited addToCart.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.activity.SingleProductActivity;
import com.valsarel.sequoiaapp.helper.SavedCacheUtils;
import com.valsarel.sequoiaapp.models.Cart;
import com.valsarel.sequoiaapp.models.CartItem;
import com.valsarel.sequoiaapp.models.ExtendedPost;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.ArrayList;

/**
 * Offer list. `items` must hold ExtendedPost items, because the cast in onBindViewHolder fails on
 * anything else.
 */
public class AdsAdapterOffers extends BasicRecycleviewAdapter {

    public AdsAdapterOffers(ArrayList items, Activity act) {
        super(items, act);
    }

    @Override
    public BasicRecycleviewAdapter.MyView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.single_ad_layout_offer, viewGroup, false);
        // Every holder is a MyOfferView, which is what lets onBindViewHolder cast it without a
        // check.
        return new MyOfferView(itemView);
    }

    @Override
    public void onBindViewHolder(BasicRecycleviewAdapter.MyView holder, int position) {
        final ExtendedPost post = (ExtendedPost) items.get(position);

        holder.title.setText(post.getTitle());
        MyOfferView offerView = (MyOfferView) holder;
        // getRemaining() is placed into the label as returned, e.g. 3 gives "باقي 3 يوماً".
        offerView.offerTime.setText("باقي " + post.getRemaining() + " يوماً");
        holder.newproice.setText(post.getNewprice() + " " + context.getResources().getString(R.string.curremcy));
        // The old price is shown and struck through only when non-empty; an empty one clears the
        // row's old price. `getOldprice()` must not be null, or `equals` throws.
        if (!post.getOldprice().equals("")) {
            holder.oldprice.setText(post.getOldprice() + " " + context.getResources().getString(R.string.curremcy));
            // OR-ing in the strike-through flag keeps the view's other paint flags.
            holder.oldprice.setPaintFlags(holder.oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else holder.oldprice.setText("");

        BaseFunctions.setFrescoImage(holder.imageview, post.getThumb());

        holder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are the post itself, an is_offer flag set to true, and the same
                // labels the row shows. old_price carries the currency suffix even when the old
                // price is empty.
                Intent intent = new Intent(context, SingleProductActivity.class);
                intent.putExtra("post", post);
                intent.putExtra("is_offer", true);
                intent.putExtra("remaining", "باقي " + post.getRemaining() + " يوماً");
                intent.putExtra("old_price", post.getOldprice() + " " + context.getResources().getString(R.string.curremcy));
                context.startActivity(intent);
            }
        });

        holder.add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean already = false;

                // The cart is read from the cache on every tap, so items added on other screens
                // count in the duplicate test.
                Cart cart = SavedCacheUtils.getCart(context);
                if (cart.getItems().size() > 0) {
                    // Posts are matched by id. The first match shows the already-in-cart toast and
                    // ends the scan.
                    for (CartItem item : cart.getItems()) {
                        if (item.getPost().getId().equals(post.getId())) {
                            Toast.makeText(context, "هذا المنتج موجود مسبقا في السلة", Toast.LENGTH_SHORT).show();
                            already = true;
                            break;
                        }
                    }
                }

                if (!already) {
                    // The three trailing arguments are empty strings. Any exception from addToCart
                    // is swallowed, so a failed add shows nothing.
                    try {
                        addToCart(v, post, "", "", "");
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Adds the offer_time label to the views found by the base holder.
     */
    public class MyOfferView extends MyView {

        TextView offerTime;

        public MyOfferView(View itemView) {
            super(itemView);
            offerTime = itemView.findViewById(R.id.offer_time);
        }
    }

}
