/*
 * Robolectric tests for the search results screen: the first and second pages of products, the
 * category strip, the city filter dialog and its effect on later queries, and recycled rows in the
 * product and city lists. Each search is started from the home screen's search box. The test then
 * waits for the loading view to hide and idles the main looper before checking views. Counts such
 * as 10 and 13 come from the products that server holds for these queries.
 */
package com.valsarel.sequoiaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.activity.MainActivity;
import com.valsarel.sequoiaapp.activity.NewSearchResultsActivity;
import com.valsarel.sequoiaapp.adapters.SearchCitiesAdapter;
import com.valsarel.sequoiaapp.adapters.SearchProductsAdapter;
import com.valsarel.sequoiaapp.helper.SavedCacheUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;


public class SearchTest extends AppTest {

    /** Searches from the home screen's box, as a user does. */
    private NewSearchResultsActivity search(String query) {
        // Each search builds a fresh MainActivity, so no state from an earlier search on the home
        // screen carries over.
        MainActivity main = start(MainActivity.class, new Intent());
        EditText box = main.findViewById(R.id.main_search);
        box.setText(query);
        // Fires the keyboard's search action, which is what starts the results activity.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The results activity is started by hand from the intent MainActivity asked for, so it
        // receives the query extras exactly as sent.
        NewSearchResultsActivity a = start(NewSearchResultsActivity.class, shadowOf(main).getNextStartedActivity());
        // The loading view going to GONE marks the end of the first request.
        waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        settle(a);
        return a;
    }

    private static void settle(NewSearchResultsActivity a) {
        // Advances the main looper by 500 ms, so posted UI work such as list layout and image
        // binding can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static int products(NewSearchResultsActivity a) {
        // Counts the product adapter's items, not its laid-out children, so rows off screen are
        // counted too.
        return ((RecyclerView) a.findViewById(R.id.recyclerview6)).getAdapter().getItemCount();
    }

    @Test
    public void categoriesProductsAndSecondPage() throws Exception {
        NewSearchResultsActivity a = search("عسل");
        View root = a.findViewById(R.id.search_results_layout);
        assertNotNull(findByText(a.findViewById(R.id.recyclerview5), "عسل و مربيات"));
        assertNotNull(findByText(root, "عسل الزعتر البري"));
        // A first page holds 10 products.
        assertEquals(10, products(a));
        NestedScrollView scroll = a.findViewById(R.id.search_results_scroll);
        // Scrolls to the bottom, back to the top, then to the bottom again before the second page
        // is awaited.
        scroll.scrollTo(0, 100000);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        // The second page adds 3 products, for 13 in all, and the search also matches a product
        // outside the honey category.
        waitFor(() -> products(a) == 13);
        settle(a);
        assertNotNull(findByText(root, "عطر العسل و الفانيلا"));
        // The "loading more" indicator is hidden again once the second page is in.
        assertEquals(View.GONE, a.findViewById(R.id.loading_more).getVisibility());
        // Snapshots server's request count. A later scroll to the end must not add to it, since
        // the short second page was the last one.
        int asked = server.requests();
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        // Real time is given for any request a scroll might start, before the count is compared.
        Thread.sleep(300);
        assertEquals(asked, server.requests());
    }

    @Test
    public void pickingACitySearchesAgainInThatCity() throws Exception {
        // init() stores the init data, which the city dialog lists.
        init();
        NewSearchResultsActivity a = search("عسل");
        // Tapping the city label opens the city picker dialog.
        a.findViewById(R.id.search_txt).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_city_recycler);
        settle(a);
        // Before any pick, the all-cities row is the checked one.
        assertTrue(((RadioButton) findByText(dialog, "كل المدن")).isChecked());
        // Picking Homs sets the label at once and starts a new search limited to that city.
        findByText(dialog, "حمص").performClick();
        assertEquals("حمص", ((TextView) a.findViewById(R.id.search_txt)).getText().toString());
        waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        settle(a);
        View root = a.findViewById(R.id.search_results_layout);
        // The Homs results again fill a first page of 10. They include a product sold there and
        // drop one sold elsewhere.
        assertEquals(10, products(a));
        assertNotNull(findByText(root, "عسل السدر الجبلي"));
        assertNull(findByText(root, "عسل الزعتر البري"));
        assertNotNull(findByText(a.findViewById(R.id.recyclerview5), "عسل و مربيات"));
        // A new query typed on the results screen keeps the chosen city. The apricot jam that the
        // unfiltered search showed is now absent.
        EditText box = a.findViewById(R.id.home_search);
        box.setText("مربى");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        settle(a);
        assertNotNull(findByText(root, "مربى التين"));
        assertNull(findByText(root, "مربى المشمش البيتي"));
    }

    /** A row showing a product with city and picture, bound to one with neither, as scrolling does. */
    @Test
    public void aReboundRowShowsItsOwnProduct() {
        // Clears seller 3's city and product 8's images, so one result row has neither an address
        // nor a picture.
        server.find("users", "3").addProperty("city", "");
        // This change is made before searching, so the adapter receives product 8 already without
        // images.
        server.find("products", "8").add("images", new com.google.gson.JsonArray());
        NewSearchResultsActivity a = search("مربى");
        RecyclerView list = laidOut(a.findViewById(R.id.recyclerview6));
        SearchProductsAdapter.ViewHolder apricot = (SearchProductsAdapter.ViewHolder) list.getChildViewHolder(row(list, "مربى المشمش البيتي"));
        int fig = list.getChildViewHolder(row(list, "مربى التين")).getAdapterPosition();
        // Before the rebind, the apricot row's image controller refers to p7.jpg.
        assertTrue(String.valueOf(apricot.imageview.getController()).contains("p7.jpg"));
        ((SearchProductsAdapter) list.getAdapter()).onBindViewHolder(apricot, fig);
        // After the rebind to the fig product's position, the address view is hidden and the old
        // picture is gone. This is the rebound row showing its new product.
        assertEquals(View.GONE, apricot.tv_address.getVisibility());
        assertFalse(String.valueOf(apricot.imageview.getController()).contains("p7.jpg"));
        apricot.add_to_cart.performClick();
        // Add to cart on the rebound row puts product 8 into the cart, not the product the row
        // first showed.
        assertEquals("8", SavedCacheUtils.getCart(a).getItems().get(0).getPost().getId());
    }

    /** The city list's row reused for the chosen city reports no pick, and reused again shows it unchecked. */
    @Test
    public void aReboundCityRowKeepsTheSingleChoice() throws Exception {
        init();
        NewSearchResultsActivity a = search("عسل");
        a.findViewById(R.id.search_txt).performClick();
        RecyclerView cities = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_city_recycler));
        // Position 1 is Damascus; position 0 is the all-cities row, which is the current choice.
        RecyclerView.ViewHolder damascus = cities.findViewHolderForAdapterPosition(1);
        RadioButton radio = (RadioButton) findByText(damascus.itemView, "دمشق");
        // The label's text is captured before the rebind, so the test can show that binding alone
        // does not change it.
        String shown = ((TextView) a.findViewById(R.id.search_txt)).getText().toString();
        SearchCitiesAdapter adapter = (SearchCitiesAdapter) cities.getAdapter();
        // Binding the Damascus holder to position 0 must not report a pick: the label stays as it
        // was, and the radio shows checked because position 0 is the chosen row.
        adapter.onBindViewHolder((SearchCitiesAdapter.ViewHolder) damascus, 0);
        assertEquals(shown, ((TextView) a.findViewById(R.id.search_txt)).getText().toString());
        assertTrue(radio.isChecked());
        // Binding the same holder back to position 1 shows that row unchecked, so the single
        // choice is kept.
        adapter.onBindViewHolder((SearchCitiesAdapter.ViewHolder) damascus, 1);
        assertFalse(radio.isChecked());
    }

    @Test
    public void noResultsShowsTheEmptyState() {
        // A query that matches no product shows the empty view and hides the product list.
        NewSearchResultsActivity a = search("غواصة");
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_items_found).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.recyclerview6).getVisibility());
        // The description starts with the "no results found" sentence, and any text after it is
        // not checked.
        assertTrue(((TextView) a.findViewById(R.id.description)).getText().toString().startsWith("لم يتم العثور على نتائج"));
    }
}
