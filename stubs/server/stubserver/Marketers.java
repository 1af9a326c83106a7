package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * The marketer's and the dispenser's part of the stand-in server (endpoints added here: the app's
 * code has none for these lists). A marketer ("3") sees the customers registered with his ref_id,
 * their orders, and his commission on each of their delivered orders (the commission terms each
 * line was sold under, as the products' commission list shows them). A dispenser ("5") is given
 * the orders of the customers living in his city (the user's "city"), deleted ones left out.
 * Marketer lists are raw v2 (BackgroundServices): user_id, user_token -> {"status":1,"data":[...]};
 * the dispenser's is Retrofit (DispenserAPIs.search) in the BaseResponse envelope, paged.
 */
final class Marketers {

    private Marketers() {
    }

    static void register(StandInServer s) {

        // MyUsersActivity: {id, fullname, mobile, email, city, city_name, address, created_at}, newest first.
        s.on("POST", "ref/users", r -> {
            JsonObject marketer = marketer(s, r);
            if (marketer == null) return Accounts.status0("هذا الحساب ليس حساب دليل");
            JsonArray data = new JsonArray();
            for (JsonObject u : Catalog.newestFirst(s.table("users"))) {
                if (!Catalog.str(u, "ref_id").equals(Catalog.str(marketer, "id"))) continue;
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "fullname", "mobile", "email", "city", "address", "created_at"}) {
                    row.addProperty(key, Catalog.str(u, key));
                }
                row.addProperty("city_name", Catalog.cityName(s, Catalog.str(u, "city")));
                data.add(row);
            }
            return list(data);
        });

        // OrdersOfMarketerActivity: the customers' orders as models.NewOrderObject, newest first.
        s.on("POST", "ref/orders", r -> refOrders(s, r, false));

        // MyComissionsRecordsActivity: the delivered ones, commission_result being his commission.
        s.on("POST", "ref/commissions", r -> refOrders(s, r, true));

        // OrdersForDispenserActivity through DispenserAPIsClass.search: header user_id, words
        // (the customer's name; empty: all), ?page= from 1, answered as NewOrdersResponse.
        s.on("POST", "search-by-user/dispenser/orders", r -> {
            JsonObject dispenser = Accounts.headerUser(s, r);
            if (dispenser == null) return StandInServer.fail("قم بتسجيل الدخول لحسابك  للمتابعة");
            if (!Catalog.str(dispenser, "type").equals("5")) return StandInServer.fail("هذا الحساب ليس حساب موزع");
            List<String> words = Seller.trim(r.param("words")).isEmpty() ? null : Catalog.words(r.param("words"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : Orders.newestFirst(s)) {
                JsonObject buyer = s.find("users", Catalog.str(order, "user_id"));
                if (buyer == null || Catalog.num(order, "status") == Orders.DELETED) continue;
                if (!Catalog.str(buyer, "city").equals(Catalog.str(dispenser, "city"))) continue;
                if (!Seller.holdsAll(Catalog.str(buyer, "fullname"), words)) continue;
                rows.add(order);
            }
            int page = Math.max(1, Catalog.intParam(r.param("page"), 1));
            JsonArray data = new JsonArray();
            for (JsonElement e : StandInServer.page(Catalog.toArray(rows), (page - 1) * Seller.PER_PAGE, Seller.PER_PAGE)) {
                data.add(order(s, e.getAsJsonObject()));
            }
            return StandInServer.ok(Seller.pageOf(data, page, rows.size()));
        });
    }

    private static MockResponse refOrders(StandInServer s, StandInServer.Request r, boolean deliveredOnly) {
        JsonObject marketer = marketer(s, r);
        if (marketer == null) return Accounts.status0("هذا الحساب ليس حساب دليل");
        JsonArray data = new JsonArray();
        for (JsonObject order : Orders.newestFirst(s)) {
            JsonObject buyer = s.find("users", Catalog.str(order, "user_id"));
            if (buyer == null || !Catalog.str(buyer, "ref_id").equals(Catalog.str(marketer, "id"))) continue;
            if (deliveredOnly && Catalog.num(order, "status") != Orders.DELIVERED) continue;
            data.add(order(s, order));
        }
        return list(data);
    }

    /** The marketer whose user_id and user_token these are, or null. */
    private static JsonObject marketer(StandInServer s, StandInServer.Request r) {
        JsonObject u = Accounts.authorised(s, r.param("user_id"), r.param("user_token"));
        return u != null && Catalog.str(u, "type").equals("3") ? u : null;
    }

    /** An order as models.NewOrderObject: id, create_date, status, commission_result (every line's); with total and customer_name. */
    private static JsonObject order(StandInServer s, JsonObject order) {
        JsonObject buyer = s.find("users", Catalog.str(order, "user_id"));
        long commission = 0;
        for (JsonElement e : Orders.items(order)) {
            JsonObject line = e.getAsJsonObject();
            commission += Seller.commission(line, Catalog.num(line, "unit_price"), Catalog.num(line, "qty"));
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", Catalog.str(order, "id"));
        m.addProperty("create_date", Catalog.str(order, "created_at"));
        m.addProperty("status", Catalog.num(order, "status"));
        m.addProperty("commission_result", commission);
        m.addProperty("total", Orders.total(order, null));
        m.addProperty("customer_name", buyer == null ? "" : Catalog.str(buyer, "fullname"));
        return m;
    }

    private static MockResponse list(JsonArray data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.addProperty("message", "");
        body.add("data", data);
        return StandInServer.json(body);
    }
}
