/*
 * Binds favourite products into cards that reuse the base holder's views, through a nested holder
 * that adds only the delete button. A confirmed delete removes the post from items at the holder's
 * current adapter position, animates that row away, removes the post from the saved favourites by
 * id, and then runs the PostAction callback. Titles are cut to five words, both prices are always
 * shown, and tapping the card body opens the product screen while this one stays open.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.activity.SingleProductActivity;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.helper.SavedCacheUtils;
import com.valsarel.sequoiaapp.models.ExtendedPost;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.ArrayList;

/**
 * Favourites list where items holds ExtendedPost. Each card has a delete button that removes the
 * item after confirmation.
 */
public class FavouritesAdapter extends BasicRecycleviewAdapter {

    /**
     * Callback supplied by the caller and run after each successful removal.
     */
    PostAction op;

    public FavouritesAdapter(ArrayList items, Activity context, PostAction op) {
        super(items, context);
        this.op = op;
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_ad_layout_favourite, parent, false);
        // onBindViewHolder casts back to this class's nested MyCartView, so the two methods must
        // stay paired.
        return new MyCartView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyView rawholder, final int position) {
        final ExtendedPost adsObject = (ExtendedPost) items.get(position);

        MyCartView holder = (MyCartView) rawholder;

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(context)
                        .setTitle("حذف منتج من المفضلة")
                        .setMessage("هل ترغب بازالة " + adsObject.getTitle() + " من مفضلتك ؟ ")

                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                try {
                                    // the bound position goes stale after earlier removals
                                    int current = rawholder.getAdapterPosition();
                                    // If the holder is no longer bound, the position is -1 and
                                    // remove throws IndexOutOfBoundsException, which is caught,
                                    // so nothing is deleted.
                                    if (items.remove(current) != null) {
                                        // notifyItemRemoved shifts later rows up without rebinding
                                        // them, which is why the position is read again on each
                                        // confirmation.
                                        notifyItemRemoved(current);
                                        // The saved favourite is removed by post id, and only
                                        // after the list entry was removed.
                                        SavedCacheUtils.removeFromFavourite(context, adsObject.getId());
                                        op.doTask();
                                    }
                                } catch (IndexOutOfBoundsException ex) {


                                }
                            }
                        })
                        .setNegativeButton("لا", null).show();
            }
        });

        // Keeps the first five words of the title. "..." is added when words were cut. For
        // example, "a b c d e f" becomes "a b c d e...".
        String[] split = adsObject.getTitle().split(" ");
        // Splitting on single spaces keeps empty words: "a  b" with two spaces splits into "a", ""
        // and "b", and the empty word counts toward the five.
        int min = Math.min(5, split.length);
        String titleTxt = "";

        for (int i = 0; i < min; i++) {
            titleTxt += split[i] + " ";
        }

        holder.title.setText(titleTxt.trim() + (min < split.length ? "..." : ""));
        holder.newproice.setText(adsObject.getNewprice() + " " + context.getResources().getString(R.string.curremcy));
        // Unlike the base card, the old price is shown for every favourite without checking the
        // offer flag, and no strike-through is set here.
        holder.oldprice.setText(adsObject.getOldprice() + " " + context.getResources().getString(R.string.curremcy));

        BaseFunctions.setFrescoImage(holder.imageview, adsObject.getThumb());

        // Unlike the base card, the current screen is not finished after the product page starts.
        holder.body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, SingleProductActivity.class);

                intent.putExtra("post", adsObject);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Adds the delete button from the favourites layout to the base holder; the base constructor
     * still looks up the shared card ids.
     */
    public class MyCartView extends MyView {

        Button delete;

        public MyCartView(@NonNull View view) {
            super(view);
            this.delete = view.findViewById(R.id.delete_from_favourites);
        }
    }
}
