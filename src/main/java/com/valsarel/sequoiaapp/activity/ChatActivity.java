/*
 * Shows a support chat thread with the fixed recipient id "-1" and keeps it current by polling the
 * server. onCreate sends logged-out users to the login screen, then builds the toolbar, the
 * message list and the send handler, starts the poll loop and runs a first load. loadMessages
 * posts the user's id and token and rebuilds the shared messageList from the reply. The send
 * button's callback appends the just-sent message to that same list, and both paths then notify
 * mMessageAdapter. mStatusChecker reruns loadMessages every mInterval milliseconds through
 * mHandler, skipping a tick while the go flag shows a request is still out, and onDestroy cancels
 * the loop.
 */
package com.valsarel.sequoiaapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

public class ChatActivity extends RootActivity {

    /**
     * Delay in milliseconds between one poll tick and the next; the poll rate is set only here.
     */
    private int mInterval = 5000; // 5 seconds
    // Handler bound to the main thread's looper. Polling callbacks therefore run on the UI
    // thread and may touch views. Made with the screen, so onDestroy has it even when onCreate
    // returns early.
    private Handler mHandler = new Handler();


    RecyclerView mMessageRecycler;
    MessageListAdapter mMessageAdapter;
    Intent myIntent;
    /**
     * Grows by 10 after each reply that parses with status 1 in loadMessages.
     */
    int current = 0;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Backing list shared with mMessageAdapter; each change to it is followed by
     * notifyDataSetChanged so the RecyclerView stays in step.
     */
    ArrayList<BaseMessage> messageList;
    /**
     * False from the moment loadMessages sends a request until its reply callback runs.
     * mStatusChecker starts a new load only while it is true, so the poll never stacks requests.
     * If a reply never arrives, ticks keep firing but no new load starts.
     */
    boolean go = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before setContentView: a logged-out user gets a toast, the login screen is
        // started and this screen finishes without inflating its layout, so no view fields are set
        // and no polling starts.
        if (! SharedPrefManager.getInstance(this).IsUserLoggedIn() ){
            Toast.makeText(this, "قم بتسجيل الدخول من فضلك", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivty.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_chat);
        // The launching intent carries the toolbar title under the "title" extra, which
        // CommissionsDetailsActivity supplies.
        myIntent = getIntent();

        /*
            Set title
         */
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar that setSupportActionBar has just installed.
        getSupportActionBar().setTitle(myIntent.getStringExtra("title"));
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        /*
            Init layout
         */

        mSwipeRefreshLayout = findViewById(R.id.swifeRefresh);
        // Created before the adapter so the adapter and every callback below share this one list
        // instance.
        messageList = new ArrayList<>();
        // Get a handle to the RecyclerView.
        mMessageRecycler = findViewById(R.id.reyclerview_message_list);
        // Create an adapter and supply the data to be displayed.
        mMessageAdapter = new MessageListAdapter(this, messageList);
        // Connect the adapter with the RecyclerView.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mMessageRecycler.setLayoutManager(manager);
        mMessageRecycler.setAdapter(mMessageAdapter);

        // The list is still empty here, so this targets position 0; the visible scroll happens
        // after each load.
        mMessageRecycler.smoothScrollToPosition(mMessageAdapter.getItemCount());




        Date date = new Date();
        // Reused by the send callback to stamp locally added messages with the device time, for
        // example 14:05:09.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        final EditText edittext = findViewById(R.id.edittext_chatbox);

        // Writes the current time to standard output only; nothing on screen changes.
        System.out.println(sdf.format(date));

        findViewById(R.id.button_chatbox_send).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Network and login are checked again on each tap because the session can end
                // after onCreate; both checks return before the controls are disabled.
                if (!ConnectionUtils.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "اتصل بالشبكة من فضلك..", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!SharedPrefManager.getInstance(getApplicationContext()).IsUserLoggedIn()) {
                    Toast.makeText(getApplicationContext(), "قم بتسجيل الدخول لحسابك  للمتابعة", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ChatActivity.this, LoginActivty.class));
                    return;
                }

                // The button and input stay disabled until the request's callback runs, which
                // blocks double sends. Every branch below turns them back on: the empty-message
                // branch, the status branches and the parse failure.
                findViewById(R.id.button_chatbox_send).setEnabled(false);
                edittext.setEnabled(false);

                // Trimmed, so a message made only of spaces counts as empty.
                final String message =  edittext.getText().toString().trim();

                if (message.equals("")){
                    Toast.makeText(ChatActivity.this, "أدخل الرسالة من فضلك ..", Toast.LENGTH_SHORT).show();
                    findViewById(R.id.button_chatbox_send).setEnabled(true);
                    edittext.setEnabled(true);

                } else {

                    final User user = SharedPrefManager.getInstance(ChatActivity.this).getUser();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_id",user.getUser_id());
                    params.put("user_token",user.getToken());
                    params.put("message",message);
                    // Same recipient id "-1" that loadMessages asks for, so sent messages belong
                    // to the thread this screen shows.
                    params.put("to","-1");
                    BackgroundServices.getInstance(ChatActivity.this).CallPost(new PostAction() {
                                                                                   @Override
                                                                                   public void doTask(String response) {

                                                                                       try {
                                                                                           JSONObject mainObject = new JSONObject(response);

                                                                                           if (mainObject.getInt("status") == 1) {
                                                                                               // The input is cleared only on status 1; in the
                                                                                               // other branches the text stays so the user can send
                                                                                               // it again.
                                                                                               edittext.setText("");

                                                                                               Date currentTime = new Date();
                                                                                               // The sent message is appended at the end with id
                                                                                               // "-1", the local user's name and id, and an
                                                                                               // HH:mm:ss device time. The next poll that returns
                                                                                               // messages clears the list and rebuilds it from the
                                                                                               // server, so this entry is shown only until then.
                                                                                               messageList.add(new BaseMessage("-1",
                                                                                                       message,
                                                                                                   SharedPrefManager.getInstance(getApplicationContext()).getUser().getName(),
                                                                                                   SharedPrefManager.getInstance(getApplicationContext()).getUser().getUser_id(),
                                                                                                       sdf.format(currentTime),
                                                                                                       "0"));
                                                                                               mMessageAdapter.notifyDataSetChanged();
                                                                                               findViewById(R.id.button_chatbox_send).setEnabled(true);
                                                                                               edittext.setEnabled(true);
                                                                                               mMessageRecycler.smoothScrollToPosition(mMessageAdapter.getItemCount());
                                                                                           } else {
                                                                                               findViewById(R.id.button_chatbox_send).setEnabled(true);
                                                                                               edittext.setEnabled(true);
                                                                                               // Shows the server's "message" field. If that field
                                                                                               // is absent, getString throws and the catch block
                                                                                               // below still re-enables the controls.
                                                                                               Toast.makeText(ChatActivity.this, mainObject.getString("message"), Toast.LENGTH_SHORT).show();
                                                                                           }

                                                                                       } catch (JSONException e) {
                                                                                           findViewById(R.id.button_chatbox_send).setEnabled(true);
                                                                                           edittext.setEnabled(true);
                                                                                           e.printStackTrace();
                                                                                       }
                                                                                   }

                                                                                   @Override
                                                                                   public void doTask() {

                                                                                   }
                                                                               }
                            ,"https://shop.example/test-api/public/api/v2/message",params);

                }
            }
        });

        // Without a network connection the screen shows a toast, stops the refresh spinner and
        // finishes.
        if (!ConnectionUtils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "اتصل بالشبكة من فضلك..", Toast.LENGTH_SHORT).show();
            mSwipeRefreshLayout.setRefreshing(false);
            finish();


        }
        if (!SharedPrefManager.getInstance(getApplicationContext()).IsUserLoggedIn()) {
            Toast.makeText(getApplicationContext(), "قم بتسجيل الدخول لحسابك  للمتابعة", Toast.LENGTH_SHORT).show();
            mSwipeRefreshLayout.setRefreshing(false);
            finish();
        }

        // Runs the first tick at once, which calls loadMessages and queues the next tick mInterval
        // later.
        startRepeatingTask();


        // No retries yet, and 9999 is non-zero, so the list scrolls to the end after loading.
        loadMessages(0,9999);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // A pull-to-refresh only stops the spinner; fresh data arrives through the
                        // poll.
                        mSwipeRefreshLayout.setRefreshing(false);

                    }
                }
        );




    }


    /*
        Polls the messages periodically
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            // The finally block reschedules this same Runnable, which forms a loop that lasts
            // until stopRepeatingTask removes it.
            try {
                // Skipped while the previous request has not answered, so a slow reply pushes the
                // next load to a later tick.
                if (go)
                     loadMessages(0, 9999);
            } finally {
                // always reschedule, even if the update throws an exception
                mHandler.postDelayed(mStatusChecker, mInterval);
            }
        }
    };


    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes the queued tick so the handler stops running this Runnable once the screen is
        // gone; a request that was already sent can still call back.
        stopRepeatingTask();
    }

    void startRepeatingTask() {
        // Calls run directly, so the first load is started on this thread right away instead of
        // after mInterval.
        mStatusChecker.run();
    }

    void stopRepeatingTask() {
        mHandler.removeCallbacks(mStatusChecker);
    }



    /**
     * retries counts the retries after empty replies. target picks the final scroll: non-zero
     * scrolls to the end, zero scrolls to the top.
     */
    void loadMessages(final int retries, final int target){

        // Cleared before sending so mStatusChecker skips ticks until the reply callback sets it
        // back.
        go = false;
        final User user = SharedPrefManager.getInstance(ChatActivity.this).getUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",user.getUser_id());
        params.put("user_token",user.getToken());
        // Every load asks from offset 0, so the list is rebuilt from each reply rather than
        // extended page by page.
        params.put("start",0+"");

        params.put("to","-1");

        BackgroundServices.getInstance(ChatActivity.this).CallPost(new PostAction() {
                                                                       @Override
                                                                       public void doTask(String response) {
                                                                           // Set first so that every reply, even an empty or
                                                                           // unparsable one, lets polling resume.
                                                                           go = true;
                                                                           // An empty body is treated as a failed fetch and
                                                                           // retried at once with retries increased by one, up to 10.
                                                                           if (!response.equals("")) {

                                                                               // Stops any pull-to-refresh spinner once a non-empty
                                                                               // body comes back.
                                                                               mSwipeRefreshLayout.setRefreshing(false);

                                                                               try {

                                                                                   // Hides the initial loading view before parsing, so
                                                                                   // it goes away even when parsing then fails.
                                                                                   findViewById(R.id.init_loading).setVisibility(View.GONE);
                                                                                   JSONObject mainObject = new JSONObject(response);
                                                                                   if (mainObject.getInt("status") == 1) {

                                                                                       JSONArray data = mainObject.getJSONObject("data").getJSONArray("messages");

                                                                                       // The list is cleared only when the reply has
                                                                                       // messages; the case of no messages is handled
                                                                                       // below.
                                                                                       if (data.length() > 0 ) {
                                                                                           messageList.clear();
                                                                                           mMessageAdapter.notifyDataSetChanged();
                                                                                       }

                                                                                       for (int x = 0; x < data.length(); x++) {

                                                                                           // Every server message gets the same fixed sender
                                                                                           // name; only the "from" id differs between messages.
                                                                                           BaseMessage msg = new BaseMessage(
                                                                                                   data.getJSONObject(x).getString("id"),
                                                                                                   data.getJSONObject(x).getString("message"),
                                                                                                   "الإدارة",
                                                                                                   data.getJSONObject(x).getString("from"),
                                                                                                   data.getJSONObject(x).getString("created_at"),
                                                                                                   "0"
                                                                                           );

                                                                                           // Inserting at index 0 reverses the array: a reply
                                                                                           // of [a, b, c] leaves the list as [c, b, a].
                                                                                           messageList.add(0,msg);
                                                                                       }

                                                                                       // With no stored messages, a local greeting with id
                                                                                       // "-1" and sender "-1" is shown in place of a blank
                                                                                       // screen, replacing what the last poll showed.
                                                                                       if (data.length() == 0) {
                                                                                           messageList.clear();
                                                                                           messageList.add(new BaseMessage("-1",
                                                                                                   "أهلا بك في الدعم التقني لمستخدمي سيكويا , تفضل بطرح أي استفسار و نحن جاهزون للرد بأسرع وقت , أهلا بك.  ",
                                                                                                   "الإدارة",
                                                                                                   "-1",
                                                                                                   "منذ لحظات..",
                                                                                                   "0"));
                                                                                       }
                                                                                       mMessageAdapter.notifyDataSetChanged();
                                                                                       // With target 9999 the scroll goes to position
                                                                                       // getItemCount(); with target 0 it goes to the top.
                                                                                       mMessageRecycler.smoothScrollToPosition(
                                                                                               target!=0 ? mMessageAdapter.getItemCount() : 0);

                                                                                       current += 10;
                                                                                       // The send button is re-enabled after each good load
                                                                                       // as well as in the send callback.
                                                                                       findViewById(R.id.button_chatbox_send).setEnabled(true);

                                                                                   }



                                                                               } catch (JSONException e) {
                                                                                   // Parse errors are only logged; go is already true,
                                                                                   // so the next tick tries again.
                                                                                   e.printStackTrace();
                                                                               }


                                                                           } else {

                                                                               // empty response: retry, at most 10 times
                                                                               if (retries < 10) loadMessages(retries +1, target);




                                                                           }
                                                                       }

                                                                       @Override
                                                                       public void doTask() {

                                                                       }
                                                                   }
                , "https://shop.example/test-api/public/api/v2/message/messages_of_user",params);


    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
