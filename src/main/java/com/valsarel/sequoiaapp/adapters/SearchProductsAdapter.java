/*
 * Fills product search result rows: each shows a title cut to five words, the rounded price, offer
 * details, city and store, and the first thumbnail. Each row has two click targets that build
 * different ExtendedPost objects from the same Product. The cart button stores its post through
 * SavedCacheUtils unless an item with the same id is already in the cart. The row body puts its
 * post in an Intent and opens SingleProductActivity. After a cart add, the cart size goes to the
 * static RootActivity.mNotifCount and the activity's options menu is invalidated.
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.activity.RootActivity;
import com.valsarel.sequoiaapp.activity.SingleProductActivity;
import com.valsarel.sequoiaapp.helper.SavedCacheUtils;
import com.valsarel.sequoiaapp.models.Cart;
import com.valsarel.sequoiaapp.models.CartItem;
import com.valsarel.sequoiaapp.models.ExtendedPost;
import com.valsarel.sequoiaapp.models.Product;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchProductsAdapter extends RecyclerView.Adapter<SearchProductsAdapter.ViewHolder> {
    /**
     * The caller's list is kept by reference, so changes the caller makes to it show up at the
     * next bind or notify call.
     */
    private List<Product> list;
    /**
     * An Activity, not a plain Context, because addToCart needs getLayoutInflater and
     * setNotifCount needs invalidateOptionsMenu.
     */
    private Activity context;

    public SearchProductsAdapter(Activity context, List<Product> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getItemCount() {

        return list.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_search_product,
                        parent, false);

        return new SearchProductsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SearchProductsAdapter.ViewHolder holder, int position) {
        // getName must not be null, because it is split straight away.
        final Product product = list.get(position);

        //Split search title name into words
        String[] words = product.getName().split(" ");

        // At most five words are kept, and "..." is added only when there were more. For example,
        // "Red cotton summer shirt for kids" has six words, so the loop builds "Red cotton summer
        // shirt for " and the title shows "Red cotton summer shirt for...". Double spaces make
        // empty words, and those count toward the five.
        int length = Math.min(5, words.length);

        //Set title and Decorate it
        String title = "";
        for (int i = 0; i < length; i++) {
            title += words[i] + " ";
        }
        holder.title.setText(title.trim() + ((words.length > 5) ? "..." : ""));

        //Set new price
        holder.newproice.setText(Math.round(product.getPrice()) + " " + context.getResources().getString(R.string.curremcy));

        // Both branches set visibility, because a recycled row may still show the previous
        // product's offer views. The struck-through old price shows getDiscount_price rounded, and
        // the Arabic label wraps getTime_remaining as a day count.
        if (!product.getIs_offer()) {
            holder.offer_time.setVisibility(View.GONE);
            holder.oldprice.setVisibility(View.GONE);
        } else { //if product have a discount offer

            //Enable and Show offer 'time remaining to end offer' & 'Old Price'
            holder.offer_time.setVisibility(View.VISIBLE);
            holder.oldprice.setVisibility(View.VISIBLE);

            //Show old price
            holder.oldprice.setText(Math.round(product.getDiscount_price()) + " " + context.getResources().getString(R.string.curremcy));

            //Decorate
            holder.oldprice.setPaintFlags(holder.oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            //Show remaining days
            holder.offer_time.setText("باقي " + product.getTime_remaining() + " يوماً");
        }

        //Setting product address under the Title
        if (product.getCity_name() != null && !product.getCity_name().equals("")) {
            // The address is shown only when there is a city. The store part is added only when
            // the store name is also non-empty. For example, city "CityA" with store "" gives
            // "CityA", and store "S" with no city hides the line.
            String address = "" + product.getCity_name();

            if (product.getStore_name() != null && !product.getStore_name().equals(""))
                address += ", المتجر : " + product.getStore_name();

            // Any exception from setting the text is swallowed. The view then keeps the visibility
            // it had from an earlier bind.
            try {
                holder.tv_address.setText(address);
                holder.tv_address.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
            }
        } else holder.tv_address.setVisibility(View.GONE);


        // The row image is the first thumb file name appended to the upload base path; a product
        // without thumbs clears the picture a recycled row still shows.
        if (product.getThumb() != null && product.getThumb().getThumbs() != null && product.getThumb().getThumbs().size() > 0)
            BaseFunctions.setFrescoImage(holder.imageview,
                    "http://shop.example/upload/product/" + product.getThumb().getThumbs().get(0));
        else BaseFunctions.setFrescoImage(holder.imageview, null);


        holder.add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // A duplicate is found by comparing each cart item's post id, a String, with the
                // product id turned to a String, so "12" matches 12. getCart and its item list
                // must not be null. When a match is found the loop stops, a toast is shown and
                // nothing is added.
                boolean found = false;
                Cart cart = SavedCacheUtils.getCart(context);
                if (cart.getItems().size() > 0) {
                    for (CartItem item : cart.getItems()) {
                        if (item.getPost().getId().equals(String.valueOf(product.getId()))) {
                            found = true;
                            Toast.makeText(context, "هذا المنتج موجود مسبقا في السلة", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }

                if (!found) {
                    try {
                        // The cart entry starts from the product serialised to JSON by Gson, then
                        // the fields the cart relies on are overwritten; a product without thumbs
                        // goes in with an empty thumb. Any other exception while building it ends
                        // the click silently, with no toast.
                        ExtendedPost extendedPostData = new ExtendedPost(
                                new JSONObject(new Gson().toJson(product)));
                        extendedPostData.setId(String.valueOf(product.getId()));
                        extendedPostData.setTitle(product.getName());
                        // getThumb itself must not be null here. Only its thumb list is checked
                        // before use.
                        extendedPostData.setThumb(product.getThumb().getThumbs() != null && product.getThumb().getThumbs().size() > 0
                                ? "http://shop.example/upload/product/" + product.getThumb().getThumbs().get(0) : "");
                        // The cart post takes the unrounded discount price as oldprice and the
                        // price as newprice. The detail screen instead gets the rounded prime
                        // price as oldprice.
                        extendedPostData.setOldprice(String.valueOf(product.getDiscount_price()));
                        extendedPostData.setNewprice(String.valueOf(product.getPrice()));
                        extendedPostData.setDescription(product.getDescription());

                        List<String> strings = new ArrayList<>();

                        // The image names are copied into an array without the upload base path. A
                        // missing images holder, a null list or an empty list each give an empty
                        // array.
                        String[] images_arr;
                        if (product.getImages() != null) {
                            if (product.getImages().getImages() != null) {
                                if (product.getImages().getImages().size() > 0) {
                                    for (String image : product.getImages().getImages()) {
                                        strings.add(image);
                                    }
                                    images_arr = new String[strings.size()];
                                    for (int i = 0; i < strings.size(); i++)
                                        images_arr[i] = strings.get(i);

                                } else
                                    images_arr = new String[0];
                            } else
                                images_arr = new String[0];
                        } else
                            images_arr = new String[0];

                        extendedPostData.setImgs(images_arr);

                        extendedPostData.setSearchCounter(String.valueOf(product.getSearch_count()));
                        // Status is always "1" and both view counters start at "0". None of these
                        // come from the product.
                        extendedPostData.setStatus(("1"));
                        // String.valueOf on the boolean gives "true" or "false" here. The body
                        // click stores "1" or "0" instead.
                        extendedPostData.setIs_offer(String.valueOf(product.getIs_offer()));
                        // In the cart post, remaining holds the offer's days left. On the detail
                        // path it holds getQty_in_stock.
                        extendedPostData.setRemaining(String.valueOf(product.getTime_remaining()));
                        extendedPostData.setView("0");
                        extendedPostData.setDiscount_view("0");
                        extendedPostData.setStore_name(product.getStore_name());
                        extendedPostData.setCity_name(product.getCity_name());

                        // color, size and measure are passed as empty strings from this screen.
                        addToCart(v, extendedPostData, "", "", "");
                    } catch (Exception ex) {
                    }
                }
            }
        });

        holder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a fresh ExtendedPost holding only the fields the detail screen is given.
                // It does not reuse the cart version.
                Intent intent = new Intent(context, SingleProductActivity.class);
                ExtendedPost data = new ExtendedPost();
                data.setId(String.valueOf(product.getId()));
                data.setTitle(product.getName());
                // getThumb must be non-null. With no thumbs, both the thumb and imgs are left
                // unset.
                if (product.getThumb().getThumbs() != null)
                    if (product.getThumb().getThumbs().size() > 0)
                        data.setThumb("http://shop.example/upload/product/" + product.getThumb().getThumbs().get(0));
                // The old price here is the prime price rounded to a whole number. The new price
                // is rounded the same way on the next step.
                data.setOldprice(String.valueOf(Math.round(product.getPrime_price())));

                data.setNewprice(String.valueOf(Math.round(product.getPrice())));
                data.setDescription(product.getDescription());

                //Set product Sub Images (Small ones)
                if (product.getThumb().getThumbs() != null) {
                    if (product.getThumb().getThumbs().size() > 0) {
                        // imgs gets every thumb file name, each with the upload base path in
                        // front, in list order.
                        String[] images = new String[product.getThumb().getThumbs().size()];
                        for (int i = 0; i < product.getThumb().getThumbs().size(); i++) {
                            images[i] = "http://shop.example/upload/product/" + product.getThumb().getThumbs().get(i);
                        }
                        data.setImgs(images);
                    }
                }

                List<String> strings = new ArrayList<>();

                // good_images takes the images list. When that list is null or empty, it falls
                // back to the thumbs held in the same images object, and the names carry no base
                // path. For example, images [] with thumbs ["a.jpg","b.jpg"] gives
                // ["a.jpg","b.jpg"]. With neither, the array is empty.
                String[] images_arr;
                if (product.getImages() != null) {
                    if (product.getImages().getImages() != null && product.getImages().getImages().size() > 0) {
                        for (String image : product.getImages().getImages()) {
                            strings.add(image);
                        }
                    } else {
                        if (product.getImages().getThumbs() != null) {
                            if (product.getImages().getThumbs().size() > 0) {
                                for (String image : product.getImages().getThumbs()) {
                                    strings.add(image);
                                }
                            }
                        }
                    }
                }
                images_arr = new String[strings.size()];
                if (strings.size() > 0)
                    for (int i = 0; i < strings.size(); i++)
                        images_arr[i] = strings.get(i);

                data.setGood_images(images_arr);


                data.setSearchCounter(String.valueOf(product.getSearch_count()));
                data.setRating(String.valueOf(product.getView_rating()));
                data.setStatus(String.valueOf(product.getStatus()));
                // The is_offer flag is stored as "1" or "0" on this path.
                data.setIs_offer(booleanToStringConverter(product.getIs_offer()));
                data.setRemaining(String.valueOf(product.getQty_in_stock()));

                intent.putExtra("post", data);
                // The offer extras are only added for offer products. old_price uses the unrounded
                // discount price plus the currency string, so 1500.0 shows as "1500.0 " followed
                // by the currency, unlike the rounded price in the row.
                if (product.isIs_offer()) {
                    intent.putExtra("is_offer", true);
                    intent.putExtra("remaining", "باقي " + product.getTime_remaining() + " يوماً");
                    intent.putExtra("old_price", product.getDiscount_price() + " " + context.getResources().getString(R.string.curremcy));
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * Adds one unit of the post to the cached cart, passing color, size and measure through. When
     * SavedCacheUtils.addToCart returns false, nothing but the final badge refresh happens.
     */
    void addToCart(View v, ExtendedPost extendedPostData, String color, String size, String measure) {
        if (SavedCacheUtils.addToCart(context, extendedPostData, 1, color, size, measure)) {

            setNotifCount(SavedCacheUtils.getCart(context).size());

            // When the cart now holds exactly one item, a dialog is shown instead of the toast.
            if (SavedCacheUtils.getCart(context).getItems().size() == 1) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = context.getLayoutInflater();
                // The dialog layout is inflated with no parent, and builder.setView attaches it.
                View dialogLayout = inflater.inflate(R.layout.dialog_go_to_cart, null);

                ImageView imageView = dialogLayout.findViewById(R.id.dialog_go_to_cart_arrow);

                builder.setView(dialogLayout);
                final AlertDialog dialog = builder.create();
                // The dialog cannot be dismissed by the user, so only the timer below closes it.
                dialog.setCancelable(false);
                imageView.setRotation(-45);
                dialog.show();

                // The timer runs 2000 ms with 1000 ms ticks. onTick does nothing, and onFinish
                // cancels the dialog after about two seconds.
                new CountDownTimer(2 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        dialog.cancel();
                    }
                }.start();
            } else {
                Toast.makeText(context, "تم إضافة المنتج إلى السلة", Toast.LENGTH_SHORT).show();
            }
        }
        // This runs whether or not the add succeeded, so the badge follows the cached cart either
        // way.
        setNotifCount(SavedCacheUtils.getCart(context).size());
    }

    /**
     * Writes the count to the static field shared with RootActivity. It then asks the activity to
     * recreate its options menu. Any exception, such as from a finished activity, is swallowed.
     */
    public void setNotifCount(int count) {
        try {
            RootActivity.mNotifCount = count;
            context.invalidateOptionsMenu();
        } catch (Exception ex) {
        }
    }

    /**
     * Looks up each row view once when the holder is created, so binds don't search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView oldprice, newproice, title, offer_time, tv_address;
        public SimpleDraweeView imageview;
        public LinearLayout body;
        public RelativeLayout add_to_cart;

        public ViewHolder(View itemView) {
            super(itemView);

            oldprice = itemView.findViewById(R.id.old_price);
            offer_time = itemView.findViewById(R.id.offer_time);
            newproice = itemView.findViewById(R.id.curr_price);
            title = itemView.findViewById(R.id.ad_title);
            imageview = itemView.findViewById(R.id.pic);
            body = itemView.findViewById(R.id.product_body);
            tv_address = itemView.findViewById(R.id.address_txt);
            add_to_cart = itemView.findViewById(R.id.add_to_cart);


        }
    }

    /**
     * Maps true to "1" and false to "0".
     */
    private String booleanToStringConverter(boolean bool) {
        return bool ? "1" : "0";
    }
}
