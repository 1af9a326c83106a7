/*
 * Robolectric tests of the account screen against the seeded test server, run as a seeded buyer.
 * Setup logs that user in, opens AccountActivity and waits until the order list has three rows;
 * each test then works on row 0, which must show order 3. The tests cover changing the profile
 * photo through pick and crop, reopening an order in the cart to raise a quantity, and viewing
 * then cancelling an order, each checked against the server's stored state.
 */
package com.valsarel.sequoiaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valsarel.sequoiaapp.activity.AccountActivity;
import com.valsarel.sequoiaapp.activity.CartActivity;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;
import com.vansuita.pickimage.bean.PickResult;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class AccountTest extends AppTest {

    AccountActivity account;

    @Before
    public void openAccount() throws Exception {
        logIn("0911111111");
        account = start(AccountActivity.class, new Intent());
        // Orders arrive asynchronously, so the main looper runs until the adapter holds exactly
        // three rows; any other count after ten seconds fails setup.
        waitFor(() -> ((RecyclerView) account.findViewById(R.id.account_orders_recycler)).getAdapter().getItemCount() == 3);
    }

    /** Row 0 is the newest order: seed order 3, still new. */
    View newestOrder() {
        View row = OrdersTest.row(account, R.id.account_orders_recycler, 0);
        // Guard: if row 0 is not order 3, every test using this helper fails here instead of
        // acting on the wrong order.
        assertEquals("3", ((TextView) row.findViewById(R.id.order_id)).getText().toString());
        return row;
    }

    @Test
    public void showsProfileAndChangesPhoto() throws Exception {
        assertNotNull(findByText(account.getWindow().getDecorView(), "سامر الأحمد"));
        // Writes an 80 by 60 PNG into the cache directory so the pick result points at a real,
        // decodable file.
        File picked = new File(account.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        account.onPickResult(new PickResult(account, Uri.fromFile(picked), null));
        // onPickResult starts the crop screen for a result; the test takes that intent and runs
        // UCropActivity with it directly.
        Intent cropRequest = shadowOf(account).getNextStartedActivityForResult().intent;
        UCropActivity crop = start(UCropActivity.class, cropRequest);
        findByText(crop.getWindow().getDecorView(), "تم").performClick();
        ShadowActivity cropped = shadowOf(crop);
        // Hands the crop screen's result code and intent back to the account screen, as the system
        // would on return.
        shadowOf(account).receiveResult(cropRequest, cropped.getResultCode(), cropped.getResultIntent());
        // The upload completes asynchronously; success shows as the saved picture URL ending in
        // the server-assigned file name, with exactly one upload recorded.
        waitFor(() -> SharedPrefManager.getInstance(account).getUserPic().endsWith("profile_1_1.jpg"));
        assertEquals(1, server.uploads.size());
    }

    @Test
    public void editsAnOrderInTheCart() {
        newestOrder().findViewById(R.id.edit).performClick();
        // The edit tap starts the cart only after a reply, so the test waits for a started intent
        // before opening CartActivity with it.
        waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
        CartActivity cart = start(CartActivity.class, shadowOf(account).getNextStartedActivity());
        // Checks the order button shows the label expected for an edited order.
        assertEquals("تعديل الطلب", ((TextView) cart.findViewById(R.id.craete_order)).getText().toString());
        // One tap on plus for row 0; the later check expects qty 2, so that item of order 3 starts
        // at quantity 1.
        OrdersTest.plusOnRow(cart, 0);
        cart.findViewById(R.id.craete_order).performClick();
        // The cart finishes after the edit is sent, so the server's stored order is read only
        // after that.
        waitFor(() -> cart.isFinishing());
        assertEquals(2, OrdersTest.items(server.find("orders", "3")).get(0).getAsJsonObject().get("qty").getAsInt());
    }

    @Test
    public void showsAndCancelsAnOrder() {
        newestOrder().findViewById(R.id.order_details).performClick();
        // The details dialog must show the total line with 7500, derived from order 3's seeded
        // items.
        assertNotNull(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "الإجمالي : 7500 ل.س"));
        ShadowDialog.getLatestDialog().dismiss();
        // After the dialog is dismissed, the same row's delete control opens a confirmation
        // dialog, confirmed through its positive button.
        newestOrder().findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cancellation is checked first on the server, where status becomes -1, then on the row's
        // status text.
        waitFor(() -> server.find("orders", "3").get("status").getAsInt() == -1);
        waitFor(() -> "ملغي".equals(((TextView) newestOrder().findViewById(R.id.order_status)).getText().toString()));
        RecyclerView orders = account.findViewById(R.id.account_orders_recycler);
        // Rebinding all rows and laying the list out again checks that the cancelled status
        // survives a refresh and that the edit controls are hidden.
        orders.getAdapter().notifyDataSetChanged();
        laidOut(orders);
        assertEquals("ملغي", ((TextView) newestOrder().findViewById(R.id.order_status)).getText().toString());
        assertEquals(View.GONE, newestOrder().findViewById(R.id.edit_layout).getVisibility());
    }
}
