/*
 * Drives the seller's screens against the test server started by AppTest, with the user of mobile
 * "0922222222" logged in, and checks both what the screens show and what the server's tables hold
 * afterwards. The tests read that seller back as users row "2" and its products as rows with
 * seller_id 2. Covered are the control panel's grid, the store profile form with its commission
 * terms screen and branch-city dialog, and the my-products list: search, hiding, deleting, and
 * paging after a delete.
 */
package com.valsarel.sequoiaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsarel.sequoiaapp.activity.CommissionsDetailsActivity;
import com.valsarel.sequoiaapp.activity.ControlPanelActivity;
import com.valsarel.sequoiaapp.activity.SellerMyStoreActivity;
import com.valsarel.sequoiaapp.activity.SignupSellerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SellerStoreTest extends AppTest {

    @Test
    public void theSellersPanelListsTheSellersEntries() throws Exception {
        logIn("0922222222");
        ControlPanelActivity panel = start(ControlPanelActivity.class, new Intent());
        RecyclerView grid = panel.findViewById(R.id.recyclerview5);
        // The grid must be laid out at full height first; unbound rows have no text views, so
        // findByText would miss entries further down.
        laidOut(grid);
        for (String entry : new String[]{"ملف المتجر", "منتجاتي", "إضافة منتج", "عروضي", "القسم المالي", "صور الإعلانات"}) {
            assertNotNull(entry, findByText(grid, entry));
        }
        // This entry belongs to another kind of user, and the seller's panel must not show it.
        assertNull(findByText(grid, "زبائن الدليل"));
    }

    /**
     * setChecked fires the button's checked-change listener just as a tap does, so the form
     * reacts, for example by opening the branches dialog.
     */
    private static void check(SignupSellerActivity form, int id) {
        ((RadioButton) form.findViewById(id)).setChecked(true);
    }

    @Test
    public void theStoreProfileWithBranchesInTwoCitiesReachesTheServer() throws Exception {
        init();
        logIn("0922222222");
        SignupSellerActivity form = start(SignupSellerActivity.class, new Intent());
        // The form is only submitted after the terms screen it starts has listed one row per row
        // of the server's commissions table.
        form.findViewById(R.id.add_seller_commission_details).performClick();
        Intent details = shadowOf(form).getNextStartedActivity();
        assertEquals(CommissionsDetailsActivity.class.getName(), details.getComponent().getClassName());
        RecyclerView terms = start(CommissionsDetailsActivity.class, details).findViewById(R.id.commissions_details_recycler);
        waitFor(() -> terms.getAdapter().getItemCount() == server.table("commissions").size());
        ((EditText) form.findViewById(R.id.sign_up_seller_store_name)).setText("متجر الورد");
        check(form, R.id.add_seller_commission_yes);
        // Choosing branches opens the city dialog, which getLatestDialog then picks up.
        check(form, R.id.add_seller_branches_yes);
        Dialog cities = ShadowDialog.getLatestDialog();
        RecyclerView list = cities.findViewById(R.id.dialog_branches_recycler);
        laidOut(list);
        // The list must be laid out before findByText can reach these city rows; tapping a row
        // marks that city as chosen.
        findByText(list, "حلب").performClick();
        findByText(list, "حمص").performClick();
        cities.findViewById(R.id.dialog_branches_recycler_done).performClick();
        check(form, R.id.add_seller_deleiver_today);
        form.findViewById(R.id.add_seller_create).performClick();
        // The form finishing is the sign that the server accepted the profile.
        waitFor(form::isFinishing);
        JsonObject seller = server.find("users", "2");
        assertEquals("متجر الورد", seller.get("store_name").getAsString());
        // The chosen cities are stored as a string holding a JSON array of their ids, here "2" and
        // "3" for the two taps.
        assertEquals("[\"2\",\"3\"]", seller.get("cities_ids").getAsString());
        assertEquals(1, seller.get("has_branches").getAsInt());
    }

    @Test
    public void anEmptyStoreNameIsRefused() throws Exception {
        logIn("0922222222");
        SignupSellerActivity form = start(SignupSellerActivity.class, new Intent());
        check(form, R.id.add_seller_commission_yes);
        check(form, R.id.add_seller_branches_no);
        check(form, R.id.add_seller_deleiver_today);
        form.findViewById(R.id.add_seller_create).performClick();
        // An empty name stops the submit at the form: a toast, the form stays open, and the server
        // keeps the seeded store name.
        assertEquals("يجب عليك تحديد اسم المتجر", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals("متجر الياسمين", server.find("users", "2").get("store_name").getAsString());
    }

    @Test
    public void myProductsListsSearchesHidesAndDeletes() throws Exception {
        logIn("0922222222");
        SellerMyStoreActivity store = start(SellerMyStoreActivity.class, new Intent());
        RecyclerView list = store.findViewById(R.id.my_store_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        int own = 0;
        for (JsonElement e : server.table("products")) {
            if (e.getAsJsonObject().get("seller_id").getAsInt() == 2) own++;
        }
        // A page holds at most 10 rows, so a seller with, for example, 12 products sees 10 and one
        // with 4 sees 4.
        assertEquals(Math.min(own, 10), list.getAdapter().getItemCount());

        ((EditText) store.findViewById(R.id.seller_my_store_search)).setText("مربى");
        store.findViewById(R.id.search_txt).performClick();
        // The search runs on the tap, not while typing; two of this seller's products match these
        // words.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        laidOut(list);
        assertNotNull(findByText(list, "مربى المشمش البيتي"));
        assertNotNull(findByText(list, "مربى الفريز"));

        View apricot = row(list, "مربى المشمش البيتي");
        ((Switch) apricot.findViewById(R.id.item_my_store_visibility_switch)).setChecked(false);
        TextView state = apricot.findViewById(R.id.item_my_store_visibility_txt);
        waitFor(() -> state.getText().toString().equals("مخفي عن الزبائن"));
        assertEquals(0, server.find("products", "7").get("view").getAsInt());

        // Product 13 is removed only after the dialog's positive button confirms the delete.
        row(list, "مربى الفريز").findViewById(R.id.item_my_store_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.find("products", "13") == null && list.getAdapter().getItemCount() == 1);
        // The list is laid out again because the delete rebinds its rows; the rebound apricot row
        // must still show it hidden, with its switch off.
        apricot = row(laidOut(list), "مربى المشمش البيتي");
        assertEquals("مخفي عن الزبائن", ((TextView) apricot.findViewById(R.id.item_my_store_visibility_txt)).getText().toString());
        assertFalse(((Switch) apricot.findViewById(R.id.item_my_store_visibility_switch)).isChecked());
    }

    @Test
    public void aProductWithoutPicturesShowsNoSpinner() throws Exception {
        // Product 7 gets an empty images array, so its row has no picture to load and the progress
        // view must be GONE.
        server.find("products", "7").add("images", new JsonArray());
        logIn("0922222222");
        RecyclerView list = searchMyProducts("مربى المشمش", 1);
        View row = row(laidOut(list), "مربى المشمش البيتي");
        assertEquals(View.GONE, row.findViewById(R.id.item_my_store_progress).getVisibility());
    }

    @Test
    public void twoQuickDeletesRemoveBothProducts() throws Exception {
        logIn("0922222222");
        RecyclerView list = searchMyProducts("مربى", 2);
        for (int position = 0; position < 2; position++) {
            // The list is laid out again before each tap, since the first delete changes which
            // rows are bound; both confirms happen before either reply is awaited.
            laidOut(list).getChildAt(position).findViewById(R.id.item_my_store_delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> server.find("products", "7") == null && server.find("products", "13") == null);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void afterADeleteScrollingToTheEndLoadsTheNextPage() throws Exception {
        // Sixteen copies of product 6 with ids 100 to 115 give the seller enough products to fill
        // more than two pages of 10.
        for (int id = 100; id < 116; id++) {
            JsonObject copy = server.find("products", "6").deepCopy();
            copy.addProperty("id", id);
            server.table("products").add(copy);
        }
        logIn("0922222222");
        SellerMyStoreActivity store = start(SellerMyStoreActivity.class, new Intent());
        RecyclerView list = store.findViewById(R.id.my_store_recycler);
        NestedScrollView scroll = store.findViewById(R.id.my_store_scrollview);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // One scroll to the end loads the second page: 10 rows become 20.
        scrollToEnd(scroll);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        laidOut(list).getChildAt(0).findViewById(R.id.item_my_store_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 19);
        scrollToEnd(scroll);
        // After the delete leaves 19 rows, the next scroll to the end must still load further
        // rows, up to 25.
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        // Once no more rows come, another scroll to the end must send no request within 300 ms.
        int asked = server.requests();
        scrollToEnd(scroll);
        Thread.sleep(300);
        assertEquals(asked, server.requests());
    }

    /** My products, searched for these words until count rows show. */
    private static RecyclerView searchMyProducts(String words, int count) {
        SellerMyStoreActivity store = start(SellerMyStoreActivity.class, new Intent());
        RecyclerView list = store.findViewById(R.id.my_store_recycler);
        // Waiting for the first page before searching keeps its reply from being taken for the
        // search's result in the count check below.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        ((EditText) store.findViewById(R.id.seller_my_store_search)).setText(words);
        store.findViewById(R.id.search_txt).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }
}
