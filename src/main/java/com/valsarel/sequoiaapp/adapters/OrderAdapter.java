/*
 * Shows a user's orders as rows. Orders in one of four early statuses can be edited or cancelled,
 * and any order can be opened in a details dialog. Editing fetches the order through
 * OrdersAPIsClass, rebuilds the cached cart from its products, stores an update flag and the order
 * id in SharedPrefManager, then opens CartActivity. Cancelling asks for confirmation, calls the
 * cancel API, and on success rewrites the Order's status. Each network call hides the tapped
 * control behind the row's spinner and restores it in all three callback paths.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valsarel.sequoiaapp.APIClass.OrdersAPIsClass;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.activity.CartActivity;
import com.valsarel.sequoiaapp.activity.RootActivity;
import com.valsarel.sequoiaapp.costumes.CustomDialogClass;
import com.valsarel.sequoiaapp.helper.SavedCacheUtils;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.ExtendedPost;
import com.valsarel.sequoiaapp.models.Order;
import com.valsarel.sequoiaapp.models.OrderDetailsResponse;
import com.valsarel.sequoiaapp.models.Product;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyView> {
    public Activity context;
    /**
     * Held by reference from the constructor; every element must be an Order because
     * onBindViewHolder casts without checking.
     */
    ArrayList items = new ArrayList<>();

    public OrderAdapter(ArrayList items, Activity context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public OrderAdapter.MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_order_removable_layout, parent, false);
        return new OrderAdapter.MyView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        Order order = (Order) items.get(position);
        holder.id.setText(order.getId());
        holder.date.setText(order.getDate());
        holder.status.setText(order.getStatus());
        // Edit and cancel are offered only when the status exactly equals one of these four
        // strings, so any other spelling or extra whitespace hides them.
        if (order.getStatus().equals("تم الانشاء") || order.getStatus().equals("تم الإنشاء") || order.getStatus().equals("المؤكدة") || order.getStatus().equals("المستلمة من البائع")){
            // Visibility is set in both branches because recycled holders keep whatever state the
            // previous order left.
            holder.edit_layout.setVisibility(View.VISIBLE);
            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes this bind's holder and order id; the holder's spinner and edit
                    // control are toggled while the request runs.
                    callEditApi(holder, order.getId());
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("هل تريد إلغاء هذا الطلب ؟");
                    builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button cancels; the negative button just dismisses
                            // the dialog and leaves the order unchanged.
                            callCancelOrderAPI(holder, order);
                        }
                    });
                    builder.setNegativeButton("لا", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.show();

                }
            });
        }else {
            holder.edit_layout.setVisibility(View.GONE);
        }
        holder.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialogClass dialog = new CustomDialogClass(context, order);
                // The window background is made transparent so only the dialog's own layout is
                // drawn.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyView extends RecyclerView.ViewHolder {

        public TextView status;
        public TextView id;
        public TextView date;
        LinearLayout details;
        private LinearLayout edit_layout;
        private TextView edit;
        private TextView delete;
        private ProgressBar loading;


        public MyView(View view) {
            super(view);
            status = view.findViewById(R.id.order_status);
            id = view.findViewById(R.id.order_id);
            date = view.findViewById(R.id.order_date);
            details = view.findViewById(R.id.order_details);
            edit_layout = view.findViewById(R.id.edit_layout);
            edit = view.findViewById(R.id.edit);
            delete = view.findViewById(R.id.delete);
            loading = view.findViewById(R.id.loading);
        }
    }

    /**
     * Fetches the order's details for the logged-in user. A no-argument onResponse or an IFailure
     * shows a toast and restores the edit control. A successful response turns the order's
     * products into cart entries.
     */
    private void callEditApi(MyView holder, String order_id) {
        holder.edit.setVisibility(View.GONE);
        holder.loading.setVisibility(View.VISIBLE);
        OrdersAPIsClass.order_details(context, order_id, SharedPrefManager.getInstance(context).getUser().getUser_id(), new IResponse() {
            @Override
            public void onResponse() {
                holder.edit.setVisibility(View.VISIBLE);
                holder.loading.setVisibility(View.GONE);
                Toast.makeText(context, "حدث خطأ ما يرجع إعادة المحاولة", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object item) {
                holder.edit.setVisibility(View.VISIBLE);
                holder.loading.setVisibility(View.GONE);
                // The untyped result is serialised back to JSON and parsed into
                // OrderDetailsResponse, turning whatever structure the API layer returned into the
                // typed model.
                String json = new Gson().toJson(item);
                OrderDetailsResponse response = new Gson().fromJson(json, OrderDetailsResponse.class);
                if (response.getOrder().getItems() != null){
                    if (response.getOrder().getItems().size() > 0){
                        // The cart is cleared only after a non-empty item list arrives, so an
                        // order with no products leaves the existing cart untouched.
                        SavedCacheUtils.clearCart(context);
                        for (Product product: response.getOrder().getItems()){
                            ExtendedPost post = new ExtendedPost();
                            post.setId(String.valueOf(product.getProduct_id()));
                            post.setTitle(product.getName());
                            // Only the first thumbnail name is used, appended to a fixed upload
                            // path.
                            String thumb = "http://shop.example/upload/product/" + product.getImages().getThumbs().get(0);
                            post.setThumb(thumb);
                            // Stores a unit price: for example, a final price of 300 with quantity
                            // 3 gives 100.
                            post.setNewprice(String.valueOf(product.getFinal_price() / product.getQty()));
                            post.setIs_offer(String.valueOf(product.getIs_offer()));
                            post.setOldprice(String.valueOf(product.getPrice()));
                            post.setRemaining(String.valueOf(product.getTime_remaining()));
                            post.setCity_name(product.getCity_name());
                            post.setStore_name(product.getStore_name());
                            // Colors, sizes and measure are passed as their toString forms, so the
                            // cart keeps the text of each feature rather than the objects.
                            addToCart(post, product.getQty(), product.getFeatures().getColors().toString(), product.getFeatures().getSizes().toString(), product.getFeatures().getMeasure().toString());
                        }
                        // The flag and the order id are saved before CartActivity starts, so they
                        // are already stored when the cart screen opens.
                        SharedPrefManager.getInstance(context).saveUpdateOrder(true);
                        SharedPrefManager.getInstance(context).saveUpdateOrderId(response.getOrder().getId());
                        Intent intent = new Intent(context, CartActivity.class);
                        context.startActivity(intent);
                    }else {
                        Toast.makeText(context, "لا يوجد منتجات", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(context, "لا يوجد منتجات", Toast.LENGTH_SHORT).show();
                }
            }
        },new IFailure() {
            @Override
            public void onFailure() {
                holder.edit.setVisibility(View.VISIBLE);
                holder.loading.setVisibility(View.GONE);
                Toast.makeText(context, "لا يوجد اتصال بالانترنت", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Cancels the order. On success the order keeps its new status, so a later bind shows it too,
     * and this row's views change: the status text, and the edit and cancel controls are hidden.
     */
    private void callCancelOrderAPI(MyView holder, final Order order) {
        // The cancel control is swapped for the spinner while the request is pending; each
        // callback below swaps it back.
        holder.delete.setVisibility(View.GONE);
        holder.loading.setVisibility(View.VISIBLE);
        OrdersAPIsClass.cancel_order(context, order.getId(), SharedPrefManager.getInstance(context).getUser().getUser_id(), new IResponse() {
            @Override
            public void onResponse() {
                holder.delete.setVisibility(View.VISIBLE);
                holder.loading.setVisibility(View.GONE);
                // An error response leaves the order's status untouched, so the row still offers
                // cancel and the user can retry.
                Toast.makeText(context, "حدث خطأ ما يرجع إعادة المحاولة", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object item) {
                holder.delete.setVisibility(View.VISIBLE);
                holder.loading.setVisibility(View.GONE);
                order.setStatus("ملغي");
                holder.status.setText("ملغي");
                holder.edit_layout.setVisibility(View.GONE);
            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                holder.delete.setVisibility(View.VISIBLE);
                holder.loading.setVisibility(View.GONE);
                Toast.makeText(context, "لا يوجد اتصال بالانترنت", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds one product with its chosen options through SavedCacheUtils, then sets the badge count
     * from the cart's current size; the count is set whether or not the add reports success.
     */
    void addToCart(ExtendedPost post, int quantity, String color, String size, String measure) {
        if (SavedCacheUtils.addToCart(context, post, quantity, color, size, measure)) {
            setNotifCount(SavedCacheUtils.getCart(context).size());
        }
        setNotifCount(SavedCacheUtils.getCart(context).size());
    }
    /**
     * Writes the count into a static field on RootActivity and invalidates this activity's options
     * menu, so the menu is rebuilt and can show the new value. Any exception here is ignored.
     */
    public void setNotifCount(int count) {
        try {
            // Static, so the value is shared by every RootActivity instance rather than tied to
            // the activity that hosts this adapter.
            RootActivity.mNotifCount = count;
            context.invalidateOptionsMenu();
        }catch (Exception ex){

        }
    }
}
