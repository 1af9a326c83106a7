/*
 * Provides the shared layout for the product and cart list screens. onCreate inflates one layout,
 * looks up every view into package-visible fields for subclasses, and registers this activity with
 * the EndlessScrollView as its scroll listener. It then calls setTitle and fetchData in that
 * order. Both run only after every field is bound, so subclasses may use any view there.
 */
package com.valsarel.sequoiaapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.costumes.EndlessScrollView;

import java.util.ArrayList;

/**
 * Base of the list screens: owns their layout (a header with title and description, an optional
 * rating, slider and search row, the list, and the cart's controls, each hidden until a subclass
 * shows it), then lets the subclass set its title and fetch its data.
 */
public abstract class ViewProductsActivity extends RootActivity implements EndlessScrollView.ScrollViewListener {

    /**
     * A raw list that subclasses fill and normally pass to their adapter, so both refer to the
     * same items.
     */
    ArrayList items = new ArrayList();
    RecyclerView.Adapter adapter;
    View loading;
    RecyclerView mainRecylceView;
    EndlessScrollView mainScrollView;
    FloatingActionButton fab;
    ImageView noItemsFound;
    SimpleRatingBar rb_rate;
    SliderLayout slider;
    View notes_layout;
    EditText notes;
    View continue_shopping;
    TextView craete_order;
    View cancel_edit_order;
    View searchLayout;
    EditText searchFilter;
    View goSearch;
    private TextView windowTitle;
    private TextView description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_products);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        windowTitle = findViewById(R.id.window_title);
        description = findViewById(R.id.window_description);
        loading = findViewById(R.id.loading);
        mainRecylceView = findViewById(R.id.main_recycler);
        // Turning off the RecyclerView's own nested scrolling makes it move with the outer
        // EndlessScrollView, whose scroll events reach this activity through the listener set
        // below.
        mainRecylceView.setNestedScrollingEnabled(false);
        mainScrollView = findViewById(R.id.main_scroll);
        // This class declares that it implements ScrollViewListener, but the callback is left to
        // subclasses.
        mainScrollView.setScrollViewListener(this);
        fab = findViewById(R.id.open_chat);
        noItemsFound = findViewById(R.id.no_items_found);
        rb_rate = findViewById(R.id.rb_rate);
        slider = findViewById(R.id.slider);
        notes_layout = findViewById(R.id.notes_layout);
        notes = findViewById(R.id.notes);
        continue_shopping = findViewById(R.id.continue_shopping);
        craete_order = findViewById(R.id.craete_order);
        cancel_edit_order = findViewById(R.id.cancel_edit_order);
        searchLayout = findViewById(R.id.search_layout);
        searchFilter = findViewById(R.id.search_filter);
        goSearch = findViewById(R.id.go_search);
        setTitle();
        fetchData();
    }

    /**
     * A no-argument method of its own, separate from the framework's setTitle overloads. It runs
     * before fetchData and is where subclasses call setWindowTitle and setDescription.
     */
    abstract void setTitle();

    /**
     * Called once from onCreate, after the title. Subclasses load their rows here.
     */
    abstract void fetchData();

    public void setWindowTitle(String title) {
        windowTitle.setText(title);
    }

    public void setDescription(String text) {
        description.setText(text);
    }
}
