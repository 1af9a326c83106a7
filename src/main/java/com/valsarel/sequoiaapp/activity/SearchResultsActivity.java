/*
 * Shows search results for the query intent extra in a two-column grid, fetched page by page with
 * POST requests as the user scrolls. fetchData builds the grid and requests offset 0.
 * onScrollChanged calls loadMore only at the exact bottom of the scroll view, while no request is
 * pending and fewer items than the server total are held. loadMore posts the query text and start
 * offset, appends parsed products to the shared items list, stores the total in max and advances
 * current by 10.
 */
package com.valsarel.sequoiaapp.activity;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.valsarel.sequoiaapp.adapters.AdsAdapterGrid;
import com.valsarel.sequoiaapp.costumes.EndlessScrollView;
import com.valsarel.sequoiaapp.helper.BackgroundServices;
import com.valsarel.sequoiaapp.helper.ConnectionUtils;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.ExtendedPost;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsActivity extends ViewProductsActivity {

    /**
     * Upper bound on paging until the first response replaces it with the server total, so
     * scrolling is not blocked before then.
     */
    int max = 100000;
    /**
     * Offset sent as the start parameter; it grows only after a page parses.
     */
    int current = 0;
    /**
     * True from the start of a request until its response parses or fails, so onScrollChanged
     * starts no overlapping request.
     */
    boolean loadingFlag = false;

    void loadMore(int retries) {

        // Offline, nothing is posted and loadingFlag keeps its value; the indefinite Snackbar's
        // action restarts the load at retry count 0.
        if(!ConnectionUtils.isNetworkAvailable(this)) {

            Snackbar.make(mainScrollView , "اتصل بالانترنت من فضلك" , Snackbar.LENGTH_INDEFINITE)
                    .setAction("أعد المحاولة",new View.OnClickListener() {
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

        SharedPrefManager pref = SharedPrefManager.getInstance(this);
        pref.getUser();

        // Body parameters hold the search text and the offset as a decimal string, for example
        // start "20" for the third page.
        HashMap<String , String> params = new HashMap<>();
        params.put("text" , getIntent().getStringExtra("query"));
        params.put("start" , current +"");

        BackgroundServices.getInstance(this).CallPost(new PostAction() {
            @Override
            public void doTask() {

            }

            @Override
            public void doTask(String response) {

                loading.setVisibility(View.GONE);

                // Size before this page is appended, so a failed parse removes only this page's
                // entries.
                final int before = items.size();
                try {
                    JSONObject parent = new JSONObject(response);
                    JSONArray objects = parent.getJSONObject("data").getJSONArray("products");


                    // Server total of matches; it bounds paging in onScrollChanged and is shown in
                    // the description.
                    max = parent.getJSONObject("data").getInt("total");

                    SearchResultsActivity.this.setDescription("جرب التجول ضمن أكثر من "+
                            max +" منتجاً مختلفا "

                            +" يتعلق ب"+ getIntent().getStringExtra("query")+
                            " , نتمنى لك تسوقاً ممتعاً");
                    for (int i = 0 ; i<objects.length(); i++) {
                        items.add(new ExtendedPost(objects.getJSONObject(i)));
                    }


                    adapter.notifyDataSetChanged();
                    loadingFlag = false;
                    // Advances by 10 whatever number of products arrived; after pages at 0 and 10
                    // the next request posts start "20".
                    current+=10;
                    // Only true when nothing has been loaded at all, in practice when the first
                    // page returns no products.
                    if(items.size() == 0) {
                        noItemsFound.setVisibility(View.VISIBLE);
                        setDescription("لم يتم العثور على منتجات متعلقة ب( " + getIntent().getStringExtra("query") + ") حالياً " +
                                ", قم تجد طلبك اذا قمت بالبحث في وقت لاحق او قمت بتغيير عبارات البحث لديك او تدقيق العبارة المكتوبة " +
                                ", ننتظر اطلاعك على منتجاتنا في سوق نوفا ," +
                                "أهلا بك .. ");
                    }

                } catch (JSONException e) {
                    // Entries of the failed page are dropped, since the retry fetches them again.
                    items.subList(before, items.size()).clear();
                    // A response that fails to parse is retried until retries reaches 10, giving up
                    // to 11 requests. A new scroll or a Snackbar tap starts again from 0.
                    loadingFlag = false;
                    if(retries < 10)
                        loadMore(retries +1);
                }



            }
        } ,  "http://shop.example/test-api/public/api/v2/product/search", params);
    }

    @Override
    public void onScrollChanged(EndlessScrollView scrollView, int l, int t, int oldl, int oldt) {
        // The floating button is shown only once the view is scrolled more than 400 px down.
        if(t > 400)
            fab.show();
        else
            fab.hide();

        // Stops paging once held items reach the total; with a total of 15, pages at 0 and 10 fill
        // items to 15 and no further request follows.
        if(items.size() >= max)
            return;

        // Bottom of the last child minus viewport height plus scroll offset; bottom 3000, height
        // 900 and scrollY 2100 give 0, so the next page loads.
        if( !loadingFlag && (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView
                .getScrollY())) == 0) {
            loadMore(0);
        }

    }

    @Override
    void setTitle() {
        getSupportActionBar().setTitle(getIntent().getStringExtra("query") );
    }

    @Override
    void fetchData() {
        setWindowTitle("بحث عن  " + getIntent().getStringExtra("query"));
        setDescription("تمتع بتجربة التسوق الذكية من نوفا");

        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        // The adapter wraps the same items list loadMore appends to, and it is created before the
        // first load because the response callback calls notifyDataSetChanged on it.
        adapter = new AdsAdapterGrid(items , this);
        mainRecylceView.setLayoutManager(layoutManager);
        mainRecylceView.setAdapter(adapter);
        loadMore(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
