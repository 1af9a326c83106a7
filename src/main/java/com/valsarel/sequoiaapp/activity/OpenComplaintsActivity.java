/*
 * Runs a support chat between the logged-in user and the administration, backed by a complaints
 * endpoint. onCreate runs init_views, init_events and init_activity in that order. init_activity
 * calls finish when there is no network or no user is logged in, and starts polling only for a
 * logged-in user. mStatusChecker reloads the whole conversation every mInterval milliseconds
 * through loadMessages, and the go flag makes a poll skip its turn while an earlier load is still
 * waiting for its reply. callSendMessageAPI posts the typed text and, on success, appends it
 * locally until the next poll replaces the list with what the server returns.
 */
package com.valsarel.sequoiaapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.MessageListAdapter;
import com.valsarel.sequoiaapp.helper.BackgroundServices;
import com.valsarel.sequoiaapp.helper.ConnectionUtils;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.helper.User;
import com.valsarel.sequoiaapp.models.BaseMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenComplaintsActivity extends RootActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FloatingActionButton btn_send;
    private EditText edittext;
    private LinearLayoutManager mLayoutManager;
    private SimpleDateFormat sdf;
    private ArrayList<BaseMessage> messageList;
    private RecyclerView mMessageRecycler;
    private MessageListAdapter mMessageAdapter;

    int current = 0;
    private int mInterval = 5000; // 5 seconds
    /**
     * Handler on the thread that runs onCreate; it owns the polling schedule, and onDestroy
     * removes its pending posts.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_complaints);

        init_views();
        init_events();
        init_activity();

    }

    private void init_views() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("الشكاوي المفتوحة");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mSwipeRefreshLayout = findViewById(R.id.swifeRefresh);

        mMessageRecycler = findViewById(R.id.reyclerview_message_list);
        edittext = findViewById(R.id.edittext_chatbox);
        btn_send = findViewById(R.id.button_chatbox_send);
        // Time-of-day format used only to stamp messages the user sends, such as 14:05:09; server
        // messages keep their created_at text.
        sdf = new SimpleDateFormat("HH:mm:ss");

        mHandler = new Handler();

    }

    private void init_events() {

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConnectionUtils.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "اتصل بالشبكة من فضلك..", Toast.LENGTH_SHORT).show();
                } else {

                    if (SharedPrefManager.getInstance(getApplicationContext()).IsUserLoggedIn()) {

                        // Whitespace-only input is rejected, but the untrimmed text is what gets
                        // sent.
                        if (edittext.getText().toString().trim().equals("")) {
                            Toast.makeText(OpenComplaintsActivity.this, "أدخل الرسالة من فضلك ..", Toast.LENGTH_SHORT).show();
                        } else {
                            // These stay disabled until the reply arrives, which prevents duplicate
                            // sends of the same text.
                            btn_send.setEnabled(false);
                            edittext.setEnabled(false);
                            callSendMessageAPI(edittext.getText().toString());
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "قم بتسجيل الدخول لحسابك  للمتابعة", Toast.LENGTH_SHORT).show();
                        // A user who is not logged in is sent to the login screen instead of
                        // sending.
                        startActivity(new Intent(OpenComplaintsActivity.this, LoginActivty.class));
                    }
                }
            }
        });


        // Pulling to refresh only stops the spinner; fresh data arrives through the periodic poll.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

    }

    private void init_activity() {
        init_recycler();
        if (!ConnectionUtils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "اتصل بالشبكة من فضلك..", Toast.LENGTH_SHORT).show();
            mSwipeRefreshLayout.setRefreshing(false);
            finish();

        }

        // Only a logged-in user gets polling and the first load; otherwise the screen closes
        // before either starts.
        if (SharedPrefManager.getInstance(getApplicationContext()).IsUserLoggedIn()) {

        } else {
            Toast.makeText(getApplicationContext(), "قم بتسجيل الدخول لحسابك  للمتابعة", Toast.LENGTH_SHORT).show();
            mSwipeRefreshLayout.setRefreshing(false);
            finish();
            return;
        }

        startRepeatingTask();
        loadMessages(0, 9999);
    }


    /**
     * Runs the checker synchronously once; each run posts the next one after mInterval.
     */
    void startRepeatingTask() {
        mStatusChecker.run();
    }

    /**
     * Removes the pending poll so that no further loads are scheduled once the activity is
     * destroyed.
     */
    void stopRepeatingTask() {
        mHandler.removeCallbacks(mStatusChecker);
    }

    private void init_recycler() {
        messageList = new ArrayList<>();
        mMessageAdapter = new MessageListAdapter(this, messageList);

        mLayoutManager = new LinearLayoutManager(this);
        mMessageRecycler.setLayoutManager(mLayoutManager);
        mMessageRecycler.setAdapter(mMessageAdapter);
        // Scrolling to the item count targets the end of the list, which is still empty at this
        // point.
        mMessageRecycler.smoothScrollToPosition(mMessageAdapter.getItemCount());

    }

    /**
     * Cleared while a loadMessages request is pending and set again when its reply arrives, so the
     * periodic poll skips its turn rather than sending another request.
     */
    boolean go = true;
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                if (go)
                    loadMessages(0, 9999);
            } finally {
                // always reschedule, even if the update throws an exception
                mHandler.postDelayed(mStatusChecker, mInterval);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRepeatingTask();
    }


    private void callSendMessageAPI(String message) {
        // Relies on a logged-in user, which the click handler has checked; the request carries the
        // user id and token, with to set to -1.
        User user = SharedPrefManager.getInstance(this).getUser();
        Log.i("m_user_id", "callSendMessageAPI: " + user.getUser_id());

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user.getUser_id());
        params.put("user_token", user.getToken());

        params.put("message", message);

        params.put("to", "-1");

        BackgroundServices.getInstance(this).CallPost(new PostAction() {
            @Override
            public void doTask(String text) {
                try {
                    JSONObject json = new JSONObject(text);
                    // Status 1 means accepted: the box is cleared and the message is appended with
                    // the local time, shown as coming from the current user.
                    if (json.getInt("status") == 1) {
                        edittext.setText("");
                        Date cDate = new Date();


                        messageList.add(new BaseMessage("-1", message, SharedPrefManager.getInstance(getApplicationContext()).getUser().getName(), SharedPrefManager.getInstance(getApplicationContext()).getUser().getUser_id(),
                                sdf.format(cDate), "0"));
                        mMessageAdapter.notifyDataSetChanged();
                        btn_send.setEnabled(true);
                        edittext.setEnabled(true);
                        mMessageRecycler.smoothScrollToPosition(mMessageAdapter.getItemCount());
                    } else {
                        // A status other than 1 unlocks the input but keeps the typed text so it
                        // can be sent again.
                        btn_send.setEnabled(true);
                        edittext.setEnabled(true);
                    }

                } catch (JSONException e) {
                    // An unparseable reply also unlocks the input and keeps the text.
                    btn_send.setEnabled(true);
                    edittext.setEnabled(true);
                    e.printStackTrace();
                }
            }

            // Left empty; this screen handles only the text reply.
            @Override
            public void doTask() {
            }
        }, "https://shop-api.example/test-api/public/api/v4/complaints", params);
    }


    /**
     * Loads the conversation and replaces messageList with it; retries counts consecutive empty
     * replies and target picks the scroll position afterwards.
     */
    private void loadMessages(final int retries, final int target) {
        go = false;

        User user = SharedPrefManager.getInstance(this).getUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user.getUser_id());
        params.put("user_token", user.getToken());

        // Every load sends start 0, whatever current holds.
        params.put("start", "0");

        params.put("to", "-1");
        BackgroundServices.getInstance(this).CallPost(new PostAction() {
            @Override
            public void doTask(String text) {

                // Set before parsing, so a malformed reply does not block later polls.
                go = true;
                if (!text.equals("")) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    try {
                        // Hides the initial spinner on the first non-empty reply.
                        findViewById(R.id.init_loading).setVisibility(View.GONE);
                        JSONObject jsonObject = new JSONObject(text);
                        if (jsonObject.getInt("status") == 1) {

                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("messages");
                            // A non-empty array replaces the list, dropping locally appended sends
                            // along with the previous poll's messages.
                            if (jsonArray.length() > 0) {
                                messageList.clear();
                                mMessageAdapter.notifyDataSetChanged();
                            }

                            for (int a = 0; a < jsonArray.length(); a++) {
                                // Every server message is labelled as coming from the
                                // administration, while from carries the sender id.
                                BaseMessage message = new BaseMessage(jsonArray.getJSONObject(a).getString("id"),
                                        jsonArray.getJSONObject(a).getString("message"), "الإدارة",
                                        jsonArray.getJSONObject(a).getString("from"),
                                        jsonArray.getJSONObject(a).getString("created_at"),
                                        "0");
                                // Inserting at index 0 reverses the server order: an array [A, B,
                                // C] becomes the list [C, B, A].
                                messageList.add(0, message);

                            }
                            // A welcome message is shown when the server has no messages yet, in
                            // place of what the last poll showed.
                            if (jsonArray.length() == 0) {
                                messageList.clear();
                                messageList.add(new BaseMessage("-1", "أهلا بك في الدعم التقني لمستخدمي سيكويا , تفضل بطرح أي استفسار و نحن جاهزون للرد بأسرع وقت , أهلا بك.  ", "الإدارة",
                                        "-1", "منذ لحظات..", "0"));
                            }

                            mMessageAdapter.notifyDataSetChanged();

                            // A target of 0 scrolls to the top and any other value scrolls to the
                            // end; both callers pass 9999.
                            mMessageRecycler.smoothScrollToPosition(target == 0 ? 0 : mMessageAdapter.getItemCount());
                            current += 10;
                            // Re-enables the send button after each successful load.
                            findViewById(R.id.button_chatbox_send).setEnabled(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty body is requested again at once with the same target, at most
                    // 10 times.
                    if (retries < 10) loadMessages(retries + 1, target);
                }
            }

            // Left empty; replies arrive through doTask(String).
            @Override
            public void doTask() {
            }
        }, "https://shop-api.example/test-api/public/api/v4/complaints/index", params);

    }

    @Override
    protected void onResume() {

        super.onResume();
    }
}
