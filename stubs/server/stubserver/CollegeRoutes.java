/*
 * Server stand-in (see StubServer): the college endpoints — banners, the shared-creations feed
 * (category 15) with the user's likes and collects, shares to WeChat and the tracking call.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CollegeRoutes {

    static void register(StubServer stub) {
        JsonArray shares = stub.data.getAsJsonArray("shares");
        JsonArray wxShares = new JsonArray();
        stub.data.add("wxShares", wxShares);
        stub.data.add("userUA", new JsonArray());
        Map<Integer, Set<Integer>> likes = new HashMap<>();

        stub.route("system/getBannerList", (body, token) -> {
            JsonArray list = new JsonArray();
            for (JsonElement banner : stub.data.getAsJsonArray("banners")) {
                if (banner.getAsJsonObject().get("type").getAsString().equals(StubServer.text(body, "type"))) {
                    list.add(banner);
                }
            }
            return StubServer.ok(list);
        });
        stub.route("infoxmed20/forums/app/getShareList", (body, token) -> {
            Integer user = stub.signedIn(token);
            JsonArray list = new JsonArray();
            for (JsonElement e : StubServer.page(shares, body)) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                JsonObject key = new JsonObject();
                key.addProperty("category", 15);
                key.add("itemId", row.get("id"));
                row.addProperty("ifLike", user != null && likes.getOrDefault(user, Set.of()).contains(row.get("id").getAsInt()) ? 1 : 0);
                row.addProperty("ifCollect", user != null && CollectRoutes.find(stub, user, key) != null ? 1 : 0);
                row.addProperty("collectCount", row.get("collectCount").getAsInt() + collectors(stub, row.get("id").getAsString()));
                list.add(row);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("count", shares.size());
            data.put("list", list);
            return StubServer.ok(data);
        });
        stub.route("system/addLike", (body, token) -> like(stub, shares, likes, body, token, true));
        stub.route("system/removeLike", (body, token) -> like(stub, shares, likes, body, token, false));
        stub.route("infoxmed20/forums/app/shareWxSave", (body, token) -> {
            Integer user = stub.signedIn(token);
            if (user == null) {
                return StubServer.NOT_SIGNED_IN;
            }
            JsonObject share = body.deepCopy();
            share.addProperty("id", wxShares.size() + 1);
            share.addProperty("userId", user);
            wxShares.add(share);
            return StubServer.ok(wxShares.size());
        });
        stub.route("system/addUserUA", (body, token) -> {
            JsonObject event = body.deepCopy();
            Integer user = stub.signedIn(token);
            event.addProperty("userId", user == null ? 0 : user);
            JsonArray events = stub.data.getAsJsonArray("userUA");
            synchronized (events) {
                events.add(event);
            }
            return StubServer.ok(null);
        });
    }

    /** The tracking events received so far: code, extra, device and userId (0 when signed out). */
    public static JsonArray userUA(StubServer stub) {
        JsonArray events = stub.data.getAsJsonArray("userUA");
        synchronized (events) {
            return events.deepCopy();
        }
    }

    /** How many of the stand-in's users collected this shared creation. */
    private static int collectors(StubServer stub, String itemId) {
        int count = 0;
        for (JsonElement e : stub.data.getAsJsonArray("collects")) {
            JsonObject collect = e.getAsJsonObject();
            count += collect.get("category").getAsString().equals("15") && collect.get("itemId").getAsString().equals(itemId) ? 1 : 0;
        }
        return count;
    }

    /** Likes (on = true) or unlikes a shared creation for the signed-in user and moves its count. */
    private static Object like(StubServer stub, JsonArray shares, Map<Integer, Set<Integer>> likes, JsonObject body, String token, boolean on) {
        Integer user = stub.signedIn(token);
        if (user == null) {
            return StubServer.NOT_SIGNED_IN;
        }
        JsonObject share = "15".equals(StubServer.text(body, "category")) ? StubServer.byId(shares, body.get("itemId").getAsInt()) : null;
        if (share == null) {
            return StubServer.fail(1, "内容不存在");
        }
        Set<Integer> liked = likes.computeIfAbsent(user, k -> new HashSet<>());
        if (on ? !liked.add(share.get("id").getAsInt()) : !liked.remove(share.get("id").getAsInt())) {
            return StubServer.fail(1, on ? "已点赞" : "未点赞");
        }
        share.addProperty("likeCount", share.get("likeCount").getAsInt() + (on ? 1 : -1));
        return StubServer.ok(null);
    }
}
