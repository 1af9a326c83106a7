/*
 * Shows one order fetched from the server and lets the user confirm it. onCreate binds the views,
 * attaches the confirm listeners, then sets up the product grid, cancels a pending notification
 * and requests the order details using the "order_id" intent extra and the stored user's id. The
 * details callback fills name, address, title and notes, appends the order's products to the list
 * the adapter was built on, and reveals the scroll view. Confirming sends the same order id and,
 * on success, restarts MainActivity as a fresh task. Either request failing shows an indefinite
 * snackbar whose action repeats that request.
 */
package com.valsarel.sequoiaapp.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.valsarel.sequoiaapp.APIClass.OrdersAPIsClass;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.OrderDetailsProductsAdapter;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.OrderDetailsResponse;
import com.valsarel.sequoiaapp.models.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Both requests read "order_id" from the launching intent, and the details callback also reads the
 * "type" extra, so callers are expected to put both extras.
 */
public class OrderDetailsActivity extends RootActivity {

    private Intent myIntent;
    private RelativeLayout root;
    private NestedScrollView scrollView;
    private ProgressBar pb_loading;
    private TextView tv_name , tv_address, tv_title , tv_notes;
    private RecyclerView rv_products;
    private Button btn_confirm1, btn_confirm2;

    /**
     * The adapter is built on this same list object, so adding to it and calling
     * notifyDataSetChanged is how products appear; it stays empty until the details response
     * arrives.
     */
    private List<Product> listOfProducts;
    private OrderDetailsProductsAdapter adapter;
    private GridLayoutManager layoutManager ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // Order matters: events need the buttons from init_views, and init_activity's request
        // relies on the views and on the recycler it creates first.
        init_views();
        init_events();
        init_activity();
    }

    private void init_views() {

        root = findViewById(R.id.order_details_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("تفاصيل الطلب");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pb_loading = findViewById(R.id.order_details_loading);
        scrollView = findViewById(R.id.order_details_scroll);
        tv_name = findViewById(R.id.order_details_name);
        tv_address = findViewById(R.id.order_details_address);
        tv_title = findViewById(R.id.title);
        tv_notes = findViewById(R.id.order_details_notes);
        rv_products = findViewById(R.id.order_details_products_recycler);
        btn_confirm1 = findViewById(R.id.order_details_confirm_btn_1);
        btn_confirm2 = findViewById(R.id.order_details_confirm_btn_2);
        // The intent is kept so that the click listeners and the network callbacks can read extras
        // later.
        myIntent = getIntent();
    }

    private void init_events(){
        // Both confirm buttons do the same thing; the order id is read from the intent at click
        // time, not when the listener is attached.
        btn_confirm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callConfirmOrderAPI(myIntent.getStringExtra("order_id"));
            }
        });
        btn_confirm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callConfirmOrderAPI(myIntent.getStringExtra("order_id"));
            }
        });
    }
    private void init_recycler() {
        listOfProducts = new ArrayList<>();
        adapter = new OrderDetailsProductsAdapter(this , listOfProducts);
        // Two columns, with both scroll directions refused, so the grid does not scroll on its
        // own.
        layoutManager = new GridLayoutManager(this , 2){
            @Override
            public boolean canScrollVertically() { return false; }
            @Override
            public boolean canScrollHorizontally() {
                return false; }
        };
        rv_products.setLayoutManager(layoutManager);
        rv_products.setAdapter(adapter);
    }

    private void init_activity() {
        // init_recycler must run before callAPI because the response handler adds to
        // listOfProducts and notifies adapter.
        init_recycler();
        close_notification();
        callAPI();
    }

    private void close_notification() {
        // Cancels the notification posted under id 1560. The empty catch lets any failure here
        // pass without affecting the screen.
        try {
            NotificationManager notifManager = (NotificationManager)getSystemService( Context.NOTIFICATION_SERVICE );
            notifManager.cancel(1560);
        } catch (Exception e){

        }
    }


    /**
     * The spinner shows while loading; the success path hides it whether or not a response body
     * arrived, and the failure path hides it before offering a retry.
     */
    private void callAPI(){
        pb_loading.setVisibility(View.VISIBLE);
        OrdersAPIsClass.order_details(this, myIntent.getStringExtra("order_id"), SharedPrefManager.getInstance(this).getUser().getUser_id(),
                new IResponse() {
            @Override
            public void onResponse(Object response) {
                if(response != null){
                    // The callback delivers an untyped Object, so it is serialized to JSON and
                    // parsed back as OrderDetailsResponse to get typed getters.
                    String jsonResponse = new Gson().toJson(response);
                    OrderDetailsResponse orderResponse = new Gson().fromJson(jsonResponse , OrderDetailsResponse.class);
                    if(orderResponse.getUserInfo() != null){
                        tv_name.setText(orderResponse.getUserInfo().getFullname());
                        tv_address.setText(orderResponse.getUserInfo().getAddress());
                    }
                    if(orderResponse.getOrder() != null){
                        tv_title.setText("الطلب : " + orderResponse.getOrder().getId());
                        if(orderResponse.getOrder().getNotes() != null){
                            // A null or empty notes value both fall back to the fixed placeholder
                            // text, so the notes view is always set when an order is present.
                            if(!orderResponse.getOrder().getNotes().equals(""))
                                tv_notes.setText(orderResponse.getOrder().getNotes());
                            else
                                tv_notes.setText("لا يوجد ملاحظات");
                        } else
                            tv_notes.setText("لا يوجد ملاحظات");


                        if(orderResponse.getOrder().getItems() != null && orderResponse.getOrder().getItems().size() > 0){

                            // In both branches confirm button 1 becomes visible only when the
                            // "type" extra equals "with"; the item count does not change that
                            // outcome.
                            if(orderResponse.getOrder().getItems().size() > 2){
                                if(myIntent.getStringExtra("type").equals("with"))
                                    btn_confirm1.setVisibility(View.VISIBLE);
                            }else{
                                if(myIntent.getStringExtra("type").equals("with"))
                                    btn_confirm1.setVisibility(View.VISIBLE);
                            }
                            // Each product is appended to the adapter's backing list and the
                            // adapter is notified after each add.
                            for (Product product : orderResponse.getOrder().getItems()) {
                                listOfProducts.add(product);
                                adapter.notifyDataSetChanged();

                            }
                        }


                    }
                    // The content is revealed only for a non-null response; with a null one just
                    // the spinner is hidden.
                    scrollView.setVisibility(View.VISIBLE);
                }
                pb_loading.setVisibility(View.GONE);
            }

            @Override
            public void onResponse() {

            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                pb_loading.setVisibility(View.GONE);
                // The indefinite snackbar stays until its action is pressed, which calls callAPI
                // again and shows the spinner anew.
                Snackbar.make(root , "اتصل بالانترنت من فضلك", BaseTransientBottomBar.LENGTH_INDEFINITE)
                        .setAction("أعد المحاولة", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callAPI();
                            }
                        }).show();
            }
        });
    }

    /**
     * Sends the confirmation for the given order using the stored user's id; success leaves this
     * screen, failure offers a retry with the same id.
     */
    private void callConfirmOrderAPI(String order_id){
        OrdersAPIsClass.confirmOrder(this, SharedPrefManager.getInstance(this).getUser().getUser_id(), order_id, new IResponse() {
            @Override
            public void onResponse(Object response) {
                Toast.makeText(OrderDetailsActivity.this, "تم تأكيد الطلبية بنجاح", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(OrderDetailsActivity.this , MainActivity.class);
                // CLEAR_TASK with NEW_TASK empties the current task and makes MainActivity its
                // root, so Back cannot return to this order; finish() ends this instance as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onResponse() {

            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                Snackbar.make(root , "اتصل بالانترنت من فضلك", BaseTransientBottomBar.LENGTH_INDEFINITE)
                        .setAction("أعد المحاولة", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // order_id is a captured parameter, so the retry resends exactly
                                // the id that failed.
                                callConfirmOrderAPI(order_id);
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
