/*
 * Robolectric tests for the seller's order screens and advertisement images. Orders are created
 * directly over HTTP as buyer 1, then read back through the orders list that splits at 5000 and
 * through the statistics screen, which counts orders and sums sales over a date range. The
 * advertisement tests drive the full gallery, crop and upload path. They check the uploaded bytes,
 * the limit of five images and deletion, including two deletes in quick succession. Checks read
 * server's tables and its stored uploads.
 */
package com.valsarel.sequoiaapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsarel.sequoiaapp.Dialogs.ViewImageDialog;
import com.valsarel.sequoiaapp.activity.BuyerSlidersActivity;
import com.valsarel.sequoiaapp.activity.OrderDetailsActivity;
import com.valsarel.sequoiaapp.activity.OrdersStatisticsActivity;
import com.valsarel.sequoiaapp.activity.SellerOrdersBelow5000;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SellerOrdersTest extends AppTest {

    @Before
    public void seller() throws Exception {
        // Every test runs as the seller; orders and sliders are checked for user id 2.
        logIn("0922222222");
    }

    /** A raw call to the stand-in, as the buyer's app or the shop's staff would make it. */
    private String post(String route, String userHeader, String... form) throws Exception {
        // form is read as key and value pairs. An odd count would make form[i + 1] run past the
        // array.
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        // Calls the server's routes under /api/v4/ directly with a form body, outside the app's
        // own client.
        Request.Builder r = new Request.Builder().url(server.url() + "/api/v4/" + route).post(body.build());
        // The user_id header is sent only when one is given. The order and cancel calls pass null
        // and send the user in the body instead.
        if (userHeader != null) r.header("user_id", userHeader);
        // The call is synchronous, so the server has handled it by the time this returns.
        return new OkHttpClient().newCall(r.build()).execute().body().string();
    }

    /** Buyer 1 orders qty pieces of a product; returns the new order's id. */
    private String order(int product, int qty) throws Exception {
        // Places an order as buyer 1 with that buyer's token, with one item of the given product
        // and quantity.
        post("order", null, "user_id", "1", "user_token", "tk1a9f3c07", "items", "[{\"id\":" + product + ",\"quantity\":" + qty + "}]");
        // Takes the last row of the orders table as the new order, which assumes the order route
        // appends its row.
        JsonElement last = server.table("orders").get(server.table("orders").size() - 1);
        return last.getAsJsonObject().get("id").getAsString();
    }

    private static SellerOrdersBelow5000 orders(String type) {
        // The type extra is "less" or "more", picking the orders below or above 5000.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SellerOrdersBelow5000.class).putExtra("type", type);
        SellerOrdersBelow5000 a = start(SellerOrdersBelow5000.class, i);
        // Waits for a non-empty list, so each call needs at least one order of that type to exist.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.seller_orders_less_recycler)).getAdapter().getItemCount() > 0);
        return a;
    }

    private static RecyclerView rows(Activity a, int id) {
        return laidOut(a.findViewById(id));
    }

    @Test
    public void ordersAreSplitAt5000AndSearchedByCustomerName() throws Exception {
        // Product 27 gives an order under 5000, and product 6 at 14000 gives one above it.
        String small = order(27, 1);
        String big = order(6, 1);
        SellerOrdersBelow5000 less = orders("less");
        RecyclerView rv = rows(less, R.id.seller_orders_less_recycler);
        assertNotNull(findByText(rv, small));
        assertNull(findByText(rv, big));
        ((View) findByText(rv, small).getParent()).performClick();
        // Tapping the row that holds the order id opens the order details with that id as the
        // order_id extra.
        Intent details = shadowOf(less).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(small, details.getStringExtra("order_id"));

        // The "more" list shows the large order and not the small one, the reverse of the "less"
        // list.
        SellerOrdersBelow5000 more = orders("more");
        rv = rows(more, R.id.seller_orders_less_recycler);
        assertNotNull(findByText(rv, big));
        assertNull(findByText(rv, small));

        ((EditText) more.findViewById(R.id.orders_less_search)).setText("هبة");
        // Searching by a customer's name leaves exactly two orders, ids 4 and 6, and drops the
        // order just placed by buyer 1.
        more.findViewById(R.id.search_txt).performClick();
        RecyclerView found = more.findViewById(R.id.seller_orders_less_recycler);
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        rows(more, R.id.seller_orders_less_recycler);
        assertNotNull(findByText(found, "4"));
        assertNotNull(findByText(found, "6"));
        assertNull(findByText(found, big));
    }

    private static OrdersStatisticsActivity stats() {
        OrdersStatisticsActivity a = start(OrdersStatisticsActivity.class, new Intent());
        waitFor(() -> a.findViewById(R.id.order_stats_scroll).getVisibility() == View.VISIBLE);
        return a;
    }

    private static int count(Activity a, int id) {
        // Counts are shown with a trailing word for "orders", which is stripped before parsing.
        // Any other text would make parseInt throw.
        return Integer.parseInt(((TextView) a.findViewById(id)).getText().toString().replace(" طلبية", ""));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Unlike the offers test's picker, this expects the date dialog to be the latest dialog as
     * soon as the button is clicked.
     */
    private static void pickToday(Activity a, int button) {
        a.findViewById(button).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper, so the OK handler has stored the picked date.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statisticsCountDeliveredAndCancelledOrdersAndSumADateRange() throws Exception {
        // The statistics are read once before the new orders, so every check is relative and holds
        // whatever orders the tables already had.
        OrdersStatisticsActivity before = stats();
        String delivered = order(6, 1);
        String cancelled = order(7, 1);
        // One order is cancelled by buyer 1.
        post("orders/cancel", null, "user_id", "1", "order_id", cancelled);
        // The other order's row is set to status 3 directly before buyer 1 confirms its delivery.
        server.find("orders", delivered).addProperty("status", 3);
        post("buyer/confirm-order-delivery", "1", "order_id", delivered);

        OrdersStatisticsActivity after = stats();
        // Only the cancelled and delivered counts rise, each by one, and the pending count is
        // unchanged.
        assertEquals(count(before, R.id.order_stats_canceled) + 1, count(after, R.id.order_stats_canceled));
        assertEquals(count(before, R.id.order_stats_delivered) + 1, count(after, R.id.order_stats_delivered));
        assertEquals(count(before, R.id.order_stats_pending), count(after, R.id.order_stats_pending));
        long sumBefore = Long.parseLong(text(before, R.id.order_stats_sum).replace(" ل.س", ""));
        // The sales sum grows by 14000, the price of the one delivered product 6.
        assertEquals((sumBefore + 14000) + " ل.س", text(after, R.id.order_stats_sum));
        // The delivered order also shows up in the commissions list under its number.
        assertNotNull(findByText(rows(after, R.id.order_stats_commissions_recycler), "الطلبية رقم : " + delivered));

        // Asking for the range sum with no dates set is refused with a toast about the missing end
        // date.
        after.findViewById(R.id.view_sales_sum).performClick();
        assertEquals("لم تقم بتحديد تاريخ النهاية", ShadowToast.getTextOfLatestToast());
        // Gives about 300 ms of idling and sleeping, so a request started by mistake would have
        // time to fill the value.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The sum field is still empty, so no sum was shown for the refused request.
        assertEquals("", text(after, R.id.sum_sales_value));

        // From and to are both today, so the range holds only today's delivered order.
        pickToday(after, R.id.from_date);
        pickToday(after, R.id.to_date);
        after.findViewById(R.id.view_sales_sum).performClick();
        // The sum for the range is 14000. The cancelled order is not counted.
        waitFor(() -> !text(after, R.id.sum_sales_value).isEmpty());
        assertEquals("14000 ل.س", text(after, R.id.sum_sales_value));
    }

    /** Picks a 400x300 image from the gallery, crops it and returns the crop's bytes. */
    private byte[] addImage(BuyerSlidersActivity a) throws Exception {
        // Opens the add flow, then feeds the permission callback with request code 1 and empty
        // arrays, so the flow can go on to its choice dialog.
        a.findViewById(R.id.buyer_sliders_add).performClick();
        a.onRequestPermissionsResult(1, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        findByText(choices.getWindow().getDecorView(), "المعرض").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity sa = shadowOf(a);
        Intent gallery = sa.getNextStartedActivityForResult().intent;
        // A 400x300 PNG is written to the cache directory and returned as the gallery pick.
        File picked = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        sa.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        // The crop screen is built from the intent the activity started, and Done produces its
        // output file.
        Intent crop = sa.getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        findByText(cropper.getWindow().getDecorView(), "تم").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(cropper).getResultIntent();
        // The crop's output bytes are read before the result is delivered, so they can be compared
        // with what was uploaded.
        byte[] bytes = Files.readAllBytes(new File(com.yalantis.ucrop.UCrop.getOutput(result).getPath()).toPath());
        // Delivering the crop result is what starts the upload.
        sa.receiveResult(crop, shadowOf(cropper).getResultCode(), result);
        return bytes;
    }

    /**
     * Counts the slider rows of user 2, the logged-in seller.
     */
    private int sliders() {
        int n = 0;
        for (JsonElement e : server.table("sliders")) {
            if (e.getAsJsonObject().get("user_id").getAsInt() == 2) n++;
        }
        return n;
    }

    @Test
    public void adImagesAreAddedViewedAndDeletedUpToFive() throws Exception {
        // Adds two sliders with ids 50 and 51, bringing the seller to four, one below the limit of
        // five.
        for (int i = 0; i < 2; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("id", 50 + i);
            row.addProperty("user_id", 2);
            row.addProperty("image_url", "sliders/extra" + i + ".jpg");
            server.table("sliders").add(row);
        }
        BuyerSlidersActivity a = start(BuyerSlidersActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.my_store_recycler);
        // With four images the add button is still visible.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        View add = a.findViewById(R.id.buyer_sliders_add);
        assertEquals(View.VISIBLE, add.getVisibility());

        byte[] cropped = addImage(a);
        // After the upload the list and the table both hold five.
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals(5, sliders());
        JsonObject stored = server.table("sliders").get(server.table("sliders").size() - 1).getAsJsonObject();
        // The stored upload for the new row's image_url holds the same bytes the crop produced.
        assertArrayEquals(cropped, server.uploads.get(stored.get("image_url").getAsString()));
        // At five images the add button is hidden.
        assertEquals(View.GONE, add.getVisibility());

        View last = rows(a, R.id.my_store_recycler).getChildAt(4);
        last.findViewById(R.id.item_buyer_slider_image).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ViewImageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Removing the fifth image and confirming brings the list and the table back to four.
        last.findViewById(R.id.item_buyer_slider_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals(4, sliders());
        // Deleting the slider also removes its uploaded file from server's uploads.
        assertNull(server.uploads.get(stored.get("image_url").getAsString()));
        // Below five again, the add button is shown once more.
        assertEquals(View.VISIBLE, add.getVisibility());
    }

    @Test
    public void twoQuickDeletesRemoveBothAdImages() {
        // This test uses only the seller's existing sliders, two of them.
        BuyerSlidersActivity a = start(BuyerSlidersActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.my_store_recycler);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Both rows are removed and confirmed one right after the other, without waiting for the
        // first delete to finish.
        for (int row = 0; row < 2; row++) {
            rows(a, R.id.my_store_recycler).getChildAt(row).findViewById(R.id.item_buyer_slider_remove).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Both deletes must reach the server, and the list must empty as well.
        waitFor(() -> sliders() == 0);
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
    }
}
