/*
 * Lists the marketer's customers through an inline adapter over users. SimpleListActivity loads
 * the endpoint and passes the returned array to addRows. addRows reads each element field by field
 * into a User, and each row shows name, phone and "city - address".
 */
package com.valsarel.sequoiaapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.helper.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The marketer's customers: the accounts registered with his ref_id (CreateAccountByRefActivity).
 */
public class MyUsersActivity extends SimpleListActivity {

    /**
     * Read by the inline adapter's bind and count methods; addRows is the only place that adds to
     * it.
     */
    private ArrayList<User> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList("زبائن الدليل", new RecyclerView.Adapter<UserHolder>() {
            @Override
            public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_user, parent, false));
            }

            @Override
            public void onBindViewHolder(UserHolder holder, int position) {
                User user = users.get(position);
                holder.name.setText(user.getName());
                holder.phone.setText(user.getPhone());
                // City and address share one line: city "A" and address "B" show as "A - B".
                holder.address.setText(user.getCity() + " - " + user.getAddress());
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        });
        loadForUser("https://shop.example/test-api/public/api/v2/ref/users", "لا يوجد زبائن مسجلين باسمك بعد .");
    }

    @Override
    void addRows(JSONArray data) throws Exception {
        // getString throws on a missing key, which makes addRows throw as its signature allows.
        // Rows added before that element stay in the list.
        for (int i = 0; i < data.length(); i++) {
            JSONObject u = data.getJSONObject(i);
            // The arguments follow User's constructor order, with "4" fixed in third place and
            // nulls in the fifth, ninth and tenth.
            users.add(new User(u.getString("id"), u.getString("fullname"), "4", u.getString("mobile"), null,
                    u.getString("email"), u.getString("city_name"), u.getString("address"), null, null));
        }
    }

    /**
     * Finds the row's three text views once per inflated row, so binding only has to set their
     * text.
     */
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
