/*
 * Shows the buyer's slider images as RecyclerView rows, loading each one with Glide from a fixed
 * upload base URL plus the object's image_url. Each row hides its progress bar once loading ends,
 * whether it succeeded or failed. Tapping the image opens ViewImageDialog on the same full URL,
 * and the delete button hands the row's position to the IMove callback.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valsarel.sequoiaapp.Dialogs.ViewImageDialog;
import com.valsarel.sequoiaapp.Interfaces.IMove;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.models.BuyerSliderObject;

import java.util.List;

public class BuyerSlidersAdapter extends RecyclerView.Adapter<BuyerSlidersAdapter.ViewHolder> {

    private Activity context;
    private List<BuyerSliderObject> list;
    /**
     * Callback that receives the position of a row whose delete button was tapped; this adapter
     * does not change list itself.
     */
    private IMove iMove;

    public BuyerSlidersAdapter(Activity context, List<BuyerSliderObject> list, IMove iMove) {
        this.context = context;
        this.list = list;
        this.iMove = iMove;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buyer_slider, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Both listener methods return false, so Glide still applies the loaded image, or its own
        // failure handling, to the target; the listener only hides the progress bar.
        Glide.with(context).load("http://store.example/upload/" + list.get(position).getImage_url()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.pb_load.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.pb_load.setVisibility(View.GONE);
                return false;
            }
        }).into(holder.img_image);

        holder.img_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The URL is rebuilt from the list at click time, using the position this row was
                // bound with.
                new ViewImageDialog(context, "http://store.example/upload/" + list.get(position).getImage_url()).show();
            }
        });

        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // position is the value captured when this row was bound; it is not read again at
                // tap time.
                iMove.move(position);
            }
        });
    }

    /**
     * Caches the image, delete button and progress bar, looked up once per inflated
     * item_buyer_slider row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_image;
        private ImageView btn_delete;
        private ProgressBar pb_load;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_image = itemView.findViewById(R.id.item_buyer_slider_image);
            btn_delete = itemView.findViewById(R.id.item_buyer_slider_remove);
            pb_load = itemView.findViewById(R.id.item_buyer_slider_load);
        }
    }
}
