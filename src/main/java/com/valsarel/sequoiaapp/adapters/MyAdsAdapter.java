/*
 * Lists ads with a seen/unseen icon, a title cut to five words, a thumbnail, and show and hide
 * buttons. Each button asks for confirmation in an AlertDialog, then changeProductStatus posts the
 * new status through BackgroundServices. The isUpdating flag lets only one such request run at a
 * time across all rows. A reply with status 1 writes the new value into the item and redraws the
 * list, so the icon follows the server.
 */
package com.valsarel.sequoiaapp.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.helper.BackgroundServices;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.helper.User;
import com.valsarel.sequoiaapp.models.ExtendedPost;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

//Extednde from upper class
public class MyAdsAdapter extends BasicRecycleviewAdapter {
    /**
     * True from the moment a request is sent until its callback runs. It is shared by all rows, so
     * a tap on any row is refused while it is set.
     */
    boolean isUpdating=false;
    PostAction op;
    public MyAdsAdapter(ArrayList items , Activity activity,PostAction op) {
    super(items,activity);
        this.op=op;
    }
    /**
     * Row holder for single_ad_layout_editable; onBindViewHolder casts every holder to this type,
     * which holds because onCreateViewHolder creates no other kind.
     */
    public class MyCartView extends MyView {
        //Name UI elements here for hosting this xml
        Button show,hide;
        ImageView seen_status;

        public MyCartView(View view) {
            super(view);
            show=view.findViewById(R.id.show);
            hide=view.findViewById(R.id.hide);
            seen_status=view.findViewById(R.id.seen_icon);

        }
    }
    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_ad_layout_editable, parent, false);
        return new MyCartView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, final int position) {
        final ExtendedPost ad= (ExtendedPost) items.get(position);
        // Per the request below, status 0 means displayed and 1 means hidden, so 0 loads the seen
        // drawable and any other value loads the unseen one.
        if(ad.getStatus().equals("0")) Glide.with(context).load(R.drawable.seen).into(((MyCartView)holder).seen_status);
        else Glide.with(context).load(R.drawable.unseen).into(((MyCartView)holder).seen_status);

        ((MyCartView)holder).hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("اخفاء منتج")
                        .setMessage("هل ترغب باخفاء "+ad.getTitle())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("نعم",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends 1 (hidden). The clicked button v is passed so it can be
                                // disabled while the request runs.
                                changeProductStatus(ad.getId(),"1",v,position,0);
                            }
                        })
                        .setNegativeButton("لا", null)
                        .show();
            }
        });

        ((MyCartView)holder).show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("اظهار منتج")
                        .setMessage("هل ترغب باظهار "+ad.getTitle())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("نعم",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                changeProductStatus(ad.getId(),"0",v,position,0);
                            }
                        })
                        .setNegativeButton("لا", null)
                        .show();
            }
        });



        // Keeps at most the first five space-separated words and appends ... when more were cut.
        // For example, "red wooden chair with two drawers" becomes "red wooden chair with two...",
        // while a two-word title stays as it is.
        String[] words=ad.getTitle().split(" ");
        String title="";
        int length= Math.min(5,words.length);
        for(int i=0;i<length;i++)
        {
            title+=words[i]+" ";
        }
        title=(title.trim())+(length<words.length?"...":"");

        holder.title.setText(title);
        BaseFunctions.setFrescoImage(holder.imageview,ad.getThumb());

    }


    void changeProductStatus(String id,final String status,final View button, final int position, final int tryCount)
    {
        // While a request is in flight the call is dropped. Only a user-started call (tryCount 0)
        // shows the wait toast, so internal retries stay silent.
        if(isUpdating) {
            if(tryCount==0)Toast.makeText(context,"يرجى الانتظار , هناك طلب قيد التعديل..",Toast.LENGTH_SHORT).show();
            return;
        }

        if(!SharedPrefManager.getInstance(context).IsUserLoggedIn()){
            Toast.makeText(context,"يرجى تسجيل الدخول من جديد",Toast.LENGTH_SHORT).show();
            return;
        }

        isUpdating=true;
        button.setEnabled(false);
        User user= SharedPrefManager.getInstance(context).getUser();
        HashMap<String,String> data=new HashMap<>();
        data.put("user_id",user.getUser_id());
        data.put("user_token",user.getToken());
        data.put("product_id",id);
        data.put("new_value",status); //1==>HIDED   0==>DISPLAYED
        data.put("type","2");//2 : make product hidden


        BackgroundServices.getInstance(context).CallPost(new PostAction() {
            @Override
            public void doTask(String result) {
                // An empty result counts as a failed call. The flag is cleared first so the guard
                // above lets the retry through, and retries go up to tryCount 10, so there are at
                // most eleven attempts before the button is re-enabled with no message.
                if(result.equals("")) {
                    isUpdating=false;
                    if(tryCount<10) changeProductStatus(id,status,button,position,tryCount+1);
                    else
                    button.setEnabled(true);
                    return;
                }

                try {
                    isUpdating=false;
                    button.setEnabled(true);
                    JSONObject jsonObject=new JSONObject(result);
                    Toast.makeText(context,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    // Only status 1 writes the new value into the local item; notifyDataSetChanged
                    // then rebinds every row, which reloads the seen icon from that value.
                    if(jsonObject.getInt("status")==1){
                        ((ExtendedPost)items.get(position)).setStatus(status);
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A reply that is not JSON, or that lacks message or status, lands here; the
                    // flag and button are reset so the user can try again.
                    isUpdating=false;
                    button.setEnabled(true);
                    Toast.makeText(context,"حدث خطأ ما يرجى إعادة المحاولة",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void doTask() {

            }
        },"https://store.example/test-api/public/api/v2/product/update",data);

    }

}
