/*
 * Shows a seller's own products in a RecyclerView, one row per Product in the list given to the
 * constructor, and lets the seller show or hide, offer, edit or delete each one. onBindViewHolder
 * fills a row from its product and wires the row's controls. The visibility switch calls
 * callSwitchAPI, and the confirmed delete calls callDeleteAPI; both go through ProductsAPIsClass
 * and act when the reply arrives. The adapter and its callbacks share the list and the Product
 * objects, so a change made by a reply, such as a new view value or a removed item, shows on the
 * next bind.
 */
package com.valsarel.sequoiaapp.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valsarel.sequoiaapp.APIClass.ProductsAPIsClass;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.activity.AddSellerProductActivity;
import com.valsarel.sequoiaapp.activity.SellerAddOfferActivity;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.Product;

import java.util.List;

public class SellerMyStoreAdapter extends RecyclerView.Adapter<SellerMyStoreAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so callDeleteAPI removes products from the same list the caller passed
     * in.
     */
    private List<Product> list;

    public SellerMyStoreAdapter(Context context, List<Product> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public SellerMyStoreAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params resolve.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_store_product_temp, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        final Product product = list.get(position);

        // A null name leaves whatever text the holder already had.
        if (product.getName() != null) {
            viewHolder.name.setText(product.getName());
        }

        // Offer products show the rounded discount price with no currency suffix and hide the
        // add-offer button; other products show the rounded regular price plus the currency
        // string, e.g. a price of 12.5 shows as "13" followed by that string.
        if (product.getIs_offer()) {
            viewHolder.price.setText(String.valueOf(Math.round(product.getDiscount_price())));
            viewHolder.add_offer.setVisibility(View.GONE);
        } else {
            viewHolder.price.setText(String.valueOf(Math.round(product.getPrice())) + " " + context.getResources().getString(R.string.curremcy));
            viewHolder.add_offer.setVisibility(View.VISIBLE);
        }


        // Only the first thumb is loaded, and only when the thumb list is non-empty. A recycled
        // row first drops the previous product's picture, and shows the spinner only while a thumb
        // loads.
        Glide.with(context).clear(viewHolder.img_image);
        viewHolder.progressBar.setVisibility(View.GONE);
        if (product.getImages() != null) {
            if (product.getImages().getThumbs() != null && product.getImages().getThumbs().size() > 0) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                // Both listener callbacks only hide the spinner and return false, so Glide still
                // puts the loaded image, or its error handling, into the ImageView itself.
                Glide.with(context)
                        .load("http://shop-images.example/upload/product/" + product.getImages().getThumbs().get(0))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                viewHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                viewHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(viewHolder.img_image);
            }
        }


        // The offer screen opens in "add" mode with the product's id, its name and its prime price
        // rounded to a whole number.
        viewHolder.add_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SellerAddOfferActivity.class);
                intent.putExtra("activity_type", "add");
                intent.putExtra("product_id", product.getId());
                intent.putExtra("product_name", product.getName());
                intent.putExtra("prime_price", Math.round(product.getPrime_price()));
                context.startActivity(intent);
            }
        });

        // Drop the listener of a recycled holder so setting the state does not trigger the API
        viewHolder.aSwitch.setOnCheckedChangeListener(null);
        // A view value of 1 means hidden, so the switch is off; any other value is treated as
        // shown, e.g. view 0 turns the switch on.
        if (product.getView() == 1) {
            viewHolder.aSwitch.setChecked(false);
            viewHolder.status.setText("مخفي عن الزبائن");
        } else {
            viewHolder.aSwitch.setChecked(true);
            viewHolder.status.setText("ظاهر للزبائن");
        }


        // Switch on sends "0" (show) and switch off sends "1" (hide), the same coding as the
        // product's view field. The listener is attached only after setChecked above, so binding a
        // row does not fire a request.
        viewHolder.aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    callSwitchAPI(viewHolder, product, "0");
                } else {
                    callSwitchAPI(viewHolder, product, "1");
                }
            }
        });

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Edit reuses the add-product screen in "edit" mode, passing only the product id.
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddSellerProductActivity.class);
                intent.putExtra("product_id", product.getId());
                intent.putExtra("activity_type", "edit");
                context.startActivity(intent);
            }
        });
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion happens only after the positive button; the negative button just closes
                // the dialog.
                new AlertDialog.Builder(context).setMessage("هل تريد بالتأكيد حذف هذا المنتج ؟")
                        .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The product, not its bind-time position, goes along, so the
                                // reply removes this product wherever it stands by then.
                                callDeleteAPI(String.valueOf(product.getId()), product);
                            }
                        })
                        .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();
            }
        });
    }


    /**
     * The switch has already moved when this runs, so the reply only has to confirm or undo that
     * move. On success the product and the label follow the switch. On a null response or a
     * failure the switch and the label go back, and the product keeps its old view value.
     */
    private void callSwitchAPI(final ViewHolder holder, final Product product, final String status) {
        ProductsAPIsClass.switch_state(context, String.valueOf(product.getId()), status, new IResponse() {
            @Override
            public void onResponse() {

            }

            @Override
            public void onResponse(Object response) {
                // Any non-null response counts as success. The label is set, the switch already
                // shows the requested state, and the product keeps the state the server now holds
                // (status and view share the coding: "1" hidden), so the next bind shows it.
                if (response != null) {
                    product.setView(Integer.parseInt(status));
                    if (status.equals("0")) {
                        holder.status.setText("ظاهر للزبائن");
                        Toast.makeText(context, "تم إظهار المنتج", Toast.LENGTH_SHORT).show();
                    } else {
                        holder.status.setText("مخفي عن الزبائن");
                        Toast.makeText(context, "تم إخفاء المنتج", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null response undoes the toggle: a failed hide ("1") puts the switch back
                    // on, and a failed show puts it back off, with the listener detached so the
                    // revert sends nothing; the rebind attaches it again.
                    holder.aSwitch.setOnCheckedChangeListener(null);
                    if (status.equals("1")) {
                        holder.aSwitch.setChecked(true);
                        holder.status.setText("ظاهر للزبائن");
                    } else {
                        holder.aSwitch.setChecked(false);
                        holder.status.setText("مخفي عن الزبائن");
                    }
                    // The rebind reads the product's unchanged view value, so the switch and the
                    // label are set again from it and the listener is attached afresh. If the row
                    // has left the adapter by then, getAdapterPosition returns
                    // RecyclerView.NO_POSITION.
                    notifyItemChanged(holder.getAdapterPosition());
                }
            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                // A failure gets the same revert as a null response, preceded by a no-connection
                // toast.
                Toast.makeText(context, "لا يوجد اتصال بالانترنت", Toast.LENGTH_SHORT).show();
                holder.aSwitch.setOnCheckedChangeListener(null);
                if (status.equals("1")) {
                    holder.aSwitch.setChecked(true);
                    holder.status.setText("ظاهر للزبائن");
                } else {
                    holder.aSwitch.setChecked(false);
                    holder.status.setText("مخفي عن الزبائن");
                }
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    private void callDeleteAPI(String productId, final Product product) {
        // The delete request carries the stored user's id together with the product id.
        String user_id = SharedPrefManager.getInstance(context).getUser().getUser_id();
        ProductsAPIsClass.deleteProduct(context, user_id, productId, new IResponse() {
            @Override
            public void onResponse() {

            }

            @Override
            public void onResponse(Object response) {
                // A null reply leaves the list and the screen unchanged, with no message.
                if (response != null) {
                    Toast.makeText(context, "تم حذف المنتج بنجاح", Toast.LENGTH_SHORT).show();
                    // The whole list is rebound, not just this row.
                    list.remove(product);
                    notifyDataSetChanged();
                }
            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                Toast.makeText(context, "لا يوجد اتصال بالانترنت", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps true to "1" and false to "0", the same string coding as the switch status.
     */
    private String booleanToStringConverter(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView
                name,
                price,
                status,
                add_offer,
                edit,
                delete;
        private ImageView img_image;
        private ProgressBar progressBar;
        private Switch aSwitch;
        private LinearLayout layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_my_store_name);
            price = itemView.findViewById(R.id.item_my_store_price);
            status = itemView.findViewById(R.id.item_my_store_visibility_txt);
            add_offer = itemView.findViewById(R.id.item_my_store_add_offer);
            edit = itemView.findViewById(R.id.item_my_store_edit_);
            delete = itemView.findViewById(R.id.item_my_store_delete);
            img_image = itemView.findViewById(R.id.item_my_store_image);
            progressBar = itemView.findViewById(R.id.item_my_store_progress);
            aSwitch = itemView.findViewById(R.id.item_my_store_visibility_switch);
            layout = itemView.findViewById(R.id.item_my_store_layout);
        }
    }
}
