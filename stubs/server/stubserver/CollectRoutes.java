/*
 * Server stand-in (see StubServer): sign-in and the user's collections in folders.
 * Any phone signs in; no user is a member. A folder is a record of its own, for all categories.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CollectRoutes {

    static final String DEFAULT_FOLDER = "默认收藏夹";

    static void register(StubServer stub) {
        stub.data.add("folders", new JsonArray());
        stub.route("system/login", (body, token) -> {
            String phone = StubServer.text(body, "phone");
            if (phone == null) {
                return StubServer.fail(1, "请输入手机号");
            }
            Map<String, Object> user = new HashMap<>();
            user.put("token", "tk-" + phone);
            user.put("userId", stub.userId("tk-" + phone));
            user.put("ishy", false);
            return StubServer.ok(user);
        });
        stub.route("system/getCollectStatus", (body, token) -> {
            Integer user = stub.signedIn(token);
            return user == null ? StubServer.NOT_SIGNED_IN : StubServer.ok(find(stub, user, body) != null);
        });
        stub.route("system/removeCollect", (body, token) -> {
            Integer user = stub.signedIn(token);
            if (user == null) {
                return StubServer.NOT_SIGNED_IN;
            }
            JsonObject row = find(stub, user, body);
            if (row == null) {
                return StubServer.fail(1, "未收藏");
            }
            stub.data.getAsJsonArray("collects").remove(row);
            return StubServer.ok(null);
        });
        stub.route("system/collect/getFolderList", (body, token) -> {
            Integer user = stub.signedIn(token);
            if (user == null) {
                return StubServer.NOT_SIGNED_IN;
            }
            List<String> names = new ArrayList<>();
            names.add(DEFAULT_FOLDER);
            for (JsonElement e : stub.data.getAsJsonArray("folders")) {
                JsonObject folder = e.getAsJsonObject();
                if (folder.get("userId").getAsInt() == user) {
                    names.add(folder.get("folderName").getAsString());
                }
            }
            return StubServer.ok(names);
        });
        stub.route("system/collect/addCollect", (body, token) -> {
            Integer user = stub.signedIn(token);
            if (user == null) {
                return StubServer.NOT_SIGNED_IN;
            }
            if (find(stub, user, body) != null) {
                return StubServer.fail(1, "已收藏");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", user);
            row.addProperty("category", StubServer.text(body, "category"));
            row.addProperty("itemId", StubServer.text(body, "itemId"));
            String folder = StubServer.text(body, "folderName");
            row.addProperty("folderName", folder == null ? DEFAULT_FOLDER : folder);
            if (folder != null && !folder.equals(DEFAULT_FOLDER) && !hasFolder(stub, user, folder)) {
                JsonObject record = new JsonObject();
                record.addProperty("userId", user);
                record.addProperty("folderName", folder);
                stub.data.getAsJsonArray("folders").add(record);
            }
            stub.data.getAsJsonArray("collects").add(row);
            return StubServer.ok(null);
        });
    }

    /** Whether the user has a folder of that name (the default folder is always there). */
    static boolean hasFolder(StubServer stub, int user, String name) {
        for (JsonElement e : stub.data.getAsJsonArray("folders")) {
            JsonObject folder = e.getAsJsonObject();
            if (folder.get("userId").getAsInt() == user && folder.get("folderName").getAsString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** The user's collect row of body's category and itemId (numbers or text alike). */
    static JsonObject find(StubServer stub, int user, JsonObject body) {
        String category = StubServer.text(body, "category");
        String itemId = StubServer.text(body, "itemId");
        for (JsonElement e : stub.data.getAsJsonArray("collects")) {
            JsonObject collect = e.getAsJsonObject();
            if (collect.get("userId").getAsInt() == user && collect.get("category").getAsString().equals(category)
                    && collect.get("itemId").getAsString().equals(itemId)) {
                return collect;
            }
        }
        return null;
    }
}
