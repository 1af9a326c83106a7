/*
 * Shows product cards in a RecyclerView and lets the user add a product to the locally saved cart
 * or open its detail screen. Each bind fills the card from an ExtendedPost in items, setting the
 * offer views, the address line and the image. The add-to-cart tap first scans the saved cart for
 * the same post id, and only if none matches does it call addToCart. addToCart stores the item
 * through SavedCacheUtils, shows a short dialog for the first cart item or a toast otherwise, and
 * writes the cart size to RootActivity's static badge count through setNotifCount. Subclasses
 * reuse items, context and MyView with their own layouts.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.activity.RootActivity;
import com.valsarel.sequoiaapp.activity.SingleProductActivity;
import com.valsarel.sequoiaapp.helper.SavedCacheUtils;
import com.valsarel.sequoiaapp.models.Cart;
import com.valsarel.sequoiaapp.models.CartItem;
import com.valsarel.sequoiaapp.models.ExtendedPost;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.ArrayList;

/**
 * Subclasses in this package replace both onCreateViewHolder and onBindViewHolder and keep other
 * element types in items, so the ExtendedPost cast in onBindViewHolder applies only to this
 * class's own binding.
 */
public class BasicRecycleviewAdapter extends RecyclerView.Adapter<BasicRecycleviewAdapter.MyView> {

    /**
     * Raw list shared with subclasses and read by index on each bind; getItemCount reports its
     * current size, so a caller that changes it must notify the adapter.
     */
    ArrayList items;
    /**
     * The hosting activity, used for string resources, starting screens, building dialogs and
     * toasts, and refreshing its options menu.
     */
    public Activity context;

    public BasicRecycleviewAdapter(ArrayList items, Activity context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_ad_layout, parent, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyView holder, int position) {
        final ExtendedPost item = (ExtendedPost) items.get(position);
        holder.title.setText(item.getTitle());
        holder.newproice.setText(item.getNewprice() + " " + context.getResources().getString(R.string.curremcy));

        // Both branches set visibility because holders are recycled: without this, a card first
        // bound to an offer and then to a regular post would keep showing the old price and
        // remaining time. Only the exact string "0" counts as no offer.
        if (item.getIs_offer().equals("0")) {
            holder.offer_time.setVisibility(View.GONE);
            holder.oldprice.setVisibility(View.GONE);
        } else {
            holder.offer_time.setVisibility(View.VISIBLE);
            holder.oldprice.setVisibility(View.VISIBLE);
            holder.oldprice.setText(item.getOldprice() + " " + context.getResources().getString(R.string.curremcy));
            // The strike-through flag is OR'd onto the existing paint flags, so other flags
            // already set on the view stay set.
            holder.oldprice.setPaintFlags(holder.oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.offer_time.setText("باقي "+item.getRemaining()+" يوماً");
        }


        // The store name is appended only when a city exists. For example, city "A" and store "B"
        // give "A, المتجر : B". Without a city the address is hidden.
        if (item.getCity_name() != null && !item.getCity_name().equals("")) {
            String address = "" + item.getCity_name();

            if (item.getStore_name() != null && !item.getStore_name().equals("")) {
                address = address + ", المتجر : " + item.getStore_name();
            }

            try {
                holder.tv_address.setText(address);
                holder.tv_address.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        } else holder.tv_address.setVisibility(View.GONE);


        BaseFunctions.setFrescoImage(holder.imageview, item.getThumb());

        holder.add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean found = false;

                // The cart is read again from the saved cache on every tap, so the duplicate check
                // runs against what is stored and not against anything this adapter holds.
                Cart old = SavedCacheUtils.getCart(context);
                if (old.getItems().size() > 0) {

                    for (CartItem cartItem : old.getItems()) {
                        // Posts are matched by id with equals. A match shows a toast and stops the
                        // scan, so this button does not add a product that is already in the cart.
                        if (cartItem.getPost().getId().equals(item.getId())) {
                            Toast.makeText(context, "هذا المنتج موجود مسبقا في السلة", Toast.LENGTH_SHORT).show();
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {

                    try {
                        // This path adds the post with empty size, color and extra-option strings.
                        addToCart(v, item, "", "", "");
                    } catch (Exception e) {

                    }
                }

            }
        });

        holder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, SingleProductActivity.class);
                if (item.getId().equals("5301")) {
                    ExtendedPost post = item;
                }

                // The whole post goes into the intent under the "post" key, so ExtendedPost must
                // be Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("post", item);
                context.startActivity(intent);
                // When this list sits inside a product screen, that screen is finished after the
                // new one starts, so opening another product replaces the current page instead of
                // stacking on top of it.
                if (context instanceof SingleProductActivity) {
                    context.finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Looks up the shared card views by id. Subclasses call this constructor with their own
     * layouts and add further views on top.
     */
    public class MyView extends RecyclerView.ViewHolder {

        public TextView oldprice, newproice, title, tv_address, offer_time;
        public SimpleDraweeView imageview;
        public LinearLayout body;
        public RelativeLayout add_to_cart;


        public MyView(@NonNull View view) {
            super(view);

            this.oldprice = view.findViewById(R.id.old_price);
            this.offer_time = view.findViewById(R.id.offer_time);
            this.newproice = view.findViewById(R.id.curr_price);
            this.title = view.findViewById(R.id.ad_title);
            this.imageview = view.findViewById(R.id.pic);
            this.tv_address = view.findViewById(R.id.address_txt);


            this.body = view.findViewById(R.id.product_body);
            this.add_to_cart = view.findViewById(R.id.add_to_cart);
        }
    }

    /**
     * Adds one unit of the post and gives feedback only if SavedCacheUtils reports that the add
     * succeeded. If the cart then holds exactly one item, a go-to-cart dialog stays up for about
     * two seconds; for later items a toast is shown instead.
     */
    void addToCart(View view, ExtendedPost item, String size, String color, String others) {
        boolean added = SavedCacheUtils.addToCart(context, item, 1, size, color, others);

        if (added) {

            setNotifCount(SavedCacheUtils.getCart(context).size());

            if (SavedCacheUtils.getCart(context).getItems().size() == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater =context.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.dialog_go_to_cart, null);
                ImageView arrow = dialogView.findViewById(R.id.dialog_go_to_cart_arrow);
                builder.setView(dialogView);

                final AlertDialog dialog = builder.create();
                // Back presses and outside taps cannot close the dialog; the timer below is what
                // dismisses it.
                dialog.setCancelable(false);
                arrow.setRotation(-45);

                dialog.show();

                // Runs for 2000 ms and ticks every 1000 ms. The ticks do nothing, and onFinish
                // cancels the dialog.
                new CountDownTimer(2000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        dialog.cancel();
                    }

                }.start();

            } else {
                Toast.makeText(context, "تم إضافة المنتج إلى السلة", Toast.LENGTH_SHORT).show();
            }
        }
        // The badge count is refreshed again on every call, including when the add was refused, so
        // it matches the stored cart either way.
        setNotifCount(SavedCacheUtils.getCart(context).size());
    }

    /**
     * Stores the count in RootActivity's static field and invalidates the options menu so the
     * activity rebuilds it. Exceptions from either step are ignored.
     */
    public void setNotifCount(int count) {
        try {
            RootActivity.mNotifCount = count;
            context.invalidateOptionsMenu();
        } catch (Exception e) {

        }
    }
}
