/*
 * Robolectric tests that walk the browsing screens against the shared server: the category tree,
 * paged collections, brands, stores, offers, the product page and favourites. Small static helpers
 * build intents from key/value pairs, read a view's text or an adapter's item count by id, and
 * stop slider auto-cycling. A test usually starts one activity, gets the intent a tap produced,
 * checks its target and extras, then passes that same intent to the next start. Wherever a screen
 * fills asynchronously, the test waits with waitFor before asserting.
 */
package com.valsarel.sequoiaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.valsarel.sequoiaapp.activity.AllOffersActivity;
import com.valsarel.sequoiaapp.activity.BrandProductsActivity;
import com.valsarel.sequoiaapp.activity.BuyerProductsActivity;
import com.valsarel.sequoiaapp.activity.CategoriesActivity;
import com.valsarel.sequoiaapp.activity.CategoryProductsActivity;
import com.valsarel.sequoiaapp.activity.FavouritesActivity;
import com.valsarel.sequoiaapp.activity.PagingPosts;
import com.valsarel.sequoiaapp.activity.SingleProductActivity;
import com.valsarel.sequoiaapp.adapters.BasicRecycleviewAdapter;
import com.valsarel.sequoiaapp.helper.SavedCacheUtils;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.valsarel.sequoiaapp.models.ExtendedPost;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


public class BrowseTest extends AppTest {

    private Activity app;

    /**
     * Extras come as alternating key, value pairs, so intent(X, "par", "0", "name", n) puts par=0
     * and name=n. The count must be even, or extras[i + 1] runs past the end on the last key and
     * throws.
     */
    private static Intent intent(Class<?> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    /**
     * The decor view holds the whole window, so text searches started here also reach the toolbar
     * area.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The count comes from the adapter, not from laid-out children, so rows scrolled off screen
     * still count. It throws if the recycler has no adapter yet.
     */
    private static int listed(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /**
     * Stops the slider from turning pages on its own while the test asserts. The instanceof check
     * skips screens where that id is missing or is not a SliderLayout.
     */
    private static void stopSliders(Activity a) {
        View slider = a.findViewById(R.id.slider);
        if (slider instanceof SliderLayout) ((SliderLayout) slider).stopAutoCycle();
    }

    @Test
    public void categoriesOpenSubCategoriesThenProducts() throws Exception {
        init();
        // The root level is opened with par 0, and five top-level categories are expected there.
        CategoriesActivity top = start(CategoriesActivity.class, intent(CategoriesActivity.class, "par", "0", "name", "الأقسام"));
        assertEquals(5, listed(top, R.id.main_recycler));
        // A category that has children reopens CategoriesActivity itself, with par set to the
        // tapped category's id, here 2.
        Intent sub = tap(top, "ألبسة");
        assertEquals(CategoriesActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("2", sub.getStringExtra("par"));
        CategoriesActivity clothes = start(CategoriesActivity.class, sub);
        assertNotNull(findByText(root(clothes), "ألبسة نسائية"));
        // A leaf category leads to the product list instead of another category level.
        Intent products = tap(clothes, "ألبسة رجالية");
        assertEquals(CategoryProductsActivity.class.getName(), products.getComponent().getClassName());
        CategoryProductsActivity men = start(CategoryProductsActivity.class, products);
        // Products load asynchronously, so the test waits for one title before checking the rest.
        // The assertNull below shows that a product outside this category is not listed.
        waitFor(() -> findByText(root(men), "قميص قطني رجالي") != null);
        assertNotNull(findByText(root(men), "بنطال جينز رجالي"));
        assertNull(findByText(root(men), "كنزة صوف رجالية"));
        // The window title is a fixed prefix followed by the category name from the intent.
        assertEquals("منتجات ألبسة رجالية", text(men, R.id.window_title));
    }

    @Test
    public void emptyCategoryShowsPlaceholder() throws Exception {
        init();
        // Category 10 has no products on the server.
        CategoryProductsActivity a = start(CategoryProductsActivity.class, intent(CategoryProductsActivity.class, "id", "10", "title", "أدوات مطبخ"));
        // The wait is on the placeholder's visibility because an empty result never changes the
        // item count.
        waitFor(() -> a.findViewById(R.id.no_items_found).getVisibility() == View.VISIBLE);
        assertTrue(text(a, R.id.window_description).startsWith("لم يتم العثور على منتجات"));
        assertEquals(0, listed(a, R.id.main_recycler));
    }

    @Test
    public void collectionPagesToItsEnd() throws Exception {
        init();
        PagingPosts a = start(PagingPosts.class, intent(PagingPosts.class, "type", "latest", "name", "أحدث المنتجات"));
        // The first page holds 10 items.
        waitFor(() -> listed(a, R.id.main_recycler) == 10);
        // The description carries the server total of 27, not the number loaded so far.
        assertEquals("أحدث المنتجات :  27 منتجاً  ", text(a, R.id.window_description));
        assertNotNull(findByText(root(a), "عسل زهر الليمون 100 غ"));
        NestedScrollView scroll = a.findViewById(R.id.main_scroll);
        // Each pass scrolls to the top and then far past the end, so the scroll listener sees a
        // fresh move to the bottom. Pages of 10 reach 27 in three loads, so the extra passes must
        // load nothing.
        for (int page = 0; page < 5; page++) {
            scroll.scrollTo(0, 0);
            scroll.scrollTo(0, 1000000);
            // A pass is done when the loading indicator is gone again.
            waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        }
        // All 27 items are listed with no repeats, even after the surplus scrolls.
        assertEquals(27, listed(a, R.id.main_recycler));
        // Once the last page is in, reaching the end again must not bring the loader back.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 1000000);
        assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void brandsOpenBrandPage() throws Exception {
        init();
        Activity all = start(com.valsarel.sequoiaapp.activity.AllBrandsActivity.class, new Intent());
        waitFor(() -> findByText(root(all), "مناحل الشام") != null);
        // Three brands are expected from the server.
        assertEquals(3, listed(all, R.id.all_brands_recycler));
        Intent open = tap(all, "مناحل الشام");
        // For a brand, the sliders extra is a JSON array of plain image paths in string form.
        assertEquals("[\"brands/sham1.jpg\",\"brands/sham2.jpg\"]", open.getStringExtra("sliders"));
        BrandProductsActivity brand = start(BrandProductsActivity.class, open);
        // Auto-cycling is stopped before the slider's visibility and the other views are asserted.
        stopSliders(brand);
        // The action bar title is taken from the brand name carried in the intent.
        assertEquals("مناحل الشام", brand.getSupportActionBar().getTitle());
        waitFor(() -> listed(brand, R.id.main_recycler) == 10);
        // The description is the brand's own text followed by the product count, 10 here.
        assertEquals("عسل طبيعي من مناحل ريف دمشق :  10 منتجاً  ", text(brand, R.id.window_description));
        // The rating must be exactly 5, since the delta is 0.
        assertEquals(5f, ((RatingBar) brand.findViewById(R.id.rb_rate)).getRating(), 0);
        assertEquals(View.VISIBLE, brand.findViewById(R.id.slider).getVisibility());
    }

    @Test
    public void storesOpenStorePage() throws Exception {
        init();
        Activity all = start(com.valsarel.sequoiaapp.activity.AllNormalBuyersActivity.class, new Intent());
        // The expected count comes from the buyers cached in SharedPrefManager, so the test
        // follows whatever data was cached.
        List<?> stores = SharedPrefManager.getInstance(all).getNormalBuyers();
        assertEquals(stores.size(), listed(all, R.id.all_buyers_recycler));
        // The store name is read from server user 2, and the row is tapped by that name.
        String store = server.find("users", "2").get("store_name").getAsString();
        Intent open = tap(all, store);
        assertEquals("2", open.getStringExtra("id"));
        // For stores, the sliders are JSON objects with an image_url field, unlike the brands'
        // plain path array.
        assertTrue(open.getStringExtra("sliders").contains("\"image_url\":\"sliders/yasmin1.jpg\""));
        BuyerProductsActivity page = start(BuyerProductsActivity.class, open);
        stopSliders(page);
        assertEquals(store, page.getSupportActionBar().getTitle());
        waitFor(() -> findByText(root(page), "سماعات بلوتوث") != null);
        // A product sold by another seller must not appear on this store's page.
        assertNull(findByText(root(page), "عسل زهر الليمون 500 غ"));
        waitFor(() -> listed(page, R.id.main_recycler) == 10);
        // Two quick clicks on the load-more button must fetch only one extra page: the count moves
        // from 10 to 11 and no further.
        page.findViewById(R.id.get_more_btn).performClick();
        page.findViewById(R.id.get_more_btn).performClick();
        waitFor(() -> listed(page, R.id.main_recycler) == 11);
        // Sleeping and then draining the main looper lets any second request finish, so a count
        // still at 11 proves the double click added nothing.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, listed(page, R.id.main_recycler));
    }

    /** A card of a product with a city, bound to one whose seller has none, as scrolling does. */
    @Test
    public void aReboundCardHidesTheAddress() throws Exception {
        init();
        // Seller 3's city is blanked before the list loads, so the honey item bound below carries
        // no city.
        server.find("users", "3").addProperty("city", "");
        PagingPosts list = start(PagingPosts.class, intent(PagingPosts.class, "type", "latest", "name", "أحدث المنتجات"));
        waitFor(() -> findByText(root(list), "صابون غار حلبي") != null);
        // Rows must exist as children before row() can find a holder by its title.
        RecyclerView rv = laidOut(list.findViewById(R.id.main_recycler));
        BasicRecycleviewAdapter.MyView soap = (BasicRecycleviewAdapter.MyView) rv.getChildViewHolder(row(rv, "صابون غار حلبي"));
        // Before rebinding, the soap card shows its address.
        assertEquals(View.VISIBLE, soap.tv_address.getVisibility());
        ((BasicRecycleviewAdapter) rv.getAdapter()).onBindViewHolder(soap, rv.getChildViewHolder(row(rv, "عسل زهر الليمون 100 غ")).getAdapterPosition());
        // Binding the same holder to the honey item must hide the address, not keep the visibility
        // left from the soap item.
        assertEquals(View.GONE, soap.tv_address.getVisibility());
    }

    @Test
    public void offersShowRunningOffersAndOpenOne() throws Exception {
        init();
        AllOffersActivity a = start(AllOffersActivity.class, new Intent());
        // Three offers are running, and a product that is not on offer stays out of the list.
        waitFor(() -> listed(a, R.id.main_recycler) == 3);
        assertNotNull(findByText(root(a), "باقي 1 يوماً"));
        assertNull(findByText(root(a), "قميص قطني رجالي"));
        Intent open = tap(a, "عسل الزعتر البري");
        // The tapped offer's intent flags it as an offer and carries the remaining-days text ready
        // to display.
        assertTrue(open.getBooleanExtra("is_offer", false));
        assertEquals("باقي 10 يوماً", open.getStringExtra("remaining"));
        SingleProductActivity product = start(SingleProductActivity.class, open);
        // The product page shows the new price and the struck old price, each with the currency
        // suffix.
        assertEquals("16000 ل.س", text(product, R.id.product_price));
        assertEquals("18000 ل.س", text(product, R.id.product_old_price));
        assertEquals("باقي 10 يوماً", text(product, R.id.product_remaining));
    }

    @Test
    public void productPageAddsToCartAndFavourites() throws Exception {
        // The post is built straight from JSON, which org.json accepts with unquoted keys and
        // single quotes, so this test skips init(). Its image URL points at the server.
        ExtendedPost post = new ExtendedPost(new JSONObject("{id:'24',title:'شاحن سريع 20 واط',newprice:'15000',"
                + "description:'شاحن',imgs:['" + server.url() + "/upload/product/p24.jpg']}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleProductActivity.class).putExtra("post", post);
        SingleProductActivity a = start(SingleProductActivity.class, intent);
        assertEquals("شاحن سريع 20 واط", text(a, R.id.product_title));
        // With no old price given, the old-price view is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.product_old_price).getVisibility());
        // The second add to cart is refused with an already-in-cart toast, so the cart keeps one
        // entry.
        a.findViewById(R.id.product_add_to_cart).performClick();
        a.findViewById(R.id.product_add_to_cart).performClick();
        assertEquals("هذا المنتج موجود مسبقا في السلة", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SavedCacheUtils.getCart(a).size());
        a.findViewById(R.id.product_add_to_favourite).performClick();
        // Favourites store the whole post, and its id reads back as 24.
        assertEquals("24", SavedCacheUtils.getFavourites(a).get(0).getId());
    }

    @Test
    public void favouritesListOpenAndRemove() throws Exception {
        init();
        PagingPosts list = start(PagingPosts.class, intent(PagingPosts.class, "type", "featured", "name", "منتجات مميزة"));
        // The featured collection holds 7 products.
        waitFor(() -> listed(list, R.id.main_recycler) == 7);
        SingleProductActivity product = start(SingleProductActivity.class, tap(list, "عطر العود الفاخر"));
        product.findViewById(R.id.product_add_to_favourite).performClick();
        FavouritesActivity fav = start(FavouritesActivity.class, new Intent());
        assertEquals("مفضلتي", text(fav, R.id.window_title));
        // Tapping a favourite opens the product page again.
        assertEquals(SingleProductActivity.class.getName(), tap(fav, "عطر العود الفاخر").getComponent().getClassName());
        // The remove button asks for confirmation, and the dialog's positive button confirms it.
        findByText(root(fav), "حذف من المفضلة").performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the main looper runs the work posted by the confirmation before the empty state
        // is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the last favourite is removed, the title switches to the empty message, the stored
        // list is empty and the placeholder shows.
        assertEquals("مفضلتك فارغة", text(fav, R.id.window_title));
        assertTrue(SavedCacheUtils.getFavourites(fav).isEmpty());
        assertEquals(View.VISIBLE, fav.findViewById(R.id.no_items_found).getVisibility());
    }
}
