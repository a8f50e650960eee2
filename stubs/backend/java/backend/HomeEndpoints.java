// Backend stand-in: the home tab (banners, activity tags, the bar list with its filters and sorts).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.on("platform/index/queryNav", (p, s) -> store.table("banners"));
        server.on("platform/index/queryTags", (p, s) -> store.table("tags"));
        server.on("platform/region/queryCity", (p, s) -> store.table("cities"));
        server.on("platform/region/queryRecommendCity", (p, s) -> {
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject city : store.table("cities")) {
                if (city.get("hot").getAsBoolean()) hot.add(city);
            }
            return hot;
        });
        server.on("platform/index/queryHotName", (p, s) -> {
            List<JsonObject> bars = new ArrayList<>(store.table("bars"));
            bars.sort(Comparator.comparingDouble((JsonObject b) -> number(b, "popularity")).reversed());
            List<String> names = new ArrayList<>();
            for (JsonObject bar : Store.page(bars, 0, 6)) names.add(text(bar, "name"));
            return names;
        });
        server.on("platform/bar/query", (p, s) -> {
            JsonObject gps = object(p.json, "gps");
            JsonObject pageInfo = object(p.json, "pageInfo");
            double lat = number(gps, "latitude");
            double lon = number(gps, "longitude");
            double within = number(gps, "distance");
            String regionNo = text(gps, "regionNo");
            String type = p.str("type");
            String name = p.str("name");
            String actId = p.str("actId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject bar : store.table("bars")) {
                double metres = Store.distance(lat, lon, bar.get("latitude").getAsDouble(), bar.get("longitude").getAsDouble());
                if (!regionNo.isEmpty() && !regionNo.equals(text(bar, "regionNo"))) continue;
                if (within > 0 && metres > within) continue;
                if (!type.isEmpty() && !type.equals(text(bar, "type"))) continue;
                if (!name.isEmpty() && !text(bar, "name").contains(name)) continue;
                if (!actId.isEmpty() && !(bar.has("tags") && bar.getAsJsonArray("tags").contains(new JsonPrimitive(actId)))) continue;
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "name", "icon", "score", "address"}) row.add(key, bar.get(key));
                row.add("cpa", bar.get("perCapita"));
                row.addProperty("distance", Math.round(metres));
                row.add("popularity", bar.get("popularity"));
                rows.add(row);
            }
            String column = text(pageInfo, "orderColumn");
            Comparator<JsonObject> order = "distance".equals(column) || "popularity".equals(column)
                    ? Comparator.comparingDouble(r -> number(r, column))
                    : Comparator.comparingInt(r -> Integer.parseInt(text(r, "id")));
            rows.sort("ASC".equals(text(pageInfo, "orderType")) ? order : order.reversed());
            rows.forEach(r -> r.remove("popularity"));
            return Store.page(rows, (int) number(pageInfo, "page"), pageInfo.has("size") ? (int) number(pageInfo, "size") : 20);
        });
    }

    static JsonObject object(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String text(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double number(JsonObject json, String key) {
        String v = text(json, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }
}
