/*
 * Server stand-in (see StubServer): one folder's collections per category (conferences 16 and
 * shared creations 15 as their records, other categories by id), searched by keyword, and moved
 * between folders. Reads the collects CollectRoutes stores.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class CollectionRoutes {

    static void register(StubServer stub) {
        stub.route("system/collect/getFolderCollectList", (body, token) -> list(stub, body, token, null));
        stub.route("system/collect/searchFolder", (body, token) -> list(stub, body, token, StubServer.text(body, "keywords")));
        stub.route("system/collect/moveCollect", (body, token) -> {
            Integer user = stub.signedIn(token);
            if (user == null) {
                return StubServer.NOT_SIGNED_IN;
            }
            String target = StubServer.text(body, "targetFolderName");
            if (target == null || body.get("itemIds") == null) {
                return StubServer.fail(1, "请选择收藏夹");
            }
            Set<String> ids = new HashSet<>();
            for (JsonElement id : body.getAsJsonArray("itemIds")) {
                ids.add(id.getAsString());
            }
            int moved = 0;
            for (JsonObject collect : collects(stub, user, body)) {
                if (ids.contains(collect.get("itemId").getAsString())) {
                    collect.addProperty("folderName", target);
                    moved++;
                }
            }
            return StubServer.ok(moved);
        });
    }

    private static Object list(StubServer stub, JsonObject body, String token, String keyword) {
        Integer user = stub.signedIn(token);
        if (user == null) {
            return StubServer.NOT_SIGNED_IN;
        }
        JsonArray rows = new JsonArray();
        for (JsonObject collect : collects(stub, user, body)) {
            JsonObject item = item(stub, collect);
            if (keyword == null || matches(item, keyword)) {
                rows.add(item);
            }
        }
        return StubServer.ok(rows);
    }

    /** The user's collects of body's category in body's folder (the default folder when none is named). */
    private static List<JsonObject> collects(StubServer stub, int user, JsonObject body) {
        String category = StubServer.text(body, "category");
        String folder = StubServer.text(body, "folderName");
        folder = folder == null ? CollectRoutes.DEFAULT_FOLDER : folder;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : stub.data.getAsJsonArray("collects")) {
            JsonObject collect = e.getAsJsonObject();
            if (collect.get("userId").getAsInt() == user && collect.get("category").getAsString().equals(category)
                    && collect.get("folderName").getAsString().equals(folder)) {
                found.add(collect);
            }
        }
        return found;
    }

    /** The collected record as its page lists it. */
    private static JsonObject item(StubServer stub, JsonObject collect) {
        int id = collect.get("itemId").getAsInt();
        String category = collect.get("category").getAsString();
        JsonObject record = "16".equals(category) ? StubServer.byId(stub.data.getAsJsonArray("mettings"), id)
                : "15".equals(category) ? StubServer.byId(stub.data.getAsJsonArray("shares"), id) : null;
        JsonObject row = record == null ? new JsonObject() : record.deepCopy();
        row.addProperty("id", id);
        if ("15".equals(category) && record != null) {
            int collectors = 0;
            for (JsonElement e : stub.data.getAsJsonArray("collects")) {
                JsonObject entry = e.getAsJsonObject();
                collectors += "15".equals(entry.get("category").getAsString()) && entry.get("itemId").getAsInt() == id ? 1 : 0;
            }
            row.addProperty("ifCollect", 1);
            row.addProperty("collectCount", record.get("collectCount").getAsInt() + collectors);
        }
        return row;
    }

    private static boolean matches(JsonObject item, String keyword) {
        for (String field : new String[]{"title", "titleZh", "introduction"}) {
            if (item.has(field) && item.get(field).getAsString().toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
