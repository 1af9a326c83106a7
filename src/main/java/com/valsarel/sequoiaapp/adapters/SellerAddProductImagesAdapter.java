/*
 * Shows the seller's product images, each with a delete button. Each item is either a local
 * bitmap, when its url is empty, or a server file name that Glide loads with a spinner. Deleting
 * asks for confirmation and then passes the row's position to the IMove callback. The adapter
 * never removes from its own list, so the callback owner must change the list and notify the
 * adapter.
 */
package com.valsarel.sequoiaapp.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.valsarel.sequoiaapp.Interfaces.IMove;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.models.SellerProductImageObject;

import java.util.List;

public class SellerAddProductImagesAdapter extends RecyclerView.Adapter<SellerAddProductImagesAdapter.ViewHolder> {

    private Context context;
    private List<SellerProductImageObject> list;
    /**
     * Callback that receives the position of an image the user confirmed for deletion.
     */
    private IMove iMove;
    private String type;

    public SellerAddProductImagesAdapter(Context context, List<SellerProductImageObject> list,String type,IMove iMove) {
        this.context = context;
        this.list = list;
        this.iMove=iMove;
        this.type=type;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seller_product_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The image object is taken by position at bind time. Clicks on this row use this
        // binding's position.
        final SellerProductImageObject image = list.get(position);

        // getUrl must not be null, since equals is called on it. An empty url selects the bitmap
        // branch, which drops a recycled row's pending load and spinner first.
        if(image.getUrl().equals("")){
            Glide.with(context).clear(holder.img_image);
            holder.pb_loading.setVisibility(View.GONE);
            holder.img_image.setImageBitmap(image.getBitmap());
        }
        else
            try {
                // The spinner is shown before the load starts. Both Glide callbacks hide it and
                // return false, so Glide still puts the loaded image or its error drawable into
                // the view.
                holder.pb_loading.setVisibility(View.VISIBLE);
                // The url is the upload base path plus the stored file name, scaled with
                // fitCenter. If building the request throws, the exception is swallowed and the
                // delete listener is still attached below.
                Glide
                        .with(context)
                        .load("http://shop.example/upload/product/"+image.getUrl())
                        .apply(new RequestOptions().fitCenter())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.pb_loading.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.pb_loading.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.img_image);
            } catch (Exception ex) {
            }

        if(position==0){
            type.equals("edit");
        }

        // A new listener is set on every bind, replacing the one from the row's previous item.
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setMessage("هل تريد بالتأكيد حذف هذه الصورة ؟");
                builder.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the position is reported. What deletion means is left to the IMove
                        // implementation.
                        iMove.move(position);
                    }
                });
                // The "no" button does nothing. AlertDialog closes itself on any button press.
                builder.setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Holds the image view, delete button and spinner, found once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_image;
        private ImageView btn_delete;
        private ProgressBar pb_loading;
        public ViewHolder(View itemView) {
            super(itemView);
            img_image = itemView.findViewById(R.id.item_seller_product_image);
            btn_delete = itemView.findViewById(R.id.item_seller_product_delete);
            pb_loading=itemView.findViewById(R.id.loading);
        }
    }
}
