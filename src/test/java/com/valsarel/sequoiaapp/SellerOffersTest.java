/*
 * Robolectric tests for a seller's offers. They add, edit and delete an offer through the offer
 * form and the My Offers list, and check the rows in server's offers table and the prices each row
 * shows. Dates are chosen through the real date and time picker dialogs, always relative to today,
 * so each run sets an end date in the future or, for the refusal test, in the past. One test also
 * fires four API calls back to back and checks that each reply reaches its own handler.
 */
package com.valsarel.sequoiaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsarel.sequoiaapp.APIClass.BrandsAPIsClass;
import com.valsarel.sequoiaapp.APIClass.DispenserAPIsClass;
import com.valsarel.sequoiaapp.APIClass.OffersAPIsClass;
import com.valsarel.sequoiaapp.APIClass.UsersAPIsClass;
import com.valsarel.sequoiaapp.Interfaces.IResponse;
import com.valsarel.sequoiaapp.activity.SellerAddOfferActivity;
import com.valsarel.sequoiaapp.activity.SellerMyOffersActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class SellerOffersTest extends AppTest {

    @Before
    public void seller() throws Exception {
        // Every test runs as the same seller account that ProductFormTest uses.
        logIn("0922222222");
    }

    /** Opens the offer form the way SellerMyStoreAdapter does for product 6 (عسل الكينا, 14000). */
    private static SellerAddOfferActivity addForm() {
        // The extras carry product 6's name and its price of 14000. The price shown in the list
        // and the refusal of a fixed discount larger than the price both rest on that value.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SellerAddOfferActivity.class)
                .putExtra("activity_type", "add").putExtra("product_id", 6)
                .putExtra("product_name", "عسل الكينا").putExtra("prime_price", 14000);
        return start(SellerAddOfferActivity.class, i);
    }

    /** Picks a date (days from today) and a time with the form's picker buttons. */
    private static void pick(SellerAddOfferActivity form, int dateButton, int timeButton, int days, int hour, int minute) {
        // The target date is today shifted by the given number of days. Calendar rolls month and
        // year over as needed.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        form.findViewById(dateButton).performClick();
        // The date dialog is awaited before the cast, so a dialog left over from an earlier step
        // is not mistaken for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, which Calendar.MONTH already is.
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(timeButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper, so the OK handlers' updates to the form have run before the next
        // step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void fill(SellerAddOfferActivity form, int kind, String value, int endDays) {
        // The kind button chooses between a percent and a fixed discount. This must come before
        // the value is typed.
        form.findViewById(kind).performClick();
        ((EditText) form.findViewById(R.id.add_seller_offer_discont_value_edt)).setText(value);
        // The start is today at 00:00.
        pick(form, R.id.add_seller_offer_start_date, R.id.add_seller_offer_start_time, 0, 0, 0);
        // The end is endDays after today at 23:59. With endDays of -1 that is yesterday at 23:59,
        // which lies in the past.
        pick(form, R.id.add_seller_offer_end_date, R.id.add_seller_offer_end_time, endDays, 23, 59);
        form.findViewById(R.id.add_seller_offer_create).performClick();
    }

    /**
     * Returns the first offer on this product, or null. The delete test waits for it to become
     * null.
     */
    private JsonObject offerOf(int productId) {
        for (JsonElement e : server.table("offers")) {
            if (e.getAsJsonObject().get("product_id").getAsInt() == productId) return e.getAsJsonObject();
        }
        return null;
    }

    private static SellerMyOffersActivity myOffers() {
        SellerMyOffersActivity list = start(SellerMyOffersActivity.class, new Intent());
        // Waits until the first page has at least one row. An empty offers list would make this
        // wait time out.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.my_offers_recycler)).getAdapter().getItemCount() > 0);
        return list;
    }

    /** The row of my offers showing this product name. */
    private static View row(SellerMyOffersActivity list, String name) {
        // Only the list's current child views are searched, so a row that is not laid out reads as
        // absent.
        RecyclerView rv = laidOut(list.findViewById(R.id.my_offers_recycler));
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (findByText(rv.getChildAt(i), name) != null) return rv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void percentOfferIsAddedEditedToFixedAndDeleted() {
        SellerAddOfferActivity form = addForm();
        // A 10% discount on product 6, running from today until 5 days ahead.
        fill(form, R.id.add_seller_offer_percent, "10", 5);
        waitFor(form::isFinishing);
        assertEquals("تم إضافة العرض بنجاح", ShadowToast.getTextOfLatestToast());
        JsonObject offer = offerOf(6);
        // A percent offer is stored with fixed set to 0, and a fixed offer is stored with percent
        // set to 0. The two fields do not both carry a value.
        assertEquals(10, offer.get("percent").getAsInt());
        assertEquals(0, offer.get("fixed").getAsInt());

        SellerMyOffersActivity list = myOffers();
        View row = row(list, "عسل الكينا");
        // 10% off 14000 gives 14000 - 1400 = 12600, shown next to the original 14000.
        assertNotNull(findByText(row, "12600 ل.س"));
        assertNotNull(findByText(row, "14000 ل.س"));

        // The edit button does not open the form itself. It starts an intent that the test
        // inspects and then launches.
        row.findViewById(R.id.item_my_offers_edit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals("edit", edit.getStringExtra("activity_type"));
        SellerAddOfferActivity editForm = start(SellerAddOfferActivity.class, edit);
        // The edit form shows its scroll view only after the offer has loaded.
        waitFor(() -> editForm.findViewById(R.id.seller_add_offer_scrollview).getVisibility() == View.VISIBLE);
        assertEquals("10", ((EditText) editForm.findViewById(R.id.add_seller_offer_discont_value_edt)).getText().toString());
        // Switching to fixed and typing 3000 replaces the percent discount with a fixed one.
        editForm.findViewById(R.id.add_seller_offer_fixed).performClick();
        ((EditText) editForm.findViewById(R.id.add_seller_offer_discont_value_edt)).setText("3000");
        editForm.findViewById(R.id.add_seller_offer_create).performClick();
        waitFor(editForm::isFinishing);
        // After the edit, fixed holds 3000 and percent is reset to 0.
        assertEquals(3000, offerOf(6).get("fixed").getAsInt());
        assertEquals(0, offerOf(6).get("percent").getAsInt());

        SellerMyOffersActivity again = myOffers();
        View edited = row(again, "عسل الكينا");
        // 14000 - 3000 gives the 11000 now shown in the row.
        assertNotNull(findByText(edited, "11000 ل.س"));
        edited.findViewById(R.id.item_my_offers_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the server row and the list row must be gone, so a delete that only hid the row or
        // only reached the server would fail here.
        waitFor(() -> offerOf(6) == null && row(again, "عسل الكينا") == null);
        assertEquals("تم حذف العرض بنجاح", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedFixedOfferCanBeSentAgainAsAPercent() {
        SellerAddOfferActivity form = addForm();
        // A fixed discount of 20000 is more than the 14000 price, so the offer is refused with a
        // toast and the form stays open.
        fill(form, R.id.add_seller_offer_fixed, "20000", 5);
        waitFor(() -> "قيمة الخصم يجب أن تكون أقل من سعر المنتج".equals(ShadowToast.getTextOfLatestToast()));
        // The same form is reused after the refusal. Changing to percent and 10 must send it again
        // and close the form.
        form.findViewById(R.id.add_seller_offer_percent).performClick();
        ((EditText) form.findViewById(R.id.add_seller_offer_discont_value_edt)).setText("10");
        form.findViewById(R.id.add_seller_offer_create).performClick();
        waitFor(form::isFinishing);
        assertEquals(0, offerOf(6).get("fixed").getAsInt());
    }

    @Test
    public void anEndDateBeforeTodayIsRefused() {
        SellerAddOfferActivity form = addForm();
        // With the end set to yesterday the offer is refused before any request: the form stays
        // open and no offer exists for product 6.
        fill(form, R.id.add_seller_offer_percent, "10", -1);
        assertEquals("يجب أن تختار تاريخ و وقت النهاية بعد التاريخ و الوقت الحالي", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
        assertNull(offerOf(6));
    }

    @Test
    public void anOfferWithoutPicturesShowsNoSpinner() {
        // Clears product 4's images, so the offer row has no picture to load.
        server.find("products", "4").add("images", new JsonArray());
        View row = row(myOffers(), "عسل الزعتر البري");
        // With no picture to fetch, the row's progress spinner stays hidden.
        assertEquals(View.GONE, row.findViewById(R.id.item_my_offers_progress).getVisibility());
    }

    @Test
    public void myOffersAreSearchedByProductName() {
        SellerMyOffersActivity list = myOffers();
        assertNotNull(row(list, "عسل الزعتر البري"));
        ((EditText) list.findViewById(R.id.seller_my_offers_search)).setText("زيت زيتون");
        // The search is run from the search button, not as the text changes.
        list.findViewById(R.id.search_txt).performClick();
        RecyclerView rv = list.findViewById(R.id.my_offers_recycler);
        // Only one offer matches the olive oil query.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertNotNull(row(list, "زيت زيتون بكر ممتاز 4 لتر"));
        assertNull(row(list, "عسل الزعتر البري"));
    }

    @Test
    public void afterADeleteScrollingToTheEndLoadsTheNextPage() {
        // Adds 24 copies of offer 2 with ids 100 to 123, giving this seller enough offers for
        // several pages of 10.
        for (int id = 100; id < 124; id++) {
            JsonObject copy = server.find("offers", "2").deepCopy();
            copy.addProperty("id", id);
            server.table("offers").add(copy);
        }
        SellerMyOffersActivity offers = myOffers();
        RecyclerView list = offers.findViewById(R.id.my_offers_recycler);
        NestedScrollView scroll = offers.findViewById(R.id.seller_my_offers_scroll);
        // The first page holds 10 offers, and scrolling to the end loads a second page, for 20.
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(scroll);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        laidOut(list).getChildAt(0).findViewById(R.id.item_my_offers_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting one offer leaves 19 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 19);
        scrollToEnd(scroll);
        // Scrolling to the end after the delete must still fetch more, and the count reaches 25.
        waitFor(() -> list.getAdapter().getItemCount() == 25);
    }

    /**
     * Builds a handler that records its name from either onResponse overload.
     */
    private static IResponse answer(List<String> answered, String name) {
        return new IResponse() {
            @Override
            public void onResponse(Object response) {
                answered.add(name);
            }

            @Override
            public void onResponse() {
                answered.add(name);
            }
        };
    }

    /** Requests sent back to back: each reply reaches the handlers it was sent with. */
    @Test
    public void eachReplyReachesItsOwnCaller() {
        Context c = RuntimeEnvironment.getApplication();
        List<String> answered = new ArrayList<>();
        // The four requests are sent without waiting between them, each with its own handler and
        // null as the last argument.
        OffersAPIsClass.getAllOffers(c, "2", 1, answer(answered, "offers"), null);
        BrandsAPIsClass.get_brands(c, answer(answered, "brands"), null);
        DispenserAPIsClass.search(c, "6", "", 1, answer(answered, "dispenser"), null);
        UsersAPIsClass.check_seller_status(c, "2", answer(answered, "status"), null);
        // If any reply went to another call's handler, one name would appear twice and another
        // would be missing.
        waitFor(() -> answered.size() == 4);
        // Replies may come back in any order, so the names are sorted before they are compared.
        Collections.sort(answered);
        assertEquals(Arrays.asList("brands", "dispenser", "offers", "status"), answered);
    }
}
