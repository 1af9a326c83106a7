/*
 * Shows a seller's orders for one of two groups, picked by the intent's "type" extra ("less" or
 * any other value), as a paged list with text search. onCreate binds the views, wires the chat
 * button and the search inputs, builds the list, then loads page 1 of the plain order list for
 * that group. A NestedScrollView listener asks for the next page when the user reaches the bottom
 * and every page so far came back full. get_type decides whether that page comes from the plain or
 * the search endpoint, and searched_words keeps the active query. The request methods share one
 * list, adapter and set of progress views: an int argument of 0 means a fresh first page, 1 means
 * an appended page. A failed request shows an indefinite snackbar whose action repeats the same
 * call.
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

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.valsarel.sequoiaapp.APIClass.OrdersAPIsClass;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.OrdersUnder5000Adapter;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.NewOrderObject;
import com.valsarel.sequoiaapp.models.NewOrdersResponse;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * toolbar is assigned in init_views but not declared here, so it is a field inherited from
 * RootActivity.
 */
public class SellerOrdersBelow5000 extends RootActivity {


    /**
     * The search branches read the "type" extra straight from this intent, which gives the same
     * value init_views stored in type.
     */
    private Intent myIntent;
    /**
     * Group selector taken from the intent: "less" picks the below-threshold endpoints and title,
     * and any other value picks the other group. init_views calls equals on it, so the launching
     * intent must supply the extra.
     */
    private String type="";
    /**
     * pb_loading covers first-page loads. pb_more is the footer spinner, shown only while a
     * further page is being fetched.
     */
    private ProgressBar pb_loading,pb_more;
    private RecyclerView rv_recycler;
    /**
     * Shared backing list for the adapter. Each response appends to it, and callers clear it
     * before asking for page 1, so a new list or search starts empty.
     */
    private List<NewOrderObject> list;
    private OrdersUnder5000Adapter adapter;
    private LinearLayoutManager layoutManager;
    private RelativeLayout root;
    private ImageView empty_image;
    private TextView tv_desc,tv_search;
    private EditText edt_search;
    private FloatingActionButton fab_chat;
    private NestedScrollView scrollView;

    /**
     * 1-based number of the last page requested. It is reset to 1 whenever a new list or search
     * starts, and the scroll listener bumps it before each next-page request.
     */
    private int currentPage=1;
    /**
     * Page size used to judge whether another page may exist. It starts at 20 and is overwritten
     * by per_page from each server response.
     */
    private int per_page=20;
    /**
     * Source of the next page: 1 means the plain order list, 2 means the search endpoints. It
     * starts at 0 and is set before every first-page request.
     */
    private int get_type=0;
    /**
     * Query of the current search, saved when its first page is requested. Later pages reuse it
     * even if the search field has been edited since.
     */
    private String searched_words="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_orders_below5000);
        // init_views must run first, because init_events attaches listeners to the views it finds.
        init_views();
        init_events();
        // init_recycler must run before the first request below, since the response handlers
        // append to list and notify adapter.
        init_recycler();

        // Marks plain-list mode, so the scroll listener fetches later pages from the same
        // non-search endpoint.
        get_type=1;
        if (type.equals("less"))
        {
            // The second argument 0 asks for a fresh first page: the full spinner while loading,
            // and the empty-state image if nothing comes back.
            callAPI(currentPage,0);
        }else {
            callMoreAPI(currentPage,0);
        }

        // Paging trigger. The recycler's layout manager refuses to scroll, so all rows are laid
        // out inside this NestedScrollView and only the outer view scrolls. Its scroll position is
        // therefore what shows the end of the list was reached.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The last child is the scroll view's content. Its measured height minus the
                // viewport height is the largest scrollY the view can reach.
                if(view.getChildAt(view.getChildCount() - 1) != null) {
                    // Fires only at the bottom edge and only while moving down, so scrolling back
                    // up from the end sends nothing. Example: with content 3000 px high and a 1200
                    // px viewport, it fires once scrollY reaches 1800.
                    if ((scrollY >= (view.getChildAt(view.getChildCount() - 1).getMeasuredHeight() - view.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {

                        // Asks for another page only when every page so far came back full. With
                        // per_page 20 after page 1, 20 rows give 20 >= 20 and page 2 is requested,
                        // while 15 rows give 15 < 20 and paging stops. It also blocks repeat
                        // requests while a page is in flight: after the bump to 2 the list still
                        // holds 20 rows, and 20 < 40.
                        if (list.size()>=currentPage*per_page)
                        {
                            // Bumped before the call, so a failure retry asks for this same page
                            // number again.
                            currentPage++;


                            // get_type is 1 after a plain load and 2 after a search, so later
                            // pages keep coming from the source the first page used.
                            if (get_type==1)
                            {
                                if (type.equals("less"))
                                {
                                    callAPI(currentPage,1);
                                }else {
                                    callMoreAPI(currentPage,1);
                                }
                            }else {
                                // Search paging passes the saved searched_words rather than the
                                // field text, so the query stays the one whose results are
                                // showing.
                                if (myIntent.getStringExtra("type").equals("less"))
                                {
                                    callSearchLessAPI(currentPage,1,searched_words);
                                }else {
                                    callSearchMoreAPI(currentPage,1,searched_words);
                                }

                            }
                        }



                    }
                }
            }
        });

    }


    private void init_views()
    {
        // type comes from the launching intent. Everything else here looks up views in
        // activity_seller_orders_below5000.
        myIntent=getIntent();
        type=myIntent.getStringExtra("type");
        root=findViewById(R.id.seller_orders_less_layout);
        fab_chat=findViewById(R.id.open_chat);
        scrollView=findViewById(R.id.seller_orders_less_scroll);

        toolbar=findViewById(R.id.toolbar);
        // setSupportActionBar must come before the getSupportActionBar calls below, which
        // configure this toolbar.
        setSupportActionBar(toolbar);
        // The title names the group chosen by type: "less" gets the below-5000 title and any other
        // value gets the above-5000 title.
        if (type.equals("less"))
        {
            getSupportActionBar().setTitle("طلبيات قيمتها أقل من 5000");
        }else {
            getSupportActionBar().setTitle("طلبيات قيمتها أكثر من 5000");
        }
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Shows the up arrow and hides the home icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pb_loading=findViewById(R.id.seller_orders_less_progress);
        pb_more=findViewById(R.id.my_store_progress_more);
        rv_recycler=findViewById(R.id.seller_orders_less_recycler);

        pb_more=findViewById(R.id.my_store_progress_more);

        empty_image=findViewById(R.id.no_items_found);
        tv_desc=findViewById(R.id.description);
        tv_search=findViewById(R.id.search_txt);
        edt_search=findViewById(R.id.orders_less_search);

    }

    private void init_events()
    {
        // Opens ChatActivity with a "title" extra. This activity is not finished, so back returns
        // to the order list.
        fab_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SellerOrdersBelow5000.this, ChatActivity.class);
                intent.putExtra("title", "الدردشة");
                startActivity(intent);
            }
        });

        // Used only to notice that the field was cleared. Once it is empty, the screen goes back
        // to the unfiltered order list.
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, but only the empty case acts. Typed text does nothing until
                // a search is submitted.
                if (s.length()<=0)
                {
                    pb_loading.setVisibility(View.VISIBLE);
                    // The list is cleared and a new adapter is set on the same list, so no rows
                    // from the old search remain while page 1 reloads.
                    list.clear();
                    rv_recycler.setAdapter(adapter=new OrdersUnder5000Adapter(SellerOrdersBelow5000.this,list));
                    // currentPage and get_type are reset together, so the scroll listener's page
                    // check and its endpoint match the fresh list.
                    currentPage=1;

                    get_type=1;
                    if (type.equals("less"))
                    {
                        callAPI(currentPage,0);
                    }else {
                        callMoreAPI(currentPage,0);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Explicit search button. The keyboard's search action below repeats the same steps.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty query shows a toast prompt and sends no request.
                if (edt_search.getText().toString().equals(""))
                {
                    Toast.makeText(SellerOrdersBelow5000.this, "الرجاء كتابة اسم الزبون للبحث", Toast.LENGTH_SHORT).show();
                }else {

                    // A new search starts from page 1 on an emptied list. get_type 2 then makes
                    // later pages use the search endpoints.
                    currentPage=1;
                    list.clear();
                    rv_recycler.setAdapter(adapter=new OrdersUnder5000Adapter(SellerOrdersBelow5000.this,list));
                    pb_loading.setVisibility(View.VISIBLE);

                    get_type=2;
                    // The search endpoint follows the group: search_less for "less", search_more
                    // otherwise. Passing 0 makes the method save the query in searched_words.
                    if (myIntent.getStringExtra("type").equals("less"))
                    {
                        callSearchLessAPI(currentPage,0,edt_search.getText().toString());
                    }else {
                        callSearchMoreAPI(currentPage,0,edt_search.getText().toString());
                    }


                }
            }
        });

        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Any other action falls through to
                // return false and is left to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                if (edt_search.getText().toString().equals(""))
                {
                    Toast.makeText(SellerOrdersBelow5000.this, "الرجاء كتابة اسم الزبون للبحث", Toast.LENGTH_SHORT).show();
                    // Returning false leaves the action unconsumed when there is nothing to
                    // search.
                    return false;
                }else {

                        currentPage=1;
                        list.clear();
                        rv_recycler.setAdapter(adapter=new   OrdersUnder5000Adapter(SellerOrdersBelow5000.this,list));
                        pb_loading.setVisibility(View.VISIBLE);

                        get_type=2;
                        if (myIntent.getStringExtra("type").equals("less"))
                        {
                            callSearchLessAPI(currentPage,0,edt_search.getText().toString());
                        }else {
                            callSearchMoreAPI(currentPage,0,edt_search.getText().toString());
                        }

                }
                    // true consumes the search action once a request has been started.
                    return true;
                }

                return false;
            }
        });
    }

    private void init_recycler()
    {
        // list and adapter are created together here. Later resets replace the adapter but keep
        // this same list instance.
        list=new ArrayList<>();
        adapter=new OrdersUnder5000Adapter(this,list);
        // Scrolling is turned off in both directions, so the RecyclerView sizes itself to all its
        // rows. The enclosing NestedScrollView does the scrolling and drives paging.
        layoutManager=new LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        {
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
     * Called at the end of every response and failure handler, so the keyboard opened by the
     * search field closes once results or an error appear.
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

    /**
     * Loads one page of the seller's orders for the "less" group. The int parameter shadows the
     * String field type. 0 means a first page with the full spinner and empty state, and 1 means
     * an appended page with the footer spinner.
     */
    private void callAPI(int page,int type)
    {
        // Spinners are set before the request. A next page keeps the loaded rows visible and shows
        // only pb_more, while a first page also hides the empty image.
        if (type==1)
        {
            pb_loading.setVisibility(View.GONE);
            pb_more.setVisibility(View.VISIBLE);

        }else {
            pb_loading.setVisibility(View.VISIBLE);
            pb_more.setVisibility(View.GONE);
            empty_image.setVisibility(View.GONE);
        }


        // The user id comes from the user stored in SharedPrefManager. Results return through the
        // IResponse and IFailure callbacks.
        OrdersAPIsClass.getAllOrders(SellerOrdersBelow5000.this, SharedPrefManager.getInstance(SellerOrdersBelow5000.this).getUser().getUser_id(), page, new IResponse() {
            @Override
            public void onResponse(Object response) {
                if (response!=null)
                {
                   // The response arrives as a plain Object, so it is written back to JSON and
                   // parsed as NewOrdersResponse to get typed fields.
                   String json =new Gson().toJson(response);
                    NewOrdersResponse ordersResponse=new Gson().fromJson(json,NewOrdersResponse.class);
                    // The server's page size replaces per_page, which the scroll listener's
                    // full-page check then uses.
                    per_page=ordersResponse.getPer_page();
                    if (ordersResponse.getData()!=null)
                    {
                        per_page=ordersResponse.getPer_page();
                        // A non-empty page: on a first page the rows are added and the list is
                        // revealed with an animation. On a next page the rows are appended after
                        // the existing ones.
                        if (ordersResponse.getData().size()>0)
                        {
                            if (type==0)
                            {
                                pb_loading.setVisibility(View.GONE);


                                // Items are appended to the shared list in server order, and the
                                // adapter is notified so the rows appear.
                                for (NewOrderObject newOrderObject : ordersResponse.getData())
                                {
                                    list.add(newOrderObject);
                                    adapter.notifyDataSetChanged();

                                }
                                rv_recycler.setVisibility(View.VISIBLE);
                                empty_image.setVisibility(View.GONE);
                                tv_desc.setVisibility(View.GONE);
                                if (type==0)
                                {
                                    // Only a first page animates the freshly shown list. Appended
                                    // pages skip this.
                                    BaseFunctions.runAnimationHorizontal(rv_recycler,0,adapter);
                                }
                            }
                            else {
                                pb_more.setVisibility(View.GONE);

                                for (NewOrderObject newOrderObject : ordersResponse.getData())
                                {
                                    list.add(newOrderObject);
                                    adapter.notifyDataSetChanged();

                                }

                            }


                        }else {
                            // An empty first page shows the empty-state image and text. An empty
                            // next page only hides the footer spinner. The list then stays short
                            // of currentPage*per_page (for example 40 rows < 3*20), so the scroll
                            // listener stops asking for more.
                            if (type==0) {
                                pb_loading.setVisibility(View.GONE);
                                empty_image.setVisibility(View.VISIBLE);
                                tv_desc.setVisibility(View.VISIBLE);
                            }else {
                                pb_more.setVisibility(View.GONE);
                            }
                        }
                    }else {
                        // Null data is handled like an empty page.
                        if (type==0) {
                            pb_loading.setVisibility(View.GONE);
                            empty_image.setVisibility(View.VISIBLE);
                            tv_desc.setVisibility(View.VISIBLE);
                        }else {
                            pb_more.setVisibility(View.GONE);
                        }
                    }

                }

                // Runs whether or not the response was null.
                hideKeyboard(SellerOrdersBelow5000.this);
            }

            @Override
            public void onResponse() {}
        }, new IFailure() {
            @Override
            public void onFailure() {
                // A failure undoes the spinner for the same mode. A first page falls back to the
                // empty state, and a next page just loses the footer spinner while keeping the
                // loaded rows.
                if (type==0) {
                    pb_loading.setVisibility(View.GONE);
                    empty_image.setVisibility(View.VISIBLE);
                    tv_desc.setVisibility(View.VISIBLE);
                }else {
                    pb_more.setVisibility(View.GONE);
                }
                hideKeyboard(SellerOrdersBelow5000.this);
                // The snackbar stays until its action is used or it is replaced. Its action
                // repeats this call with the same page and mode, so a failed next page is
                // requested again under the currentPage already advanced.
                Snackbar.make(root,
                        "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE)
                        .setAction("أعد المحاولة", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                callAPI(page,type);

                            }
                        })
                        .show();
            }
        });

    }



    /**
     * Same flow as callAPI, but it reads the other group's orders from getAllOrdersMore. It is
     * used whenever type is not "less".
     */
    private void callMoreAPI(int page,int type)
    {
        if (type==1)
        {
            pb_loading.setVisibility(View.GONE);
            pb_more.setVisibility(View.VISIBLE);

        }else {
            pb_loading.setVisibility(View.VISIBLE);
            pb_more.setVisibility(View.GONE);
            empty_image.setVisibility(View.GONE);
        }


        // The request takes the stored user's id and the page number. Both callbacks below update
        // the shared list and spinners.
        OrdersAPIsClass.getAllOrdersMore(SellerOrdersBelow5000.this,
                SharedPrefManager.getInstance(SellerOrdersBelow5000.this).getUser().getUser_id(), page, new IResponse() {
            @Override
            public void onResponse(Object response) {
                if (response!=null)
                {
                    // The untyped response goes through a JSON round trip to become a
                    // NewOrdersResponse.
                    String json =new Gson().toJson(response);
                    NewOrdersResponse ordersResponse=new Gson().fromJson(json,NewOrdersResponse.class);
                    // As in callAPI, the server's page size feeds the scroll listener's full-page
                    // check.
                    per_page=ordersResponse.getPer_page();
                    if (ordersResponse.getData()!=null)
                    {
                        per_page=ordersResponse.getPer_page();
                        if (ordersResponse.getData().size()>0)
                        {
                            // A first page reveals the list and animates it. A next page only
                            // appends rows and hides pb_more.
                            if (type==0)
                            {
                                pb_loading.setVisibility(View.GONE);


                                for (NewOrderObject newOrderObject : ordersResponse.getData())
                                {
                                    list.add(newOrderObject);
                                    adapter.notifyDataSetChanged();

                                }
                                rv_recycler.setVisibility(View.VISIBLE);
                                empty_image.setVisibility(View.GONE);
                                tv_desc.setVisibility(View.GONE);
                                if (type==0)
                                {
                                    BaseFunctions.runAnimationHorizontal(rv_recycler,0,adapter);
                                }
                            }
                            else {
                                // Appended rows go after the rows already shown, in the order the
                                // server sent them.
                                pb_more.setVisibility(View.GONE);

                                for (NewOrderObject newOrderObject : ordersResponse.getData())
                                {
                                    list.add(newOrderObject);
                                    adapter.notifyDataSetChanged();

                                }

                            }


                        }else {
                            // An empty or missing page shows the empty state only on a first load.
                            // On a next page it ends paging, because the full-page check no longer
                            // passes.
                            if (type==0) {
                                pb_loading.setVisibility(View.GONE);
                                empty_image.setVisibility(View.VISIBLE);
                                tv_desc.setVisibility(View.VISIBLE);
                            }else {
                                pb_more.setVisibility(View.GONE);
                            }
                        }
                    }else {
                        if (type==0) {
                            pb_loading.setVisibility(View.GONE);
                            empty_image.setVisibility(View.VISIBLE);
                            tv_desc.setVisibility(View.VISIBLE);
                        }else {
                            pb_more.setVisibility(View.GONE);
                        }
                    }

                }

                // The keyboard is hidden after every response, including a null one.
                hideKeyboard(SellerOrdersBelow5000.this);
            }

            @Override
            public void onResponse() {}
        }, new IFailure() {
            @Override
            public void onFailure() {
                // A failed first page shows the empty state. A failed next page keeps the loaded
                // rows and hides only the footer spinner.
                if (type==0) {
                    pb_loading.setVisibility(View.GONE);
                    empty_image.setVisibility(View.VISIBLE);
                    tv_desc.setVisibility(View.VISIBLE);
                }else {
                    pb_more.setVisibility(View.GONE);
                }
                hideKeyboard(SellerOrdersBelow5000.this);
                Snackbar.make(root,
                        "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE)
                        .setAction("أعد المحاولة", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry repeats the request with the same page and mode it was
                                // first called with.
                                callMoreAPI(page,type);

                            }
                        })
                        .show();
            }
        });
    }



    private void callSearchAPI(int page,int type,String words)
    {
        if (type==1)
        {
            pb_loading.setVisibility(View.GONE);
            pb_more.setVisibility(View.VISIBLE);

        }else {
            pb_loading.setVisibility(View.VISIBLE);
            pb_more.setVisibility(View.GONE);
            empty_image.setVisibility(View.GONE);
        }


        OrdersAPIsClass.search(SellerOrdersBelow5000.this,
                SharedPrefManager.getInstance(SellerOrdersBelow5000.this).getUser().getUser_id(), words, page, new IResponse() {
            @Override
            public void onResponse(Object response) {
                if (response!=null)
                {
                    String json =new Gson().toJson(response);
                    NewOrdersResponse ordersResponse=new Gson().fromJson(json,NewOrdersResponse.class);
                    per_page=ordersResponse.getPer_page();
                    if (ordersResponse.getData()!=null)
                    {
                        per_page=ordersResponse.getPer_page();
                        if (ordersResponse.getData().size()>0)
                        {
                            if (type==0)
                            {
                                pb_loading.setVisibility(View.GONE);


                                for (NewOrderObject newOrderObject : ordersResponse.getData())
                                {
                                    list.add(newOrderObject);
                                    adapter.notifyDataSetChanged();

                                }
                                rv_recycler.setVisibility(View.VISIBLE);
                                empty_image.setVisibility(View.GONE);
                                tv_desc.setVisibility(View.GONE);
                                if (type==0)
                                {
                                    BaseFunctions.runAnimationHorizontal(rv_recycler,0,adapter);
                                }
                            }
                            else {
                                pb_more.setVisibility(View.GONE);

                                for (NewOrderObject newOrderObject : ordersResponse.getData())
                                {
                                    list.add(newOrderObject);
                                    adapter.notifyDataSetChanged();

                                }

                            }


                        }else {
                            if (type==0) {
                                pb_loading.setVisibility(View.GONE);
                                empty_image.setVisibility(View.VISIBLE);
                                tv_desc.setVisibility(View.VISIBLE);
                            }else {
                                pb_more.setVisibility(View.GONE);
                            }
                        }
                    }else {
                        if (type==0) {
                            pb_loading.setVisibility(View.GONE);
                            empty_image.setVisibility(View.VISIBLE);
                            tv_desc.setVisibility(View.VISIBLE);
                        }else {
                            pb_more.setVisibility(View.GONE);
                        }
                    }

                }

                hideKeyboard(SellerOrdersBelow5000.this);

            }

            @Override
            public void onResponse() {}
        }, new IFailure() {
            @Override
            public void onFailure() {
                if (type==0) {
                    pb_loading.setVisibility(View.GONE);
                    empty_image.setVisibility(View.VISIBLE);
                    tv_desc.setVisibility(View.VISIBLE);
                }else {
                    pb_more.setVisibility(View.GONE);
                }
                hideKeyboard(SellerOrdersBelow5000.this);
                Snackbar.make(root,
                        "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE)
                        .setAction("أعد المحاولة", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                callSearchAPI(page,type,words);

                            }
                        })
                        .show();
            }
        });

    }




    /**
     * Runs a text search within the "less" group through search_less. It uses the same first-page
     * (0) and next-page (1) modes as callAPI, and rows are appended to the shared list.
     */
    private void callSearchLessAPI(int page,int type,String words)
    {
        // Only a first-page search records its query. Next pages are called with searched_words
        // itself, and the retry passes the same words back in.
        if (type==0) searched_words=words;
        if (type==1)
        {
            pb_loading.setVisibility(View.GONE);
            pb_more.setVisibility(View.VISIBLE);

        }else {
            pb_loading.setVisibility(View.VISIBLE);
            pb_more.setVisibility(View.GONE);
            empty_image.setVisibility(View.GONE);
        }


        // Sends the user id, the query and the page number. The response is parsed the same way as
        // the plain list.
        OrdersAPIsClass.search_less(SellerOrdersBelow5000.this,
                SharedPrefManager.getInstance(SellerOrdersBelow5000.this).getUser().getUser_id(), words, page, new IResponse() {
            @Override
            public void onResponse(Object response) {
                if (response!=null)
                {
                    String json =new Gson().toJson(response);
                    NewOrdersResponse ordersResponse=new Gson().fromJson(json,NewOrdersResponse.class);
                    // The search response's page size also drives the scroll listener's check, so
                    // search paging stops after a short page just as plain paging does.
                    per_page=ordersResponse.getPer_page();
                    if (ordersResponse.getData()!=null)
                    {
                        per_page=ordersResponse.getPer_page();
                        if (ordersResponse.getData().size()>0)
                        {
                            // A first search page reveals and animates the list. Later pages only
                            // append.
                            if (type==0)
                            {
                                pb_loading.setVisibility(View.GONE);


                                for (NewOrderObject newOrderObject : ordersResponse.getData())
                                {
                                    list.add(newOrderObject);
                                    adapter.notifyDataSetChanged();

                                }
                                rv_recycler.setVisibility(View.VISIBLE);
                                empty_image.setVisibility(View.GONE);
                                tv_desc.setVisibility(View.GONE);
                                if (type==0)
                                {
                                    BaseFunctions.runAnimationHorizontal(rv_recycler,0,adapter);
                                }
                            }
                            else {
                                pb_more.setVisibility(View.GONE);

                                for (NewOrderObject newOrderObject : ordersResponse.getData())
                                {
                                    list.add(newOrderObject);
                                    adapter.notifyDataSetChanged();

                                }

                            }


                        }else {
                            // No matches on the first page shows the empty-state image and text.
                            // On a later page it simply ends paging.
                            if (type==0) {
                                pb_loading.setVisibility(View.GONE);
                                empty_image.setVisibility(View.VISIBLE);
                                tv_desc.setVisibility(View.VISIBLE);
                            }else {
                                pb_more.setVisibility(View.GONE);
                            }
                        }
                    }else {
                        if (type==0) {
                            pb_loading.setVisibility(View.GONE);
                            empty_image.setVisibility(View.VISIBLE);
                            tv_desc.setVisibility(View.VISIBLE);
                        }else {
                            pb_more.setVisibility(View.GONE);
                        }
                    }

                }

                hideKeyboard(SellerOrdersBelow5000.this);
            }

            @Override
            public void onResponse() {}
        }, new IFailure() {
            @Override
            public void onFailure() {
                // On failure the spinner for the current mode is hidden, and a first page falls
                // back to the empty state.
                if (type==0) {
                    pb_loading.setVisibility(View.GONE);
                    empty_image.setVisibility(View.VISIBLE);
                    tv_desc.setVisibility(View.VISIBLE);
                }else {
                    pb_more.setVisibility(View.GONE);
                }
                hideKeyboard(SellerOrdersBelow5000.this);
                Snackbar.make(root,
                        "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE)
                        .setAction("أعد المحاولة", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry repeats the search with the same query, page and mode.
                                callSearchLessAPI(page,type,words);

                            }
                        })
                        .show();
            }
        });

    }




    /**
     * Search for the other group through search_more. Its modes, list handling and retry match
     * callSearchLessAPI.
     */
    private void callSearchMoreAPI(int page,int type,String words)
    {
        // The query is saved only for a first page, so the scroll listener's next-page calls keep
        // using it.
        if (type==0) searched_words=words;
        if (type==1)
        {
            pb_loading.setVisibility(View.GONE);
            pb_more.setVisibility(View.VISIBLE);

        }else {
            pb_loading.setVisibility(View.VISIBLE);
            pb_more.setVisibility(View.GONE);
            empty_image.setVisibility(View.GONE);
        }


        // The user id, query and page are sent. The response comes back as an untyped Object.
        OrdersAPIsClass.search_more(SellerOrdersBelow5000.this,
                SharedPrefManager.getInstance(SellerOrdersBelow5000.this).getUser().getUser_id(), words, page, new IResponse() {
            @Override
            public void onResponse(Object response) {
                if (response!=null)
                {
                    String json =new Gson().toJson(response);
                    NewOrdersResponse ordersResponse=new Gson().fromJson(json,NewOrdersResponse.class);
                    // The page size from this response replaces per_page for the next full-page
                    // check.
                    per_page=ordersResponse.getPer_page();
                    if (ordersResponse.getData()!=null)
                    {
                        per_page=ordersResponse.getPer_page();
                        if (ordersResponse.getData().size()>0)
                        {
                            // First page: hide the full spinner, add the rows, reveal and animate
                            // the list. The else branch only appends and hides pb_more.
                            if (type==0)
                            {
                                pb_loading.setVisibility(View.GONE);


                                for (NewOrderObject newOrderObject : ordersResponse.getData())
                                {
                                    list.add(newOrderObject);
                                    adapter.notifyDataSetChanged();

                                }
                                rv_recycler.setVisibility(View.VISIBLE);
                                empty_image.setVisibility(View.GONE);
                                tv_desc.setVisibility(View.GONE);
                                if (type==0)
                                {
                                    BaseFunctions.runAnimationHorizontal(rv_recycler,0,adapter);
                                }
                            }
                            else {
                                pb_more.setVisibility(View.GONE);

                                for (NewOrderObject newOrderObject : ordersResponse.getData())
                                {
                                    list.add(newOrderObject);
                                    adapter.notifyDataSetChanged();

                                }

                            }


                        }else {
                            // An empty result on a first page shows the empty state. On a next
                            // page it only hides pb_more.
                            if (type==0) {
                                pb_loading.setVisibility(View.GONE);
                                empty_image.setVisibility(View.VISIBLE);
                                tv_desc.setVisibility(View.VISIBLE);
                            }else {
                                pb_more.setVisibility(View.GONE);
                            }
                        }
                    }else {
                        if (type==0) {
                            pb_loading.setVisibility(View.GONE);
                            empty_image.setVisibility(View.VISIBLE);
                            tv_desc.setVisibility(View.VISIBLE);
                        }else {
                            pb_more.setVisibility(View.GONE);
                        }
                    }

                }

                hideKeyboard(SellerOrdersBelow5000.this);
            }

            @Override
            public void onResponse() {}
        }, new IFailure() {
            @Override
            public void onFailure() {
                // A failure keeps the rows already loaded and shows the empty state only when page
                // 1 itself failed.
                if (type==0) {
                    pb_loading.setVisibility(View.GONE);
                    empty_image.setVisibility(View.VISIBLE);
                    tv_desc.setVisibility(View.VISIBLE);
                }else {
                    pb_more.setVisibility(View.GONE);
                }
                hideKeyboard(SellerOrdersBelow5000.this);
                Snackbar.make(root,
                        "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE)
                        .setAction("أعد المحاولة", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The snackbar action reruns this search with the same page, mode
                                // and query.
                                callSearchMoreAPI(page,type,words);

                            }
                        })
                        .show();
            }
        });

    }



    @Override
    protected void onResume() {
        super.onResume();

    }
}
