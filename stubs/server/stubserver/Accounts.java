/*
 * Registers handlers for login, sign-up, the profile photo upload and a seller's store profile on
 * the server s. Each handler reads the request's parameters or its user_id header, finds rows in
 * the users table and answers with a Gson body. Login and sign-up refuse with a status-0 body from
 * status0, while the routes keyed by the header refuse through StandInServer.fail. User rows are
 * the table's own JsonObjects and are changed in place (image, store fields), so later lookups in
 * the same server state see the change. The reset_token set at sign-up is the value authorised
 * compares with a caller's token.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import okhttp3.mockwebserver.MockResponse;

/**
 * The accounts part of the stand-in server: log in against the stored users' passwords, sign up
 * (refusing a mobile number already taken; a marketer's or dispenser's ref_id links the new
 * customer to him), the profile photo upload and the seller's store profile (UserAPIs).
 * Also the checks the other parts share: a user_id with its user_token, or the user_id header.
 */
final class Accounts {

    private static final SecureRandom RANDOM = new SecureRandom();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Accounts() {
    }

    static void register(StandInServer s) {

        // CartActivity.login / LoginActivty: mobile_number, login_type "normal", password.
        s.on("POST", "user/login", r -> {
            if (!"normal".equals(r.param("login_type"))) {
                return status0("طريقة تسجيل الدخول هذه غير متاحة");
            }
            JsonObject u = byMobile(s, r.param("mobile_number"));
            if (u == null) {
                return status0("رقم الهاتف غير مسجل لدينا");
            }
            if (!Catalog.str(u, "password").equals(r.param("password"))) {
                return status0("كلمة المرور غير صحيحة");
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", 1);
            body.addProperty("message", "أهلاً بك " + Catalog.str(u, "fullname"));
            body.add("data", loginData(u));
            return StandInServer.json(body);
        });

        // CreateAccountByRefActivity / SignupActivity: mobile_number, password, fullname, email,
        // city, address and, from a marketer or dispenser, ref_id.
        s.on("POST", "user/register", r -> {
            String mobile = trim(r.param("mobile_number"));
            String password = trim(r.param("password"));
            String fullname = trim(r.param("fullname"));
            String refId = trim(r.param("ref_id"));
            if (fullname.split(" ").length < 2) {
                return status0("أدخل الاسم و الكنية ..");
            }
            if (trim(r.param("address")).isEmpty()) {
                return status0("أدخل العنوان من فضلك..");
            }
            if (!mobile.matches("^09[0-9]{8}$")) {
                return status0("أدخل رقم الهاتف بصيغة صحيحة  من فضلك..");
            }
            if (password.length() < 8) {
                return status0("كلمة المرور يجب ان تكون أكثر من 8 رموز");
            }
            if (s.find("cities", trim(r.param("city"))) == null) {
                return status0("اختر المدينة من فضلك..");
            }
            if (byMobile(s, mobile) != null) {
                return status0("رقم الهاتف مستخدم مسبقاً في حساب آخر");
            }
            if (!refId.isEmpty()) {
                JsonObject ref = s.find("users", refId);
                if (ref == null || !(Catalog.str(ref, "type").equals("3") || Catalog.str(ref, "type").equals("5"))) {
                    return status0("لا يمكن إنشاء حساب من قبل هذا المستخدم");
                }
            }
            JsonObject u = new JsonObject();
            u.addProperty("id", s.nextId("users"));
            u.addProperty("type", "4");
            u.addProperty("fullname", fullname);
            u.addProperty("mobile", mobile);
            u.addProperty("password", password);
            u.addProperty("email", trim(r.param("email")));
            u.addProperty("city", trim(r.param("city")));
            u.addProperty("address", trim(r.param("address")));
            u.addProperty("gender", "");
            u.addProperty("image", "");
            u.addProperty("reset_token", newToken());
            if (!refId.isEmpty()) {
                u.addProperty("ref_id", refId);
            }
            u.addProperty("created_at", LocalDateTime.now().format(TIME));
            s.table("users").add(u);
            JsonObject body = new JsonObject();
            body.addProperty("status", 1);
            body.addProperty("message", "تم إنشاء الحساب بنجاح");
            body.add("data", loginData(u));
            return StandInServer.json(body);
        });

        // UsersAPIsClass.update_image: header user_id, file part "image_file".
        s.on("POST", "user/profile/image/update", r -> {
            JsonObject u = headerUser(s, r);
            if (u == null) {
                return StandInServer.fail("قم بتسجيل الدخول لحسابك  للمتابعة");
            }
            String part = r.files.containsKey("image_file") ? "image_file"
                    : r.files.isEmpty() ? null : r.files.keySet().iterator().next();
            if (part == null || r.files.get(part).length == 0) {
                return StandInServer.fail("لم يتم إرسال أي صورة");
            }
            String original = r.fileNames.get(part);
            String extension = original != null && original.contains(".") ? original.substring(original.lastIndexOf('.')) : ".jpg";
            String name = "profile_" + Catalog.str(u, "id") + "_" + (s.uploads.size() + 1) + extension;
            s.uploads.put(name, r.files.get(part));
            u.addProperty("image", name);
            JsonObject data = new JsonObject();
            data.addProperty("name", name);
            data.addProperty("image", imageUrl(u));
            return StandInServer.ok(data);
        });

        // UsersAPIsClass.check_seller_status: the store profile of the user_id header.
        s.on("POST", "buyer/check-profile", r -> {
            JsonObject u = headerUser(s, r);
            if (u == null) {
                return StandInServer.fail("قم بتسجيل الدخول لحسابك  للمتابعة");
            }
            return StandInServer.ok(storeProfile(u));
        });

        // UsersAPIsClass.update_seller_info (SignupSellerActivity): the seller's store profile.
        s.on("POST", "buyer/update", r -> {
            JsonObject u = headerUser(s, r);
            if (u == null) {
                return StandInServer.fail("قم بتسجيل الدخول لحسابك  للمتابعة");
            }
            if (!Catalog.str(u, "type").equals("2")) {
                return StandInServer.fail("هذا الحساب ليس حساب بائع");
            }
            if (trim(r.param("store_name")).isEmpty()) {
                return StandInServer.fail("يجب عليك تحديد اسم المتجر");
            }
            u.addProperty("store_name", trim(r.param("store_name")));
            u.addProperty("cities_ids", trim(r.param("cities_ids")));
            for (String key : new String[]{"has_branches", "orders_delivery", "accept_commission", "orders_delivery_days"}) {
                u.addProperty(key, Catalog.intParam(r.param(key), 0));
            }
            u.addProperty("rejection_commission_text", trim(r.param("rejection_commission_text")));
            if (!trim(r.param("gender")).isEmpty()) {
                u.addProperty("gender", trim(r.param("gender")));
            }
            u.addProperty("store_updated", true);
            return StandInServer.ok(storeProfile(u));
        });
    }

    // ---- shapes ----

    /** What SharedPrefManager.userLogin reads, every value a string. */
    static JsonObject loginData(JsonObject u) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"id", "fullname", "type", "mobile", "email", "city", "address", "reset_token", "gender"}) {
            data.addProperty(key, Catalog.str(u, key));
        }
        data.addProperty("image", imageUrl(u));
        return data;
    }

    static JsonObject storeProfile(JsonObject u) {
        JsonObject p = new JsonObject();
        p.addProperty("id", Catalog.str(u, "id"));
        p.addProperty("store_name", Catalog.str(u, "store_name"));
        p.addProperty("cities_ids", Catalog.str(u, "cities_ids"));
        for (String key : new String[]{"has_branches", "orders_delivery", "accept_commission", "orders_delivery_days"}) {
            p.addProperty(key, Catalog.num(u, key));
        }
        p.addProperty("rejection_commission_text", Catalog.str(u, "rejection_commission_text"));
        p.addProperty("gender", Catalog.str(u, "gender"));
        p.addProperty("store_updated", u.has("store_updated") && u.get("store_updated").getAsBoolean());
        return p;
    }

    /** The full URL of the user's stored photo, or "" without one. */
    static String imageUrl(JsonObject u) {
        String image = Catalog.str(u, "image");
        return image.isEmpty() || image.startsWith("http") ? image : Catalog.UPLOAD + "profile/" + image;
    }

    // ---- checks ----

    /** The user whose id and token (reset_token) these are, or null. */
    static JsonObject authorised(StandInServer s, String userId, String token) {
        JsonObject u = userId == null ? null : s.find("users", userId);
        return u != null && token != null && token.equals(Catalog.str(u, "reset_token")) ? u : null;
    }

    /** The user named by the Retrofit calls' user_id header (their token header is the app's key), or null. */
    static JsonObject headerUser(StandInServer s, StandInServer.Request r) {
        String id = r.header("user_id");
        return id == null || id.isEmpty() ? null : s.find("users", id);
    }

    static JsonObject byMobile(StandInServer s, String mobile) {
        for (JsonElement e : s.table("users")) {
            if (Catalog.str(e.getAsJsonObject(), "mobile").equals(trim(mobile))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A raw refusal: {"status":0,"message":...}. */
    static MockResponse status0(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.addProperty("message", message);
        return StandInServer.json(body);
    }

    private static String newToken() {
        StringBuilder token = new StringBuilder("tk");
        for (int i = 0; i < 8; i++) {
            token.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return token.toString();
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }
}
