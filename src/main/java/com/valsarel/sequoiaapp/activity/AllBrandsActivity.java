/*
 * Shows brands fetched from the server in a two-column grid, with a button that opens the chat
 * screen. onCreate finds the views, wires the chat button, attaches an adapter to an empty shared
 * list and hides the grid before it starts the request, so the response callback can fill that
 * list. A non-empty result hides the progress bar, fills the list and reveals the grid with an
 * animation. An empty or null result shows the empty image and description instead. A failed
 * request leaves an indefinite snackbar whose action repeats the request.
 */
package com.valsarel.sequoiaapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.valsarel.sequoiaapp.APIClass.BrandsAPIsClass;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.AllBrandsAdapter;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.NewBrandObject;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.ArrayList;
import java.util.List;

public class AllBrandsActivity extends RootActivity {

    private RelativeLayout root;
    private NestedScrollView scrollView;
    private LinearLayout title_layout;
    private ProgressBar pb_first;
    private ImageView empty_image;

    private RecyclerView rv_recycler;
    private AllBrandsAdapter adapter;
    private GridLayoutManager layoutManager;
    private List<NewBrandObject> list;

    private TextView tv_desc;
    private FloatingActionButton fab_chat;
    private Toolbar toolbar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_brands);

        // Order matters: views must be found before listeners and the adapter use them, and list
        // and adapter must exist before callAPI, whose callback appends to them.
        init_views();
        init_events();
        init_recycler();
        hide_elements();
        callAPI();
    }

    private void init_views(){
        root = findViewById(R.id.all_brands_layout);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar first; until then getSupportActionBar
        // returns null and the title and up-arrow calls would throw.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("الشركات و العلامات التجارية");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        scrollView = findViewById(R.id.all_brands_scroll);
        title_layout = findViewById(R.id.all_brands_title_layout);
        pb_first = findViewById(R.id.all_brands_first_progress);
        rv_recycler = findViewById(R.id.all_brands_recycler);
        empty_image = findViewById(R.id.no_items_found);
        tv_desc = findViewById(R.id.description);
        fab_chat  = findViewById(R.id.open_chat);
    }

    private void init_events(){
        fab_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat screen, passing its title as the "title" extra.
                Intent intent = new Intent(AllBrandsActivity.this, ChatActivity.class);
                intent.putExtra("title", "الدردشة");
                startActivity(intent);
            }
        });
    }

    private void hide_elements(){
        // The grid stays hidden until callAPI has rows to show; the progress bar is left as the
        // layout declares it.
        rv_recycler.setVisibility(View.GONE);
    }

    private void show_elements(){
        rv_recycler.setVisibility(View.GONE);
        pb_first.setVisibility(View.GONE);
    }

    private void init_recycler(){
        list = new ArrayList<>();
        // Two columns, with scrolling turned off in both directions, so the RecyclerView itself
        // never scrolls and lays out its rows for its container to move.
        layoutManager = new GridLayoutManager(this, 2){
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        // The adapter is given this same list object, so rows appended in callAPI appear once
        // notifyDataSetChanged is called.
        adapter = new AllBrandsAdapter(this, list);
        rv_recycler.setLayoutManager(layoutManager);
        rv_recycler.setAdapter(adapter);
    }

    private void callAPI(){
        SharedPrefManager.getInstance(this).getUser().getUser_id();
        // The result arrives through the IResponse callback; the no-argument onResponse overload
        // is left empty, and failures go to the IFailure callback.
        BrandsAPIsClass.get_brands( this, new IResponse() {
            @Override
            public void onResponse(Object response) {
                // A null response changes nothing, so the progress bar keeps showing.
                if (response != null){
                    // Round-trips through JSON so the untyped response, whatever object type the
                    // API layer delivers, is rebuilt as a typed NewBrandObject array.
                    String json = new Gson().toJson(response);
                    NewBrandObject[] objects = new Gson().fromJson(json, NewBrandObject[].class);
                    if (objects != null){
                        if (objects.length > 0){
                            pb_first.setVisibility(View.GONE);
                            // notifyDataSetChanged runs after every append, so three brands mean
                            // three full refreshes of the grid.
                            for (NewBrandObject object : objects){
                                list.add(object);
                                adapter.notifyDataSetChanged();
                            }
                            // The grid is shown only after all rows are added, then animated from
                            // position 0.
                            rv_recycler.setVisibility(View.VISIBLE);
                            BaseFunctions.runAnimationVertical(rv_recycler, 0, adapter);
                        }else {
                            pb_first.setVisibility(View.GONE);
                            empty_image.setVisibility(View.VISIBLE);
                            tv_desc.setVisibility(View.VISIBLE);
                        }
                    }else {
                        pb_first.setVisibility(View.GONE);
                        empty_image.setVisibility(View.VISIBLE);
                        tv_desc.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onResponse() {

            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                // The spinner is hidden but not shown again on retry, so a repeated request runs
                // without it.
                pb_first.setVisibility(View.GONE);
                Snackbar.make(root,
                        "اتصل بالانترنت من فضلك" , Snackbar.LENGTH_INDEFINITE)
                        .setAction("أعد المحاولة", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retrying calls callAPI again with the same list and adapter, so
                                // any rows from a success are appended to, not replaced.
                                callAPI();
                            }
                        }).show();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
