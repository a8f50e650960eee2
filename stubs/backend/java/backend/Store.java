// Backend stand-in: its in-memory store, loaded from the seed file /seed.json (one array per table), and the files beside it.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** SMS codes issued, by phone. */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    private long lastId = 100000;

    static Store load() {
        Store store = new Store();
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(in).getAsJsonObject().entrySet()) {
                List<JsonObject> rows = store.table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        return store;
    }

    /** A file shipped beside the seed file (a gift's picture or animation). */
    static byte[] file(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/" + name)) {
            return BackendServer.readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    /** The rows of a table (created empty when new); writes go straight into it. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose field has the value, or null; it waits while a request holds the store. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) return row;
        }
        return null;
    }

    /** A new id, unique in the store. */
    public String newId() {
        return String.valueOf(++lastId);
    }

    /** Issues a 6-digit code for the phone, replacing the one before. */
    public String issueCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    /** True (and the code used up) when it is the one last issued to the phone. */
    public boolean useCode(String phone, String code) {
        return !phone.isEmpty() && codes.remove(phone, code);
    }

    /** The IM token of an account, issued by the IM relay. */
    public String imToken(String accid) {
        return ImRelay.issueToken(accid);
    }

    /** The rows of page (counted from 0) of the given size. */
    public static List<JsonObject> page(List<JsonObject> rows, int page, int size) {
        int from = Math.min(rows.size(), Math.max(0, page) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** The distance in metres between two points (haversine). */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
