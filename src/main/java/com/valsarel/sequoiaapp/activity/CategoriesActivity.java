/*
 * Reuses the product-list screen to show a three-column grid of category tiles instead of
 * products. The overridden hooks take their text from the intent's "name" extra, and fetchData
 * reads the tiles from SharedPrefManager under the "par" extra. It fills the inherited items,
 * adapter and list view.
 */
package com.valsarel.sequoiaapp.activity;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.valsarel.sequoiaapp.adapters.HomeCategoriesAdapter;
import com.valsarel.sequoiaapp.costumes.EndlessScrollView;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.other.BaseFunctions;

/**
 * The sub-categories of the category "par" (named "name"), from the stored init data. A tile opens
 * its own sub-categories, or its products when it has none.
 */
public class CategoriesActivity extends ViewProductsActivity {

    @Override
    public void onScrollChanged(EndlessScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The floating button shows only once the scroll offset passes 400 and hides again below
        // that, so scrolling back to the top removes it.
        if (y > 400)
            fab.show();
        else
            fab.hide();
    }

    @Override
    void setTitle() {
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
    }

    @Override
    void fetchData() {
        setWindowTitle(getIntent().getStringExtra("name"));
        items = SharedPrefManager.getInstance(this).getCategories(getIntent().getStringExtra("par"));
        // The header counts the tiles: for example, 12 sub-categories give "... : 12 قسماً" after
        // the category name.
        setDescription("تصفح أقسام " + getIntent().getStringExtra("name") + " : " + items.size() + " قسماً");
        adapter = new HomeCategoriesAdapter(this, items);
        mainRecylceView.setLayoutManager(new GridLayoutManager(this, 3));
        mainRecylceView.setAdapter(adapter);
        BaseFunctions.runAnimationVertical(mainRecylceView, 0, adapter);
        // An empty result still builds the grid; only the empty-state view tells the user that
        // there is nothing here.
        if (items.size() == 0)
            noItemsFound.setVisibility(View.VISIBLE);
    }
}
