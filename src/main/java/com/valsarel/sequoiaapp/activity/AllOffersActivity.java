/*
 * Pages through discount offers from the server into the product grid that ViewProductsActivity
 * owns, loading ten per page as the outer scroll view reaches its bottom. fetchData sets up the
 * grid and starts the first page; onScrollChanged starts further pages. Three fields carry the
 * paging state between these calls: the offset of the next page, the total reported by the first
 * page, and a flag that blocks a second request while one is pending. Only offers with a positive
 * remaining count are shown, and a malformed page is retried a bounded number of times.
 */
package com.valsarel.sequoiaapp.activity;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.valsarel.sequoiaapp.adapters.AdsAdapterOffersGrid;
import com.valsarel.sequoiaapp.costumes.EndlessScrollView;
import com.valsarel.sequoiaapp.helper.BackgroundServices;
import com.valsarel.sequoiaapp.helper.ConnectionUtils;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.models.ExtendedPost;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOffersActivity extends ViewProductsActivity {
    /**
     * Upper bound on the offset; the large starting value lets paging proceed until the first page
     * replaces it with total_count.
     */
    int max = 100000;
    /**
     * Offset of the next page in the URL; it advances by 10 only after a page parses, so a failed
     * page is requested again at the same offset.
     */
    int current = 0;
    /**
     * True while a request is in flight, so repeated scroll events at the bottom do not start a
     * second one.
     */
    boolean loadingFlag = false;

    /**
     * retries counts the retries after malformed responses; outside callers pass 0.
     */
    void loadMore(int retries) {
        if (!ConnectionUtils.isNetworkAvailable(this)) {
            // Without a network nothing is requested and loadingFlag is left as it was; the
            // snackbar action starts over with a fresh retry count.
            Snackbar.make(mainScrollView,
                    "اتصل بالانترنت من فضلك" , Snackbar.LENGTH_INDEFINITE)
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
        // The response JSON arrives in doTask(String); the no-argument doTask is left empty.
        BackgroundServices.getInstance(this).Call(new PostAction() {
            @Override
            public void doTask() {

            }

            @Override
            public void doTask(String json) {
                loading.setVisibility(View.GONE);
                // Remembers where this page's entries begin, so the catch block can remove exactly
                // those.
                final int before = items.size();
                try {
                    JSONObject mainObject = new JSONObject(json);
                    JSONArray offers = mainObject.getJSONObject("data").getJSONArray("discount");

                    // current is still 0 only for the first page, so the total and the description
                    // with its count are set once.
                    if(current == 0){
                        max = mainObject.getJSONObject("data").getInt("total_count");
                        setDescription("تابع هنا آخر العروض من سيكويا لفترة محدودة و احصل على اسعار و خصومات لن تجدها في أي سوق الكتروني آخر !\r\n" +
                                " يوجد حالياً لهذا اليوم أكثر من "+max+" عرضاً .");
                    }

                    for (int index = 0; index < offers.length(); index++) {
                        ExtendedPost post = new ExtendedPost(offers.getJSONObject(index));
                        // Offers whose remaining count is 0 or less are skipped; for example, a
                        // page of 10 with 3 sold out adds 7 items, yet current still moves on by
                        // 10.
                        if(Integer.valueOf(post.getRemaining()) > 0){
                            items.add(post);
                        }
                    }
                    adapter.notifyDataSetChanged();

                    if(current == 0){
                        // Only the first page animates the grid in; later pages are just appended.
                        BaseFunctions.runAnimationVertical(mainRecylceView, 0, adapter);
                    }
                    // The flag is cleared and the offset advanced only after the whole page
                    // parsed.
                    loadingFlag = false;
                    current += 10;
                    // An empty list here means that no page so far had an offer still in stock.
                    if(items.size() == 0){
                        noItemsFound.setVisibility(View.VISIBLE);
                        setDescription("لم يتم العثور على منتجات في الوقت الحالي , جرب زيارة هذه الصفحة في" +" وقت لاحق"+" لتكون على إطلاع بآخر المنتجات التي قد تهمك ");
                    }



                } catch (JSONException e) {
                    // Entries of the failed page are dropped, since the retry fetches them again.
                    items.subList(before, items.size()).clear();
                    // malformed response: retry up to 10 times
                    loadingFlag = false;
                    // retries starts at 0, so one load makes at most 11 requests: the first plus
                    // 10 retries. After that loadingFlag is already false, so reaching the bottom
                    // again starts a new load at the same offset.
                    if (retries < 10) {
                        loadMore(retries + 1);
                    }
                }
            }
        }, "http://shop.example/test-api/public/api/v2/discount/get_all/" + current);
    }

    @Override
    public void onScrollChanged(EndlessScrollView scrollView, int x, int y, int oldx, int oldy) {

        if(y>400){
            // The button appears once the view is scrolled more than 400 pixels down.
            fab.show();
        }
        else{
            fab.hide();
        }

        // Offers filtered out still count towards the total, so the loaded offset is compared.
        if (current >= max) {

            return;
        }
        // The last child's bottom minus the viewport's bottom is 0 only at the very end: for
        // example, bottom 2000, height 800, scrollY 1200 gives 0 and loads the next page.
        if (!loadingFlag && scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()
                - (scrollView.getHeight() + scrollView.getScrollY()) == 0) {

            loadMore(0);
        }
    }

    @Override
    void setTitle() {
        // Overrides ViewProductsActivity's title hook with the offers title.
        getSupportActionBar().setTitle("العروض");
    }

    @Override
    void fetchData() {
        setWindowTitle("عروض سيكويا");
        setDescription("تابع هنا آخر العروض من سيكويا لفترة محدودة و احصل على اسعار و خصومات لن تجدها في أي سوق الكتروني آخر !");

        // Two-column grid over the inherited items list, which the adapter shares, so appends in
        // loadMore show after notifyDataSetChanged.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        adapter = new AdsAdapterOffersGrid(items, this);


        mainRecylceView.setLayoutManager(layoutManager);
        mainRecylceView.setAdapter(adapter);
        // Requests the first page (offset 0) with no retries used yet.
        loadMore(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }



}
