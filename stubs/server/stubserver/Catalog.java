/*
 * Registers the catalogue routes on the server, first rewriting the seed offers' relative dates
 * once through resolveDates so that isRunning and remainingDays compare real dates. Most list
 * routes pass a filtered, newest-first row list to rawList, which pages it by offset in steps of
 * PAGE and shapes each row with rawPost. The offers route and the search route page their own
 * lists, the search route by page number and with productModel. Both shapers ask runningOffer for
 * the product's offer, so prices and days left follow the date of each request. Text matching
 * folds both the query and the product text through normalise before its substring tests.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import okhttp3.mockwebserver.MockResponse;

/**
 * The catalogue part of the stand-in server: the init data the app stores at start, the product
 * lists (collections, category, brand, store, seller, offers), the brands and both searches.
 * Every answer is computed from the state: only visible products ("view" 1) are listed to buyers,
 * a product's offer is the one whose dates hold today, its price and days left are computed here.
 */
final class Catalog {

    /** The page size of the raw lists (the app advances its offset by 10) and of the search. */
    static final int PAGE = 10;
    /** The app's own upload folder; the readers that get a full URL get it under this. */
    static final String UPLOAD = "http://shop.example/upload/";

    private Catalog() {
    }

    static void register(StandInServer s) {
        resolveDates(s);

        s.on("GET", "init", r -> {
            JsonObject body = new JsonObject();
            body.addProperty("status", 1);
            body.addProperty("message", "");
            body.add("data", initData(s));
            return StandInServer.json(body);
        });

        s.on("GET", "products/{type}/{offset}", r -> {
            String type = r.vars.get("type");
            List<JsonObject> rows;
            if (type.equals("latest")) {
                rows = products(s, p -> true);
            } else if (type.equals("featured")) {
                rows = products(s, p -> num(p, "featured") == 1);
            } else {
                return rawList("لا توجد مجموعة بهذا الاسم", new ArrayList<>(), 0, s);
            }
            return rawList(null, rows, offset(r), s);
        });

        s.on("GET", "product/get_by_category/{id}/{offset}", r -> {
            List<String> ids = categoryAndDescendants(s, r.vars.get("id"));
            return rawList(null, products(s, p -> {
                for (JsonElement c : p.getAsJsonArray("categories")) {
                    if (ids.contains(c.getAsString())) return true;
                }
                return false;
            }), offset(r), s);
        });

        s.on("GET", "product/get_by_brand/{id}/{offset}", r ->
                rawList(null, products(s, p -> str(p, "brand_id").equals(r.vars.get("id"))), offset(r), s));

        // BuyerProductsActivity: a store's products as its buyers see them.
        s.on("GET", "product/get_by_buyer/{id}/{offset}", r ->
                rawList(null, products(s, p -> str(p, "seller_id").equals(r.vars.get("id"))), offset(r), s));

        // SellerProducts: the seller's own products, hidden ones included.
        s.on("GET", "product/get_by_seller/{id}/{offset}", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : newestFirst(s.table("products"))) {
                if (str(p, "seller_id").equals(r.vars.get("id"))) rows.add(p);
            }
            return rawList(null, rows, offset(r), s);
        });

        s.on("GET", "discount/get_all/{offset}", r -> {
            LocalDate today = today();
            List<JsonObject> running = new ArrayList<>();
            for (JsonObject o : newestFirst(s.table("offers"))) {
                JsonObject p = s.find("products", str(o, "product_id"));
                if (p != null && visible(s, p) && isRunning(o, today)) {
                    running.add(o);
                }
            }
            JsonArray discount = new JsonArray();
            for (JsonElement e : StandInServer.page(toArray(running), offset(r), PAGE)) {
                JsonObject o = e.getAsJsonObject();
                JsonObject post = rawPost(s, s.find("products", str(o, "product_id")));
                post.addProperty("offer_id", str(o, "id"));
                post.addProperty("offer_description", str(o, "description"));
                post.addProperty("start_date", str(o, "start_date"));
                post.addProperty("end_date", str(o, "end_date"));
                discount.add(post);
            }
            JsonObject data = new JsonObject();
            data.add("discount", discount);
            data.addProperty("total", running.size());
            data.addProperty("total_count", running.size());
            return raw(data);
        });

        // SearchResultsActivity (older twin): text, start.
        s.on("POST", "product/search", r -> {
            List<String> words = words(r.param("text"));
            return rawList(null, words.isEmpty() ? new ArrayList<>()
                    : products(s, p -> matchesAll(p, words)), intParam(r.param("start"), 0), s);
        });

        s.on("GET", "brands", r -> {
            JsonArray brands = new JsonArray();
            for (JsonElement e : s.table("brands")) {
                brands.add(brand(e.getAsJsonObject()));
            }
            return StandInServer.ok(brands);
        });

        // NewSearchResultsActivity through SearchAPIs: words, city_id ("-1" or none: all cities),
        // ?page= from 1. Categories whose name holds any of the words (first page only, so the
        // screen does not add them twice); products holding every word in name or description.
        s.on("POST", "search", r -> {
            List<String> words = words(r.param("words"));
            String city = r.param("city_id");
            boolean allCities = city == null || city.isEmpty() || city.equals("-1");
            int page = Math.max(1, intParam(r.param("page"), 1));

            JsonArray categories = new JsonArray();
            if (page == 1 && !words.isEmpty()) {
                for (JsonElement e : s.table("categories")) {
                    JsonObject c = e.getAsJsonObject();
                    String name = normalise(str(c, "name"));
                    for (String w : words) {
                        if (name.contains(w)) {
                            categories.add(category(c));
                            break;
                        }
                    }
                }
            }
            List<JsonObject> found = words.isEmpty() ? new ArrayList<>() : products(s, p ->
                    matchesAll(p, words) && (allCities || cityOf(s, p).equals(city)));
            JsonArray data = new JsonArray();
            for (JsonElement e : StandInServer.page(toArray(found), (page - 1) * PAGE, PAGE)) {
                data.add(productModel(s, e.getAsJsonObject()));
            }
            JsonObject products = new JsonObject();
            products.addProperty("current_page", page);
            products.addProperty("per_page", PAGE);
            products.addProperty("total", found.size());
            products.addProperty("last_page", Math.max(1, (found.size() + PAGE - 1) / PAGE));
            products.add("data", data);
            JsonObject result = new JsonObject();
            result.add("categories", categories);
            result.add("products", products);
            return StandInServer.ok(result);
        });
    }

    // ---- init ----

    private static JsonObject initData(StandInServer s) {
        JsonObject settings = s.state.getAsJsonObject("settings");
        JsonObject data = new JsonObject();

        JsonArray categories = new JsonArray();
        JsonArray featured = new JsonArray();
        for (JsonElement e : s.table("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("id", str(c, "id"));
            row.addProperty("n", str(c, "name"));
            row.addProperty("d", str(c, "description"));
            row.addProperty("pid", str(c, "parent_id").isEmpty() ? "0" : str(c, "parent_id"));
            row.addProperty("image", str(c, "image"));
            categories.add(row);
            if (num(c, "featured") == 1) {
                JsonObject parent = s.find("categories", str(c, "parent_id"));
                JsonObject f = new JsonObject();
                f.addProperty("id", str(c, "id"));
                f.addProperty("parent_name", parent == null ? "" : str(parent, "name"));
                f.addProperty("category_name", str(c, "name"));
                f.addProperty("image", str(c, "image"));
                featured.add(f);
            }
        }
        data.add("categories", categories);
        data.add("featured_categories", featured);

        JsonArray brands = new JsonArray();
        for (JsonElement e : s.table("brands")) {
            brands.add(brand(e.getAsJsonObject()));
        }
        data.add("brands", brands);

        JsonArray cities = new JsonArray();
        for (JsonElement e : s.table("cities")) {
            JsonObject city = new JsonObject();
            city.addProperty("id", str(e.getAsJsonObject(), "id"));
            city.addProperty("name", str(e.getAsJsonObject(), "name"));
            cities.add(city);
        }
        data.add("cities", cities);

        // The stores: every seller with a store name, with his ad images.
        JsonArray buyers = new JsonArray();
        for (JsonElement e : s.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!str(u, "type").equals("2") || str(u, "store_name").isEmpty()) continue;
            JsonObject b = new JsonObject();
            b.addProperty("id", str(u, "id"));
            b.addProperty("mobile", str(u, "mobile"));
            b.addProperty("store_name", str(u, "store_name"));
            b.addProperty("fullname", str(u, "fullname"));
            b.addProperty("image", Accounts.imageUrl(u));
            b.addProperty("city_name", cityName(s, str(u, "city")));
            b.addProperty("rating", str(u, "rating").isEmpty() ? "0" : str(u, "rating"));
            b.add("image_sliders", sellerSliders(s, str(u, "id")));
            buyers.add(b);
        }
        data.add("normal_buyers", buyers);

        // The home collections, under the names PagingPosts takes as its "type".
        for (String type : new String[]{"latest", "featured"}) {
            List<JsonObject> rows = products(s, type.equals("latest") ? p -> true : p -> num(p, "featured") == 1);
            JsonArray posts = new JsonArray();
            for (JsonElement p : StandInServer.page(toArray(rows), 0, PAGE)) {
                posts.add(rawPost(s, p.getAsJsonObject()));
            }
            data.add(type, posts);
        }

        data.add("slider", s.table("slider"));
        data.add("ads", s.table("ads"));
        data.add("free_delivery_details", settings.get("free_delivery_details"));
        data.add("free_delivery_conditions", freeDelivery(s));
        JsonObject update = new JsonObject();
        update.add("current_version", settings.get("current_version"));
        update.add("can_ignore", settings.get("can_ignore"));
        data.add("update_app_condition", update);
        data.add("share_url", settings.get("share_url"));
        return data;
    }

    private static JsonObject freeDelivery(StandInServer s) {
        JsonObject settings = s.state.getAsJsonObject("settings");
        JsonObject free = new JsonObject();
        free.add("low_price", settings.get("low_price"));
        free.add("value_to_pay", settings.get("value_to_pay"));
        return free;
    }

    static JsonArray sellerSliders(StandInServer s, String userId) {
        JsonArray sliders = new JsonArray();
        for (JsonElement e : s.table("sliders")) {
            JsonObject sl = e.getAsJsonObject();
            if (str(sl, "user_id").equals(userId)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(sl, "id"));
                row.addProperty("image_url", str(sl, "image_url"));
                sliders.add(row);
            }
        }
        return sliders;
    }

    // ---- shapes ----

    /** A brand as AllBrandsActivity (NewBrandObject) and the init data (Brand) read it. */
    private static JsonObject brand(JsonObject b) {
        JsonObject row = new JsonObject();
        row.addProperty("id", num(b, "id"));
        row.addProperty("name", str(b, "name"));
        row.addProperty("description", str(b, "description"));
        row.addProperty("rating", str(b, "rating"));
        row.addProperty("image", UPLOAD + "brand/" + str(b, "image"));
        row.add("image_sliders", b.has("image_sliders") ? b.get("image_sliders") : new JsonArray());
        return row;
    }

    /** A category as models.Category reads it from Gson. */
    static JsonObject category(JsonObject c) {
        JsonObject row = new JsonObject();
        row.addProperty("id", str(c, "id"));
        row.addProperty("name", str(c, "name"));
        row.addProperty("desc", str(c, "description"));
        row.addProperty("parent_id", str(c, "parent_id"));
        row.addProperty("image", str(c, "image"));
        return row;
    }

    /**
     * A product as the raw lists give it to ExtendedPost(JSONObject): strings only, thumb and imgs
     * as full URLs, good_images as stored names; for a running offer is_offer "1", newprice the
     * offer price, oldprice the price before it and remaining its days left.
     */
    static JsonObject rawPost(StandInServer s, JsonObject p) {
        JsonObject offer = runningOffer(s, str(p, "id"));
        JsonObject post = new JsonObject();
        post.addProperty("id", str(p, "id"));
        post.addProperty("title", str(p, "name"));
        post.addProperty("description", str(p, "description"));
        JsonArray imgs = new JsonArray();
        JsonArray names = new JsonArray();
        for (JsonElement i : images(p)) {
            imgs.add(UPLOAD + "product/" + i.getAsString());
            names.add(i.getAsString());
        }
        post.addProperty("thumb", imgs.size() > 0 ? imgs.get(0).getAsString() : "");
        post.add("imgs", imgs);
        post.add("good_images", names);
        if (offer != null) {
            post.addProperty("is_offer", "1");
            post.addProperty("newprice", String.valueOf(offerPrice(p, offer)));
            post.addProperty("oldprice", String.valueOf(num(p, "prime_price")));
            post.addProperty("remaining", String.valueOf(remainingDays(offer, today())));
        } else {
            post.addProperty("is_offer", "0");
            post.addProperty("newprice", String.valueOf(num(p, "price")));
            post.addProperty("oldprice", "");
            post.addProperty("remaining", "0");
        }
        post.addProperty("status", str(p, "status").isEmpty() ? "1" : str(p, "status"));
        post.addProperty("view", p.has("view") ? String.valueOf(num(p, "view")) : "1");
        post.addProperty("search_counter", String.valueOf(num(p, "search_count")));
        post.addProperty("rating", String.valueOf(num(p, "view_rating")));
        post.addProperty("qty_in_stock", String.valueOf(num(p, "qty_in_stock")));
        JsonObject seller = s.find("users", str(p, "seller_id"));
        post.addProperty("seller_id", str(p, "seller_id"));
        post.addProperty("store_name", seller == null ? "" : str(seller, "store_name"));
        post.addProperty("city_name", cityName(s, cityOf(s, p)));
        return post;
    }

    /**
     * A product as models.Product reads it from Gson (search). For a running offer, as
     * SearchProductsAdapter shows it: price is the offer price, discount_price the struck price
     * before it (the prime price), time_remaining the days left.
     */
    static JsonObject productModel(StandInServer s, JsonObject p) {
        JsonObject offer = runningOffer(s, str(p, "id"));
        JsonObject m = new JsonObject();
        m.addProperty("id", num(p, "id"));
        m.addProperty("name", str(p, "name"));
        m.addProperty("description", str(p, "description"));
        m.addProperty("prime_price", num(p, "prime_price"));
        if (offer != null) {
            m.addProperty("price", offerPrice(p, offer));
            m.addProperty("discount_price", num(p, "prime_price"));
            m.addProperty("is_offer", true);
            m.addProperty("time_remaining", remainingDays(offer, today()));
        } else {
            m.addProperty("price", num(p, "price"));
            m.addProperty("discount_price", num(p, "price"));
            m.addProperty("is_offer", false);
            m.addProperty("time_remaining", 0);
        }
        JsonObject seller = s.find("users", str(p, "seller_id"));
        m.addProperty("store_name", seller == null ? "" : str(seller, "store_name"));
        m.addProperty("city_name", cityName(s, cityOf(s, p)));
        m.addProperty("search_count", num(p, "search_count"));
        m.addProperty("view_rating", num(p, "view_rating"));
        m.addProperty("status", str(p, "status").isEmpty() ? 1 : num(p, "status"));
        m.addProperty("view", p.has("view") ? num(p, "view") : 1);
        m.addProperty("qty_in_stock", num(p, "qty_in_stock"));
        JsonObject images = new JsonObject();
        images.add("images", images(p).deepCopy());
        images.add("thumbs", images(p).deepCopy());
        m.add("images", images);
        JsonObject thumb = new JsonObject();
        thumb.add("thumbs", images(p).deepCopy());
        m.add("thumb", thumb);
        if (p.has("features") && p.get("features").isJsonObject()) {
            m.add("features", p.get("features"));
        }
        return m;
    }

    // ---- offers ----

    static LocalDate today() {
        return LocalDate.now();
    }

    /** An offer runs from its start date through its end date, both days included. */
    static boolean isRunning(JsonObject offer, LocalDate today) {
        LocalDate start = LocalDate.parse(str(offer, "start_date").substring(0, 10));
        LocalDate end = LocalDate.parse(str(offer, "end_date").substring(0, 10));
        return !today.isBefore(start) && !today.isAfter(end);
    }

    /** Days left of a running offer, today included: 1 on its last day. */
    static long remainingDays(JsonObject offer, LocalDate today) {
        LocalDate end = LocalDate.parse(str(offer, "end_date").substring(0, 10));
        return ChronoUnit.DAYS.between(today, end) + 1;
    }

    /** The product's offer running today, or null. */
    static JsonObject runningOffer(StandInServer s, String productId) {
        LocalDate today = today();
        for (JsonElement e : s.table("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "product_id").equals(productId) && isRunning(o, today)) {
                return o;
            }
        }
        return null;
    }

    /** The prime price less the offer's fixed amount, or less its percent (whole numbers, as SellerAddOfferActivity shows it). */
    static long offerPrice(JsonObject product, JsonObject offer) {
        long prime = num(product, "prime_price");
        long fixed = num(offer, "fixed");
        long percent = num(offer, "percent");
        return Math.max(0, fixed > 0 ? prime - fixed : prime - (percent * prime) / 100);
    }

    /** Seed dates written "today", "today+N" or "today-N" become real dates at start. */
    static void resolveDates(StandInServer s) {
        for (JsonElement e : s.table("offers")) {
            JsonObject o = e.getAsJsonObject();
            for (String key : new String[]{"start_date", "end_date"}) {
                o.addProperty(key, resolveDate(str(o, key)));
            }
        }
    }

    static String resolveDate(String value) {
        if (!value.startsWith("today")) {
            return value;
        }
        String rest = value.substring(5).trim();
        int days = rest.isEmpty() ? 0 : Integer.parseInt(rest.replace("+", ""));
        return today().plusDays(days).toString();
    }

    // ---- lists ----

    /** Visible products of existing sellers matching the test, newest first. */
    static List<JsonObject> products(StandInServer s, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : newestFirst(s.table("products"))) {
            if (visible(s, p) && test.test(p)) rows.add(p);
        }
        return rows;
    }

    static boolean visible(StandInServer s, JsonObject p) {
        return (!p.has("view") || num(p, "view") == 1) && s.find("users", str(p, "seller_id")) != null;
    }

    static List<JsonObject> newestFirst(JsonArray table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table) rows.add(e.getAsJsonObject());
        rows.sort((a, b) -> Long.compare(num(b, "id"), num(a, "id")));
        return rows;
    }

    /** {"status":1,"data":{"products":[...],"total":n,"total_count":n}}: both total keys, since the readers differ. */
    private static MockResponse rawList(String failure, List<JsonObject> rows, int offset, StandInServer s) {
        JsonArray products = new JsonArray();
        for (JsonElement e : StandInServer.page(toArray(rows), offset, PAGE)) {
            products.add(rawPost(s, e.getAsJsonObject()));
        }
        JsonObject data = new JsonObject();
        data.add("products", products);
        data.addProperty("total", rows.size());
        data.addProperty("total_count", rows.size());
        if (failure != null) {
            JsonObject body = new JsonObject();
            body.addProperty("status", 0);
            body.addProperty("message", failure);
            body.add("data", data);
            return StandInServer.json(body);
        }
        return raw(data);
    }

    static MockResponse raw(JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.addProperty("message", "");
        body.add("data", data);
        return StandInServer.json(body);
    }

    private static List<String> categoryAndDescendants(StandInServer s, String id) {
        List<String> ids = new ArrayList<>();
        ids.add(id);
        for (int i = 0; i < ids.size(); i++) {
            for (JsonElement e : s.table("categories")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "parent_id").equals(ids.get(i)) && !ids.contains(str(c, "id"))) {
                    ids.add(str(c, "id"));
                }
            }
        }
        return ids;
    }

    /** The product's city: its own city_id when set, else its seller's city. */
    static String cityOf(StandInServer s, JsonObject p) {
        if (!str(p, "city_id").isEmpty() && !str(p, "city_id").equals("0")) {
            return str(p, "city_id");
        }
        JsonObject seller = s.find("users", str(p, "seller_id"));
        return seller == null ? "" : str(seller, "city");
    }

    static String cityName(StandInServer s, String cityId) {
        JsonObject city = cityId.isEmpty() ? null : s.find("cities", cityId);
        return city == null ? "" : str(city, "name");
    }

    private static JsonArray images(JsonObject p) {
        return p.has("images") && p.get("images").isJsonArray() ? p.getAsJsonArray("images") : new JsonArray();
    }

    // ---- words ----

    /** Letters folded so that أ/إ/آ match ا, ة matches ه and ى matches ي; lower case. */
    static String normalise(String text) {
        String t = Normalizer.normalize(text == null ? "" : text, Normalizer.Form.NFC).toLowerCase(Locale.ROOT);
        return t.replaceAll("[أإآ]", "ا").replace('ة', 'ه').replace('ى', 'ي');
    }

    static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String w : normalise(text).trim().split("\\s+")) {
            if (!w.isEmpty()) words.add(w);
        }
        return words;
    }

    private static boolean matchesAll(JsonObject p, List<String> words) {
        String text = normalise(str(p, "name") + " " + str(p, "description"));
        for (String w : words) {
            if (!text.contains(w)) return false;
        }
        return true;
    }

    // ---- small readers ----

    /** The member as a string; "" when missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The member as a whole number; 0 when missing, null or not a number. */
    static long num(JsonObject o, String key) {
        try {
            return Math.round(Double.parseDouble(str(o, key)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int offset(StandInServer.Request r) {
        return intParam(r.vars.get("offset"), 0);
    }

    static int intParam(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static JsonArray toArray(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject o : rows) array.add(o);
        return array;
    }
}
