/*
 * Shows commission details from CommissionsAPIsClass.get_info in a non-scrolling list inside a
 * scroll view, with a button that opens the support chat. onCreate must find the views before it
 * wires events and builds the recycler, and must build the list and adapter before callAPI, whose
 * callbacks fill them. callAPI shows the progress bar, turns a non-null reply into
 * CommissionObject entries for the adapter, and shows the empty image when there are none. On
 * failure it offers a snackbar that calls it again.
 */
package com.valsarel.sequoiaapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.valsarel.sequoiaapp.APIClass.CommissionsAPIsClass;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.CommissionsAdapter;
import com.valsarel.sequoiaapp.models.CommissionObject;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.ArrayList;
import java.util.List;

public class CommissionsDetailsActivity extends RootActivity
{

    private RelativeLayout root;
    private NestedScrollView scrollView;

    private ProgressBar pb_loading;
    private RecyclerView rv_recycler;
    private CommissionsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private List<CommissionObject> list;
    private ImageView empty_image;
    private TextView tv_desc;
    private FloatingActionButton fab_chat;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commissions_details);
        // The order matters: init_events and init_recycler use the views found here, and callAPI's
        // callbacks add to the list that init_recycler creates.
        init_views();
        init_events();
        init_activity();
        init_recycler();
        callAPI();
    }

    private void init_events()
    {
        fab_chat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The "title" extra becomes the chat screen's toolbar title.
                Intent intent = new Intent(CommissionsDetailsActivity.this, ChatActivity.class);
                intent.putExtra("title", "الدردشة");
                startActivity(intent);
            }
        });
    }

    private void init_views()
    {
        root = findViewById(R.id.commissions_details_layout);
        scrollView = findViewById(R.id.commissions_details_scrollview);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("تفاصيل العمولات");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pb_loading = findViewById(R.id.commissions_details_progress);
        rv_recycler = findViewById(R.id.commissions_details_recycler);
        empty_image = findViewById(R.id.no_items_found);
        tv_desc = findViewById(R.id.description);
        fab_chat = findViewById(R.id.open_chat);
    }

    private void init_recycler()
    {
        list = new ArrayList<>();
        adapter = new CommissionsAdapter(this, list);
        // Both scroll directions are turned off so the enclosing NestedScrollView does the
        // scrolling instead of the recycler.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        {
            @Override
            public boolean canScrollHorizontally() { return false; }

            @Override
            public boolean canScrollVertically() { return false; }
        };
        rv_recycler.setLayoutManager(layoutManager);
        rv_recycler.setAdapter(adapter);
    }

    private void callAPI()
    {
        pb_loading.setVisibility(View.VISIBLE);
        CommissionsAPIsClass.get_info(this, new IResponse()
        {
            @Override
            public void onResponse()
            {
                // A reply without a body only hides the progress bar; the list and the empty image
                // stay as they were.
                pb_loading.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Object response)
            {
                pb_loading.setVisibility(View.GONE);
                if(response != null)
                {
                    // Serializing the reply back to JSON and parsing it as CommissionObject[]
                    // turns the generic structure the API class returns into typed objects; Gson
                    // throws if the reply is not a JSON array.
                    String jsonResponse = new Gson().toJson(response);
                    CommissionObject[] comm_info = new Gson().fromJson(jsonResponse, CommissionObject[].class);
                    if(comm_info.length > 0)
                    {
                        for(CommissionObject item : comm_info)
                        {
                            list.add(item);
                            adapter.notifyDataSetChanged();
                        }
                        empty_image.setVisibility(View.GONE);
                        rv_recycler.setVisibility(View.VISIBLE);
                        // The rows animate in only when at least one item arrived; the empty case
                        // shows the image instead.
                        BaseFunctions.runAnimationHorizontal(rv_recycler, 0, adapter);
                    }
                    else
                    {
                        empty_image.setVisibility(View.VISIBLE);
                    }

                }
            }
        }, new IFailure()
        {
            @Override
            public void onFailure()
            {
                // On failure the empty image shows, and the snackbar's action repeats the whole
                // call, progress bar included.
                pb_loading.setVisibility(View.GONE);
                empty_image.setVisibility(View.VISIBLE);
                Snackbar.make(root, "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE)
                        .setAction("أعد المحاولة", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                callAPI();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void init_activity()
    {

    }
}
