/*
 * Stand-in for the module's backend (its real server can't be had): one small HTTP server on
 * 127.0.0.1 at a port the OS picks, serving every path of Api, Api2, Api3, TMUserAcAPIService,
 * the host's Uploader, the raw sendMsg request and the profile's share page. Its in-memory Store
 * is loaded from the seed file stubs/backend-seed.json (or the system property "backend.seed");
 * every answer is computed from the store and the request (see Routes).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class BackendServer {
    public static final String SEED_PROPERTY = "backend.seed";
    private static final String SEED_PATH = "stubs/backend-seed.json";

    private static HttpServer server;
    private static Store store;
    private static String baseUrl;
    private static final Set<String> failing = ConcurrentHashMap.newKeySet();

    private BackendServer() {
    }

    /**
     * Starts the server once (later calls return the running one), points the host's server
     * address (system property "tm.base_url" and TMServerConfig.BASE_URL) at it, and returns its
     * address, e.g. "http://127.0.0.1:40123".
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                store = new Store(seedFile());
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", BackendServer::handle);
                server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException("backend did not start", e);
            }
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty("tm.base_url", baseUrl);
        com.tenma.ventures.config.TMServerConfig.BASE_URL = baseUrl;
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static String baseUrl() {
        return baseUrl;
    }

    /**
     * Reloads the seed: every write, upload, SMS code and failing path is forgotten.
     */
    public static synchronized void reset() {
        failing.clear();
        store.load();
    }

    /**
     * Until the next reset, requests to this path are closed unanswered, as when the network fails.
     */
    public static void fail(String path) {
        failing.add(path);
    }

    /**
     * The store, for a run or test to read what the module wrote.
     */
    public static Store store() {
        return store;
    }

    /**
     * The last code the SMS stand-in sent to a phone, or null.
     */
    public static String lastSmsCode(String mobile) {
        return store.smsCode(mobile);
    }

    static File seedFile() {
        String path = System.getProperty(SEED_PROPERTY);
        if (path != null) {
            return new File(path);
        }
        // Tests and the start command run from the project root; look upwards to be safe.
        File dir = new File("").getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, SEED_PATH);
            if (f.isFile()) {
                return f;
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("seed not found: " + SEED_PATH + " (or -D" + SEED_PROPERTY + ")");
    }

    private static void handle(HttpExchange ex) throws IOException {
        if (failing.contains(ex.getRequestURI().getPath())) {
            ex.close();
            return;
        }
        Resp resp;
        try {
            Req req = new Req(ex, baseUrl);
            synchronized (store) {
                resp = Routes.dispatch(store, req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.error(500, "服务器错误: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
    }

    /**
     * Starts the server for a run and keeps it up: prints its address for -Dtm.base_url.
     */
    public static void main(String[] args) throws InterruptedException {
        System.out.println("backend at " + start());
        Thread.currentThread().join();
    }

    /**
     * A request: path, and parameters from the query, a form, a JSON body or a multipart body.
     */
    static final class Req {
        final String method;
        final String path;
        final String base;
        final byte[] body;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonObject json;

        Req(HttpExchange ex, String base) throws IOException {
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getPath();
            this.base = base;
            this.body = readAll(ex.getRequestBody());
            parseForm(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.contains("x-www-form-urlencoded")) {
                parseForm(text);
            } else if (type.contains("json") && body.length > 0) {
                JsonElement e = new JsonParser().parse(text);
                if (e.isJsonObject()) {
                    json = e.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> en : json.entrySet()) {
                        if (en.getValue().isJsonPrimitive()) {
                            params.put(en.getKey(), en.getValue().getAsString());
                        }
                    }
                }
            } else if (type.contains("multipart/")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9));
            }
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (IOException ignored) {
                    // UTF-8 is always there
                }
            }
        }

        private void parseMultipart(String boundary) {
            // ISO-8859-1 keeps one char per byte, so part bodies come back byte for byte.
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + boundary.replace("\"", ""))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = attr(head, "name");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (name == null) {
                    continue;
                }
                if (attr(head, "filename") != null) {
                    files.put(name, bytes);
                } else {
                    String v = new String(bytes, StandardCharsets.UTF_8);
                    // Gson-converted parts arrive as JSON, e.g. "\"x\"" or "5".
                    params.put(name, v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v);
                }
            }
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) {
                i = head.indexOf(";" + key + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int start = i + key.length() + 3;
            return head.substring(start, head.indexOf('"', start));
        }

        String s(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        boolean has(String name) {
            return params.containsKey(name);
        }

        int i(String name) {
            return (int) l(name);
        }

        long l(String name) {
            String v = s(name).trim();
            if (v.isEmpty()) {
                return 0;
            }
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                return (long) Double.parseDouble(v);
            }
        }

        double d(String name) {
            String v = s(name).trim();
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        }
    }

    /**
     * An answer: status, content type and body.
     */
    static final class Resp {
        final int status;
        final String contentType;
        final byte[] body;

        Resp(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Resp json(int status, JsonElement e) {
            return new Resp(status, "application/json; charset=utf-8", new Gson().toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        /**
         * A failed request: {"code":status,"message":...} with that HTTP status.
         */
        static Resp error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("code", status);
            o.addProperty("message", message);
            return json(status, o);
        }

        static Resp html(int status, String html) {
            return new Resp(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
