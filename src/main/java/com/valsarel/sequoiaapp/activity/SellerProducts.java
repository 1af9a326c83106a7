/*
 * Lists the signed-in seller's products in a two-column grid on top of the ViewProductsActivity
 * screen, fetching batches through BackgroundServices and growing the grid only when a load-more
 * button is pressed. fetchData wires the button, titles and adapter, then requests the first
 * batch. onScrollChanged shows the button when the user reaches the bottom and fewer items are
 * held than the reported total. loadMore appends each parsed batch to items and moves the request
 * offset current forward by 10. loadingFlag stops a second request from starting while one is
 * pending.
 */
package com.valsarel.sequoiaapp.activity;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.MyAdsAdapter;
import com.valsarel.sequoiaapp.costumes.EndlessScrollView;
import com.valsarel.sequoiaapp.helper.BackgroundServices;
import com.valsarel.sequoiaapp.helper.ConnectionUtils;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.ExtendedPost;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerProducts extends ViewProductsActivity {

    private Button btn_load_more;
    /**
     * True from the moment a request is sent until its JSON is parsed or fails to parse.
     */
    boolean loadingFlag = false;
    /**
     * Total product count reported by the server; the large starting value lets the button appear
     * before the first response has set it.
     */
    int max = 100000;
    /**
     * Offset appended to the request path; it grows by 10 after each batch that parses, whatever
     * number of products came back.
     */
    int current = 0;

    /**
     * retries counts consecutive parse failures of the same batch; at 10 it stops calling itself.
     */
    void loadMore(int retries) {

        // When offline, nothing is sent and loadingFlag stays false; the Snackbar action starts
        // again with a retry count of 0.
        if (!ConnectionUtils.isNetworkAvailable(this)) {
            Snackbar.make(mainScrollView, "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE)
                    .setAction("أعد المحاولة", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMore(0);
                        }
                    }).show();
            loading.setVisibility(View.GONE);
            return;
        }
        loadingFlag = true;

        loading.setVisibility(View.VISIBLE);

        BackgroundServices.getInstance(this).Call(new PostAction() {
            @Override
            public void doTask() {


            }

            @Override
            public void doTask(String json) {

                loading.setVisibility(View.GONE);
                btn_load_more.setVisibility(View.GONE);

                JSONObject object;
                JSONArray jsonArray;
                // The size before appending is kept so a parse failure partway through can remove
                // the entries this batch had already added.
                final int before = items.size();
                try {

                    object = new JSONObject(json);
                    jsonArray = object.getJSONObject("data").getJSONArray("products");
                    max = object.getJSONObject("data").getInt("total_count");
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        items.add(new ExtendedPost(jsonArray.getJSONObject(i))); // adding current post to list to make it visible
                    }
                    adapter.notifyDataSetChanged();
                    // current is still 0 only for the first batch, so only that batch gets the
                    // entry animation.
                    if (current < 10) {
                        BaseFunctions.runAnimationVertical(mainRecylceView, 0, adapter);
                    }
                    loadingFlag = false;

                    current += 10;

                    // An empty list after parsing shows the empty-state image and a description in
                    // place of the grid.
                    if (items.size() == 0) {
                        noItemsFound.setVisibility(View.VISIBLE);
                        setDescription("لم يتم العثور على منتجات في الوقت الحالي , جرب زيارة هذه الصفحة في وقت لاحق لتكون على إطلاع بآخر المنتجات التي قد تهمك ");
                    }

                } catch (JSONException j) {

                    loadingFlag = false;
                    // Entries of the failed page are dropped, since the retry fetches them again.
                    items.subList(before, items.size()).clear();
                    // retry up to 10 times on malformed responses
                    if (retries < 10)
                        loadMore(retries + 1);

                }


            }

        }, "http://api.example/test-api/public/api/v2/product/get_by_seller/" + SharedPrefManager.getInstance(this).getUser().getUser_id() + "/" + current);

    }

    @Override
    public void onScrollChanged(EndlessScrollView scrollView, int x, int y, int oldx, int oldy) {
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);

        // The floating button shows once the scroll position passes 400.
        if (y > 400)
            fab.show();
        else
            fab.hide();

        // Once every reported product is held, the load-more button is never shown again.
        if (items.size() >= max)
            return;

        // The difference is 0 only at the exact bottom: with a child bottom of 2400, a view height
        // of 1600 and scrollY 800, it is 0 and the button appears.
        if (!loadingFlag && view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()) == 0) {
            btn_load_more.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void setTitle() {
        getSupportActionBar().setTitle("منتجاتي");
    }

    @Override
    void fetchData() {


        btn_load_more = findViewById(R.id.get_more_btn);
        btn_load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { if (!loadingFlag) loadMore(0);
            }
        });


        setWindowTitle("منتجات " + SharedPrefManager.getInstance(SellerProducts.this).getUser().getName());
        setDescription("قم بادارة منتجاتك بسهولة من هنا , تحكم بنشر او الغاء نشر اي منتج بسهولة و يسر");
        // Two columns per row.
        GridLayoutManager manager = new GridLayoutManager(SellerProducts.this, 2);
        adapter = new MyAdsAdapter(items, this, null);
        mainRecylceView.setLayoutManager(manager);
        mainRecylceView.setAdapter(adapter);

        loadMore(0);


    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
