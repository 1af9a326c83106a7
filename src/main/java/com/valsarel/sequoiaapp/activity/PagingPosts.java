/*
 * Loads a product listing page by page into a two-column grid as the user scrolls. fetchData
 * builds the grid and requests offset 0. onScrollChanged calls loadMore only when the scroll view
 * sits exactly at its bottom, no request is pending and fewer items than the server total are
 * held. loadMore fetches one page by type and offset, appends the parsed products to the shared
 * items list, stores the total in max and advances current by 10.
 */
package com.valsarel.sequoiaapp.activity;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.valsarel.sequoiaapp.adapters.AdsAdapterGrid;
import com.valsarel.sequoiaapp.costumes.EndlessScrollView;
import com.valsarel.sequoiaapp.helper.BackgroundServices;
import com.valsarel.sequoiaapp.helper.ConnectionUtils;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.models.ExtendedPost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagingPosts extends ViewProductsActivity {

    /**
     * Upper bound on paging until the first response replaces it with the server total, so
     * scrolling is not blocked before then.
     */
    int max = 100000;
    /**
     * Offset placed in the request path; it grows only after a page parses.
     */
    int current = 0;
    boolean loadingFlag = false;

    void loadMore(int retries) {


        // Offline, no request is sent and loadingFlag keeps its value; the indefinite Snackbar's
        // action restarts the load at retry count 0.
        if(!ConnectionUtils.isNetworkAvailable(this)) {

            Snackbar.make(mainScrollView , "اتصل بالانترنت من فضلك" , Snackbar.LENGTH_INDEFINITE)
                    .setAction("أعد المحاولة" ,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMore( 0 );
                        }
                    } ).show();

            loading.setVisibility(View.GONE);
            return;
        }

        // Set before the asynchronous call so scroll events during the request cannot start a
        // duplicate load.
        loadingFlag = true;
        loading.setVisibility(View.VISIBLE);

        BackgroundServices.getInstance(this).Call(new PostAction() {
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


                    max = parent.getJSONObject("data").getInt("total");

                    PagingPosts.this.setDescription(getIntent().getStringExtra("name")+" :  "+ max+" منتجاً  ");
                    for (int i = 0 ; i< objects.length(); i++) {
                        items.add(new ExtendedPost(objects.getJSONObject(i)));
                    }


                    adapter.notifyDataSetChanged();
                    loadingFlag = false;
                    // Advances by 10 whatever number of products arrived; after pages at 0 and 10
                    // the next request asks for offset 20.
                    current+=10;
                    // Only true when nothing has been loaded at all, in practice when the first
                    // page is empty.
                    if(items.size() == 0) {
                        noItemsFound.setVisibility(View.VISIBLE);
                        setDescription(getIntent().getStringExtra("name")+"\r\n" +
                                "لم يتم العثور على منتجات متعلقة ب( " + getIntent().getStringExtra("name") + ") حالياً . ");
                    }

                } catch (JSONException e) {
                    // Entries of the failed page are dropped, since the retry fetches them again.
                    items.subList(before, items.size()).clear();
                    // A response that fails to parse is retried while retries is below 10, then an
                    // error is shown. The Snackbar retry restarts the count at 0.
                    loadingFlag = false;
                    if(retries < 10)
                        loadMore( retries+1);
                    else
                        Toast.makeText(PagingPosts.this, "حدث خلل اثناء الاتصال , حاول من جديد", Toast.LENGTH_SHORT).show();
                }



            }
        }, "http://shop.example/test-api/public/api/v2/products/"+getIntent().getStringExtra("type")+
                "/"+current);
    }

    @Override
    public void onScrollChanged(EndlessScrollView scrollView, int l, int t, int oldl, int oldt) {
        if(t > 400)
            fab.show();
        else
            fab.hide();

        // Stops paging once held items reach the total; with a total of 25, pages at 0, 10 and 20
        // fill items to 25 and no further request follows.
        if(items.size() >= max)
            return;

        // Bottom of the last child minus viewport height plus scroll offset; bottom 2000, height
        // 800 and scrollY 1200 give 0, so the next page loads.
        if( !loadingFlag && (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView
                .getScrollY())) == 0) {
            loadMore(0);
        }

    }

    @Override
    void setTitle() {
        getSupportActionBar().setTitle(getIntent().getStringExtra("name") );
    }

    @Override
    void fetchData() {
        setWindowTitle(getIntent().getStringExtra("name") );
        setDescription("");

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
