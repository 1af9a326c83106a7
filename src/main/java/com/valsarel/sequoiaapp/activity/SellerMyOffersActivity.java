/*
 * Shows the signed-in seller's offers in a list loaded page by page from the offers API, with a
 * keyword search that reuses the same list for its results. Both loaders, callAPI and
 * callSearchAPI, append each returned page to one shared list that the adapter renders. They share
 * currentPage, per_page and page_full with the scroll listener, which asks for the next page in
 * whichever mode get_type names once the outer NestedScrollView reaches its bottom. A new search,
 * or clearing the search box, empties the list and starts again at page one.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.valsarel.sequoiaapp.APIClass.OffersAPIsClass;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.SellerMyOffersAdapter;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.OfferObject;
import com.valsarel.sequoiaapp.models.OffersResponse;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.ArrayList;
import java.util.List;

public class SellerMyOffersActivity extends RootActivity {

    private RelativeLayout root;
    private Toolbar toolbar;
    private FloatingActionButton fab_chat;
    private NestedScrollView scrollView;
    private LinearLayout title_layout;
    /**
     * Replaced by a new instance over the same list on every reset, so the loaders must read this
     * field at call time rather than keep their own reference.
     */
    private SellerMyOffersAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ProgressBar pb_first, pb_second;
    private RecyclerView rv_recycler;
    private EditText edt_search;
    private TextView tv_search, tv_desc;
    private ImageView empty_image;

    /**
     * Backing list for every adapter built here; pages are appended to it, and each reset clears
     * it rather than replacing it.
     */
    private List<OfferObject> list;
    /**
     * Page number last requested, starting at 1; the scroll listener increments it before asking,
     * and each new listing or search sets it back to 1.
     */
    private int currentPage = 1;
    /**
     * per_page is overwritten by the per_page value of each response, so 20 holds only until the
     * first response arrives.
     */
    private int per_page = 20, get_type = 0;  // 1-> all offers, 2-> search
    /**
     * Query of the search in progress; only a first-page search call sets it, so pages loaded by
     * scrolling ignore later edits to the search box.
     */
    private String searched_key = "";
    /** Whether the last page that came back was full. It is false while a request is in flight. */
    private boolean page_full = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_my_offers);
        // Views are looked up before listeners are attached. The listeners use list and adapter
        // only on later user input, and by then init_recycler has run.
        init_views();
        init_events();
        init_recycler();
        hide_elements();
        // Marks the opening load as the all-offers mode so that scrolling pages through that
        // listing; type 0 in the call shows the full-screen spinner.
        get_type = 1;
        callAPI(currentPage,0);
    }

    private void init_views() {
        root = findViewById(R.id.seller_my_offers_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("عروضي");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fab_chat = findViewById(R.id.open_chat);

        scrollView = findViewById(R.id.seller_my_offers_scroll);
        title_layout = findViewById(R.id.seller_my_offers_title_layout);

        pb_first = findViewById(R.id.my_offers_first_progress);
        pb_second = findViewById(R.id.my_offers_second_progress);
        rv_recycler = findViewById(R.id.my_offers_recycler);
        empty_image = findViewById(R.id.no_items_found);
        tv_desc = findViewById(R.id.description);
        edt_search = findViewById(R.id.seller_my_offers_search);
        tv_search = findViewById(R.id.search_txt);
    }

    private void init_events() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // The last child's height minus the viewport height is the largest possible
                    // scroll offset, so this holds at the bottom while moving down. For example,
                    // 3000 px of content in a 1200 px view fires once scrollY reaches 1800 and is
                    // still rising.
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) && scrollY > oldScrollY) {
                        // A next page is requested only once the last page asked for came full,
                        // that is, held at least per_page items. Rows deleted from the list do not
                        // count against it.
                        if (page_full){
                            // Incremented before the call, so a failed request's retry asks again
                            // for this same page number.
                            currentPage++;
                            if (get_type == 1){
                                callAPI(currentPage,1);
                            } else {
                                // Later search pages repeat the query that started the search.
                                callSearchAPI(currentPage,1,searched_key);
                            }
                        }
                    }
                }
            }
        });

        fab_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SellerMyOffersActivity.this,ChatActivity.class);
                i.putExtra("title","الدردشة");
                startActivity(i);
            }
        });

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box, for example by deleting its last character, drops any search
                // and reloads the all-offers listing from page 1. Non-empty edits do nothing until
                // a search is submitted.
                if (s.length() <= 0){
                    pb_first.setVisibility(View.VISIBLE);
                    list.clear();
                    // The new adapter over the cleared list is both attached and stored in the
                    // field, so the loaders' notifyDataSetChanged calls reach the adapter on
                    // screen.
                    rv_recycler.setAdapter(adapter = new SellerMyOffersAdapter(SellerMyOffersActivity.this,list));
                    currentPage = 1;
                    get_type = 1;
                    callAPI(currentPage,0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box only shows a toast; nothing is cleared or requested.
                if (edt_search.getText().toString().equals("")){
                    Toast.makeText(SellerMyOffersActivity.this,"الرجاء كتابة اسم المنتج للبحث",Toast.LENGTH_SHORT).show();
                } else {
                    currentPage = 1;
                    list.clear();
                    rv_recycler.setAdapter(adapter = new SellerMyOffersAdapter(SellerMyOffersActivity.this,list));
                    pb_first.setVisibility(View.VISIBLE);
                    // Switches scrolling to search mode; passing type 0 in the call below stores
                    // this text as searched_key.
                    get_type = 2;
                    callSearchAPI(currentPage,0,edt_search.getText().toString());
                }
            }
        });

        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs the same reset and search as tapping the search label, triggered from the
                // keyboard's search key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (edt_search.getText().toString().equals("")){
                        Toast.makeText(SellerMyOffersActivity.this,"الرجاء كتابة اسم المنتج للبحث",Toast.LENGTH_SHORT).show();
                    } else {
                        currentPage = 1;
                        list.clear();
                        rv_recycler.setAdapter(adapter = new SellerMyOffersAdapter(SellerMyOffersActivity.this,list));
                        pb_first.setVisibility(View.VISIBLE);
                        get_type = 2;
                        callSearchAPI(currentPage,0,edt_search.getText().toString());
                        // The key is consumed only when a search started. An empty box or any
                        // other action returns false, so the default handling still runs.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void hide_elements() {
        // The list stays hidden until a first page with items makes it visible.
        rv_recycler.setVisibility(View.GONE);
    }

    private void show_elements() {
        rv_recycler.setVisibility(View.GONE);
        pb_first.setVisibility(View.GONE);
    }

    private void init_recycler() {
        list = new ArrayList<>();
        // Both scroll directions are switched off so the RecyclerView never scrolls itself. The
        // surrounding NestedScrollView handles all scrolling, and its listener watches for the
        // bottom.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        adapter = new SellerMyOffersAdapter(SellerMyOffersActivity.this,list);
        rv_recycler.setLayoutManager(layoutManager);
        rv_recycler.setAdapter(adapter);
    }

    /**
     * Called after every response and every failure, so the keyboard opened for a search closes
     * once results or an error appear.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void callAPI(int page,int type){
        // Cleared first so the scroll listener cannot ask for another page while this one is
        // pending. Only a full response sets it again, and a failure leaves it false until a retry
        // succeeds.
        page_full = false;

        /** 1-> scrolling | 0-> default or search **/
        if (type == 1){
            // A scroll load keeps the list on screen and shows the bottom spinner. A first-page
            // load shows the main spinner and hides the empty-state image.
            pb_first.setVisibility(View.GONE);
            pb_second.setVisibility(View.VISIBLE);
        } else {
            pb_first.setVisibility(View.VISIBLE);
            pb_second.setVisibility(View.GONE);
            empty_image.setVisibility(View.GONE);
        }

        // Requests one page of the current user's offers; the user id comes from the stored user
        // in SharedPrefManager.
        OffersAPIsClass.getAllOffers(SellerMyOffersActivity.this, SharedPrefManager.getInstance(SellerMyOffersActivity.this).getUser().getUser_id(), page, new IResponse() {
            @Override
            public void onResponse(Object body) {
                if (body != null){
                    Gson gson = new Gson();
                    // The body arrives as a plain Object, so it is written to JSON and read back
                    // to map it onto OffersResponse.
                    String raw_json = gson.toJson(body);
                    OffersResponse allOffersResponse= new Gson().fromJson(raw_json, OffersResponse.class);
                    if (allOffersResponse.getData() != null){
                        per_page = allOffersResponse.getPer_page();
                        // For example, with per_page 20 a page of 20 items sets this true and
                        // allows one more page; 13 items set it false, and paging stops for this
                        // listing.
                        page_full = allOffersResponse.getData().size() >= per_page;
                        if (allOffersResponse.getData().size() > 0){
                            // First-page load: append the items, reveal the list and hide the
                            // empty state.
                            if (type == 0){
                                pb_first.setVisibility(View.GONE);
                                for (OfferObject p : allOffersResponse.getData()) {
                                    list.add(p);
                                    adapter.notifyDataSetChanged();
                                }
                                rv_recycler.setVisibility(View.VISIBLE);
                                empty_image.setVisibility(View.GONE);
                                tv_desc.setVisibility(View.GONE);
                                if (type == 0){
                                    // The entry animation runs only for a first page, never for
                                    // pages appended by scrolling.
                                    BaseFunctions.runAnimationHorizontal(rv_recycler,0,adapter);
                                }
                            } else {
                                // Scroll load: the items go below the existing rows, with no
                                // animation.
                                pb_second.setVisibility(View.GONE);
                                for (OfferObject p : allOffersResponse.getData()) {
                                    list.add(p);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // No items: a first page shows the empty-state image and text. An
                            // empty scroll page only hides the bottom spinner and leaves the rows
                            // already shown.
                            if (type == 0){
                                pb_first.setVisibility(View.GONE);
                                empty_image.setVisibility(View.VISIBLE);
                                tv_desc.setVisibility(View.VISIBLE);
                            } else {
                                pb_second.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A missing data array is handled the same way as an empty page.
                        if (type == 0){
                            pb_first.setVisibility(View.GONE);
                            empty_image.setVisibility(View.VISIBLE);
                            tv_desc.setVisibility(View.VISIBLE);
                        } else {
                            pb_second.setVisibility(View.GONE);
                        }
                    }
                }
                hideKeyboard(SellerMyOffersActivity.this);
            }

            @Override
            public void onResponse() {

            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                // Both spinners are hidden because either one may be showing, depending on the
                // type of the failed call.
                pb_first.setVisibility(View.GONE);
                pb_second.setVisibility(View.GONE);
                hideKeyboard(SellerMyOffersActivity.this);
                // The snackbar stays until acted on. Its retry repeats this exact page and type,
                // taken from the method's parameters rather than the current fields.
                Snackbar.make(root,"اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE)
                        .setAction("أعد المحاولة", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callAPI(page,type);
                            }
                        }).show();
            }
        });
    }

    private void callSearchAPI(int page, int type, String key) {
        // Same in-flight guard as in callAPI: no scroll paging until a full page arrives.
        page_full = false;
        // Only a first-page search records the query. Scroll calls pass searched_key back in, so
        // it keeps the value from the search that started the run.
        if (type == 0) searched_key = key;

        /** 1-> scrolling | 0-> default or search **/
        if (type == 1){
            pb_first.setVisibility(View.GONE);
            pb_second.setVisibility(View.VISIBLE);
        } else {
            pb_first.setVisibility(View.VISIBLE);
            pb_second.setVisibility(View.GONE);
            empty_image.setVisibility(View.GONE);
        }

        // Requests one page of the user's offers matching key; the response is handled the same
        // way as the all-offers listing.
        OffersAPIsClass.search(SellerMyOffersActivity.this, SharedPrefManager.getInstance(SellerMyOffersActivity.this).getUser().getUser_id(), key, page, new IResponse() {
            @Override
            public void onResponse(Object body) {
                if (body != null){
                    Gson gson = new Gson();
                    String raw_json = gson.toJson(body);
                    OffersResponse allOffersResponse= new Gson().fromJson(raw_json, OffersResponse.class);
                    if (allOffersResponse.getData() != null){
                        per_page = allOffersResponse.getPer_page();
                        page_full = allOffersResponse.getData().size() >= per_page;
                        if (allOffersResponse.getData().size() > 0){
                            if (type == 0){
                                pb_first.setVisibility(View.GONE);
                                for (OfferObject p : allOffersResponse.getData()) {
                                    list.add(p);
                                    adapter.notifyDataSetChanged();
                                }
                                // The empty-state image is not touched here because the type 0
                                // branch above hid it before the request.
                                rv_recycler.setVisibility(View.VISIBLE);
                                tv_desc.setVisibility(View.GONE);
                                if (type == 0){
                                    BaseFunctions.runAnimationHorizontal(rv_recycler,0,adapter);
                                }
                            } else {
                                pb_second.setVisibility(View.GONE);
                                for (OfferObject p : allOffersResponse.getData()) {
                                    list.add(p);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            if (type == 0){
                                pb_first.setVisibility(View.GONE);
                                empty_image.setVisibility(View.VISIBLE);
                                tv_desc.setVisibility(View.VISIBLE);
                            } else {
                                pb_second.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (type == 0){
                            pb_first.setVisibility(View.GONE);
                            empty_image.setVisibility(View.VISIBLE);
                            tv_desc.setVisibility(View.VISIBLE);
                        } else {
                            pb_second.setVisibility(View.GONE);
                        }
                    }
                }
                hideKeyboard(SellerMyOffersActivity.this);
            }

            @Override
            public void onResponse() {

            }
        }, new IFailure() {
            @Override
            public void onFailure() {
                pb_first.setVisibility(View.GONE);
                pb_second.setVisibility(View.GONE);
                hideKeyboard(SellerMyOffersActivity.this);
                Snackbar.make(root,"اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE)
                        .setAction("أعد المحاولة", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry repeats the same page, type and key, so a failed scroll
                                // page is asked for again rather than skipped.
                                callSearchAPI(page,type,key);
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
