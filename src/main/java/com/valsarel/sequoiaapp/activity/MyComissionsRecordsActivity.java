/*
 * Hands SimpleListActivity a title, an adapter over orders, the commissions endpoint and an
 * empty-list message. addRows then parses the JSON rows it receives into the list the adapter
 * already holds.
 */
package com.valsarel.sequoiaapp.activity;

import android.os.Bundle;

import com.google.gson.Gson;
import com.valsarel.sequoiaapp.adapters.OrdersCommissionsAdapter;
import com.valsarel.sequoiaapp.models.NewOrderObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

/**
 * The marketer's commission on each delivered order of his customers; a row opens OrderDetailsActivity.
 */
public class MyComissionsRecordsActivity extends SimpleListActivity {

    /**
     * The adapter is built on this list, so addRows only has to fill it.
     */
    private ArrayList<NewOrderObject> orders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList("عمولاتي", new OrdersCommissionsAdapter(this, orders));
        loadForUser("https://shop.example/test-api/public/api/v2/ref/commissions", "لا يوجد عمولات بعد .");
    }

    @Override
    void addRows(JSONArray data) {
        // Gson maps the whole array in one call, with each element becoming one NewOrderObject.
        orders.addAll(Arrays.asList(new Gson().fromJson(data.toString(), NewOrderObject[].class)));
    }
}
