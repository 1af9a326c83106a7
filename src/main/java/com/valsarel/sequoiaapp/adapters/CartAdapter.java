package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.activity.SingleProductActivity;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.helper.SavedCacheUtils;
import com.valsarel.sequoiaapp.models.CartItem;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Cart list built on the base card. Here items holds CartItem rather than ExtendedPost, so binding
 * is fully overridden and uses its own holder.
 */
public class CartAdapter extends BasicRecycleviewAdapter {

    PostAction op;

    public CartAdapter(ArrayList items, Activity context, PostAction op) {
        super(items, context);
        this.op = op;
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_ad_layout_cart, parent, false);
        // onBindViewHolder casts to MyCartView, so every holder must come from this method.
        return new MyCartView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyView rawholder, final int position) {
        final CartItem cartItem = (CartItem) items.get(position);

        final MyCartView holder = (MyCartView) rawholder;

        // Shows the stored quantity. Changes made with plus, minus or typing are saved by the
        // watcher below.
        holder.quanity_center.removeTextChangedListener(holder.watcher);
        holder.quanity_center.setText("" + cartItem.getQuantity());

        Math.min(5, cartItem.getPost().getTitle().split(" ").length);

        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field rather than cartItem, so repeated taps build on the shown value;
                // an emptied field counts as 0. The new text is then saved through the delayed
                // watcher.
                String shown = holder.quanity_center.getText().toString().trim();
                int current = shown.isEmpty() ? 0 : Integer.parseInt(shown);
                holder.quanity_center.setText("" + (current + 1));
            }
        });

        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shown = holder.quanity_center.getText().toString().trim();
                int current = shown.isEmpty() ? 0 : Integer.parseInt(shown);
                // This button never takes the quantity below 1, and does nothing on an emptied
                // field; removing the item goes through delete.
                if (current > 1)
                    holder.quanity_center.setText("" + (current - 1));
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(context)
                        .setTitle("حذف منتج من السلة")
                        .setMessage("هل ترغب بازالة " + cartItem.getPost().getTitle() + " من سلة مشترياتك ؟ ")

                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                try {


                                    // Removes from the in-memory list first, then from storage by
                                    // post id, then op.doTask lets the owner refresh.
                                    if (items.remove(position) != null) {
                                        notifyDataSetChanged();
                                        SavedCacheUtils.deleteFromCart(context, (cartItem.getPost().getId()));
                                        op.doTask();
                                    }
                                } catch (IndexOutOfBoundsException ex) {


                                }
                            }
                        })
                        .setNegativeButton("لا", null).show();
            }
        });

        holder.quanity_center.addTextChangedListener(holder.watcher = new TextWatcher() {
            private TimerTask pending;
            private final long DELAY = 1000;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each change cancels the pending save, so only the value standing 1000 ms after
                // the last edit is stored. For example, three quick taps on plus save once. The
                // text is taken now and saved under this watcher's item, so a save still pending
                // when the row is bound to another item stays with its own item. All binds of a
                // row share the holder's one timer.
                if (pending != null) pending.cancel();
                final String text = s.toString().trim();
                holder.timer.schedule(
                        pending = new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on a background thread, so saving happens back
                                // on the UI thread.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int quantity;
                                        try {
                                            quantity = Integer.parseInt(text);
                                        } catch (NumberFormatException ex) {
                                            // the field is empty or still being edited
                                            return;
                                        }
                                        cartItem.setQuantity(quantity);
                                        SavedCacheUtils.updateCartItemQuantity(context, cartItem.getPost().getId(), quantity);
                                        // Called after saving so the owner's totals reflect the
                                        // new quantity.
                                        op.doTask();
                                    }
                                });
                            }
                        },
                        DELAY
                );
            }
        });

        holder.title.setText(cartItem.getPost().getTitle());
        holder.newproice.setText(cartItem.getPost().getNewprice() + " " + context.getResources().getString(R.string.curremcy));

        BaseFunctions.setFrescoImage(holder.imageview, cartItem.getPost().getThumb());

        holder.imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, SingleProductActivity.class);

                intent.putExtra("post", cartItem.getPost());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Adds the quantity field, the plus and minus buttons and the delete button to the base card
     * views.
     */
    public class MyCartView extends MyView {

        EditText quanity_center;
        Button plus, minus, delete;
        TextWatcher watcher;
        final Timer timer = new Timer();

        public MyCartView(@NonNull View view) {
            super(view);
            this.plus = view.findViewById(R.id.btn_plus);
            this.minus = view.findViewById(R.id.btn_minus);
            this.delete = view.findViewById(R.id.delete_from_cart);
            this.quanity_center = view.findViewById(R.id.quantity);
        }
    }
}
