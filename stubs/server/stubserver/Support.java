package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * The support part of the stand-in server: the chat with the administration (ChatActivity) and
 * the complaints (OpenComplaintsActivity). Each user's conversation is kept in the "messages" or
 * "complaints" table; the administration ("-1") answers the first message of a conversation.
 * Both need the user's id and token (user_id, user_token).
 */
final class Support {

    /** Messages per answer, newest first; the screens always ask from start 0. */
    static final int PAGE = 10;

    private Support() {
    }

    static void register(StandInServer s) {
        s.on("POST", "message", r -> send(s, r, "messages",
                "أهلاً بك , وصلتنا رسالتك و سيرد عليك فريق الدعم في سيكويا بأسرع وقت ."));
        s.on("POST", "message/messages_of_user", r -> conversation(s, r, "messages"));
        s.on("POST", "complaints", r -> send(s, r, "complaints",
                "تم تسجيل شكواك لدى إدارة سيكويا , سنتابعها و نرد عليك في أقرب وقت ."));
        s.on("POST", "complaints/index", r -> conversation(s, r, "complaints"));
    }

    private static MockResponse send(StandInServer s, StandInServer.Request r, String table, String answer) {
        JsonObject u = Accounts.authorised(s, r.param("user_id"), r.param("user_token"));
        if (u == null) {
            return Accounts.status0("قم بتسجيل الدخول لحسابك  للمتابعة");
        }
        String text = r.param("message") == null ? "" : r.param("message").trim();
        if (text.isEmpty()) {
            return Accounts.status0("أدخل الرسالة من فضلك ..");
        }
        String userId = Catalog.str(u, "id");
        boolean first = of(s, table, userId).size() == 0;
        JsonObject message = add(s, table, userId, userId, r.param("to") == null ? "-1" : r.param("to"), text);
        if (first) {
            add(s, table, userId, "-1", userId, answer);
        }
        JsonObject data = new JsonObject();
        data.add("message", message);
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.addProperty("message", "تم الإرسال");
        body.add("data", data);
        return StandInServer.json(body);
    }

    private static MockResponse conversation(StandInServer s, StandInServer.Request r, String table) {
        JsonObject u = Accounts.authorised(s, r.param("user_id"), r.param("user_token"));
        if (u == null) {
            return Accounts.status0("قم بتسجيل الدخول لحسابك  للمتابعة");
        }
        JsonArray all = of(s, table, Catalog.str(u, "id"));
        JsonArray messages = new JsonArray();
        for (JsonElement e : StandInServer.page(all, Catalog.intParam(r.param("start"), 0), PAGE)) {
            JsonObject m = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("id", Catalog.str(m, "id"));
            row.addProperty("message", Catalog.str(m, "message"));
            row.addProperty("from", Catalog.str(m, "from"));
            row.addProperty("created_at", Catalog.str(m, "created_at"));
            messages.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("messages", messages);
        data.addProperty("total", all.size());
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.addProperty("message", "");
        body.add("data", data);
        return StandInServer.json(body);
    }

    /** The user's conversation, newest first. */
    private static JsonArray of(StandInServer s, String table, String userId) {
        List<JsonObject> rows = Catalog.newestFirst(s.table(table));
        JsonArray mine = new JsonArray();
        for (JsonObject m : rows) {
            if (Catalog.str(m, "user_id").equals(userId)) mine.add(m);
        }
        return mine;
    }

    private static JsonObject add(StandInServer s, String table, String userId, String from, String to, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("id", s.nextId(table));
        m.addProperty("user_id", userId);
        m.addProperty("from", from);
        m.addProperty("to", to);
        m.addProperty("message", text);
        m.addProperty("created_at", LocalDateTime.now().format(Accounts.TIME));
        s.table(table).add(m);
        return m;
    }
}
