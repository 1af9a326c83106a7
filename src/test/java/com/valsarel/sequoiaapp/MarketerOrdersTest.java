/*
 * Tests for the order screens seen by a marketer and by a dispenser. They reuse the root and
 * waitForText helpers from MarketerTest and its customer-creation flow. The marketer test
 * registers a customer through the form, writes an order for that customer straight into the
 * server's orders table, and then opens both list screens, which must read that order back from
 * the server.
 */
package com.valsarel.sequoiaapp;

import static com.valsarel.sequoiaapp.MarketerTest.root;
import static com.valsarel.sequoiaapp.MarketerTest.waitForText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsarel.sequoiaapp.activity.MyComissionsRecordsActivity;
import com.valsarel.sequoiaapp.activity.OrdersForDispenserActivity;
import com.valsarel.sequoiaapp.activity.OrdersOfMarketerActivity;

import org.junit.Test;

public class MarketerOrdersTest extends AppTest {

    @Test
    public void marketerSeesHisCustomersOrderAndItsCommission() throws Exception {
        logIn("0944444444");
        JsonObject customer = MarketerTest.createCustomer(server);
        // A fresh id lets the commission row be matched by its title below.
        int id = server.nextId("orders");
        // The order has one item: qty 2 at a unit price of 15000 with a 5 percent commission, so 2
        // × 15000 × 5 / 100 = 1500, the amount asserted below. The fixed commission of 0 adds
        // nothing.
        server.table("orders").add(JsonParser.parseString("{\"id\":" + id + ",\"user_id\":" + customer.get("id")
                + ",\"status\":2,\"created_at\":\"2030-01-02 10:00:00\",\"items\":[{\"product_id\":1,\"seller_id\":3,"
                + "\"qty\":2,\"unit_price\":15000,\"price\":15000,\"commission_fixed\":0,\"commission_percent\":5}]}"));
        // The order list shows the order's created_at text.
        waitForText(start(OrdersOfMarketerActivity.class, new Intent()), "2030-01-02 10:00:00");
        MyComissionsRecordsActivity commissions = start(MyComissionsRecordsActivity.class, new Intent());
        // Each commission record is titled with the number of its order.
        waitForText(commissions, "الطلبية رقم : " + id);
        assertNotNull(findByText(root(commissions), "1500 ل.س"));
    }

    @Test
    public void dispenserSeesAndSearchesHisOrders() throws Exception {
        logIn("0955555555");
        OrdersForDispenserActivity orders = start(OrdersForDispenserActivity.class, new Intent());
        RecyclerView recycler = orders.findViewById(R.id.list_recycler);
        // Three orders are expected for this dispenser.
        waitFor(() -> recycler.getAdapter().getItemCount() == 3);
        assertNotNull(findByText(root(orders), "6"));
        assertNull(findByText(root(orders), "1"));
        // A name that matches no order gives the no-match message.
        AccountsTest.type(orders, R.id.search_filter, "سامر");
        orders.findViewById(R.id.go_search).performClick();
        waitForText(orders, "لا يوجد طلبيات تطابق البحث .");
        // A matching name brings the three rows back.
        AccountsTest.type(orders, R.id.search_filter, "هبة");
        orders.findViewById(R.id.go_search).performClick();
        waitFor(() -> recycler.getAdapter().getItemCount() == 3);
        // The message view stays in the layout after a matching search, so the check is on isShown
        // and not on whether the view exists.
        assertFalse(findByText(root(orders), "لا يوجد طلبيات تطابق البحث .").isShown());
    }
}
