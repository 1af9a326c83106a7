package com.valsarel.sequoiaapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.OrdersUnder5000Adapter;
import com.valsarel.sequoiaapp.helper.BackgroundServices;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.helper.User;
import com.valsarel.sequoiaapp.models.NewOrderObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The orders of the marketer's customers, newest first; a row opens OrderDetailsActivity.
 */
public class OrdersOfMarketerActivity extends RootActivity {

    private ArrayList<NewOrderObject> orders = new ArrayList<>();
    private OrdersUnder5000Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("طلبيات الدليل");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new OrdersUnder5000Adapter(this, orders);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        load();
    }

    private void load() {
        User me = SharedPrefManager.getInstance(this).getUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", me.getUser_id());
        params.put("user_token", me.getToken());
        findViewById(R.id.list_loading).setVisibility(View.VISIBLE);
        BackgroundServices.getInstance(getApplicationContext()).CallPost(new PostAction() {
            @Override
            public void doTask(String response) {
                findViewById(R.id.list_loading).setVisibility(View.GONE);
                if (response.equals("")) {
                    Toast.makeText(OrdersOfMarketerActivity.this, "حدث خلل اثناء الاتصال , حاول من جديد", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("status") != 1) {
                        Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    orders.addAll(Arrays.asList(new Gson().fromJson(object.getJSONArray("data").toString(), NewOrderObject[].class)));
                    adapter.notifyDataSetChanged();
                    if (orders.size() == 0) {
                        TextView empty = (TextView) findViewById(R.id.list_empty);
                        empty.setText("لا يوجد طلبيات لزبائنك بعد .");
                        empty.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void doTask() {

            }
        }, "https://shop.example/test-api/public/api/v2/ref/orders", params);
    }
}
