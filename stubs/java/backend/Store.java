/*
 * Stand-in for the module's backend: its in-memory data, loaded from the seed file. Tables are
 * JSON arrays of objects ("members", "matrices", "contents", "likes", "comments", "follows", ...);
 * uploads, SMS codes and shop sessions live beside them until the next load.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {
    private final File seed;
    private JsonObject root;
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, String> verified = new HashMap<>();

    Store(File seed) {
        this.seed = seed;
        load();
    }

    synchronized void load() {
        try (FileInputStream in = new FileInputStream(seed)) {
            root = new JsonParser().parse(new String(BackendServer.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed unreadable: " + seed, e);
        }
        files.clear();
        sms.clear();
        verified.clear();
    }

    /**
     * The rows of a table, live: changing them changes the store.
     */
    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(table)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    public synchronized List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        return rows(table).stream().filter(filter).collect(Collectors.toList());
    }

    /**
     * The row whose key has the value, or null.
     */
    public synchronized JsonObject row(String table, String key, long value) {
        for (JsonObject o : rows(table)) {
            if (l(o, key) == value) {
                return o;
            }
        }
        return null;
    }

    /**
     * A table as it is stored (created empty when the seed has none).
     */
    public synchronized JsonArray array(String table) {
        JsonArray a = root.getAsJsonArray(table);
        if (a == null) {
            a = new JsonArray();
            root.add(table, a);
        }
        return a;
    }

    public synchronized JsonObject object(String name) {
        return root.getAsJsonObject(name);
    }

    /**
     * The last SMS code sent to the phone, or null.
     */
    public synchronized String smsCode(String mobile) {
        return sms.get(mobile);
    }

    /**
     * An uploaded file's bytes, or null.
     */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    /**
     * Adds a row; when key is given, the row gets the next free id under it.
     */
    synchronized JsonObject insert(String table, String key, JsonObject row) {
        if (key != null) {
            long max = 0;
            for (JsonObject o : rows(table)) {
                max = Math.max(max, l(o, key));
            }
            row.addProperty(key, max + 1);
        }
        array(table).add(row);
        return row;
    }

    synchronized void remove(String table, Predicate<JsonObject> filter) {
        JsonArray a = array(table);
        for (int i = a.size() - 1; i >= 0; i--) {
            if (filter.test(a.get(i).getAsJsonObject())) {
                a.remove(i);
            }
        }
    }

    int count(String table, Predicate<JsonObject> filter) {
        return rows(table, filter).size();
    }

    JsonObject member(long id) {
        return row("members", "member_id", id);
    }

    JsonObject matrix(long id) {
        return row("matrices", "matrix_id", id);
    }

    JsonObject content(long id) {
        return row("contents", "id", id);
    }

    boolean follows(long memberId, long matrixId) {
        return count("follows", f -> l(f, "member_id") == memberId && l(f, "matrix_id") == matrixId) > 0;
    }

    /**
     * The member's own account (the first the member owns), or null.
     */
    JsonObject ownMatrix(long memberId) {
        return ownMatrix(memberId, 0);
    }

    /**
     * The member's own account of a kind (matrix_attr 1 media, 2 community; 0 any), or null.
     */
    JsonObject ownMatrix(long memberId, int attr) {
        if (memberId == 0) {
            return null;
        }
        List<JsonObject> own = rows("matrices", m -> l(m, "member_id") == memberId && (attr == 0 || i(m, "matrix_attr") == attr));
        return own.isEmpty() ? null : own.get(0);
    }

    boolean owns(long memberId, long matrixId) {
        JsonObject m = matrix(matrixId);
        return memberId != 0 && m != null && l(m, "member_id") == memberId;
    }

    static long l(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static int i(JsonObject o, String k) {
        return (int) l(o, k);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
