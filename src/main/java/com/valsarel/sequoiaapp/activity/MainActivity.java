/*
 * Builds the whole home screen once, in onCreate. A search field hands its query to
 * NewSearchResultsActivity. A horizontal strip shows the top-level categories read from
 * SharedPrefManager under parent "0". A chat button opens ChatActivity, and a three-column grid
 * holds nine menu tiles. Each tile is a MenuItem subclass whose overridden doTask starts its own
 * screen, so the list given to MenuRecycleviewAdapter carries label, icon and action together.
 * Only the management tile looks at login state, and it sends guests to LoginActivty instead.
 */
package com.valsarel.sequoiaapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valsarel.sequoiaapp.R;
import com.valsarel.sequoiaapp.adapters.HomeCategoriesAdapter;
import com.valsarel.sequoiaapp.adapters.MenuRecycleviewAdapter;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.MenuItem;

import java.util.ArrayList;

/** Home: the search box, the top categories and the grid of the app's sections. */
public class MainActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("سيكويا");

        final EditText search = findViewById(R.id.main_search);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for other keyboard actions, or for a blank query, leaves the
                // event unhandled; a query of only spaces starts no search.
                if (actionId != EditorInfo.IME_ACTION_SEARCH || search.getText().toString().trim().equals("")) {
                    return false;
                }
                Intent intent = new Intent(MainActivity.this, NewSearchResultsActivity.class);
                intent.putExtra("query", search.getText().toString().trim());
                // A search from home is not tied to a city: the results screen gets "-1" with the
                // label "كل المدن" (all cities).
                intent.putExtra("city_id", "-1");
                intent.putExtra("city_name", "كل المدن");
                startActivity(intent);
                return true;
            }
        });

        RecyclerView categories = findViewById(R.id.main_categories);
        categories.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The "0" parent gives the top level. CategoriesActivity passes its own "par" extra to
        // this same getCategories call.
        categories.setAdapter(new HomeCategoriesAdapter(this, SharedPrefManager.getInstance(this).getCategories("0")));

        FloatingActionButton fab_chat = findViewById(R.id.open_chat);
        fab_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ChatActivity.class);
                // The chat screen takes its title from this extra.
                intent.putExtra("title", "الدردشة");
                startActivity(intent);
            }
        });

        // The order of the adds below is the order of the tiles. The grid fills them three to a
        // row, so the nine items make three full rows.
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem("العروض", R.drawable.offers) {
            @Override
            public void doTask() {
                startActivity(new Intent(MainActivity.this, AllOffersActivity.class));
            }
        });
        menuItems.add(new MenuItem("الماركات", R.drawable.brands) {
            @Override
            public void doTask() {
                startActivity(new Intent(MainActivity.this, AllBrandsActivity.class));
            }
        });
        menuItems.add(new MenuItem("المتاجر", R.drawable.stores) {
            @Override
            public void doTask() {
                startActivity(new Intent(MainActivity.this, AllNormalBuyersActivity.class));
            }
        });
        menuItems.add(new MenuItem("أحدث المنتجات", R.drawable.newest) {
            @Override
            public void doTask() {
                // PagingPosts is told what to list through "type"; "name" carries the same label
                // as the tile.
                Intent intent = new Intent(MainActivity.this, PagingPosts.class);
                intent.putExtra("type", "latest");
                intent.putExtra("name", "أحدث المنتجات");
                startActivity(intent);
            }
        });
        menuItems.add(new MenuItem("المفضلة", R.drawable.favourites) {
            @Override
            public void doTask() {
                startActivity(new Intent(MainActivity.this, FavouritesActivity.class));
            }
        });
        menuItems.add(new MenuItem("الإشعارات", R.drawable.notifications) {
            @Override
            public void doTask() {
                startActivity(new Intent(MainActivity.this, NotificationsActivity.class));
            }
        });
        menuItems.add(new MenuItem("السلة", R.drawable.cart) {
            @Override
            public void doTask() {
                startActivity(new Intent(MainActivity.this, CartActivity.class));
            }
        });
        menuItems.add(new MenuItem("الشكاوى", R.drawable.complaints) {
            @Override
            public void doTask() {
                startActivity(new Intent(MainActivity.this, OpenComplaintsActivity.class));
            }
        });
        menuItems.add(new MenuItem("الإدارة", R.drawable.profile) {
            @Override
            public void doTask() {
                // Login is checked on each tap, not at start-up, so a user who logs in and comes
                // back is taken straight to ControlPanelActivity.
                if (SharedPrefManager.getInstance(MainActivity.this).IsUserLoggedIn()) {
                    startActivity(new Intent(MainActivity.this, ControlPanelActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivty.class));
                }
            }
        });
        RecyclerView menu = findViewById(R.id.main_menu);
        menu.setLayoutManager(new GridLayoutManager(this, 3));
        menu.setAdapter(new MenuRecycleviewAdapter(menuItems, MainActivity.this));
    }
}
