/*
 * Shows the signed-in seller's products in a two-column grid, loaded from the products API one
 * page at a time, with a keyword search that replaces the grid with search results. onCreate finds
 * the views, wires the listeners and the adapter, and then asks for page 1 of all products. A
 * scroll listener on the outer NestedScrollView asks for the next page when the user scrolls down
 * to the bottom. get_type decides whether that paging goes through callAPI or callSearchAPI, and
 * page_full, set from each response, decides whether another page may be asked for at all. Both
 * request methods append to the shared list and notify the current adapter; starting a search, or
 * emptying the search box, clears the list and installs a new adapter before page 1 is requested.
 */
package com.valsarel.sequoiaapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.valsarel.sequoiaapp.APIClass.ProductsAPIsClass;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.SellerMyStoreAdapter;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.Product;
import com.valsarel.sequoiaapp.models.ProductsResponse;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.ArrayList;
import java.util.List;

public class SellerMyStoreActivity extends RootActivity {

    private RelativeLayout root;
    private NestedScrollView scrollView;
    private FloatingActionButton fab_chat;
    private ProgressBar pb_loading;
    private ProgressBar pb_more;
    private RecyclerView rv_recycler;
    /**
     * This is replaced with a new instance whenever the listing restarts, and the request
     * callbacks read the field, so they always notify the adapter that is current when the
     * response arrives.
     */
    private SellerMyStoreAdapter adapter;
    private List<Product> list;
    /**
     * Both scroll directions are disabled, so the RecyclerView lays out every row inside the
     * NestedScrollView and the outer view does the scrolling that drives paging.
     */
    private GridLayoutManager layoutManager;
    private ImageView empty_image;
    private TextView tv_desc;
    /**
     * One-based page number sent with each request; it is raised before a further page is asked
     * for and set back to 1 whenever a new listing or search starts.
     */
    private int currentPage = 1;
    /**
     * Overwritten from each response before page_full is computed, so the starting 20 is never
     * compared against a page size.
     */
    private int per_page = 20;
    /** Whether the last page that came back was full. It is false while a request is in flight. */
    private boolean page_full = false;
    private EditText edt_search;
    private TextView tv_search;

    //get_type : 1 => all products, 2 => search results
    private int get_type = 0;
    /**
     * Set only when a search starts (type 0), so later pages repeat that keyword even if the text
     * in the box has changed since.
     */
    private String searched_key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_my_store);

        // init_views must run first because the other setup steps use the views it finds, and
        // init_recycler must run before callAPI because the response callback appends to list and
        // notifies adapter.
        init_views();
        init_events();
        init_recycler();
        // Paging for the initial listing must go to callAPI, so get_type is set before the first
        // request.
        get_type = 1;
        // Type 0 marks a first page: it shows the full-screen progress bar, and an empty result
        // shows the empty-state image and description.
        callAPI(currentPage , 0);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // on scroll change we are checking when users scroll as bottom.
                if(v.getChildAt(v.getChildCount() - 1) != null)
                {
                    // This is true at the bottom of the content: with a content height of 3000 and
                    // a viewport of 1200, it holds once scrollY reaches 1800. The scrollY >
                    // oldScrollY check limits it to downward scrolls.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY)
                    {

                        // A further page is asked for only once the last page asked for came full,
                        // so a page shorter than per_page is treated as the last. Rows deleted
                        // from the list do not count against it.
                        if (page_full)
                        {
                            // Both request methods set page_full to false before sending, so
                            // further scroll events at the bottom do not raise currentPage again
                            // until this page's response arrives.
                            currentPage ++;
                            if (get_type == 1)
                            {
                                callAPI(currentPage , 1);
                            }else
                            {
                                // Search paging repeats the keyword that started the search.
                                callSearchAPI(currentPage , 1 , searched_key);
                            }

                        }
                    }
                }
            }
        });
    }

    private void init_views()
    {
        root = findViewById(R.id.my_store_layout);
        scrollView = findViewById(R.id.my_store_scrollview);
        // toolbar is not declared in this class; the found view is stored in the inherited field.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("متجري");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fab_chat = findViewById(R.id.open_chat);
        pb_loading = findViewById(R.id.my_store_progress);
        pb_more = findViewById(R.id.my_store_progress_more);
        rv_recycler = findViewById(R.id.seller_orders_less_recycler);
        empty_image = findViewById(R.id.no_items_found);
        tv_desc = findViewById(R.id.description);
        // This lookup replaces the one above, so rv_recycler refers to the my_store_recycler view
        // for the rest of the activity.
        rv_recycler = findViewById(R.id.my_store_recycler);
        edt_search = findViewById(R.id.seller_my_store_search);
        tv_search = findViewById(R.id.search_txt);
    }

    private void init_events()
    {
        fab_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SellerMyStoreActivity.this , ChatActivity.class);
                intent.putExtra("title" , "الدردشة");
                startActivity(intent);
            }
        });

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs when the box becomes empty, for example when the last character is
                // deleted, and restores the full listing from page 1 in place of any search
                // results.
                if (s.length() <= 0) {
                    pb_loading.setVisibility(View.VISIBLE);
                    list.clear();
                    // The cleared list object is kept and wrapped in a new adapter, so the request
                    // callbacks keep appending to the same list.
                    rv_recycler.setAdapter(adapter = new SellerMyStoreAdapter(SellerMyStoreActivity.this, list));
                    currentPage = 1;
                    get_type = 1;
                    callAPI(currentPage , 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty box is rejected here; text made only of spaces is still
                // sent as a keyword.
                if (edt_search.getText().toString().equals("")) {
                    Toast.makeText(SellerMyStoreActivity.this, "الرجاء كتابة اسم المنتج للبحث", Toast.LENGTH_SHORT).show();
                    return;
                }

                currentPage = 1;
                list.clear();
                rv_recycler.setAdapter(adapter = new SellerMyStoreAdapter(SellerMyStoreActivity.this, list));
                pb_loading.setVisibility(View.VISIBLE);
                get_type = 2;
                callSearchAPI(currentPage, 0 , edt_search.getText().toString());
            }
        });

        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (edt_search.getText().toString().equals("")) {
                        Toast.makeText(SellerMyStoreActivity.this, "الرجاء كتابة اسم المنتج للبحث", Toast.LENGTH_SHORT).show();
                        // Returning false leaves the action unhandled, while the true below
                        // consumes the search key once a search has started.
                        return false;
                    }
                    currentPage = 1;
                    list.clear();
                    rv_recycler.setAdapter(adapter = new SellerMyStoreAdapter(SellerMyStoreActivity.this, list));
                    pb_loading.setVisibility(View.VISIBLE);
                    get_type = 2;
                    callSearchAPI(currentPage , 0 , edt_search.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    private void init_recycler()
    {
        list = new ArrayList<>();
        adapter = new SellerMyStoreAdapter(SellerMyStoreActivity.this , list);
        // Two columns per row.
        layoutManager = new GridLayoutManager(SellerMyStoreActivity.this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        rv_recycler.setLayoutManager(layoutManager);
        rv_recycler.setAdapter(adapter);
    }

    /**
     * This is called at the end of every response and failure callback, so the keyboard closes
     * once results or an error are shown, whether the request came from the search box or from
     * scrolling.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * type 0 loads a first page into an emptied grid, and type 1 appends a further page while the
     * small progress bar shows. The seller id comes from the stored user, the response is mapped
     * to a ProductsResponse, and its products are appended to list. An empty first page, missing
     * data, or a failed first page shows the empty state. A failure also shows a Snackbar whose
     * action repeats the same call.
     */
    private void callAPI(int page_number , int type)
    {
        // Clearing the flag first blocks paging while this request is in flight. A null response,
        // missing data or a failure leaves it false, so scrolling asks for no more pages until a
        // new listing or search starts.
        page_full = false;
        if (type == 1)
        {
            pb_loading.setVisibility(View.GONE);
            pb_more.setVisibility(View.VISIBLE);
        }else
        {
            pb_loading.setVisibility(View.VISIBLE);
            pb_more.setVisibility(View.GONE);
            empty_image.setVisibility(View.GONE);
        }
        String seller_id = SharedPrefManager.getInstance(SellerMyStoreActivity.this).getUser().getUser_id();
        ProductsAPIsClass.getMyProducts(this, seller_id, page_number, new IResponse() {
            @Override
            public void onResponse(Object response) {
                if (response != null)
                {
                    // The response is a plain Object; writing it to JSON and reading that back
                    // with Gson maps it onto ProductsResponse.
                    String json = new Gson().toJson(response);
                    ProductsResponse productsResponse = new Gson().fromJson(json , ProductsResponse.class);
                    per_page = productsResponse.getPer_page();
                    if (productsResponse.getData() != null)
                    {
                        per_page = productsResponse.getPer_page();
                        // With per_page 20, a page of 20 products sets the flag and the next
                        // bottom scroll asks for the next page, while a page of 13 leaves it false
                        // and ends paging.
                        page_full = productsResponse.getData().size() >= per_page;
                        if (productsResponse.getData().size() > 0)
                        {
                            if (type == 0)
                            {
                                pb_loading.setVisibility(View.GONE);
                                for (Product product : productsResponse.getData())
                                {
                                    list.add(product);
                                    adapter.notifyDataSetChanged();
                                }
                                rv_recycler.setVisibility(View.VISIBLE);
                                empty_image.setVisibility(View.GONE);
                                tv_desc.setVisibility(View.GONE);
                                if (type == 0)
                                {
                                    // Only a first page gets the entry animation; appended pages
                                    // are just notified.
                                    BaseFunctions.runAnimationVertical(rv_recycler, 0, adapter);
                                }
                            }else
                            {
                                pb_more.setVisibility(View.GONE);
                                for (Product product : productsResponse.getData())
                                {
                                    list.add(product);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }else
                        {
                            if (type == 0){
                                pb_loading.setVisibility(View.GONE);
                                empty_image.setVisibility(View.VISIBLE);
                                tv_desc.setVisibility(View.VISIBLE);
                            }else {
                                pb_more.setVisibility(View.GONE);
                            }
                        }
                    }else
                    {
                        if (type == 0)
                        {
                            pb_loading.setVisibility(View.GONE);
                            empty_image.setVisibility(View.VISIBLE);
                            tv_desc.setVisibility(View.VISIBLE);
                        }else {
                            pb_more.setVisibility(View.GONE);
                        }
                    }
                }
                // This runs for a null response as well, since it sits outside the null check.
                hideKeyboard(SellerMyStoreActivity.this);
            }

            @Override
            public void onResponse() {

            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                if (type == 0){
                    pb_loading.setVisibility(View.GONE);
                    empty_image.setVisibility(View.VISIBLE);
                    tv_desc.setVisibility(View.VISIBLE);
                }else
                {
                    pb_more.setVisibility(View.GONE);
                }
                hideKeyboard(SellerMyStoreActivity.this);
                // The Snackbar stays until it is acted on or dismissed. Its action calls again
                // with the captured page_number and type, so a failed further page retries that
                // same page, which currentPage already holds.
                Snackbar.make(root , "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE)
                        .setAction("أعد المحاولة", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callAPI(page_number ,type);
                            }
                        }).show();
            }
        });
    }

    /**
     * Works in the same way as callAPI but uses the search endpoint with a keyword. A first page
     * (type 0) records the keyword in searched_key for later paging, and a first page with results
     * is animated horizontally rather than vertically.
     */
    private void callSearchAPI(int page_number , int type , String keyword)
    {
        page_full = false;
        // Further pages arrive with searched_key as the keyword, so it is only stored when a
        // search starts.
        if (type == 0) searched_key = keyword;
        if (type == 1)
        {
            pb_loading.setVisibility(View.GONE);
            pb_more.setVisibility(View.VISIBLE);
        }else
        {
            pb_loading.setVisibility(View.VISIBLE);
            pb_more.setVisibility(View.GONE);
            empty_image.setVisibility(View.GONE);
        }
        String seller_id = SharedPrefManager.getInstance(SellerMyStoreActivity.this).getUser().getUser_id();
        ProductsAPIsClass.search(this, seller_id, keyword, page_number, new IResponse() {
            @Override
            public void onResponse(Object response) {
                if (response != null)
                {
                    String json = new Gson().toJson(response);
                    ProductsResponse productsResponse = new Gson().fromJson(json , ProductsResponse.class);
                    per_page = productsResponse.getPer_page();
                    if (productsResponse.getData() != null)
                    {
                        per_page = productsResponse.getPer_page();
                        // A full search page lets the scroll listener ask for the next page of the
                        // same search; a short page ends it.
                        page_full = productsResponse.getData().size() >= per_page;
                        if (productsResponse.getData().size() > 0)
                        {
                            if (type == 0)
                            {
                                pb_loading.setVisibility(View.GONE);
                                for (Product product : productsResponse.getData())
                                {
                                    list.add(product);
                                    adapter.notifyDataSetChanged();
                                }
                                rv_recycler.setVisibility(View.VISIBLE);
                                empty_image.setVisibility(View.GONE);
                                tv_desc.setVisibility(View.GONE);
                                if (type == 0)
                                {
                                    BaseFunctions.runAnimationHorizontal(rv_recycler, 0, adapter);
                                }
                            }else
                            {
                                pb_more.setVisibility(View.GONE);
                                for (Product product : productsResponse.getData())
                                {
                                    list.add(product);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }else
                        {
                            if (type == 0){
                                pb_loading.setVisibility(View.GONE);
                                empty_image.setVisibility(View.VISIBLE);
                                tv_desc.setVisibility(View.VISIBLE);
                            }else {
                                pb_more.setVisibility(View.GONE);
                            }
                        }
                    }else
                    {
                        if (type == 0)
                        {
                            pb_loading.setVisibility(View.GONE);
                            empty_image.setVisibility(View.VISIBLE);
                            tv_desc.setVisibility(View.VISIBLE);
                        }else {
                            pb_more.setVisibility(View.GONE);
                        }
                    }
                }
                hideKeyboard(SellerMyStoreActivity.this);
            }

            @Override
            public void onResponse() {

            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                if (type == 0){
                    pb_loading.setVisibility(View.GONE);
                    empty_image.setVisibility(View.VISIBLE);
                    tv_desc.setVisibility(View.VISIBLE);
                }else
                {
                    pb_more.setVisibility(View.GONE);
                }
                hideKeyboard(SellerMyStoreActivity.this);
                Snackbar.make(root , "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE)
                        .setAction("أعد المحاولة", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The retry reuses the captured keyword, so it repeats exactly the
                                // search and page that failed.
                                callSearchAPI(page_number ,type , keyword);
                            }
                        }).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
