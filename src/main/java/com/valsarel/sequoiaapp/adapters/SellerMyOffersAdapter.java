/*
 * Lists the seller's offers, each with product name, prime and discount prices, start and end
 * dates, first thumbnail, and delete and edit buttons. Delete asks for confirmation, then calls
 * OffersAPIsClass.remove with the user id from SharedPrefManager. Only the no-argument onResponse
 * removes the row locally. The one-argument onResponse and onFailure only show toasts. Edit opens
 * SellerAddOfferActivity in "edit" mode, with the ids, name and prime price as extras.
 */
package com.valsarel.sequoiaapp.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valsarel.sequoiaapp.APIClass.OffersAPIsClass;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.activity.SellerAddOfferActivity;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.OfferObject;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.List;

public class SellerMyOffersAdapter extends RecyclerView.Adapter<SellerMyOffersAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference, and callDeleteAPI removes entries from it directly.
     */
    private List<OfferObject> list;

    public SellerMyOffersAdapter(Context context, List<OfferObject> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_offers,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final OfferObject offer=list.get(position);

        // A null product name or date leaves the text the recycled row already had.
        if(offer.getProduct_name()!=null)
            holder.tv_name.setText(offer.getProduct_name());
        // Prices are shown with String.valueOf and a fixed Arabic currency suffix. They are not
        // rounded and don't use the string resource the search adapter uses.
        holder.tv_old_price.setText(String.valueOf(offer.getPrime_price())+" ل.س");
        holder.tv_new_price.setText(String.valueOf(offer.getDiscount_price())+" ل.س");
        if(offer.getStart_date()!=null)
            holder.tv_start_date.setText("من : "+BaseFunctions.dateExtractor(offer.getStart_date()));
        if(offer.getEnd_date()!=null)
            holder.tv_end_date.setText("إلى : "+BaseFunctions.dateExtractor(offer.getEnd_date()));

        // Only the first thumbnail is loaded, and only when the thumb list is non-empty. Both
        // callbacks hide the progress bar and return false, so Glide still sets the image or its
        // error drawable. A recycled row first drops the previous offer's picture, and shows the
        // spinner only while a thumbnail loads.
        Glide.with(context).clear(holder.img_image);
        // getImages and its thumb list must be non-null, because size() is called on them
        // directly.
        holder.progressBar.setVisibility(offer.getImages().getThumbs().size()>0 ? View.VISIBLE : View.GONE);
        if(offer.getImages().getThumbs().size()>0)
            Glide
                    .with(context)
                    .load("http://shop.example/upload/product/"+offer.getImages().getThumbs().get(0))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.img_image);

        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deletion is only requested after the user confirms. "No" just closes the dialog.
                new AlertDialog.Builder(context)
                        .setMessage("هل تريد بالتأكيد حذف هذا العرض ؟")
                        .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Passes the offer id as a String and the position this row was
                                // bound at.
                                callDeleteAPI(String.valueOf(offer.getId()),position);
                            }
                        })
                        .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .show();

            }
        });

        holder.btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit screen is told its mode through the "activity_type" extra. The product
                // and offer ids, name and prime price go in with the value types their getters
                // return.
                Intent intent = new Intent(context, SellerAddOfferActivity.class);
                intent.putExtra("activity_type","edit");
                intent.putExtra("product_id",offer.getProduct_id());
                intent.putExtra("offer_id",offer.getId());
                intent.putExtra("product_name",offer.getProduct_name());
                intent.putExtra("prime_price",offer.getPrime_price());
                context.startActivity(intent);
            }
        });

        // Setting a listener makes the layout clickable, so taps on the row are taken with no
        // action.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Sends the remove request for the current user. getUser must not be null, because getUser_id
     * is called on it straight away.
     */
    private void callDeleteAPI(String offer_id, final int position) {
        String user_id = SharedPrefManager.getInstance(context).getUser().getUser_id();
        OffersAPIsClass.remove(context, user_id, offer_id, new IResponse() {
            @Override
            public void onResponse() {
                // Removes by position, then rebinds every row with notifyDataSetChanged. The
                // rebind also gives each row's click listeners its new position.
                list.remove(position);
                notifyDataSetChanged();
                Toast.makeText(context, "تم حذف العرض بنجاح", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Object response) {
                // The response carrying an object is treated as a failed delete. The list is left
                // unchanged.
                Toast.makeText(context, "حدث خطأ ما أعد المحاولة", Toast.LENGTH_SHORT).show();
            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                // A request failure is reported as having no internet connection.
                Toast.makeText(context, "لا يوجد اتصال بالانترنت", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds every view an offer row binds, found once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_image;
        private TextView tv_name;
        private TextView tv_old_price;
        private TextView tv_new_price;
        private TextView tv_start_date;
        private TextView tv_end_date;
        private Button btn_delete;
        private Button btn_edit;
        private LinearLayout layout;
        private ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            img_image=itemView.findViewById(R.id.item_my_offers_image);
            tv_name=itemView.findViewById(R.id.item_my_offers_name);
            tv_old_price=itemView.findViewById(R.id.item_my_offers_old_price);
            tv_new_price=itemView.findViewById(R.id.item_my_offers_new_price);
            tv_start_date=itemView.findViewById(R.id.item_my_offers_start_date);
            tv_end_date=itemView.findViewById(R.id.item_my_offers_end_date);
            btn_delete=itemView.findViewById(R.id.item_my_offers_delete);
            btn_edit=itemView.findViewById(R.id.item_my_offers_edit);
            progressBar=itemView.findViewById(R.id.item_my_offers_progress);
            layout=itemView.findViewById(R.id.item_my_offers_layout);
        }
    }
}
