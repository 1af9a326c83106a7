/*
 * Lists the products of one category in a two-column grid, loading them from the server ten at a
 * time with an offset taken from current. fetchData wires the load-more button, sets up the
 * adapter and fetches the first page. onScrollChanged then shows the button at the scroll bottom
 * while more products remain. loadingFlag keeps a second request from starting while one is in
 * flight. max holds the server's total_count and stops the button once every product is loaded.
 */
package com.valsarel.sequoiaapp.activity;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.AdsAdapterGrid;
import com.valsarel.sequoiaapp.costumes.EndlessScrollView;
import com.valsarel.sequoiaapp.helper.BackgroundServices;
import com.valsarel.sequoiaapp.helper.ConnectionUtils;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.models.ExtendedPost;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryProductsActivity extends ViewProductsActivity {
    private Button btn_load_more;
    /**
     * max starts very high so the items.size() >= max check cannot stop paging before the first
     * reply sets the real total. current is the offset placed at the end of the URL.
     */
    int max = 100000, current = 0 ;
    /**
     * Set when a request starts and cleared once its reply has been parsed or has failed.
     */
    boolean loadingFlag = false;
    void loadMore(int retries) {
        // When offline, loadingFlag stays unchanged and the snackbar retry starts again with a
        // fresh retry count.
        if (!ConnectionUtils.isNetworkAvailable(this)) {
            Snackbar.make(mainScrollView, "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE)
                    .setAction("أعد المحاولة", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMore(0);
                        }
                    })
                    .show();
            loading.setVisibility(View.GONE);
            return;
        } else {
            loadingFlag = true;
            loading.setVisibility(View.VISIBLE);
            BackgroundServices.getInstance(this).Call(new PostAction() {
                @Override
                public void doTask() {

                }

                @Override
                public void doTask(String result) {
                    loading.setVisibility(View.GONE);
                    btn_load_more.setVisibility(View.GONE);
                    // The item count before parsing marks where this page's entries begin in case
                    // they must be rolled back.
                    final int before = items.size();
                    try {
                        JSONObject reply = new JSONObject(result);
                        JSONArray products = reply.getJSONObject("data").getJSONArray("products");
                        max = reply.getJSONObject("data").getInt("total_count");
                        setDescription("جرب التجول ضمن أكثر من " + max +" منتجاً مختلفات  يتعلق ب" + getIntent().getStringExtra("title") + " , نتمنى لك تسوقاً ممتعاً");
                        for (int i = 0; i < products.length(); i++) {
                            items.add(new ExtendedPost(products.getJSONObject(i)));
                        }
                        adapter.notifyDataSetChanged();
                        // The entry animation runs only for the first page, while current is still
                        // 0.
                        if (current < 10)
                            BaseFunctions.runAnimationVertical(mainRecylceView, 0, adapter);
                        loadingFlag = false;
                        // Each parsed page moves the offset on by ten. For example, after the
                        // first page the next URL ends in /10.
                        current+=10;
                        if (items.size() == 0){
                            noItemsFound.setVisibility(View.VISIBLE);
                            setDescription("لم يتم العثور على منتجات في الوقت الحالي , جرب زيارة هذه الصفحة في وقت لاحق ليكون على إطلاع بآخر المنتجات التي قد تهمك ");
                        }

                    } catch (JSONException e) {
                        // Entries of the failed page are dropped, since the retry fetches them again.
                        items.subList(before, items.size()).clear();
                        loadingFlag = false;
                        // A parse failure calls again with retries+1, up to 10 retries (11
                        // attempts) for the same offset.
                        if (retries < 10)
                            loadMore(retries + 1);

                    }
                }
            }, "http://shop.example/test-api/public/api/v2/product/get_by_category/" + getIntent().getStringExtra("id") + "/" + current);
        }
    }
    @Override
    public void onScrollChanged(EndlessScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (y > 400)
            fab.show();
        else
            fab.hide();
        // Paging stops once everything is loaded. For example, with total_count 25, three pages
        // give 25 items and the button no longer appears.
        if (items.size() >= max)
            return;
        if (!loadingFlag)
        {
            // show the button once the scroll view reached its bottom
            View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
            // diff is 0 exactly when the bottom of the last child lines up with the bottom of the
            // visible area.
            int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
            if (diff == 0)
                btn_load_more.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void setTitle() {
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    void fetchData() {
        btn_load_more = findViewById(R.id.get_more_btn);
        btn_load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while a page is still loading, so the same offset is not
                // requested twice.
                if (!loadingFlag) loadMore(0);
            }
        });
        setWindowTitle("منتجات " + getIntent().getStringExtra("title"));
        setDescription("تمتع بتجربة التسوق الذكية من نوفا");
        GridLayoutManager gridLayoutManager
                = new GridLayoutManager(CategoryProductsActivity.this, 2);

        adapter = new AdsAdapterGrid(items, CategoryProductsActivity.this);
        mainRecylceView.setLayoutManager(gridLayoutManager);
        mainRecylceView.setAdapter(adapter);
        loadMore(0);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
