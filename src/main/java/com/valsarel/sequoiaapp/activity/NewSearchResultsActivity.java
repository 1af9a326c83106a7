/*
 * Shows search results for a query and a city as a horizontal row of categories above a two-column
 * product grid, with a city picker, a new-search box and a chat button. onCreate wires the views,
 * then init_activity reads the query, city id and city name from the launching intent and starts
 * the first request. Every search goes through CallSearchAPI, which appends the response to the
 * shared category and product lists behind the two adapters. A fresh search (type 0) clears those
 * lists and resets currentPage first, while scrolling to the bottom asks for the next page (type
 * 1) and only appends.
 */
package com.valsarel.sequoiaapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.valsarel.sequoiaapp.APIClass.SearchAPIsClass;
import com.valsarel.sequoiaapp.Interfaces.IFailure;
import com.valsarel.sequoiaapp.Interfaces.IMove;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.AddSellerProductHorizontalCategoriesAdapter;
import com.valsarel.sequoiaapp.adapters.SearchCitiesAdapter;
import com.valsarel.sequoiaapp.adapters.SearchProductsAdapter;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.Category;
import com.valsarel.sequoiaapp.models.City;
import com.valsarel.sequoiaapp.models.Product;
import com.valsarel.sequoiaapp.models.SearchResponse;
import com.valsarel.sequoiaapp.other.BaseFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the search state (selected_text, selected_city_id, currentPage, per_page) that the scroll,
 * search-box and city listeners all read and change, so every later request repeats the current
 * query and city.
 */
public class NewSearchResultsActivity extends RootActivity {

    private FloatingActionButton fab_chat;
    private TextView tv_title, tv_desc, tv_cats, tv_products, tv_city;
    private ImageView empty_image;
    private ProgressBar pb_first, pb_second;
    private Intent myIntent;
    private RecyclerView rv_categories, rv_products;
    private LinearLayoutManager categories_layout_manager;
    private GridLayoutManager product_layout_manager;
    private RelativeLayout root;
    private EditText edt_search;
    private List<Category> listOfCategories;
    private List<Product> listOfProducts;
    private AddSellerProductHorizontalCategoriesAdapter categories_adapter;
    private SearchProductsAdapter productsAdapter;
    private NestedScrollView scrollView;
    /**
     * currentPage is the last page requested; per_page starts at 20 and is replaced by the
     * server's page size on each response that carries products.
     */
    private int currentPage = 1, per_page = 20;
    /**
     * These defaults pair the "-1" id with the same label the city dialog uses for its first
     * entry; init_activity overwrites the id and the shown label from the intent extras.
     */
    private String selected_city_id = "-1", selected_city_name = "كل المدن";
    private String selected_text = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search_results);
        init_views();
        init_events();
        init_activity();
        init_products_recycler();
        init_categories_recycler();
    }

    /**
     * Registers the scroll-paging, chat, search-box and city-picker listeners; they read the lists
     * and adapters built later in onCreate, and none of them runs until the user acts.
     */
    private void init_events() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY is at least the last child's height minus the
                // viewport height, e.g. a 3000 px child in a 1200 px view triggers at 1800; the
                // scrollY > oldScrollY check keeps upward scrolling from firing.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) && scrollY > oldScrollY) {
                        // A further page is requested only once every page asked for came full,
                        // so none is asked for while one is loading or after the last one. If the
                        // first page returns 12 items with per_page 20, no further page is requested.
                        if (listOfProducts.size() >= currentPage * per_page) {
                            currentPage++;
                            CallSearchAPI(currentPage, 1, selected_text, selected_city_id);
                        }
                    }
                }
            }
        });
        fab_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewSearchResultsActivity.this, ChatActivity.class);
                intent.putExtra("title", "الدردشة");
                startActivity(intent);
            }
        });
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false for other
                // actions, and for empty text, leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (edt_search.getText().toString().equals("")) {
                        Toast.makeText(NewSearchResultsActivity.this, "الرجاء كتابة ما تريد البحث عنه", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        getSupportActionBar().setTitle("بحث عن  " + edt_search.getText().toString());
                        tv_title.setText("بحث عن  " + edt_search.getText().toString());
                        tv_cats.setVisibility(View.GONE);
                        tv_products.setVisibility(View.GONE);
                        // Resets paging and empties both lists before the new query so results
                        // from the old query are not mixed with the new ones.
                        currentPage = 1;
                        listOfCategories.clear();
                        listOfProducts.clear();
                        // Fresh adapters over the emptied lists are attached and kept, so the previous
                        // results disappear right away and the new response fills the attached ones.
                        rv_products.setAdapter(productsAdapter = new SearchProductsAdapter(NewSearchResultsActivity.this, listOfProducts));
                        // This category click handler matches the one in init_categories_recycler:
                        // it opens CategoryProductsActivity with the tapped category's id and
                        // name.
                        rv_categories.setAdapter(categories_adapter = new AddSellerProductHorizontalCategoriesAdapter(NewSearchResultsActivity.this, listOfCategories, new IMove() {
                            @Override
                            public void move(int position) {
                                Intent open_category = new Intent(NewSearchResultsActivity.this, CategoryProductsActivity.class);
                                open_category.putExtra("id", listOfCategories.get(position).getId());
                                open_category.putExtra("title", listOfCategories.get(position).getName());
                                startActivity(open_category);
                            }
                        }));
                        // selected_text is updated only after the checks, so later page loads and
                        // city changes reuse this accepted query rather than whatever is typed
                        // next.
                        selected_text = edt_search.getText().toString();

                        // Type 0 marks a first-page load, which shows the full-screen progress bar
                        // and lets the response rewrite the description and hide empty sections.
                        CallSearchAPI(currentPage, 0, selected_text, selected_city_id);

                    }
                    return true;
                }
                return false;
            }
        });
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a one-off dialog each time the city label is tapped; the city list is
                // read from SharedPrefManager at that moment.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(NewSearchResultsActivity.this);
                View dialogView = NewSearchResultsActivity.this.getLayoutInflater().inflate(R.layout.dialog_search_city, null);
                RecyclerView rv = dialogView.findViewById(R.id.dialog_city_recycler);
                dialogBuilder.setView(dialogView);
                final AlertDialog dialog = dialogBuilder.create();
                List<City> listOfCities = SharedPrefManager.getInstance(NewSearchResultsActivity.this).getCities();
                ArrayList<City> source_cities = new ArrayList<>();
                // The "-1" entry always comes first, followed only by stored cities whose name
                // exactly matches one of the three names below, kept in stored order; with no
                // stored cities the dialog lists just that first entry.
                source_cities.add(new City("-1", "كل المدن"));
                if (listOfCities.size() > 0) {
                    for (int i = 0; i < listOfCities.size(); i++) {
                        if (listOfCities.get(i).getName().equals("دمشق") || listOfCities.get(i).getName().equals("طرطوس") || listOfCities.get(i).getName().equals("حمص")) {
                            source_cities.add(listOfCities.get(i));
                        }
                    }
                }

                // Captures the id selected when the dialog opens and passes it to the adapter
                // along with the list and the click handler.
                String selected_city = selected_city_id;
                IMove selectedCityMove = new IMove() {
                    @Override
                    public void move(int position) {
                        City city = source_cities.get(position);
                        // Picking a city runs the current search again from page 1 in that city,
                        // with both lists emptied first.
                        selected_city_id = city.getId();
                        selected_city_name = city.getName();
                        tv_city.setText(selected_city_name);
                        dialog.dismiss();
                        currentPage = 1;
                        listOfCategories.clear();
                        listOfProducts.clear();
                        // The existing adapters are notified instead of replaced because they
                        // already wrap the same list objects that were just cleared.
                        categories_adapter.notifyDataSetChanged();
                        productsAdapter.notifyDataSetChanged();
                        CallSearchAPI(currentPage, 0, selected_text, selected_city_id);
                    }
                };
                SearchCitiesAdapter searchCitiesAdapter = new SearchCitiesAdapter(NewSearchResultsActivity.this, source_cities, selected_city, selectedCityMove);
                rv.setLayoutManager(new LinearLayoutManager(NewSearchResultsActivity.this, RecyclerView.VERTICAL, false));
                rv.setAdapter(searchCitiesAdapter);
                dialog.show();
            }
        });
    }

    /**
     * Looks up every view and sets up the toolbar with the query from the intent as its title; it
     * must run before the other init methods, which use these fields.
     */
    private void init_views() {
        root = findViewById(R.id.search_results_layout);
        myIntent = getIntent();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("بحث عن  " + myIntent.getStringExtra("query"));
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fab_chat = findViewById(R.id.open_chat);
        tv_title = findViewById(R.id.title);
        tv_desc = findViewById(R.id.description);
        tv_cats = findViewById(R.id.search_results_categories_text);
        tv_products = findViewById(R.id.search_results_products_text);
        tv_city = findViewById(R.id.search_txt);
        tv_city.setText("كل المدن");
        empty_image = findViewById(R.id.no_items_found);
        pb_first = findViewById(R.id.loading);
        pb_second = findViewById(R.id.loading_more);
        rv_categories = findViewById(R.id.recyclerview5);
        rv_products = findViewById(R.id.recyclerview6);
        scrollView = findViewById(R.id.search_results_scroll);
        edt_search = findViewById(R.id.home_search);
    }

    private void init_activity() {
        tv_title.setText("بحث عن  " + myIntent.getStringExtra("query"));
        tv_desc.setText("تمتع بتجربة التسوق الذكية من سيكويا");
        // Overwrites the field defaults with the launching intent's city id and query; these
        // become the values every later page request reuses.
        selected_city_id = myIntent.getStringExtra("city_id");
        selected_text = myIntent.getStringExtra("query");
        tv_city.setText(myIntent.getStringExtra("city_name"));

        // Starts the first request as type 0 with currentPage still at 1.
        CallSearchAPI(currentPage, 0, selected_text, selected_city_id);
    }

    /**
     * Creates the product list and adapter that CallSearchAPI appends to; the search box later
     * swaps in a new adapter over the same list object.
     */
    private void init_products_recycler() {
        listOfProducts = new ArrayList<>();
        productsAdapter = new SearchProductsAdapter(this, listOfProducts);
        // Both scroll directions are disabled so the grid does not scroll on its own; the
        // enclosing NestedScrollView moves the whole page, which is what makes its scroll listener
        // drive paging.
        product_layout_manager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        rv_products.setLayoutManager(product_layout_manager);
        rv_products.setAdapter(productsAdapter);
    }

    /**
     * Creates the category list and its adapter in a horizontal row; tapping a category opens
     * CategoryProductsActivity with that category's id and name.
     */
    private void init_categories_recycler() {
        listOfCategories = new ArrayList<>();
        categories_adapter = new AddSellerProductHorizontalCategoriesAdapter(this, listOfCategories, new IMove() {
            @Override
            public void move(int position) {
                Intent open_category = new Intent(NewSearchResultsActivity.this, CategoryProductsActivity.class);
                open_category.putExtra("id", listOfCategories.get(position).getId());
                open_category.putExtra("title", listOfCategories.get(position).getName());
                startActivity(open_category);
            }
        });
        categories_layout_manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rv_categories.setLayoutManager(categories_layout_manager);
        rv_categories.setAdapter(categories_adapter);
    }

    /**
     * Requests one page for text and city_id and merges the reply into the shared lists; type 0 is
     * a first load and type 1 a further page, and any other value skips the progress bar changes
     * and later behaves like type 1.
     */
    private void CallSearchAPI(int page, int type, String text, String city_id) {

        // single-element arrays so the anonymous callback can update them
        boolean[] cat_found = {false};
        boolean[] prod_found = {false};

        // Hidden at the start of every call; only a type 0 response with neither categories nor
        // products shows it again.
        empty_image.setVisibility(View.GONE);

        if (type == 1) {
            pb_first.setVisibility(View.GONE);
            pb_second.setVisibility(View.VISIBLE);
        } else if (type == 0) {
            pb_first.setVisibility(View.VISIBLE);
            pb_second.setVisibility(View.GONE);
        }
        // Sends the logged-in user's id, or "-1" when no user is logged in, along with the query,
        // city and page number.
        SearchAPIsClass.search(this, SharedPrefManager.getInstance(this).IsUserLoggedIn() ? SharedPrefManager.getInstance(this).getUser().getUser_id() : "-1",
                text, city_id, page, new IResponse() {
                    @Override
                    public void onResponse(Object response) {
                        if (response != null) {

                            // Round-trips the untyped response through Gson (serialise, then parse
                            // into SearchResponse) so any response object whose JSON fields match
                            // SearchResponse can be read as one.
                            String json = new Gson().toJson(response);
                            SearchResponse searchResponse = new Gson().fromJson(json, SearchResponse.class);

                            // Categories from each page are appended, so a later page can add more
                            // chips to the row; a missing or empty list hides the section only on
                            // a type 0 load, so a short later page never hides what earlier pages
                            // showed.
                            if (searchResponse.getCategories() != null) {
                                if (searchResponse.getCategories().size() > 0) {
                                    for (Category category : searchResponse.getCategories()) {
                                        listOfCategories.add(category);
                                        categories_adapter.notifyDataSetChanged();
                                    }
                                    tv_cats.setVisibility(View.VISIBLE);
                                    rv_categories.setVisibility(View.VISIBLE);
                                    if (type == 0) {
                                        cat_found[0] = true;
                                    }
                                } else {
                                    if (type == 0) {
                                        tv_cats.setVisibility(View.GONE);
                                        rv_categories.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                if (type == 0) {
                                    tv_cats.setVisibility(View.GONE);
                                    rv_categories.setVisibility(View.GONE);
                                }
                            }

                            if (searchResponse.getProducts() != null) {
                                // The server's per_page feeds the scroll listener's full-page
                                // test, so a server page size of 10 makes the second page load
                                // once 10 products are held.
                                per_page = searchResponse.getProducts().getPer_page();
                                if (searchResponse.getProducts().getData() != null) {
                                    if (searchResponse.getProducts().getData().size() > 0) {
                                        // The adapter is notified after every single addition
                                        // instead of once after the loop.
                                        for (Product product : searchResponse.getProducts().getData()) {
                                            listOfProducts.add(product);
                                            productsAdapter.notifyDataSetChanged();
                                        }
                                        tv_products.setVisibility(View.VISIBLE);
                                        rv_products.setVisibility(View.VISIBLE);
                                        if (type == 0) {
                                            // The entry animation plays only on a first load, not
                                            // when a page is appended.
                                            BaseFunctions.runAnimationVertical(rv_products, 0, productsAdapter);
                                        }
                                        if (type == 0) {
                                            prod_found[0] = true;
                                        }
                                    } else {
                                        if (type == 0) {
                                            tv_products.setVisibility(View.GONE);
                                            rv_products.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    if (type == 0) {
                                        tv_products.setVisibility(View.GONE);
                                        rv_products.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                if (type == 0) {
                                    tv_products.setVisibility(View.GONE);
                                    rv_products.setVisibility(View.GONE);
                                }
                            }

                            // Each type hides only the progress bar it showed when the request
                            // began.
                            if (type == 0) {
                                pb_first.setVisibility(View.GONE);
                            } else {
                                pb_second.setVisibility(View.GONE);
                            }
                            // The description is rewritten only on type 0 loads and depends on
                            // which of the two sections had results.
                            if (type == 0) {
                                tv_desc.setVisibility(View.VISIBLE);
                                if (!cat_found[0] && !prod_found[0]) {
                                    empty_image.setVisibility(View.VISIBLE);
                                    tv_desc.setText("لم يتم العثور على نتائج متعلقة ب( " + text + ") حالياً , قم تجد طلبك اذا قمت بالبحث في وقت لاحق او قمت بتغيير عبارات البحث لديك او تدقيق العبارة المكتوبة , ننتظر اطلاعك على منتجاتنا في سوق سيكويا ,أهلا بك .. ");
                                } else if (!cat_found[0] && prod_found[0]) {
                                    // The counts shown come from this response alone, i.e. one
                                    // page, not the whole result set: a first page of 20 products
                                    // shows 20 even if more pages exist.
                                    tv_desc.setText("جرب التجول ضمن أكثر من " + String.valueOf(searchResponse.getProducts().getData().size()) + " منتجاً مختلفا  يتعلق ب" + text + " , نتمنى لك تسوقاً ممتعاً");
                                } else if (cat_found[0] && !prod_found[0]) {
                                    tv_desc.setText("جرب التجول ضمن أكثر من " + String.valueOf(searchResponse.getCategories().size()) + " صنفا مختلفا  يتعلق ب" + text + " , نتمنى لك تسوقاً ممتعاً");
                                } else if (cat_found[0] && prod_found[0]) {
                                    tv_desc.setText("جرب التجول ضمن أكثر من " + String.valueOf(searchResponse.getProducts().getData().size()) + " منتجاً مختلفا  و أكثر من " + String.valueOf(searchResponse.getCategories().size()) + " صنفا مختلفا  يتعلق ب" + text + " , نتمنى لك تسوقاً ممتعاً");
                                }
                            }
                        } else {
                            // A null response only stops the spinners; lists, section visibility
                            // and description stay as they were, and currentPage keeps any
                            // increment from the scroll listener.
                            pb_first.setVisibility(View.GONE);
                            pb_second.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onResponse() {

                    }
                }, new IFailure() {
                    @Override
                    public void onFailure() {
                        // On a failed request both spinners stop, and an indefinite Snackbar
                        // offers a retry that repeats the call with the same page, type, text and
                        // city.
                        pb_first.setVisibility(View.GONE);
                        pb_second.setVisibility(View.GONE);
                        Snackbar.make(root, "اتصل بالانترنت من فضلك", Snackbar.LENGTH_INDEFINITE).setAction("أعد المحاولة", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For a type 1 retry the page is the one already counted into
                                // currentPage, so the same page is requested again rather than a
                                // new one.
                                CallSearchAPI(page, type, text, city_id);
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
