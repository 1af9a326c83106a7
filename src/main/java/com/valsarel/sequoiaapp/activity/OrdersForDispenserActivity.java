/*
 * Pages through this dispenser's orders with DispenserAPIsClass.search. Each call uses the
 * logged-in user's id plus the search words and page number kept in fields. A search resets page
 * to 1 and clears the list before loading, while the more button only raises page, so each
 * response is appended to the same list the adapter shows. Every load first hides the empty text
 * and the more button, and the response decides whether to show them again.
 */
package com.valsarel.sequoiaapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;


import com.google.gson.Gson;
import com.valsarel.sequoiaapp.APIClass.DispenserAPIsClass;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.OrdersUnder5000Adapter;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.NewOrdersResponse;
import com.valsarel.sequoiaapp.models.NewOrderObject;

import java.util.ArrayList;

/**
 * The orders given to this dispenser, searched by the customer's name (empty: all), a page at a
 * time; a row opens OrderDetailsActivity.
 */
public class OrdersForDispenserActivity extends SimpleListActivity {

    /**
     * Shared with the adapter and cleared only by a new search.
     */
    private ArrayList<NewOrderObject> orders = new ArrayList<>();
    private OrdersUnder5000Adapter adapter;
    /**
     * Kept between loads so the more button continues the last search, not whatever text is now in
     * the field.
     */
    private String words = "";
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new OrdersUnder5000Adapter(this, orders);
        setUpList("طلبيات الموزع", adapter);

        findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.go_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                words = ((EditText) findViewById(R.id.search_filter)).getText().toString().trim();
                page = 1;
                // Clearing before the request matters because responses are appended; without it,
                // old results would stay above the new ones.
                orders.clear();
                adapter.notifyDataSetChanged();
                load();
            }
        });
        findViewById(R.id.get_more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page++;
                load();
            }
        });
        load();
    }

    private void load() {
        findViewById(R.id.list_loading).setVisibility(View.VISIBLE);
        findViewById(R.id.list_empty).setVisibility(View.GONE);
        findViewById(R.id.get_more_btn).setVisibility(View.GONE);
        // The dispenser is identified by the stored user's id, read again on each load.
        String userId = SharedPrefManager.getInstance(this).getUser().getUser_id();
        DispenserAPIsClass.search(this, userId, words, page, new IResponse() {
            @Override
            public void onResponse(Object response) {
                findViewById(R.id.list_loading).setVisibility(View.GONE);
                Gson gson = new Gson();
                // The response is turned back into JSON and parsed as NewOrdersResponse, which
                // gives typed data and per_page whatever object the API class handed over.
                NewOrdersResponse result = gson.fromJson(gson.toJson(response), NewOrdersResponse.class);
                orders.addAll(result.getData());
                adapter.notifyDataSetChanged();
                // More is offered only when a page comes back full: with per_page 20, a page of 20
                // rows shows the button, while 19 means it was the last page.
                if (result.getData().size() >= result.getPer_page()) {
                    findViewById(R.id.get_more_btn).setVisibility(View.VISIBLE);
                }
                // The check is on the whole list, so an empty later page does not show the empty
                // text while earlier rows remain.
                if (orders.size() == 0) {
                    TextView empty = findViewById(R.id.list_empty);
                    // With no search words the message says there are no orders; otherwise it says
                    // none match the search.
                    empty.setText(words.equals("") ? "لا يوجد طلبيات لك حالياً ." : "لا يوجد طلبيات تطابق البحث .");
                    empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse() {
                findViewById(R.id.list_loading).setVisibility(View.GONE);
            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                // After a failure the list keeps its earlier rows and the more button stays
                // hidden, because load hid it before the call.
                findViewById(R.id.list_loading).setVisibility(View.GONE);
                Toast.makeText(OrdersForDispenserActivity.this, "حدث خلل اثناء الاتصال , حاول من جديد", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
