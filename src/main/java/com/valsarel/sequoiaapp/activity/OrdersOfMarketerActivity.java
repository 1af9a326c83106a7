/*
 * Shows the orders fetched for the stored user as a list. onCreate builds the list screen around
 * an adapter that shares the orders list, then has the base class post the user's id and token.
 * addRows turns the reply's data array into NewOrderObject items with Gson and appends them.
 */
package com.valsarel.sequoiaapp.activity;

import android.os.Bundle;

import com.google.gson.Gson;
import com.valsarel.sequoiaapp.adapters.OrdersUnder5000Adapter;
import com.valsarel.sequoiaapp.models.NewOrderObject;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

/**
 * The orders of the marketer's customers, newest first; a row opens OrderDetailsActivity.
 */
public class OrdersOfMarketerActivity extends SimpleListActivity {

    /**
     * The adapter is built over this same list. Rows appended here show up once SimpleListActivity
     * calls notifyDataSetChanged after addRows.
     */
    private ArrayList<NewOrderObject> orders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUpList must run before loadForUser, because the load uses the list's loading view and
        // the adapter that setUpList stores.
        setUpList("طلبيات الدليل", new OrdersUnder5000Adapter(this, orders));
        loadForUser("https://shop.example/test-api/public/api/v2/ref/orders", "لا يوجد طلبيات لزبائنك بعد .");
    }

    @Override
    void addRows(JSONArray data) {
        orders.addAll(Arrays.asList(new Gson().fromJson(data.toString(), NewOrderObject[].class)));
    }
}
