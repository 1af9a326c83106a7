/*
 * Tests for the cart and ordering flow: editing quantities, deleting rows, sending an order, the
 * toolbar cart count, update mode, and notifications that open an order for delivery confirmation.
 * addToCart writes items through SavedCacheUtils the way the product cards do, so a test can start
 * CartActivity with the cart already filled. Static helpers fetch a row by adapter position, click
 * a view in a dialog and then drain the main looper, and wait for a quantity to be saved. Because
 * the cart persists through SavedCacheUtils, assertions read back the stored cart as well as the
 * views.
 */
package com.valsarel.sequoiaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsarel.sequoiaapp.activity.CartActivity;
import com.valsarel.sequoiaapp.activity.LoginActivty;
import com.valsarel.sequoiaapp.activity.NotificationsActivity;
import com.valsarel.sequoiaapp.activity.OrderDetailsActivity;
import com.valsarel.sequoiaapp.activity.PagingPosts;
import com.valsarel.sequoiaapp.activity.SingleProductActivity;
import com.valsarel.sequoiaapp.adapters.CartAdapter;
import com.valsarel.sequoiaapp.helper.SavedCacheUtils;
import com.valsarel.sequoiaapp.models.ExtendedPost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StandInServer;

public class OrdersTest extends AppTest {

    /** Puts a stand-in product into the cart as the product cards do. */
    void addToCart(String id) {
        // Title and price come from the server's products table. The new and old prices are both
        // that price and the offer flag is 0, so the item is not on offer.
        JsonObject p = server.find("products", id);
        ExtendedPost post = new ExtendedPost();
        post.setId(id);
        post.setTitle(p.get("name").getAsString());
        post.setNewprice(p.get("price").getAsString());
        post.setOldprice(p.get("price").getAsString());
        post.setIs_offer("0");
        post.setThumb("");
        // Each item is added with quantity 1, which plusOnRow relies on.
        SavedCacheUtils.addToCart(RuntimeEnvironment.getApplication(), post, 1, "", "", "");
    }

    static View row(android.app.Activity activity, int id, int position) {
        RecyclerView list = activity.findViewById(id);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws for rows off screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Draining the main looper runs the work posted by the click before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Raises a row's quantity to 2 and waits for the cart to store it. */
    static void plusOnRow(CartActivity cart, int position) {
        row(cart, R.id.main_recycler, position).findViewById(R.id.btn_plus).performClick();
        // The quantity is saved later, not inside the click, so the helper waits until the stored
        // value reaches 2, starting from 1.
        waitFor(() -> SavedCacheUtils.getCart(cart).getItems().get(position).getQuantity() == 2);
    }

    /** The count on the toolbar's cart entry. */
    static String badge(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.cart_count)).getText().toString();
    }

    static JsonArray items(JsonObject order) {
        return order.getAsJsonArray("items");
    }

    @Test
    public void placesOrderWithChangedQuantityAndNotes() throws Exception {
        logIn("0911111111");
        addToCart("1");
        addToCart("2");
        addToCart("3");
        CartActivity cart = start(CartActivity.class, new Intent());
        // Rows 0 and 1 are raised to 2 each, and row 2 is deleted through its confirmation dialog.
        plusOnRow(cart, 0);
        plusOnRow(cart, 1);
        row(cart, R.id.main_recycler, 2).findViewById(R.id.delete_from_cart).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("لديك منتجين في سلة المشتريات الان", ((TextView) cart.findViewById(R.id.window_description)).getText().toString());
        for (int i = 0; i < 2; i++) {
            assertEquals("2", ((EditText) row(cart, R.id.main_recycler, i).findViewById(R.id.quantity)).getText().toString());
        }
        ((EditText) cart.findViewById(R.id.notes)).setText("بعد الظهر");
        // Creating an order opens two dialogs in turn, and both must be accepted.
        cart.findViewById(R.id.craete_order).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.yes);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_order_ok);
        // The size is read after the send has started, so the order may already be stored. The
        // second condition covers that case.
        int before = server.table("orders").size();
        waitFor(() -> server.table("orders").size() > before || cart.findViewById(R.id.craete_order).getVisibility() == View.GONE);
        // The newest order must belong to user 1, who is logged in, and carry the notes and both
        // items at qty 2.
        JsonObject order = server.table("orders").get(server.table("orders").size() - 1).getAsJsonObject();
        assertEquals("1", order.get("user_id").getAsString());
        assertEquals("بعد الظهر", order.get("notes").getAsString());
        assertEquals(2, items(order).size());
        assertEquals(2, items(order).get(0).getAsJsonObject().get("qty").getAsInt());
        assertEquals(2, items(order).get(1).getAsJsonObject().get("qty").getAsInt());
        // On success the order button hides, the stored cart is emptied and the badge reads 0.
        waitFor(() -> cart.findViewById(R.id.craete_order).getVisibility() == View.GONE);
        assertEquals(0, SavedCacheUtils.getCart(cart).size());
        assertEquals("0", badge(cart));
    }

    @Test
    public void anEmptiedQuantityCountsAsZero() {
        addToCart("1");
        CartActivity cart = start(CartActivity.class, new Intent());
        View row = row(cart, R.id.main_recycler, 0);
        EditText quantity = row.findViewById(R.id.quantity);
        // An emptied field counts as 0: minus cannot go lower and leaves it empty, and plus gives
        // 0 + 1 = 1.
        quantity.setText("");
        row.findViewById(R.id.btn_minus).performClick();
        assertEquals("", quantity.getText().toString());
        row.findViewById(R.id.btn_plus).performClick();
        assertEquals("1", quantity.getText().toString());
    }

    static long timerThreads() {
        // java.util.Timer threads take default names beginning "Timer-", so this counts the live
        // timers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** A row bound to another item before its edit is saved: the edit stays with its own item. */
    @Test
    public void aReboundRowSavesTheEditUnderItsOwnItem() {
        addToCart("1");
        addToCart("2");
        CartActivity cart = start(CartActivity.class, new Intent());
        RecyclerView list = cart.findViewById(R.id.main_recycler);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // The plus click starts a delayed save for item 0.
        holder.itemView.findViewById(R.id.btn_plus).performClick();
        // Rebinding the holder to item 1 before that save runs must not start another timer.
        long timers = timerThreads();
        ((CartAdapter) list.getAdapter()).onBindViewHolder((CartAdapter.MyView) holder, 1);
        assertTrue(timerThreads() <= timers);
        // The pending edit is stored under item 0, and item 1 keeps its quantity of 1.
        waitFor(() -> SavedCacheUtils.getCart(cart).getItems().get(0).getQuantity() == 2);
        assertEquals(1, SavedCacheUtils.getCart(cart).getItems().get(1).getQuantity());
    }

    @Test
    public void badgeShowsTheStoredCartWhenAScreenComesBack() throws Exception {
        init();
        // A controller drives the lifecycle so the screen can be sent to the background and
        // brought back.
        ActivityController<PagingPosts> controller = Robolectric.buildActivity(PagingPosts.class,
                new Intent().putExtra("type", "latest").putExtra("name", "أحدث المنتجات")).setup();
        PagingPosts list = controller.get();
        waitFor(() -> findByText(list.getWindow().getDecorView(), "صابون غار حلبي") != null);
        assertEquals("0", badge(list));
        // The list is stopped while products are added from their own pages.
        controller.pause().stop();
        for (String title : new String[]{"عسل زهر الليمون 100 غ", "صابون غار حلبي"}) {
            start(SingleProductActivity.class, tap(list, title)).findViewById(R.id.product_add_to_cart).performClick();
        }
        // Coming back must refresh the badge from the stored cart, which now holds two items.
        controller.restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2", badge(list));
        ((View) list.findViewById(R.id.cart_count).getParent()).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedSendLeavesTheButtonUsable() throws Exception {
        logIn("0911111111");
        addToCart("1");
        CartActivity cart = start(CartActivity.class, new Intent());
        cart.findViewById(R.id.craete_order).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.yes);
        // The server goes down after the first dialog, so the order request fails.
        server.shutdown();
        click(ShadowDialog.getLatestDialog(), R.id.dialog_confirm_order_ok);
        // After the failure, the order button is enabled again and the confirmation dialog is
        // closed.
        waitFor(() -> cart.findViewById(R.id.craete_order).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingUpdateModeDropsTheOldItems() throws Exception {
        logIn("0911111111");
        addToCart("1");
        // Update-order mode is set before the cart opens.
        com.valsarel.sequoiaapp.helper.SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).saveUpdateOrder(true);
        CartActivity cart = start(CartActivity.class, new Intent());
        plusOnRow(cart, 0);
        // Cancelling the edit hides the order button and clears the stored cart, even though a
        // quantity was just changed.
        cart.findViewById(R.id.cancel_edit_order).performClick();
        assertEquals(View.GONE, cart.findViewById(R.id.craete_order).getVisibility());
        assertEquals(0, SavedCacheUtils.getCart(cart).size());
    }

    @Test
    public void loggedOutOrderGoesToLogin() {
        addToCart("1");
        CartActivity cart = start(CartActivity.class, new Intent());
        // With no one logged in, creating an order opens the login screen instead.
        cart.findViewById(R.id.craete_order).performClick();
        assertEquals(LoginActivty.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationOpensItsOrderAndDeliveryIsConfirmed() throws Exception {
        logIn("0911111111");
        NotificationsActivity notifications = start(NotificationsActivity.class, new Intent());
        // Draining the looper after the items arrive makes sure the rows are bound before they are
        // looked up.
        waitFor(() -> ((RecyclerView) notifications.findViewById(R.id.main_recycler)).getAdapter().getItemCount() > 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View first = row(notifications, R.id.main_recycler, 0);
        // Only the first notification offers a delivery confirmation.
        assertEquals(View.VISIBLE, first.findViewById(R.id.confirm_order).getVisibility());
        assertEquals(View.GONE, row(notifications, R.id.main_recycler, 1).findViewById(R.id.confirm_order).getVisibility());
        first.findViewById(R.id.confirm_order).performClick();
        Intent opened = shadowOf(notifications).getNextStartedActivity();
        // The opened intent carries the order id and the type "with" as string extras.
        assertEquals("1", opened.getStringExtra("order_id"));
        assertEquals("with", opened.getStringExtra("type"));

        OrderDetailsActivity details = start(OrderDetailsActivity.class, opened);
        View confirm = details.findViewById(R.id.order_details_confirm_btn_1);
        // The confirm button appears only once the order details have loaded.
        waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        assertTrue(findByText(details.getWindow().getDecorView(), "الرجاء الاتصال قبل التوصيل") != null);
        confirm.performClick();
        // Confirming delivery sets the order's status on the server to 2.
        waitFor(() -> server.find("orders", "1").get("status").getAsInt() == 2);
    }

    @Test
    public void aNotificationsPageThatFailsToParseIsListedOnceAfterTheRetry() throws Exception {
        logIn("0911111111");
        AtomicInteger calls = new AtomicInteger();
        // This handler replaces the notifications route and returns two copies of notification 1,
        // with ids 1 and 2.
        server.first("GET", "notifications/my/{user}/{offset}", r -> {
            JsonArray page = new JsonArray();
            for (int id = 1; id <= 2; id++) {
                JsonObject n = server.find("notifications", "1").deepCopy();
                n.addProperty("id", id);
                // Thanks to the && short-circuit, calls advances once per request, on id 2. The
                // first request (0) drops its payload so the page fails to parse, and the second
                // (1) keeps it.
                if (id == 2 && calls.getAndIncrement() == 0) n.remove("payload");
                page.add(n);
            }
            JsonObject data = new JsonObject();
            data.add("notifications", page);
            // The total of 2 matches the page, so a single full page covers the whole list.
            data.addProperty("total", 2);
            JsonObject body = new JsonObject();
            body.addProperty("status", 1);
            body.add("data", data);
            return StandInServer.json(body);
        });
        NotificationsActivity notifications = start(NotificationsActivity.class, new Intent());
        RecyclerView list = notifications.findViewById(R.id.main_recycler);
        // The test waits for the retry and then requires exactly 2 rows, so nothing from the
        // failed page is listed twice.
        waitFor(() -> calls.get() == 2 && list.getAdapter().getItemCount() >= 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
