/*
 * Tests for a marketer who registers customers by referral and browses those customers and his
 * commission list. The static helpers are shared with MarketerOrdersTest. root and waitForText
 * find text anywhere on a screen. customerForm caches city data and fills in the registration
 * form. createCustomer submits that form and returns the user record the server stored.
 */
package com.valsarel.sequoiaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsarel.sequoiaapp.activity.ComissionsListActivity;
import com.valsarel.sequoiaapp.activity.CreateAccountByRefActivity;
import com.valsarel.sequoiaapp.activity.MyUsersActivity;
import com.valsarel.sequoiaapp.helper.SharedPrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

public class MarketerTest extends AppTest {

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static void waitForText(Activity a, String text) {
        waitFor(() -> findByText(root(a), text) != null);
    }

    /** CreateAccountByRefActivity with a customer's name, address and password typed in. */
    static CreateAccountByRefActivity customerForm(StandInServer server) {
        // Cities are saved into SharedPrefManager in a response-shaped wrapper before the activity
        // starts, so they are already cached when the form is created.
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication())
                .saveData("{\"data\":{\"cities\":" + server.state.get("cities") + "}}");
        CreateAccountByRefActivity create = start(CreateAccountByRefActivity.class, new Intent());
        AccountsTest.type(create, R.id.name_input, "وسيم قاسم");
        AccountsTest.type(create, R.id.address_input, "دمشق - الميدان");
        AccountsTest.type(create, R.id.password_input, "wasim1234");
        return create;
    }

    /** Logs the marketer in and registers a customer through CreateAccountByRefActivity, a bad phone number first. */
    static JsonObject createCustomer(StandInServer server) throws Exception {
        CreateAccountByRefActivity create = customerForm(server);
        // The international form of the number is rejected with a format toast.
        AccountsTest.type(create, R.id.phone_input, "+963912345678");
        create.findViewById(R.id.go_signup).performClick();
        assertEquals("أدخل رقم الهاتف بصيغة صحيحة  من فضلك..", ShadowToast.getTextOfLatestToast());
        AccountsTest.type(create, R.id.phone_input, "0912345678");
        create.findViewById(R.id.go_signup).performClick();
        // The form closing itself marks a successful registration.
        waitFor(create::isFinishing);
        // The new user is found by mobile because the server assigns its id.
        for (JsonElement e : server.table("users")) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals("0912345678")) return e.getAsJsonObject();
        }
        throw new AssertionError("customer not stored");
    }

    @Test
    public void aCustomerSentWhileTheServerIsDownCanBeSentAgain() throws Exception {
        logIn("0944444444");
        CreateAccountByRefActivity create = customerForm(server);
        AccountsTest.type(create, R.id.phone_input, "0912345678");
        // The server goes down after the form is filled, so the signup request fails.
        server.shutdown();
        create.findViewById(R.id.go_signup).performClick();
        // After the failure, the error toast appears and the loader is hidden, so the form can be
        // sent again.
        waitFor(() -> "حدث خلل اثناء الاتصال , حاول من جديد".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, create.findViewById(R.id.signup_loading).getVisibility());
    }

    @Test
    public void marketerCreatesACustomerAndSeesHim() throws Exception {
        logIn("0944444444");
        // ref_id ties the new customer to the logged-in marketer, who has id 5.
        assertEquals("5", createCustomer(server).get("ref_id").getAsString());
        waitForText(start(MyUsersActivity.class, new Intent()), "وسيم قاسم");
    }

    @Test
    public void commissionListIsFilteredByProductName() throws Exception {
        logIn("0944444444");
        ComissionsListActivity list = start(ComissionsListActivity.class, new Intent());
        // The list first shows an item that the filter below must remove.
        waitForText(list, "عسل الكينا");
        AccountsTest.type(list, R.id.search_filter, "مربى");
        list.findViewById(R.id.go_search).performClick();
        waitFor(() -> findByText(root(list), "عسل الكينا") == null);
        // Filtering by the search word leaves three commission rows, and the earlier item is gone.
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.main_recycler)).getAdapter().getItemCount());
        assertNotNull(findByText(root(list), "مربى التين"));
    }
}
