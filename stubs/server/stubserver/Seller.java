package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * The seller part of the stand-in server, for the seller named by the user_id header of the
 * Retrofit calls: his products (ProductsAPIs: list, search, show/hide, delete, the multipart add
 * and update with their image files, one product, one image removed), his offers (OfferAPIs, each
 * offer's price computed from its product's prime price less its fixed amount or percent), his ad
 * images (SellerSlidersAPIs, at most five, files kept in uploads), the commission terms
 * (CommissionsAPIs) and the products' commission list of the raw v2 call ComissionsListActivity
 * makes.
 * Storage follows the seed: a product's "view" is 1 when buyers see it; the seller's screens get
 * it the way SellerMyStoreAdapter reads it (1 = hidden).
 */
final class Seller {

    /** The page size of the seller's paged lists (?page= from 1). */
    static final int PER_PAGE = 10;
    /** The most ad images a seller keeps, as BuyerSlidersActivity limits them. */
    static final int MAX_SLIDERS = 5;

    private Seller() {
    }

    static void register(StandInServer s) {

        // ---- products ----

        s.on("GET", "products/me", r -> {
            JsonObject seller = seller(s, r);
            if (seller == null) return notSeller(s, r);
            return StandInServer.ok(paged(s, ownProducts(s, seller, null), r, true));
        });

        s.on("POST", "search-by-user", r -> {
            JsonObject seller = seller(s, r);
            if (seller == null) return notSeller(s, r);
            List<String> words = Catalog.words(r.param("words"));
            if (words.isEmpty()) return StandInServer.fail("اكتب اسم المنتج للبحث");
            return StandInServer.ok(paged(s, ownProducts(s, seller, words), r, true));
        });

        // Only the token header travels here (switch_visibility), so the owner is checked only
        // when a user_id header comes with it. status "0" shows the product, "1" hides it.
        s.on("POST", "products/{id}/view/{status}", r -> {
            JsonObject p = s.find("products", r.vars.get("id"));
            if (p == null) return StandInServer.fail("المنتج غير موجود");
            String userId = r.header("user_id");
            if (userId != null && !userId.isEmpty() && !Catalog.str(p, "seller_id").equals(userId)) {
                return StandInServer.fail("هذا المنتج ليس من منتجاتك");
            }
            String status = r.vars.get("status");
            if (!status.equals("0") && !status.equals("1")) return StandInServer.fail("حالة غير معروفة");
            p.addProperty("view", status.equals("0") ? 1 : 0);
            return StandInServer.ok(sellerProduct(s, p));
        });

        s.on("POST", "products/{id}/remove", r -> {
            JsonObject seller = seller(s, r);
            if (seller == null) return notSeller(s, r);
            JsonObject p = own(s, seller, r.vars.get("id"));
            if (p == null) return StandInServer.fail("المنتج غير موجود ضمن منتجاتك");
            s.table("products").remove(p);
            for (Iterator<JsonElement> it = s.table("offers").iterator(); it.hasNext(); ) {
                if (Catalog.str(it.next().getAsJsonObject(), "product_id").equals(Catalog.str(p, "id"))) it.remove();
            }
            for (JsonElement image : images(p)) {
                s.uploads.remove(image.getAsString());
            }
            return StandInServer.ok(new JsonPrimitive(true));
        });

        s.on("POST", "products", r -> {
            JsonObject seller = seller(s, r);
            if (seller == null) return notSeller(s, r);
            JsonObject p = new JsonObject();
            p.addProperty("id", s.nextId("products"));
            p.addProperty("seller_id", Catalog.num(seller, "id"));
            String refusal = fill(s, p, r, true);
            if (refusal != null) return StandInServer.fail(refusal);
            p.addProperty("view", 1);
            p.addProperty("created_at", LocalDateTime.now().format(Accounts.TIME));
            storeImages(s, p, r);
            s.table("products").add(p);
            return StandInServer.ok(sellerProduct(s, p));
        });

        s.on("POST", "products/{id}/update", r -> {
            JsonObject seller = seller(s, r);
            if (seller == null) return notSeller(s, r);
            JsonObject p = own(s, seller, r.vars.get("id"));
            if (p == null) return StandInServer.fail("المنتج غير موجود ضمن منتجاتك");
            // Checked on a copy, so a refused update leaves the product as it was.
            JsonObject changed = p.deepCopy();
            String refusal = fill(s, changed, r, false);
            if (refusal != null) return StandInServer.fail(refusal);
            for (Map.Entry<String, JsonElement> e : changed.entrySet()) {
                p.add(e.getKey(), e.getValue());
            }
            storeImages(s, p, r);
            return StandInServer.ok(sellerProduct(s, p));
        });

        s.on("GET", "products/{id}", r -> {
            JsonObject seller = seller(s, r);
            if (seller == null) return notSeller(s, r);
            JsonObject p = own(s, seller, r.vars.get("id"));
            if (p == null) return StandInServer.fail("المنتج غير موجود ضمن منتجاتك");
            return StandInServer.ok(sellerProduct(s, p));
        });

        s.on("POST", "products/{id}/images/{name}/remove", r -> {
            JsonObject seller = seller(s, r);
            if (seller == null) return notSeller(s, r);
            JsonObject p = own(s, seller, r.vars.get("id"));
            if (p == null) return StandInServer.fail("المنتج غير موجود ضمن منتجاتك");
            String name = r.vars.get("name");
            JsonArray images = images(p);
            if (!images.contains(new JsonPrimitive(name))) return StandInServer.fail("الصورة غير موجودة");
            if (images.size() == 1) return StandInServer.fail("لا يمكن حذف الصورة الوحيدة للمنتج");
            images.remove(new JsonPrimitive(name));
            s.uploads.remove(name);
            return StandInServer.ok(sellerProduct(s, p));
        });

        // ---- offers ----

        s.on("GET", "offers", r -> {
            JsonObject seller = seller(s, r);
            if (seller == null) return notSeller(s, r);
            return StandInServer.ok(paged(s, ownOffers(s, seller, null), r, false));
        });

        s.on("POST", "search-by-user/offers", r -> {
            JsonObject seller = seller(s, r);
            if (seller == null) return notSeller(s, r);
            List<String> words = Catalog.words(r.param("words"));
            if (words.isEmpty()) return StandInServer.fail("اكتب اسم المنتج للبحث");
            return StandInServer.ok(paged(s, ownOffers(s, seller, words), r, false));
        });

        s.on("POST", "offers", r -> {
            JsonObject seller = seller(s, r);
            if (seller == null) return notSeller(s, r);
            JsonObject o = new JsonObject();
            o.addProperty("id", s.nextId("offers"));
            String refusal = fillOffer(s, seller, o, r);
            if (refusal != null) return StandInServer.fail(refusal);
            o.addProperty("created_at", LocalDateTime.now().format(Accounts.TIME));
            s.table("offers").add(o);
            return StandInServer.ok(offer(s, o));
        });

        s.on("GET", "offers/{id}", r -> {
            JsonObject seller = seller(s, r);
            if (seller == null) return notSeller(s, r);
            JsonObject o = ownOffer(s, seller, r.vars.get("id"));
            if (o == null) return StandInServer.fail("العرض غير موجود ضمن عروضك");
            return StandInServer.ok(offer(s, o));
        });

        s.on("POST", "offers/{id}/update", r -> {
            JsonObject seller = seller(s, r);
            if (seller == null) return notSeller(s, r);
            JsonObject o = ownOffer(s, seller, r.vars.get("id"));
            if (o == null) return StandInServer.fail("العرض غير موجود ضمن عروضك");
            JsonObject changed = o.deepCopy();
            String refusal = fillOffer(s, seller, changed, r);
            if (refusal != null) return StandInServer.fail(refusal);
            for (Map.Entry<String, JsonElement> e : changed.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
            return StandInServer.ok(offer(s, o));
        });

        s.on("POST", "offers/{id}/remove", r -> {
            JsonObject seller = seller(s, r);
            if (seller == null) return notSeller(s, r);
            JsonObject o = ownOffer(s, seller, r.vars.get("id"));
            if (o == null) return StandInServer.fail("العرض غير موجود ضمن عروضك");
            s.table("offers").remove(o);
            return StandInServer.ok(new JsonPrimitive(true));
        });

        // ---- ad images ----

        s.on("GET", "users-sliders", r -> {
            JsonObject seller = seller(s, r);
            if (seller == null) return notSeller(s, r);
            return StandInServer.ok(Catalog.sellerSliders(s, Catalog.str(seller, "id")));
        });

        s.on("POST", "users-sliders", r -> {
            JsonObject seller = seller(s, r);
            if (seller == null) return notSeller(s, r);
            if (Catalog.sellerSliders(s, Catalog.str(seller, "id")).size() >= MAX_SLIDERS) {
                return StandInServer.fail("لا يمكنك إضافة أكثر من " + MAX_SLIDERS + " صور");
            }
            if (r.files.isEmpty()) return StandInServer.fail("لم يتم إرسال أي صورة");
            String part = r.files.keySet().iterator().next();
            if (r.files.get(part).length == 0) return StandInServer.fail("لم يتم إرسال أي صورة");
            int id = s.nextId("sliders");
            String name = freeName(s, "sliders/s" + Catalog.str(seller, "id") + "_" + id, extension(r.fileNames.get(part)));
            s.uploads.put(name, r.files.get(part));
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("user_id", Catalog.num(seller, "id"));
            row.addProperty("image_url", name);
            s.table("sliders").add(row);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", String.valueOf(id));
            answer.addProperty("image_url", name);
            return StandInServer.ok(answer);
        });

        // deleteSlider: POST with the form field _method "DELETE" (method spoofing).
        s.on("POST", "users-sliders/{id}", r -> {
            JsonObject seller = seller(s, r);
            if (seller == null) return notSeller(s, r);
            if (!"DELETE".equalsIgnoreCase(r.param("_method"))) return StandInServer.fail("طلب غير معروف");
            JsonObject row = s.find("sliders", r.vars.get("id"));
            if (row == null || !Catalog.str(row, "user_id").equals(Catalog.str(seller, "id"))) {
                return StandInServer.fail("الصورة غير موجودة");
            }
            s.table("sliders").remove(row);
            s.uploads.remove(Catalog.str(row, "image_url"));
            return StandInServer.ok(new JsonPrimitive(true));
        });

        // ---- commissions ----

        // CommissionsDetailsActivity: Sequoia's commission terms, an array of {name, commission}.
        s.on("GET", "commission/info", r -> {
            JsonArray terms = new JsonArray();
            for (JsonElement e : s.table("commissions")) {
                JsonObject row = new JsonObject();
                row.addProperty("name", Catalog.str(e.getAsJsonObject(), "name"));
                row.addProperty("commission", Catalog.str(e.getAsJsonObject(), "commission"));
                terms.add(row);
            }
            return StandInServer.ok(terms);
        });

        // ComissionsListActivity (raw v2): every product buyers see with the marketer's commission
        // on one piece at today's price, {"data":[{id, name, commession, imgs}]}, all strings.
        s.on("GET", "comissions_list/all", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject p : Catalog.products(s, p -> true)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", Catalog.str(p, "id"));
                row.addProperty("name", Catalog.str(p, "name"));
                row.addProperty("commession", String.valueOf(commission(p, unitPrice(s, p), 1)));
                JsonArray images = images(p);
                row.addProperty("imgs", images.size() > 0 ? Catalog.UPLOAD + "product/" + images.get(0).getAsString() : "");
                data.add(row);
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", 1);
            body.addProperty("message", "");
            body.add("data", data);
            return StandInServer.json(body);
        });
    }

    // ---- prices and commissions (Orders uses them too) ----

    /** What one piece costs today: the running offer's price, else the product's price. */
    static long unitPrice(StandInServer s, JsonObject p) {
        JsonObject offer = Catalog.runningOffer(s, Catalog.str(p, "id"));
        return offer != null ? Catalog.offerPrice(p, offer) : Catalog.num(p, "price");
    }

    /** The price before a running offer (the prime price), else the product's price. */
    static long regularPrice(StandInServer s, JsonObject p) {
        return Catalog.runningOffer(s, Catalog.str(p, "id")) != null ? Catalog.num(p, "prime_price") : Catalog.num(p, "price");
    }

    /** The commission on qty pieces sold at unitPrice: the fixed amount per piece, else the percent of the price. */
    static long commission(JsonObject p, long unitPrice, long qty) {
        long fixed = Catalog.num(p, "commission_fixed");
        return fixed > 0 ? fixed * qty : Math.round(unitPrice * qty * Catalog.num(p, "commission_percent") / 100.0);
    }

    // ---- the seller ----

    /** The seller of the user_id header, or null when it names no seller. */
    static JsonObject seller(StandInServer s, StandInServer.Request r) {
        JsonObject u = Accounts.headerUser(s, r);
        return u != null && Catalog.str(u, "type").equals("2") ? u : null;
    }

    static MockResponse notSeller(StandInServer s, StandInServer.Request r) {
        return Accounts.headerUser(s, r) == null ? StandInServer.fail("قم بتسجيل الدخول لحسابك  للمتابعة")
                : StandInServer.fail("هذا الحساب ليس حساب بائع");
    }

    private static JsonObject own(StandInServer s, JsonObject seller, String productId) {
        JsonObject p = s.find("products", productId);
        return p != null && Catalog.str(p, "seller_id").equals(Catalog.str(seller, "id")) ? p : null;
    }

    private static JsonObject ownOffer(StandInServer s, JsonObject seller, String offerId) {
        JsonObject o = s.find("offers", offerId);
        return o != null && own(s, seller, Catalog.str(o, "product_id")) != null ? o : null;
    }

    /** The seller's products, hidden ones too, newest first; with words, those whose name holds every word. */
    private static List<JsonObject> ownProducts(StandInServer s, JsonObject seller, List<String> words) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : Catalog.newestFirst(s.table("products"))) {
            if (Catalog.str(p, "seller_id").equals(Catalog.str(seller, "id")) && holdsAll(Catalog.str(p, "name"), words)) {
                rows.add(p);
            }
        }
        return rows;
    }

    /** The offers on the seller's products, newest first; with words, those whose product name holds every word. */
    private static List<JsonObject> ownOffers(StandInServer s, JsonObject seller, List<String> words) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Catalog.newestFirst(s.table("offers"))) {
            JsonObject p = own(s, seller, Catalog.str(o, "product_id"));
            if (p != null && holdsAll(Catalog.str(p, "name"), words)) {
                rows.add(o);
            }
        }
        return rows;
    }

    static boolean holdsAll(String text, List<String> words) {
        if (words == null) return true;
        String t = Catalog.normalise(text);
        for (String w : words) {
            if (!t.contains(w)) return false;
        }
        return true;
    }

    /** One page (?page= from 1) as ProductsResponse / OffersResponse read it: per_page and data. */
    private static JsonObject paged(StandInServer s, List<JsonObject> rows, StandInServer.Request r, boolean products) {
        int page = Math.max(1, Catalog.intParam(r.param("page"), 1));
        JsonArray data = new JsonArray();
        for (JsonElement e : StandInServer.page(Catalog.toArray(rows), (page - 1) * PER_PAGE, PER_PAGE)) {
            data.add(products ? sellerProduct(s, e.getAsJsonObject()) : offer(s, e.getAsJsonObject()));
        }
        return pageOf(data, page, rows.size());
    }

    static JsonObject pageOf(JsonArray data, int page, int total) {
        JsonObject answer = new JsonObject();
        answer.addProperty("current_page", page);
        answer.addProperty("per_page", PER_PAGE);
        answer.addProperty("total", total);
        answer.addProperty("last_page", Math.max(1, (total + PER_PAGE - 1) / PER_PAGE));
        answer.add("data", data);
        return answer;
    }

    // ---- shapes ----

    /**
     * A product as the seller's screens read models.Product: the buyer's shape (Catalog) with
     * view 1 when hidden, discount_price the running offer's price, and what the product form
     * fills back: categories (as models.Category), features (colors, sizes, measure: strings),
     * brand_id, store_id, commission_fixed, commission_percent, featured, bounty.
     */
    static JsonObject sellerProduct(StandInServer s, JsonObject p) {
        JsonObject m = Catalog.productModel(s, p);
        m.addProperty("view", p.has("view") && Catalog.num(p, "view") == 0 ? 1 : 0);
        JsonObject offer = Catalog.runningOffer(s, Catalog.str(p, "id"));
        m.addProperty("discount_price", offer != null ? Catalog.offerPrice(p, offer) : Catalog.num(p, "price"));
        m.addProperty("price", Catalog.num(p, "price"));
        m.addProperty("seller_id", Catalog.num(p, "seller_id"));
        JsonArray categories = new JsonArray();
        for (JsonElement c : categories(p)) {
            JsonObject category = s.find("categories", c.getAsString());
            if (category != null) categories.add(Catalog.category(category));
        }
        m.add("categories", categories);
        m.add("features", features(p));
        for (String key : new String[]{"brand_id", "store_id", "commission_fixed", "commission_percent", "featured", "bounty"}) {
            m.addProperty(key, Catalog.num(p, key));
        }
        return m;
    }

    /** An offer as models.OfferObject reads it, dates in "yyyy-MM-dd HH:mm:ss". */
    static JsonObject offer(StandInServer s, JsonObject o) {
        JsonObject p = s.find("products", Catalog.str(o, "product_id"));
        JsonObject m = new JsonObject();
        m.addProperty("id", Catalog.num(o, "id"));
        m.addProperty("product_id", Catalog.num(o, "product_id"));
        m.addProperty("product_name", p == null ? "" : Catalog.str(p, "name"));
        m.addProperty("description", Catalog.str(o, "description"));
        m.addProperty("fixed", Catalog.num(o, "fixed"));
        m.addProperty("percent", Catalog.num(o, "percent"));
        m.addProperty("start_date", dateTime(Catalog.str(o, "start_date"), false));
        m.addProperty("end_date", dateTime(Catalog.str(o, "end_date"), true));
        m.addProperty("prime_price", p == null ? 0 : Catalog.num(p, "prime_price"));
        m.addProperty("discount_price", p == null ? 0 : Catalog.offerPrice(p, o));
        LocalDate today = Catalog.today();
        boolean running = Catalog.isRunning(o, today);
        m.addProperty("is_running", running);
        m.addProperty("time_remaining", running ? Catalog.remainingDays(o, today) : 0);
        JsonObject images = new JsonObject();
        images.add("images", p == null ? new JsonArray() : images(p).deepCopy());
        images.add("thumbs", p == null ? new JsonArray() : images(p).deepCopy());
        m.add("images", images);
        return m;
    }

    /** A stored date as the offer form splits it: a bare date gets 00:00:00 (start) or 23:59:59 (end). */
    static String dateTime(String stored, boolean end) {
        return stored.length() == 10 ? stored + (end ? " 23:59:59" : " 00:00:00") : stored;
    }

    /** The product's stored image names (the stored array itself; a new empty one when it has none). */
    static JsonArray images(JsonObject p) {
        return p.has("images") && p.get("images").isJsonArray() ? p.getAsJsonArray("images") : new JsonArray();
    }

    private static JsonArray categories(JsonObject p) {
        return p.has("categories") && p.get("categories").isJsonArray() ? p.getAsJsonArray("categories") : new JsonArray();
    }

    private static JsonObject features(JsonObject p) {
        JsonObject f = new JsonObject();
        JsonObject stored = p.has("features") && p.get("features").isJsonObject() ? p.getAsJsonObject("features") : new JsonObject();
        for (String key : new String[]{"colors", "sizes", "measure"}) {
            f.addProperty(key, Catalog.str(stored, key));
        }
        return f;
    }

    // ---- the product form ----

    /**
     * Copies the form's text parts into the product, checking them; all are required when adding,
     * only those sent are changed when updating. Returns the refusal, or null.
     */
    private static String fill(StandInServer s, JsonObject p, StandInServer.Request r, boolean adding) {
        Map<String, String> f = r.params;
        if (adding || f.containsKey("name")) {
            if (trim(f.get("name")).isEmpty()) return "يجب إدخال اسم المنتج";
            p.addProperty("name", trim(f.get("name")));
        }
        if (adding || f.containsKey("description")) {
            p.addProperty("description", trim(f.get("description")));
        }
        for (String key : new String[]{"price", "prime_price"}) {
            if (adding || f.containsKey(key)) {
                Long value = whole(f.get(key));
                if (value == null || value <= 0) {
                    return key.equals("price") ? "يجب إدخال سعر صحيح للمنتج" : "يجب إدخال السعر الأساسي للمنتج";
                }
                p.addProperty(key, value);
            }
        }
        for (String key : new String[]{"commission_fixed", "commission_percent", "qty_in_stock", "bounty"}) {
            if (f.containsKey(key) && !trim(f.get(key)).isEmpty()) {
                Long value = whole(f.get(key));
                if (value == null || value < 0) return "قيمة غير صحيحة في الحقل " + key;
                p.addProperty(key, value);
            } else if (adding) {
                p.addProperty(key, 0);
            }
        }
        if (Catalog.num(p, "commission_percent") > 100) return "نسبة العمولة يجب ألا تتجاوز 100";
        if (Catalog.num(p, "commission_fixed") >= Catalog.num(p, "price")) return "العمولة الثابتة يجب أن تكون أقل من سعر المنتج";
        for (String key : new String[]{"status", "featured"}) {
            if (f.containsKey(key) && !trim(f.get(key)).isEmpty()) {
                p.addProperty(key, Catalog.intParam(f.get(key), 0));
            } else if (adding) {
                p.addProperty(key, key.equals("status") ? 1 : 0);
            }
        }
        if (adding || f.containsKey("categories")) {
            JsonArray ids = new JsonArray();
            for (String id : ids(f.get("categories"))) {
                if (s.find("categories", id) == null) return "تصنيف غير موجود";
                ids.add(Integer.parseInt(id));
            }
            if (ids.size() == 0) return "يجب اختيار تصنيف واحد على الأقل";
            p.add("categories", ids);
        }
        if (f.containsKey("brand_id") && !trim(f.get("brand_id")).isEmpty()) {
            String brand = trim(f.get("brand_id"));
            if (!brand.equals("0") && s.find("brands", brand) == null) return "الماركة غير موجودة";
            p.addProperty("brand_id", Catalog.intParam(brand, 0));
        } else if (adding) {
            p.addProperty("brand_id", 0);
        }
        // store_id: the city of the seller's branch that sells the product (ProductsAPIs names it
        // city_id); a known city becomes the product's city.
        if (f.containsKey("store_id") && !trim(f.get("store_id")).isEmpty()) {
            String store = trim(f.get("store_id"));
            p.addProperty("store_id", Catalog.intParam(store, 0));
            if (s.find("cities", store) != null) {
                p.addProperty("city_id", Catalog.intParam(store, 0));
            } else {
                p.remove("city_id");
            }
        }
        if (f.containsKey("features")) {
            p.add("features", parseFeatures(f.get("features")));
        }
        if (adding && r.files.isEmpty()) return "يجب إضافة صورة واحدة على الأقل للمنتج";
        return null;
    }

    /** Keeps every uploaded file part as an image of the product, under a new stored name. */
    private static void storeImages(StandInServer s, JsonObject p, StandInServer.Request r) {
        if (!p.has("images") || !p.get("images").isJsonArray()) {
            p.add("images", new JsonArray());
        }
        JsonArray images = p.getAsJsonArray("images");
        for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
            if (file.getValue().length == 0) continue;
            String name = freeName(s, "p" + Catalog.str(p, "id") + "_" + (images.size() + 1), extension(r.fileNames.get(file.getKey())));
            s.uploads.put(name, file.getValue());
            images.add(name);
        }
    }

    /** features: {"colors":..,"sizes":..,"measure":..}; a list value is kept as its items joined by ",". */
    private static JsonObject parseFeatures(String text) {
        JsonObject f = new JsonObject();
        JsonObject sent;
        try {
            sent = JsonParser.parseString(trim(text)).getAsJsonObject();
        } catch (RuntimeException e) {
            sent = new JsonObject();
        }
        for (String key : new String[]{"colors", "sizes", "measure"}) {
            JsonElement v = sent.get(key);
            if (v == null || v.isJsonNull()) {
                f.addProperty(key, "");
            } else if (v.isJsonArray()) {
                List<String> items = new ArrayList<>();
                for (JsonElement i : v.getAsJsonArray()) {
                    items.add(i.isJsonObject() ? Catalog.str(i.getAsJsonObject(), "value") : i.getAsString());
                }
                f.addProperty(key, String.join(",", items));
            } else if (v.isJsonPrimitive()) {
                f.addProperty(key, v.getAsString());
            } else {
                f.addProperty(key, v.toString());
            }
        }
        return f;
    }

    /** Category ids sent as a JSON array (of ids or of objects with id) or as "1,2,3". */
    private static List<String> ids(String text) {
        List<String> ids = new ArrayList<>();
        String t = trim(text);
        if (t.isEmpty()) return ids;
        try {
            JsonElement parsed = JsonParser.parseString(t);
            if (parsed.isJsonArray()) {
                for (JsonElement e : parsed.getAsJsonArray()) {
                    String id = e.isJsonObject() ? Catalog.str(e.getAsJsonObject(), "id") : e.getAsString();
                    if (!id.trim().isEmpty()) ids.add(String.valueOf(Catalog.intParam(id, -1)));
                }
                return ids;
            }
        } catch (RuntimeException e) {
            // not JSON: a plain list
        }
        for (String id : t.replaceAll("[\\[\\]\"]", "").split("[,\\s]+")) {
            if (!id.isEmpty()) ids.add(String.valueOf(Catalog.intParam(id, -1)));
        }
        return ids;
    }

    // ---- the offer form ----

    /** Copies the offer form into the offer, checking it. Returns the refusal, or null. */
    private static String fillOffer(StandInServer s, JsonObject seller, JsonObject o, StandInServer.Request r) {
        String productId = trim(r.param("product_id"));
        if (productId.isEmpty() || productId.equals("0")) productId = Catalog.str(o, "product_id");
        JsonObject p = own(s, seller, productId);
        if (p == null) return "المنتج غير موجود ضمن منتجاتك";
        Long fixed = whole(r.param("fixed"));
        Long percent = whole(r.param("percent"));
        if (fixed == null) fixed = 0L;
        if (percent == null) percent = 0L;
        if (fixed < 0 || percent < 0) return "قيمة الخصم غير صحيحة";
        if (fixed == 0 && percent == 0) return "يجب تحديد قيمة الخصم";
        if (fixed > 0 && percent > 0) return "اختر نوعاً واحداً للخصم : مبلغ ثابت أو نسبة";
        if (percent > 100) return "نسبة الخصم يجب ألا تتجاوز 100";
        if (fixed >= Catalog.num(p, "prime_price")) return "قيمة الخصم يجب أن تكون أقل من سعر المنتج";
        LocalDateTime start = parseDateTime(r.param("start_date"));
        LocalDateTime end = parseDateTime(r.param("end_date"));
        if (start == null || end == null) return "صيغة التاريخ غير صحيحة";
        if (!end.isAfter(start)) return "تاريخ نهاية العرض يجب أن يكون بعد تاريخ بدايته";
        if (!end.isAfter(LocalDateTime.now())) return "تاريخ نهاية العرض يجب أن يكون بعد الآن";
        // One offer at a time per product: no other offer of it may overlap these dates.
        for (JsonElement e : s.table("offers")) {
            JsonObject other = e.getAsJsonObject();
            if (other == o || Catalog.str(other, "id").equals(Catalog.str(o, "id"))) continue;
            if (!Catalog.str(other, "product_id").equals(Catalog.str(p, "id"))) continue;
            LocalDateTime otherStart = parseDateTime(dateTime(Catalog.str(other, "start_date"), false));
            LocalDateTime otherEnd = parseDateTime(dateTime(Catalog.str(other, "end_date"), true));
            if (otherStart != null && otherEnd != null && start.isBefore(otherEnd) && otherStart.isBefore(end)) {
                return "يوجد عرض آخر على هذا المنتج في هذه الفترة";
            }
        }
        o.addProperty("product_id", Catalog.num(p, "id"));
        o.addProperty("user_id", Catalog.num(seller, "id"));
        o.addProperty("description", trim(r.param("description")));
        o.addProperty("fixed", fixed);
        o.addProperty("percent", percent);
        o.addProperty("start_date", start.format(Accounts.TIME));
        o.addProperty("end_date", end.format(Accounts.TIME));
        return null;
    }

    static LocalDateTime parseDateTime(String text) {
        String t = trim(text);
        try {
            if (t.length() == 10) return LocalDate.parse(t).atStartOfDay();
            return LocalDateTime.parse(t, Accounts.TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    // ---- small helpers ----

    /** A whole number from the text ("1500", "1500.0"), or null. */
    static Long whole(String text) {
        try {
            double d = Double.parseDouble(trim(text));
            return d == Math.rint(d) ? (long) d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String extension(String fileName) {
        return fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
    }

    /** base + extension, or base_2, base_3... when that stored name is taken. */
    private static String freeName(StandInServer s, String base, String extension) {
        String name = base + extension;
        for (int i = 2; s.uploads.containsKey(name) || taken(s, name); i++) {
            name = base + "_" + i + extension;
        }
        return name;
    }

    private static boolean taken(StandInServer s, String name) {
        for (JsonElement e : s.table("products")) {
            if (images(e.getAsJsonObject()).contains(new JsonPrimitive(name))) return true;
        }
        for (JsonElement e : s.table("sliders")) {
            if (Catalog.str(e.getAsJsonObject(), "image_url").equals(name)) return true;
        }
        return false;
    }

    static String trim(String value) {
        return value == null ? "" : value.trim();
    }
}
