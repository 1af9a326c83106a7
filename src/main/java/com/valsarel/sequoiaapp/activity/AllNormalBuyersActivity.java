/*
 * Lists buyers kept in SharedPrefManager's local storage in a two-column grid, with a button that
 * opens the chat screen. It makes no network request: callAPI reads the stored buyers
 * synchronously during onCreate. If any are stored they fill the adapter's list and the grid is
 * revealed with a horizontal animation; otherwise the empty image and description are shown.
 * onCreate must set up the views and the adapter before callAPI appends to the list.
 */
package com.valsarel.sequoiaapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.NormalBuyersAdapter;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.NormalBuyerObject;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.ArrayList;
import java.util.List;

public class AllNormalBuyersActivity extends RootActivity {

    private RelativeLayout root;
    private NestedScrollView scrollView;
    private LinearLayout title_layout;
    private ImageView empty_image;

    private RecyclerView rv_recycler;
    private NormalBuyersAdapter adapter;
    private GridLayoutManager layoutManager;
    private List<NormalBuyerObject> list;

    private TextView tv_desc;
    private FloatingActionButton fab_chat;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_normal_buyers);

        // Views are bound first, then the chat listener, then the adapter, and only then is the
        // list filled.
        init_views();
        init_events();
        init_recycler();
        hide_elements();
        callAPI();
    }

    private void init_views(){
        root = findViewById(R.id.all_buyers_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar above is what makes getSupportActionBar non-null here.
        getSupportActionBar().setTitle("كل الباعة");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        scrollView = findViewById(R.id.all_buyers_scroll);
        title_layout = findViewById(R.id.all_buyers_title_layout);
        rv_recycler = findViewById(R.id.all_buyers_recycler);
        empty_image = findViewById(R.id.no_items_found);
        tv_desc = findViewById(R.id.description);
        fab_chat  = findViewById(R.id.open_chat);
    }

    private void init_events(){
        fab_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat screen, passing its title as the "title" extra.
                Intent intent = new Intent(AllNormalBuyersActivity.this, ChatActivity.class);
                intent.putExtra("title", "الدردشة");
                startActivity(intent);
            }
        });
    }

    private void hide_elements(){
        // The grid stays hidden until callAPI finds stored buyers.
        rv_recycler.setVisibility(View.GONE);
    }

    private void show_elements(){
        rv_recycler.setVisibility(View.GONE);
    }

    private void init_recycler(){
        list = new ArrayList<>();
        // Both scroll directions are disabled, so the grid never scrolls itself and shows all rows
        // for its container to move.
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
        // The adapter is given this same list object, so rows appended in callAPI show after
        // notifyDataSetChanged.
        adapter = new NormalBuyersAdapter(this, list);
        rv_recycler.setLayoutManager(layoutManager);
        rv_recycler.setAdapter(adapter);
    }

    private void callAPI(){
        // getNormalBuyers is called once for the size check and again for the loop; each add
        // triggers a full refresh of the grid.
        if (SharedPrefManager.getInstance(this).getNormalBuyers().size() > 0){
            for (NormalBuyerObject object : SharedPrefManager.getInstance(this).getNormalBuyers()){
                list.add(object);
                adapter.notifyDataSetChanged();
            }
            rv_recycler.setVisibility(View.VISIBLE);
            // Unlike the brands screen, this grid is revealed with the horizontal animation.
            BaseFunctions.runAnimationHorizontal(rv_recycler, 0, adapter);
        }else {
            // With nothing stored, the grid stays hidden and the empty-state image and text
            // appear.
            empty_image.setVisibility(View.VISIBLE);
            tv_desc.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
