/*
 * Supplies the common list screen for subclasses. setUpList inflates the layout, sets the toolbar
 * title and attaches the subclass's adapter to a vertical RecyclerView. loadForUser then posts the
 * stored user's id and token to a URL. On a status-1 reply it hands the data array to addRows,
 * refreshes the adapter and shows the empty text when no rows resulted. Subclasses call setUpList,
 * then loadForUser, and override addRows to fill the list their adapter was built over.
 */
package com.valsarel.sequoiaapp.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.helper.BackgroundServices;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.helper.User;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the marketer's and dispenser's list screens (layout activity_simple_list): the toolbar,
 * the list, and the load of a v2 list that takes the user's id and token.
 */
abstract class SimpleListActivity extends RootActivity {

    /**
     * Kept here so the load callback can refresh the list and count its rows without the subclass
     * passing the adapter again.
     */
    private RecyclerView.Adapter listAdapter;

    void setUpList(String title, RecyclerView.Adapter adapter) {
        setContentView(R.layout.activity_simple_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listAdapter = adapter;
        RecyclerView recyclerView = findViewById(R.id.list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /** Posts the user's id and token to url; the rows of the reply's data array go to addRows. */
    void loadForUser(String url, final String emptyText) {
        // Reads the stored user's id and token; these are the only two parameters sent.
        User me = SharedPrefManager.getInstance(this).getUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", me.getUser_id());
        params.put("user_token", me.getToken());
        findViewById(R.id.list_loading).setVisibility(View.VISIBLE);
        BackgroundServices.getInstance(getApplicationContext()).CallPost(new PostAction() {
            @Override
            public void doTask(String response) {
                // Hidden before any checks, so the progress view goes away on every outcome.
                findViewById(R.id.list_loading).setVisibility(View.GONE);
                if (response.equals("")) {
                    Toast.makeText(SimpleListActivity.this, "حدث خلل اثناء الاتصال , حاول من جديد", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // Any status other than 1 shows the server's message and leaves the list
                    // untouched.
                    if (object.getInt("status") != 1) {
                        Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The subclass appends the parsed rows to the list its adapter holds, and the
                    // refresh then displays them. If parsing throws, the exception is caught
                    // below, nothing is added and no text is shown.
                    addRows(object.getJSONArray("data"));
                    listAdapter.notifyDataSetChanged();
                    // Checked after the refresh, so the empty text appears only when the reply
                    // added no rows and the list held none before.
                    if (listAdapter.getItemCount() == 0) {
                        TextView empty = findViewById(R.id.list_empty);
                        empty.setText(emptyText);
                        empty.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void doTask() {

            }
        }, url, params);
    }

    /** Adds the rows of a loadForUser reply to the list. */
    void addRows(JSONArray data) throws Exception {
    }
}
