/*
 * Shows the user's notifications as an endlessly scrolled list, reusing the layout and fields of
 * ViewProductsActivity. fetchData puts a NotificationsAdapter over the shared items list and
 * requests the first page. onScrollChanged asks for the next page when the scroll view reaches its
 * exact bottom. loadMore fetches one page at offset current, appends the parsed entries to items
 * and advances current. loadingFlag stops a second request from starting while one is pending, and
 * max, taken from the server's total, ends paging once items holds that many entries.
 */
package com.valsarel.sequoiaapp.activity;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.valsarel.sequoiaapp.adapters.NotificationsAdapter;
import com.valsarel.sequoiaapp.costumes.EndlessScrollView;
import com.valsarel.sequoiaapp.helper.BackgroundServices;
import com.valsarel.sequoiaapp.helper.ConnectionUtils;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.Notifications;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends ViewProductsActivity {
    /**
     * Placeholder total, large enough that paging is not blocked before the first reply replaces
     * it with data.total.
     */
    int max = 100000;
    /**
     * Offset appended to the request path; it grows by 10 after each parsed page, so the third
     * page is requested at 20.
     */
    int current = 0;
    /**
     * True from the moment a request is sent until its reply is parsed or fails, so scroll events
     * in that time start no new load.
     */
    boolean loadingFlag = false;

    @Override
    void setTitle() {
        getSupportActionBar().setTitle("الاشعارات");
    }

    @Override
    void fetchData() {
        setWindowTitle("الاشعارات");
        setDescription("تتبع الاشعارات المرسلة اليك من سيكويا");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        adapter = new NotificationsAdapter(items, this);
        mainRecylceView.setLayoutManager(linearLayoutManager);
        mainRecylceView.setAdapter(adapter);
        loadMore(0);
    }

    /**
     * Shows the floating button past 400 px of scroll and triggers the next page when the last
     * child's bottom lines up exactly with the visible bottom edge.
     */
    @Override
    public void onScrollChanged(EndlessScrollView scrollView, int l, int t, int oldl, int oldt) {
        if (t > 400) {
            fab.show();
        } else {
            fab.hide();
        }

        // Paging stops once as many items are loaded as the server's total reports.
        if(items.size() >= max)
            return;

        // We take the last child in the scrollview
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);

        // Zero only when the content's bottom equals the scroll view's height plus its scroll
        // offset, that is, the user is at the very end.
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

        if (!loadingFlag && diff == 0) {
            loadMore(0);
        }

    }

    /**
     * retries counts the consecutive parse-failure retries. The Snackbar retry always restarts it
     * at 0.
     */
    void loadMore(final int retries) {
        // With no network the request is skipped and an indefinite Snackbar offers a retry that
        // starts a fresh count of 0; loadingFlag is not set on this path.
        if (!ConnectionUtils.isNetworkAvailable(this)) {
            Snackbar.make(mainScrollView, "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE)
                    .setAction("أعد المحاولة", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadMore(0);

                        }
                    }).show();
            loading.setVisibility(View.GONE);
            return;
        }
        loadingFlag = true;
        loading.setVisibility(View.VISIBLE);
        // The reply arrives in doTask(String); the request path ends with the user id, or -1 when
        // no user is logged in, followed by the current offset.
        BackgroundServices.getInstance(this).Call(new PostAction() {
            @Override
            public void doTask() {

            }

            @Override
            public void doTask(String text) {
                loading.setVisibility(View.GONE);
                // Size before this page, so a parse failure can drop exactly the entries this page
                // added.
                final int before = items.size();
                try {
                    JSONObject jsonObject = new JSONObject(text);

                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("notifications");

                    // The server total becomes the paging limit checked in onScrollChanged.
                    max = jsonObject.getJSONObject("data").getInt("total");

                    for (int a = 0; a < jsonArray.length(); a++) {
                        items.add(new
                                Notifications(
                                jsonArray.getJSONObject(a).getString("id"),
                                jsonArray.getJSONObject(a).getString("title"),
                                jsonArray.getJSONObject(a).getString("content"),
                                jsonArray.getJSONObject(a).getString("notification_time"),
                                jsonArray.getJSONObject(a).getString("target_type"),
                                jsonArray.getJSONObject(a).getString("target_id"),
                                jsonArray.getJSONObject(a).getString("payload"),
                                NotificationsActivity.this));
                    }

                    adapter.notifyDataSetChanged();
                    // Only the first two pages (current 0 and 10) play the entry animation.
                    if (current < 20)
                        BaseFunctions.runAnimationHorizontal(mainRecylceView, 0, adapter);
                    loadingFlag = false;
                    current += 10;
                    // An empty first reply shows the empty-state view and replaces the
                    // description.
                    if (items.size() == 0) {
                        noItemsFound.setVisibility(View.VISIBLE);
                        setDescription("لا يوجد إشعارات حاليا.");
                    }
                } catch (JSONException e) {
                    Log.i("errororrr", "doTask: " + e.getMessage());
                    loadingFlag = false;
                    // Entries of the failed page are dropped, since the retry fetches them again.
                    items.subList(before, items.size()).clear();
                    // Retries reuse the same offset because current is not advanced on failure;
                    // retries caps this at 10 retries.
                    if (retries < 10)
                        loadMore(retries + 1);
                }
            }

        }, "https://shop-api.example/test-api/public/api/v2/notifications/my/" + (SharedPrefManager.getInstance(this).IsUserLoggedIn() ? SharedPrefManager.getInstance(this).getUser().getUser_id() : "-1") + "/" + current);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
