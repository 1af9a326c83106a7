package com.valsarel.sequoiaapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.helper.BackgroundServices;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.helper.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The marketer's customers: the accounts registered with his ref_id (CreateAccountByRefActivity).
 */
public class MyUsersActivity extends RootActivity {

    private ArrayList<User> users = new ArrayList<>();
    private RecyclerView.Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("زبائن الدليل");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new RecyclerView.Adapter<UserHolder>() {
            @Override
            public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_user, parent, false));
            }

            @Override
            public void onBindViewHolder(UserHolder holder, int position) {
                User user = users.get(position);
                holder.name.setText(user.getName());
                holder.phone.setText(user.getPhone());
                holder.address.setText(user.getCity() + " - " + user.getAddress());
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        };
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
                    Toast.makeText(MyUsersActivity.this, "حدث خلل اثناء الاتصال , حاول من جديد", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("status") != 1) {
                        Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONArray data = object.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject u = data.getJSONObject(i);
                        users.add(new User(u.getString("id"), u.getString("fullname"), "4", u.getString("mobile"), null,
                                u.getString("email"), u.getString("city_name"), u.getString("address"), null, null));
                    }
                    adapter.notifyDataSetChanged();
                    if (users.size() == 0) {
                        TextView empty = (TextView) findViewById(R.id.list_empty);
                        empty.setText("لا يوجد زبائن مسجلين باسمك بعد .");
                        empty.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void doTask() {

            }
        }, "https://shop.example/test-api/public/api/v2/ref/users", params);
    }

    static class UserHolder extends RecyclerView.ViewHolder {

        TextView name, phone, address;

        UserHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_my_user_name);
            phone = view.findViewById(R.id.item_my_user_phone);
            address = view.findViewById(R.id.item_my_user_address);
        }
    }
}
