/*
 * Shows the favourites saved in the local cache in a two-column grid, reusing the product list
 * screen it extends but replacing its data loading with a cache read, so no network call is made.
 * fetchData builds the adapter and then calls update, which sets the header for a full or empty
 * list; the adapter's callback reruns update.
 */
package com.valsarel.sequoiaapp.activity;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.valsarel.sequoiaapp.adapters.FavouritesAdapter;
import com.valsarel.sequoiaapp.costumes.EndlessScrollView;
import com.valsarel.sequoiaapp.helper.PostAction;
import com.valsarel.sequoiaapp.helper.SavedCacheUtils;
import com.valsarel.sequoiaapp.other.BaseFunctions;

public class FavouritesActivity extends ViewProductsActivity {


    @Override
    void setTitle() {
        getSupportActionBar().setTitle("مفضلتي");
    }

    @Override
    void fetchData() {

        // The cache read is immediate, so the loading indicator is hidden at once.
        loading.setVisibility(View.GONE);

        items = SavedCacheUtils.getFavourites(this);

        // With no favourites the adapter and grid are not set up; update alone shows the empty
        // state.
        if (items.size() > 0) {
            // The no-argument callback reruns update so the title and empty view follow the
            // current items.
            adapter = new FavouritesAdapter(items, FavouritesActivity.this, new PostAction() {
                @Override
                public void doTask() {
                    update();
                }

                @Override
                public void doTask(String result) {

                }
            });


            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2) {
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return true;
                }
            };
            mainRecylceView.setLayoutManager(gridLayoutManager);
            BaseFunctions.runAnimationVertical(mainRecylceView, 0, adapter);

            mainRecylceView.setItemAnimator(new DefaultItemAnimator());
            mainRecylceView.setAdapter(adapter);
            update();
            // Scrolls the outer view back to the top after the grid is filled.
            mainScrollView.scrollTo(0, 0);
        } else update();


    }

    void update() {

        // Both branches share one description; only the title and the noItemsFound visibility
        // differ.
        if (items.size() > 0) {

            setWindowTitle("مفضلتي");
            setDescription("ادخل الى اي منتج و اضغط على زر المفضلة لعرض المنتج لاحقا ضمن هذه القائمة حتى ان لم يكن لديك اتصال بالشبكة ..");
        } else {
            setWindowTitle("مفضلتك فارغة");
            setDescription("ادخل الى اي منتج و اضغط على زر المفضلة لعرض المنتج لاحقا ضمن هذه القائمة حتى ان لم يكن لديك اتصال بالشبكة ..");
            noItemsFound.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onScrollChanged(EndlessScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The floating button appears only past 100 of vertical scroll: at y 101 it shows, at y
        // 100 or less it hides.
        if (y > 100) {
            fab.show();
        } else {
            fab.hide();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
