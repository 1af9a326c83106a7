/*
 * Chooses one of two row layouts for each message. getItemViewType compares the message's sender
 * id with the logged-in user's id from SharedPrefManager, and onCreateViewHolder inflates the
 * layout that type names. onBindViewHolder fills the body and time, and the name where the layout
 * has one. The type is worked out again from stored prefs on every call, so with no logged-in user
 * every row is a received row.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.BaseMessage;

import java.util.ArrayList;

/**
 * The conversation with the administration. The user's own messages (sender id equal to the
 * logged-in user's id) use the sent row; the other side's use the received row with its name.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {
    /**
     * Only distinctness matters; RecyclerView keeps a separate holder pool per view type, so sent
     * and received rows are never recycled into each other.
     */
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;

    private Activity context;
    private ArrayList<BaseMessage> list;

    public MessageListAdapter(Activity context, ArrayList<BaseMessage> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        SharedPrefManager prefs = SharedPrefManager.getInstance(context);
        // getUser is only asked when a user is logged in; otherwise me stays null and nothing can
        // match.
        String me = prefs.IsUserLoggedIn() ? prefs.getUser().getUser_id() : null;
        // equals is called on me, not on the sender id, so a message with a null sender id simply
        // falls through to received.
        if (me != null && me.equals(list.get(position).getSenderId())) {
            return VIEW_TYPE_MESSAGE_SENT;
        }
        return VIEW_TYPE_MESSAGE_RECEIVED;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value getItemViewType returned for this position; for example, 1
        // inflates item_message_sent.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == VIEW_TYPE_MESSAGE_SENT
                ? R.layout.item_message_sent : R.layout.item_message_received, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BaseMessage message = list.get(position);
        holder.tv_body.setText(message.getMessage());
        holder.tv_time.setText(message.getCreatedAt());
        // When the inflated layout has no text_message_name view, findViewById returned null and
        // the sender name is skipped.
        if (holder.tv_name != null) {
            holder.tv_name.setText(message.getSenderName());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_body, tv_time;

        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.text_message_name);
            tv_body = view.findViewById(R.id.text_message_body);
            tv_time = view.findViewById(R.id.text_message_time);
        }
    }
}
