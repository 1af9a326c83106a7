/*
 * Binds a list of Notifications into rows of single_notifications_layout, filling title, content,
 * time and the row's click listener from each item. A confirm button appears only for items whose
 * target type is the string "122" and whose JSON payload requires confirmation and carries a
 * non-empty order id. Tapping that button opens OrderDetailsActivity for the order. The list is
 * held by reference and cast at each position, so every element must be a Notifications instance.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.activity.OrderDetailsActivity;
import com.valsarel.sequoiaapp.models.Notifications;
import com.valsarel.sequoiaapp.models.PayloadObject;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.MyView> {
    public Activity context;
    /**
     * Replaced by the constructor's list, which is kept by reference, so changes the caller makes
     * to it show up after a notify call.
     */
    ArrayList items = new ArrayList<>();

    public NotificationsAdapter(ArrayList items, Activity context) {
        this.items = items;
        this.context = context;
    }


    @Override
    public NotificationsAdapter.MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_notifications_layout, parent, false);
        return new NotificationsAdapter.MyView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        Notifications notifications = (Notifications) items.get(position);
        holder.title.setText(notifications.getTitle());
        holder.content.setText(notifications.getContent());
        holder.time.setText(notifications.getTime());
        holder.body.setOnClickListener(notifications.getClick());
        // Hidden on every bind because holders are recycled and may still show the button from an
        // earlier item; only the check below makes it visible again.
        holder.confirm_order.setVisibility(View.GONE);
        // The null check must come first so equals is never called on null; an empty or any other
        // type leaves the button hidden.
        if (notifications.getTarget_type() != null && !notifications.getTarget_type().equals("") && notifications.getTarget_type().equals("122")){
            try {
                // Any parse failure, such as malformed JSON, is caught below and leaves the button
                // hidden, so a bad payload never breaks the list.
                PayloadObject payload = new Gson().fromJson(notifications.getPayload(), PayloadObject.class);
                if (payload.isRequire_confirmation() && payload.getOrder_id() != null && !payload.getOrder_id().equals("")){
                    holder.confirm_order.setVisibility(View.VISIBLE);
                    holder.confirm_order.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener captures this bind's payload, so a recycled holder gets
                            // a fresh listener for its new item.
                            Intent intent = new Intent(context, OrderDetailsActivity.class);
                            // The extras travel under the keys "type" and "order_id", which the
                            // receiving activity has to read with the same names.
                            intent.putExtra("type", "with");
                            intent.putExtra("order_id", payload.getOrder_id());
                            context.startActivity(intent);
                        }
                    });
                }
            }catch (Exception e){

            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so later binds only set text, listeners
     * and visibility.
     */
    public class MyView extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView content;
        public TextView time;
        public View body;
        public TextView confirm_order;


        public MyView(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            content = view.findViewById(R.id.content);
            time = view.findViewById(R.id.time);
            body = view.findViewById(R.id.body);
            confirm_order = view.findViewById(R.id.confirm_order);

        }
    }

}
