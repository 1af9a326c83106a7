/*
 * Shows a list of replies in the comment row layout, binding each reply's name, date and text. The
 * layout's rating bar and reply button are hidden on every row, so a reply can be neither rated
 * nor answered from here.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.models.Comment;

import java.util.ArrayList;

public class RepliesAdapter extends RecyclerView.Adapter<RepliesAdapter.MyView> {

    /**
     * Raw list in which every element must be a Comment, since binding casts each one.
     */
    ArrayList items;
    public Activity context;
    public RepliesAdapter(ArrayList items , Activity context) {
        this.items = items;
        this.context=context;
    }
    /**
     * Holds the views of single_comment_layout; the comment views are filled on bind, and the
     * reply-section views are looked up as well.
     */
    public class MyView extends RecyclerView.ViewHolder {

        //COMMENTS
        private TextView name,date,comment;
        private RatingBar bar;
        private Button btn_reply;
        private RelativeLayout lyt_reply;

        //REPLY RESOURCES
        private RelativeLayout single_comment_make_reply_layout;
        private EditText single_comment_reply_edit;
        private ImageView single_comment_send_btn;
        private RecyclerView single_comments_layout_replies_recycler;

        public MyView(View view) {
            super(view);
            this.name =  view.findViewById(R.id.name);
            this.date=  view.findViewById(R.id.date);
            this.comment=view.findViewById(R.id.comment);
            this.bar=view.findViewById(R.id.rate);
            this.btn_reply=view.findViewById(R.id.reply_btn);
            this.lyt_reply=view.findViewById(R.id.single_comment_reply_layout);
            this.single_comment_reply_edit=view.findViewById(R.id.single_comment_reply_edit);
            this.single_comment_send_btn=view.findViewById(R.id.single_comment_send_btn);
            this.single_comment_make_reply_layout=view.findViewById(R.id.single_comment_make_reply_layout);
            this.single_comments_layout_replies_recycler=view.findViewById(R.id.single_comments_layout_replies_recycler);
        }
    }


    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the comment row layout, so replies look like comments without the rating and
        // reply controls.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.single_comment_layout,parent,false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        Comment comment= (Comment) items.get(position);
        holder.name.setText(comment.getName());
        holder.date.setText(comment.getDate());

        // A reply with empty text hides the comment view instead of showing a blank line; any
        // other reply shows it again on a recycled row.
        holder.comment.setVisibility(View.VISIBLE);
        // getCommnet must not return null, since equals is called on it directly.
        if(!comment.getCommnet().equals(""))holder.comment.setText(comment.getCommnet());
        else holder.comment.setVisibility(View.GONE);
        // Hidden unconditionally, so a recycled row never shows them either.
        holder.bar.setVisibility(View.GONE);
        holder.btn_reply.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
