/*
 * Lists product commissions in the recycler view inherited from ViewProductsActivity and lets the
 * user filter them by name. fetchData sets the screen texts, attaches a ComissionsListAdapter over
 * the inherited items list and starts loadMore, which fetches the list and appends one
 * ProductComission per entry. A reply that fails to parse has its partial page removed and is
 * retried. A missing connection shows a snackbar whose action restarts the load. The search button
 * runs a case-insensitive name filter over items and hands the matches to the adapter.
 */
package com.valsarel.sequoiaapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.valsarel.sequoiaapp.adapters.ComissionsListAdapter;
import com.valsarel.sequoiaapp.costumes.EndlessScrollView;
import com.valsarel.sequoiaapp.helper.BackgroundServices;
import com.valsarel.sequoiaapp.helper.ConnectionUtils;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.models.ProductComission;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComissionsListActivity extends ViewProductsActivity {



    /**
     * current grows by 10 per successful load, and only loads that start with current below 20,
     * the first two, run the entry animation.
     */
    int max = 100000, current = 0;
    /**
     * True while a request is out; cleared when its reply is handled, whether parsing succeeds or
     * fails.
     */
    boolean loadingFlag = false;

    /**
     * retries counts the retries after parse failures. A call with retries from 0 to 9 may retry,
     * so one load makes at most 11 attempts.
     */
    void loadMore(final int retries) {


        // With no connection nothing is sent and loadingFlag stays as it was; the indefinite
        // snackbar's action starts over with retries set to 0.
        if (!ConnectionUtils.isNetworkAvailable(this)){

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
        }

        loadingFlag = true;
        loading.setVisibility(View.VISIBLE);




        BackgroundServices.getInstance(this).Call(new PostAction() {
            @Override
            public void doTask(String response) {

                loading.setVisibility(View.GONE);
                JSONObject mainObject= null;
                // Size of items before this page is added, so the catch block removes only this
                // page's entries.
                final int before = items.size();
                try {
                    mainObject = new JSONObject(response);

                    JSONArray data = mainObject.getJSONArray("data");

                    for (int x = 0; x < data.length(); x++) {

                        ProductComission p = new ProductComission(data.getJSONObject(x).getString("id"),
                                data.getJSONObject(x).getString("name"),
                                data.getJSONObject(x).getString("commession"),
                                data.getJSONObject(x).getString("imgs"));
                        items.add(p);


                    }

                    // With current at 0 or 10 the animation runs; from 20 on, new pages appear
                    // without it.
                    if (current < 20){
                        BaseFunctions.runAnimationHorizontal(mainRecylceView, 0, adapter);
                    }


                    loadingFlag = false;
                    current += 10;

                    // The no-items view shows only when the whole list is empty, so an empty later
                    // page after earlier results leaves it hidden.
                    if (items.size() == 0){
                        noItemsFound.setVisibility(View.VISIBLE);
                        setDescription("لا يوجد أي منتجات حالياَ . ");
                    }

                } catch (JSONException e) {
                    // retry up to 10 times
                    loadingFlag = false;
                    // Entries of the failed page are dropped, since the retry fetches them again.
                    items.subList(before, items.size()).clear();
                    // A reply that cannot be parsed is retried until retries reaches 10, then an
                    // error is shown.
                    if (retries < 10)
                        loadMore(retries+1);
                    else
                        Toast.makeText(ComissionsListActivity.this, "حدث خلل اثناء الاتصال , حاول من جديد", Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void doTask() {

            }
        }, "https://shop.example/test-api/public/api/v2/comissions_list/all");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void setTitle() {
        getSupportActionBar().setTitle("العمولات");
    }

    @Override
    void fetchData() {

        setWindowTitle("عمولات المنتجات ");
        setDescription("عرض قيمة عمولات المنتجات المنشورة في سيكويا بالنسبة للمسوقين .");
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this);
        // The adapter gets the same items list that loadMore appends to.
        adapter = new ComissionsListAdapter(items, this);
        mainRecylceView.setLayoutManager(layoutManager);
        mainRecylceView.setAdapter(adapter);

        loadMore(0);


        searchLayout.setVisibility(View.VISIBLE);
        searchFilter.setHint("اكتب بضع حروف من اسم المنتج..");

        goSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text = searchFilter.getText().toString().trim();

                // Empty text does nothing, so whatever the list currently shows stays as it is.
                if (text.equals("")) return;

                filter(text);


            }
        });

    }


    private void filter(String text) {

        // Blank text passes an empty list to the adapter.
        if (text.trim().equals("")){
            ComissionsListAdapter adapter = (ComissionsListAdapter)this.adapter;
            adapter.filterList(new ArrayList<ProductComission>());
            return;
        }

        ArrayList<ProductComission> filteredList = new ArrayList<>();
        for (Object item : items) {
            // Case-insensitive substring match: "pen" matches a product named "Fountain Pen".
            if (((ProductComission) item).getName().toLowerCase().contains(text.toLowerCase())){
                filteredList.add((ProductComission) item);
            }
        }

        ComissionsListAdapter adapter = (ComissionsListAdapter)this.adapter;
        adapter.filterList(filteredList);
    }

    @Override
    public void onScrollChanged(EndlessScrollView scrollView, int l, int t, int oldl, int oldt) {
        // The floating button appears once the vertical scroll offset passes 400 pixels and hides
        // again at or below it.
        if (t > 400)
            fab.show();
        else fab.hide();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
