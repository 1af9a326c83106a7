package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * The orders part of the stand-in server: the buyer places an order (each line priced at today's
 * price: a running offer's price, else the product's), edits or cancels it while it is new,
 * confirms its delivery once shipped, lists his own orders (orders/my, added here: no endpoint in
 * the app's code lists them) and reads his notifications, an order awaiting his confirmation among
 * them. The seller (user_id header) lists the orders holding his products, split at 5000 by his
 * part of the order, searched by the customer's name, and reads his statistics: counts by status,
 * the delivered total within optional dates, the commission per delivered order.
 * Order statuses, as OrdersUnder5000Adapter names them: 1 created, 3 shipped, 2 delivered,
 * -1 cancelled, -2 deleted. Each line keeps what it was sold at (unit_price, price before an offer,
 * the commission terms), so later price changes do not rewrite past orders.
 */
final class Orders {

    static final int CREATED = 1;
    static final int DELIVERED = 2;
    static final int SHIPPED = 3;
    static final int CANCELLED = -1;
    static final int DELETED = -2;
    /** Where the seller's lists split his orders. */
    static final long SPLIT = 5000;
    /** The page of the raw notifications list (NotificationsActivity advances its offset by 10). */
    static final int NOTIFICATIONS_PAGE = 10;
    /** target_type of an order notification (NotificationsAdapter, Notifications.getClick). */
    static final String ORDER_TARGET = "122";

    private Orders() {
    }

    static void register(StandInServer s) {
        resolveDates(s);

        // ---- the buyer ----

        // CartActivity: user_id, user_token, items (JSON list of OrderItem), notes. The answer is
        // an array (CartActivity reads OrderObject[]) holding the new order.
        s.on("POST", "order", r -> {
            JsonObject buyer = Accounts.authorised(s, r.param("user_id"), r.param("user_token"));
            if (buyer == null) return StandInServer.fail("قم بتسجيل الدخول لحسابك  للمتابعة");
            JsonArray lines = new JsonArray();
            String refusal = lines(s, r.param("items"), lines);
            if (refusal != null) return StandInServer.fail(refusal);
            String now = now();
            JsonObject order = new JsonObject();
            order.addProperty("id", s.nextId("orders"));
            order.addProperty("user_id", Catalog.num(buyer, "id"));
            order.addProperty("notes", Seller.trim(r.param("notes")));
            order.addProperty("status", CREATED);
            order.addProperty("created_at", now);
            order.addProperty("updated_at", now);
            order.add("items", lines);
            s.table("orders").add(order);
            JsonArray answer = new JsonArray();
            answer.add(orderObject(s, order, null));
            return StandInServer.ok(answer);
        });

        // CartActivity in update mode: the order's items and notes replaced while it is new.
        s.on("POST", "orders/update", r -> {
            JsonObject buyer = Accounts.authorised(s, r.param("user_id"), r.param("user_token"));
            if (buyer == null) return StandInServer.fail("قم بتسجيل الدخول لحسابك  للمتابعة");
            JsonObject order = s.find("orders", Seller.trim(r.param("order_id")));
            if (order == null || !Catalog.str(order, "user_id").equals(Catalog.str(buyer, "id"))) {
                return StandInServer.fail("الطلب غير موجود ضمن طلباتك");
            }
            if (Catalog.num(order, "status") != CREATED) return StandInServer.fail("لا يمكن تعديل هذا الطلب بعد الآن");
            JsonArray lines = new JsonArray();
            String refusal = lines(s, r.param("items"), lines);
            if (refusal != null) return StandInServer.fail(refusal);
            order.add("items", lines);
            order.addProperty("notes", Seller.trim(r.param("notes")));
            order.addProperty("updated_at", now());
            return StandInServer.ok(orderObject(s, order, null));
        });

        // OrderAdapter: user_id and order_id as form fields; only a new order can be cancelled.
        s.on("POST", "orders/cancel", r -> {
            JsonObject order = s.find("orders", Seller.trim(r.param("order_id")));
            if (order == null || !Catalog.str(order, "user_id").equals(Seller.trim(r.param("user_id")))) {
                return StandInServer.fail("الطلب غير موجود ضمن طلباتك");
            }
            if (Catalog.num(order, "status") != CREATED) return StandInServer.fail("لا يمكن إلغاء هذا الطلب بعد الآن");
            order.addProperty("status", CANCELLED);
            order.addProperty("cancelled_at", now());
            order.addProperty("updated_at", now());
            return StandInServer.ok(orderObject(s, order, null));
        });

        // OrderDetailsActivity: the buyer confirms that a shipped order reached him.
        s.on("POST", "buyer/confirm-order-delivery", r -> {
            JsonObject buyer = Accounts.headerUser(s, r);
            if (buyer == null) return StandInServer.fail("قم بتسجيل الدخول لحسابك  للمتابعة");
            JsonObject order = s.find("orders", Seller.trim(r.param("order_id")));
            if (order == null || !Catalog.str(order, "user_id").equals(Catalog.str(buyer, "id"))) {
                return StandInServer.fail("الطلب غير موجود ضمن طلباتك");
            }
            long status = Catalog.num(order, "status");
            if (status == DELIVERED) return StandInServer.fail("تم تأكيد استلام هذا الطلب مسبقاً");
            if (status != SHIPPED) return StandInServer.fail("لم يتم شحن هذا الطلب بعد");
            order.addProperty("status", DELIVERED);
            order.addProperty("delivered_at", now());
            order.addProperty("updated_at", now());
            return StandInServer.ok(orderObject(s, order, null));
        });

        // The buyer's own orders (AccountActivity through BackgroundServices), in the app's raw v2
        // style: user_id, user_token -> {"status":1,"data":[{id, date, status (its Arabic name),
        // status_code, total, notes, items_count}]}, newest first.
        s.on("POST", "orders/my", r -> {
            JsonObject buyer = Accounts.authorised(s, r.param("user_id"), r.param("user_token"));
            if (buyer == null) return Accounts.status0("قم بتسجيل الدخول لحسابك  للمتابعة");
            JsonArray data = new JsonArray();
            for (JsonObject order : newestFirst(s)) {
                if (!Catalog.str(order, "user_id").equals(Catalog.str(buyer, "id"))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", Catalog.str(order, "id"));
                row.addProperty("date", Catalog.str(order, "created_at"));
                row.addProperty("status", statusName(Catalog.num(order, "status")));
                row.addProperty("status_code", Catalog.num(order, "status"));
                row.addProperty("total", total(order, null));
                row.addProperty("notes", Catalog.str(order, "notes"));
                row.addProperty("items_count", items(order).size());
                data.add(row);
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", 1);
            body.addProperty("message", "");
            body.add("data", data);
            return StandInServer.json(body);
        });

        // OrderDetailsActivity and OrderAdapter (header user_id): the buyer sees every line, a
        // seller his own lines, a marketer the orders of the customers he brought, a dispenser all.
        s.on("GET", "orders/{order_id}/details", r -> {
            JsonObject user = Accounts.headerUser(s, r);
            if (user == null) return StandInServer.fail("قم بتسجيل الدخول لحسابك  للمتابعة");
            JsonObject order = s.find("orders", r.vars.get("order_id"));
            if (order == null) return StandInServer.fail("الطلب غير موجود");
            JsonObject buyer = s.find("users", Catalog.str(order, "user_id"));
            String userId = Catalog.str(user, "id");
            String type = Catalog.str(user, "type");
            String onlySeller = null;
            if (!Catalog.str(order, "user_id").equals(userId)) {
                if (type.equals("2") && hasLines(order, userId)) {
                    onlySeller = userId;
                } else if (!(type.equals("5") || type.equals("3") && buyer != null && Catalog.str(buyer, "ref_id").equals(userId))) {
                    return StandInServer.fail("لا يمكنك عرض هذا الطلب");
                }
            }
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("fullname", buyer == null ? "" : Catalog.str(buyer, "fullname"));
            userInfo.addProperty("address", buyer == null ? "" : Catalog.str(buyer, "address"));
            userInfo.addProperty("mobile", buyer == null ? "" : Catalog.str(buyer, "mobile"));
            userInfo.addProperty("city_name", buyer == null ? "" : Catalog.cityName(s, Catalog.str(buyer, "city")));
            JsonObject details = new JsonObject();
            details.add("userInfo", userInfo);
            details.add("order", orderObject(s, order, onlySeller));
            return StandInServer.ok(details);
        });

        // NotificationsActivity (raw v2): {"status":1,"data":{"notifications":[...],"total":n}},
        // ten from the offset, newest first: the stored ones for this user (or for everyone: no
        // user_id, or 0) and one for each of his shipped orders, which asks him to confirm it
        // while it is not yet delivered.
        s.on("GET", "notifications/my/{user}/{offset}", r -> {
            String userId = r.vars.get("user");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.table("notifications")) {
                JsonObject n = e.getAsJsonObject();
                String to = Catalog.str(n, "user_id");
                if (to.isEmpty() || to.equals("0") || to.equals(userId)) {
                    rows.add(notification(n));
                }
            }
            for (JsonElement e : s.table("orders")) {
                JsonObject order = e.getAsJsonObject();
                if (!Catalog.str(order, "user_id").equals(userId) || Catalog.str(order, "shipped_at").isEmpty()) continue;
                long status = Catalog.num(order, "status");
                if (status != SHIPPED && status != DELIVERED) continue;
                String id = Catalog.str(order, "id");
                JsonObject payload = new JsonObject();
                payload.addProperty("require_confirmation", status == SHIPPED);
                payload.addProperty("order_id", id);
                JsonObject n = new JsonObject();
                n.addProperty("id", "order-" + id);
                n.addProperty("title", "تم شحن طلبيتك رقم " + id);
                n.addProperty("content", status == SHIPPED ? "طلبيتك في الطريق إليك , أكد استلامها عند وصولها."
                        : "تم تأكيد استلام الطلبية , شكراً لك.");
                n.addProperty("notification_time", Catalog.str(order, "shipped_at"));
                n.addProperty("target_type", ORDER_TARGET);
                n.addProperty("target_id", id);
                n.addProperty("payload", payload.toString());
                rows.add(n);
            }
            rows.sort((a, b) -> Catalog.str(b, "notification_time").compareTo(Catalog.str(a, "notification_time")));
            JsonObject data = new JsonObject();
            data.add("notifications", StandInServer.page(Catalog.toArray(rows), Catalog.intParam(r.vars.get("offset"), 0), NOTIFICATIONS_PAGE));
            data.addProperty("total", rows.size());
            return Catalog.raw(data);
        });

        // ---- the seller ----

        s.on("GET", "orders/less/5000", r -> sellerOrders(s, r, -1, false));
        s.on("GET", "orders/more/5000", r -> sellerOrders(s, r, 1, false));
        s.on("POST", "search-by-user/orders", r -> sellerOrders(s, r, 0, true));
        s.on("POST", "search-by-user/orders/less/5000", r -> sellerOrders(s, r, -1, true));
        s.on("POST", "search-by-user/orders/more/5000", r -> sellerOrders(s, r, 1, true));

        // OrdersStatisticsActivity: start_date / end_date ("yyyy-MM-dd", either may be empty).
        // Orders are counted by their creation date, delivered ones summed by their delivery date.
        s.on("GET", "orders/statistics/info", r -> {
            JsonObject seller = Seller.seller(s, r);
            if (seller == null) return Seller.notSeller(s, r);
            String sellerId = Catalog.str(seller, "id");
            LocalDate from;
            LocalDate to;
            try {
                from = Seller.trim(r.param("start_date")).isEmpty() ? null : LocalDate.parse(Seller.trim(r.param("start_date")));
                to = Seller.trim(r.param("end_date")).isEmpty() ? null : LocalDate.parse(Seller.trim(r.param("end_date")));
            } catch (DateTimeParseException e) {
                return StandInServer.fail("صيغة التاريخ غير صحيحة");
            }
            if (from != null && to != null && from.isAfter(to)) {
                return StandInServer.fail("تاريخ البداية بعد تاريخ النهاية");
            }
            long canceled = 0, shipped = 0, pending = 0, delivered = 0, sum = 0;
            JsonArray commissions = new JsonArray();
            for (JsonObject order : newestFirst(s)) {
                if (!hasLines(order, sellerId)) continue;
                long status = Catalog.num(order, "status");
                if (within(Catalog.str(order, "created_at"), from, to)) {
                    if (status == CANCELLED) canceled++;
                    if (status == SHIPPED) shipped++;
                    if (status == CREATED) pending++;
                    if (status == DELIVERED) delivered++;
                }
                if (status == DELIVERED && within(Catalog.str(order, "delivered_at"), from, to)) {
                    sum += total(order, sellerId);
                    commissions.add(sellerOrder(s, order, sellerId));
                }
            }
            JsonObject counts = new JsonObject();
            counts.addProperty("canceled_orders_count", canceled);
            counts.addProperty("shipped_orders_count", shipped);
            counts.addProperty("pending_orders_count", pending);
            counts.addProperty("delivered_orders_count", delivered);
            JsonArray countsList = new JsonArray();
            countsList.add(counts);
            JsonObject total = new JsonObject();
            total.addProperty("sum", sum);
            JsonArray sumList = new JsonArray();
            sumList.add(total);
            JsonObject stats = new JsonObject();
            stats.add("orders_count", countsList);
            stats.add("sum_delivery_orders", sumList);
            stats.add("seqouia_commissions_for_orders", commissions);
            return StandInServer.ok(stats);
        });
    }

    /**
     * The seller's orders, newest first, paged (?page= from 1) as NewOrdersResponse reads them:
     * side -1 those whose seller's part is under 5000, 1 the others, 0 all; with search, those
     * whose customer's name holds every word of "words".
     */
    private static MockResponse sellerOrders(StandInServer s, StandInServer.Request r, int side, boolean search) {
        JsonObject seller = Seller.seller(s, r);
        if (seller == null) return Seller.notSeller(s, r);
        String sellerId = Catalog.str(seller, "id");
        List<String> words = null;
        if (search) {
            words = Catalog.words(r.param("words"));
            if (words.isEmpty()) return StandInServer.fail("الرجاء كتابة اسم الزبون للبحث");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : newestFirst(s)) {
            if (!hasLines(order, sellerId)) continue;
            long part = total(order, sellerId);
            if (side < 0 && part >= SPLIT || side > 0 && part < SPLIT) continue;
            if (words != null) {
                JsonObject buyer = s.find("users", Catalog.str(order, "user_id"));
                if (buyer == null || !Seller.holdsAll(Catalog.str(buyer, "fullname"), words)) continue;
            }
            rows.add(order);
        }
        int page = Math.max(1, Catalog.intParam(r.param("page"), 1));
        JsonArray data = new JsonArray();
        for (JsonElement e : StandInServer.page(Catalog.toArray(rows), (page - 1) * Seller.PER_PAGE, Seller.PER_PAGE)) {
            data.add(sellerOrder(s, e.getAsJsonObject(), sellerId));
        }
        return StandInServer.ok(Seller.pageOf(data, page, rows.size()));
    }

    // ---- shapes ----

    /** An order as models.OrderObject reads it (id, notes, items as models.Product), with date, status and total; only one seller's lines when sellerId is given. */
    static JsonObject orderObject(StandInServer s, JsonObject order, String sellerId) {
        JsonObject m = new JsonObject();
        m.addProperty("id", Catalog.str(order, "id"));
        m.addProperty("notes", Catalog.str(order, "notes"));
        m.addProperty("date", Catalog.str(order, "created_at"));
        m.addProperty("status", Catalog.num(order, "status"));
        m.addProperty("status_name", statusName(Catalog.num(order, "status")));
        m.addProperty("total", total(order, sellerId));
        JsonArray items = new JsonArray();
        for (JsonElement e : items(order)) {
            JsonObject line = e.getAsJsonObject();
            if (sellerId == null || Catalog.str(line, "seller_id").equals(sellerId)) {
                items.add(item(s, line));
            }
        }
        m.add("items", items);
        return m;
    }

    /**
     * An order line as models.Product: product_id, name, images, final_price (the line's total,
     * whole), qty, is_offer, price (before the offer), time_remaining (of the product's running
     * offer), city_name, store_name and features: the chosen colour, size and measure.
     */
    private static JsonObject item(StandInServer s, JsonObject line) {
        JsonObject p = s.find("products", Catalog.str(line, "product_id"));
        JsonObject seller = s.find("users", Catalog.str(line, "seller_id"));
        JsonObject m = new JsonObject();
        m.addProperty("id", Catalog.num(line, "product_id"));
        m.addProperty("product_id", Catalog.num(line, "product_id"));
        m.addProperty("name", p != null ? Catalog.str(p, "name") : Catalog.str(line, "name"));
        m.addProperty("final_price", Catalog.num(line, "unit_price") * Catalog.num(line, "qty"));
        m.addProperty("qty", Catalog.num(line, "qty"));
        m.addProperty("is_offer", line.has("is_offer") && line.get("is_offer").getAsBoolean());
        m.addProperty("price", Catalog.num(line, "price"));
        // Days left of the offer the line was sold under, while it still runs.
        JsonObject offer = p == null || !m.get("is_offer").getAsBoolean() ? null : Catalog.runningOffer(s, Catalog.str(p, "id"));
        m.addProperty("time_remaining", offer == null ? 0 : Catalog.remainingDays(offer, Catalog.today()));
        m.addProperty("city_name", p != null ? Catalog.cityName(s, Catalog.cityOf(s, p)) : "");
        m.addProperty("store_name", seller == null ? "" : Catalog.str(seller, "store_name"));
        JsonArray names = p != null && Seller.images(p).size() > 0 ? Seller.images(p)
                : line.has("images") ? line.getAsJsonArray("images") : new JsonArray();
        JsonObject images = new JsonObject();
        images.add("images", names.deepCopy());
        images.add("thumbs", names.deepCopy());
        m.add("images", images);
        JsonObject thumb = new JsonObject();
        thumb.add("thumbs", names.deepCopy());
        m.add("thumb", thumb);
        JsonObject features = new JsonObject();
        features.addProperty("colors", Catalog.str(line, "color"));
        features.addProperty("sizes", Catalog.str(line, "size"));
        features.addProperty("measure", Catalog.str(line, "measure"));
        m.add("features", features);
        return m;
    }

    /** A seller's order as models.NewOrderObject: id, create_date, status, commission_result; with total, customer_name, items_count. */
    private static JsonObject sellerOrder(StandInServer s, JsonObject order, String sellerId) {
        JsonObject buyer = s.find("users", Catalog.str(order, "user_id"));
        JsonObject m = new JsonObject();
        m.addProperty("id", Catalog.str(order, "id"));
        m.addProperty("create_date", Catalog.str(order, "created_at"));
        m.addProperty("status", Catalog.num(order, "status"));
        m.addProperty("total", total(order, sellerId));
        long commission = 0;
        int count = 0;
        for (JsonElement e : items(order)) {
            JsonObject line = e.getAsJsonObject();
            if (Catalog.str(line, "seller_id").equals(sellerId)) {
                commission += Seller.commission(line, Catalog.num(line, "unit_price"), Catalog.num(line, "qty"));
                count++;
            }
        }
        m.addProperty("commission_result", commission);
        m.addProperty("customer_name", buyer == null ? "" : Catalog.str(buyer, "fullname"));
        m.addProperty("items_count", count);
        return m;
    }

    private static JsonObject notification(JsonObject n) {
        JsonObject m = new JsonObject();
        for (String key : new String[]{"id", "title", "content", "notification_time", "target_type", "target_id", "payload"}) {
            JsonElement v = n.get(key);
            // payload is read with getString: an object is sent as its JSON text.
            m.addProperty(key, v != null && v.isJsonObject() ? v.toString() : Catalog.str(n, key));
        }
        return m;
    }

    /** The names OrderAdapter shows and tests ("تم الإنشاء" and "المؤكدة" are the editable ones). */
    static String statusName(long status) {
        if (status == CREATED) return "تم الإنشاء";
        if (status == SHIPPED) return "تم الشحن";
        if (status == DELIVERED) return "تم التسليم";
        if (status == CANCELLED) return "ملغي";
        if (status == DELETED) return "محذوفة";
        return "";
    }

    // ---- order lines ----

    /**
     * Reads the cart's items (a JSON list of models.OrderItem: id, newprice, quantity, size,
     * color, measure) into order lines priced from the state. Returns the refusal, or null.
     */
    private static String lines(StandInServer s, String itemsJson, JsonArray lines) {
        JsonArray sent;
        try {
            sent = JsonParser.parseString(Seller.trim(itemsJson)).getAsJsonArray();
        } catch (RuntimeException e) {
            return "قائمة المنتجات غير صالحة";
        }
        if (sent.size() == 0) return "السلة فارغة";
        for (JsonElement e : sent) {
            if (!e.isJsonObject()) return "قائمة المنتجات غير صالحة";
            JsonObject item = e.getAsJsonObject();
            String id = Catalog.str(item, "id").isEmpty() ? Catalog.str(item, "product_id") : Catalog.str(item, "id");
            JsonObject p = s.find("products", id);
            if (p == null || !Catalog.visible(s, p)) return "أحد المنتجات لم يعد متوفراً";
            Long qty = Seller.whole(Catalog.str(item, "quantity").isEmpty() ? Catalog.str(item, "qty") : Catalog.str(item, "quantity"));
            if (qty == null || qty < 1) return "الكمية غير صحيحة للمنتج " + Catalog.str(p, "name");
            JsonObject line = new JsonObject();
            line.addProperty("product_id", Catalog.num(p, "id"));
            line.addProperty("seller_id", Catalog.num(p, "seller_id"));
            line.addProperty("name", Catalog.str(p, "name"));
            line.addProperty("qty", qty);
            line.addProperty("unit_price", Seller.unitPrice(s, p));
            line.addProperty("price", Seller.regularPrice(s, p));
            line.addProperty("is_offer", Catalog.runningOffer(s, Catalog.str(p, "id")) != null);
            line.addProperty("commission_fixed", Catalog.num(p, "commission_fixed"));
            line.addProperty("commission_percent", Catalog.num(p, "commission_percent"));
            line.addProperty("size", Catalog.str(item, "size"));
            line.addProperty("color", Catalog.str(item, "color"));
            line.addProperty("measure", Catalog.str(item, "measure"));
            line.add("images", Seller.images(p).deepCopy());
            lines.add(line);
        }
        return null;
    }

    /** The orders, the latest placed first (ties: the higher id first). */
    static List<JsonObject> newestFirst(StandInServer s) {
        List<JsonObject> rows = Catalog.newestFirst(s.table("orders"));
        rows.sort((a, b) -> Catalog.str(b, "created_at").compareTo(Catalog.str(a, "created_at")));
        return rows;
    }

    static JsonArray items(JsonObject order) {
        return order.has("items") && order.get("items").isJsonArray() ? order.getAsJsonArray("items") : new JsonArray();
    }

    private static boolean hasLines(JsonObject order, String sellerId) {
        for (JsonElement e : items(order)) {
            if (Catalog.str(e.getAsJsonObject(), "seller_id").equals(sellerId)) return true;
        }
        return false;
    }

    /** The order's total, or the part of it that is the seller's lines. */
    static long total(JsonObject order, String sellerId) {
        long total = 0;
        for (JsonElement e : items(order)) {
            JsonObject line = e.getAsJsonObject();
            if (sellerId == null || Catalog.str(line, "seller_id").equals(sellerId)) {
                total += Catalog.num(line, "unit_price") * Catalog.num(line, "qty");
            }
        }
        return total;
    }

    /** Whether the stored date-time falls on a day within from..to (either open). */
    private static boolean within(String dateTime, LocalDate from, LocalDate to) {
        if (dateTime.length() < 10) return false;
        LocalDate day;
        try {
            day = LocalDate.parse(dateTime.substring(0, 10));
        } catch (DateTimeParseException e) {
            return false;
        }
        return (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to));
    }

    private static String now() {
        return LocalDateTime.now().format(Accounts.TIME);
    }

    /** Seed dates written "today-N HH:mm:ss" (or "today", "today+N") become real dates at start. */
    private static void resolveDates(StandInServer s) {
        for (JsonElement e : s.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            for (String key : new String[]{"created_at", "updated_at", "shipped_at", "delivered_at", "cancelled_at"}) {
                String value = Catalog.str(o, key);
                if (!value.startsWith("today")) continue;
                int space = value.indexOf(' ', 5);
                String day = Catalog.resolveDate(space < 0 ? value : value.substring(0, space));
                o.addProperty(key, day + " " + (space < 0 ? "12:00:00" : value.substring(space + 1).trim()));
            }
        }
    }
}
