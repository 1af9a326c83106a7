/*
 * Stand-in for the app's own backend, which can't be had here: a small working replacement that
 * answers every endpoint the app calls from its own in-memory state, seeded from seed.json beside
 * this file. It ignores the host and the API version: the route is the path after ".../api/vN/".
 * Retrofit endpoints (API/*.java) answer in the BaseResponse envelope {status, message, data};
 * the raw-URL endpoints of BackgroundServices answer the JSON their readers parse.
 * Tests start it in-process on a free loopback port; the app is pointed at it by the system
 * property "sequoia.server" (see other.BaseRetrofit).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StandInServer {

    /** One endpoint's work: reads the request, changes or reads the state, answers. */
    public interface Handler {
        MockResponse handle(Request request) throws Exception;
    }

    /** What a handler sees of a request: path variables, query, form and multipart text fields in one map. */
    public static class Request {
        public String method;
        public String route;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> vars = new HashMap<>();
        /** Uploaded files: part name (as sent, e.g. "images[0]") to file name and bytes. */
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public RecordedRequest raw;

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return raw.getHeader(name);
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{([a-z_]+)\\}").matcher(template);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            pattern = Pattern.compile(regex.toString());
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final List<Route> routes = new ArrayList<>();
    /** The whole live state: the seed's collections, changed by the requests. Tests read it. */
    public final JsonObject state;
    /** Uploaded files by stored name. */
    public final Map<String, byte[]> uploads = new HashMap<>();

    public StandInServer() {
        state = JsonParser.parseReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        Endpoints.registerAll(this);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest recorded) {
                return answer(recorded);
            }
        });
    }

    /** Starts a freshly seeded server on a free loopback port. */
    public static StandInServer start() throws IOException {
        return start(0);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        s.server.start(InetAddress.getLoopbackAddress(), port);
        return s;
    }

    /** The value for the app's "sequoia.server" setting. */
    public String url() {
        return "http://" + server.getHostName() + ":" + server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    public void on(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    /** Answers a route ahead of the registered ones, for a test that needs another reply. */
    public synchronized void first(String method, String template, Handler handler) {
        routes.add(0, new Route(method, template, handler));
    }

    /** How many requests have reached the server. */
    public int requests() {
        return server.getRequestCount();
    }

    private synchronized MockResponse answer(RecordedRequest recorded) {
        Request request = new Request();
        request.raw = recorded;
        request.method = recorded.getMethod();
        String path = recorded.getRequestUrl().encodedPath();
        request.route = path.replaceFirst("^.*?/api/v\\d+/", "");
        for (String name : recorded.getRequestUrl().queryParameterNames()) {
            request.params.put(name, recorded.getRequestUrl().queryParameter(name));
        }
        try {
            readBody(recorded, request);
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(request.route);
                if (route.method.equals(request.method) && m.matches()) {
                    for (int i = 0; i < route.names.size(); i++) {
                        request.vars.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                    }
                    return route.handler.handle(request);
                }
            }
            return new MockResponse().setResponseCode(404).setBody("{\"status\":0,\"message\":\"not found\"}");
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody("{\"status\":0,\"message\":\"" + e + "\"}");
        }
    }

    private static void readBody(RecordedRequest recorded, Request request) throws IOException {
        String type = recorded.getHeader("Content-Type");
        if (type == null || recorded.getBodySize() == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : recorded.getBody().readUtf8().split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                request.params.put(name, value);
            }
        } else if (type.startsWith("multipart/")) {
            String boundary = MediaType.get(type).parameter("boundary");
            try (MultipartReader reader = new MultipartReader(recorded.getBody(), boundary)) {
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    String disposition = part.headers().get("Content-Disposition");
                    String name = attribute(disposition, "name");
                    String fileName = attribute(disposition, "filename");
                    Buffer content = new Buffer();
                    part.body().readAll(content);
                    if (fileName != null) {
                        request.fileNames.put(name, fileName);
                        request.files.put(name, content.readByteArray());
                    } else {
                        request.params.put(name, content.readUtf8());
                    }
                }
            }
        }
    }

    private static String attribute(String disposition, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(disposition == null ? "" : disposition);
        return m.find() ? m.group(1) : null;
    }

    // ---- answers ----

    /** The BaseResponse envelope of the Retrofit endpoints. */
    public static MockResponse ok(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.addProperty("message", "تمت العملية بنجاح");
        body.add("data", data == null ? JsonNull.INSTANCE : data);
        return json(body);
    }

    public static MockResponse fail(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.addProperty("message", message);
        body.add("data", JsonNull.INSTANCE);
        return json(body);
    }

    /** A raw reply, as the BackgroundServices readers parse it. */
    public static MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    // ---- state helpers ----

    public JsonArray table(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** The row of a table whose "id" is the given id, or null. */
    public JsonObject find(String table, String id) {
        for (JsonElement e : table(table)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The next free numeric id of a table. */
    public int nextId(String table) {
        int max = 0;
        for (JsonElement e : table(table)) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    /** Rows from offset, at most count of them. */
    public static JsonArray page(JsonArray rows, int offset, int count) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(offset, 0); i < rows.size() && i < offset + count; i++) {
            out.add(rows.get(i));
        }
        return out;
    }
}
