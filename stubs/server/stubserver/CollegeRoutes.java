/*
 * Server stand-in (see StubServer): the college endpoints — banners, the shared-creations feed
 * with likes (category 15), shares to WeChat and the tracking call.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CollegeRoutes {

    static void register(StubServer s) {
        JsonArray shares = s.data.getAsJsonArray("shares");
        JsonArray wxShares = new JsonArray();
        JsonArray userUA = new JsonArray();
        s.data.add("wxShares", wxShares);
        s.data.add("userUA", userUA);
        Map<String, Set<Integer>> likes = new HashMap<>();

        s.route("system/getBannerList", (body, token) -> {
            JsonArray list = new JsonArray();
            for (JsonElement banner : s.data.getAsJsonArray("banners")) {
                if (banner.getAsJsonObject().get("type").getAsInt() == body.get("type").getAsInt()) {
                    list.add(banner);
                }
            }
            return StubServer.ok(list);
        });
        s.route("infoxmed20/forums/app/getShareList", (body, token) -> {
            int pageNum = body.get("pageNum").getAsInt();
            int pageSize = body.get("pageSize").getAsInt();
            Set<Integer> liked = likes.getOrDefault(token, Set.of());
            List<JsonObject> page = new ArrayList<>();
            for (int i = (pageNum - 1) * pageSize; i >= 0 && i < shares.size() && i < pageNum * pageSize; i++) {
                JsonObject row = shares.get(i).getAsJsonObject().deepCopy();
                row.addProperty("ifLike", liked.contains(row.get("id").getAsInt()) ? 1 : 0);
                page.add(row);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("count", shares.size());
            data.put("list", page);
            return StubServer.ok(data);
        });
        s.route("system/addLike", (body, token) -> like(shares, likes, body, token, true));
        s.route("system/removeLike", (body, token) -> like(shares, likes, body, token, false));
        s.route("infoxmed20/forums/app/shareWxSave", (body, token) -> {
            if (token.isEmpty()) {
                return StubServer.fail(401, "请先登录");
            }
            JsonObject share = body.deepCopy();
            share.addProperty("id", wxShares.size() + 1);
            share.addProperty("token", token);
            wxShares.add(share);
            return StubServer.ok(wxShares.size());
        });
        s.route("system/addUserUA", (body, token) -> {
            JsonObject event = body.deepCopy();
            event.addProperty("token", token);
            userUA.add(event);
            return StubServer.ok(null);
        });
    }

    /** Likes (on = true) or unlikes a shared creation for the signed-in user and moves its count. */
    private static Object like(JsonArray shares, Map<String, Set<Integer>> likes, JsonObject body, String token, boolean on) {
        if (token.isEmpty()) {
            return StubServer.fail(401, "请先登录");
        }
        if (body.get("category").getAsInt() != 15) {
            return StubServer.fail(400, "不支持的类别");
        }
        int itemId = body.get("itemId").getAsInt();
        for (JsonElement element : shares) {
            JsonObject share = element.getAsJsonObject();
            if (share.get("id").getAsInt() == itemId) {
                Set<Integer> liked = likes.computeIfAbsent(token, k -> new HashSet<>());
                if (on ? !liked.add(itemId) : !liked.remove(itemId)) {
                    return StubServer.fail(409, on ? "已点赞" : "未点赞");
                }
                share.addProperty("likeCount", share.get("likeCount").getAsInt() + (on ? 1 : -1));
                return StubServer.ok(null);
            }
        }
        return StubServer.fail(404, "内容不存在");
    }
}
