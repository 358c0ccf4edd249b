/*
 * Server stand-in (see StubServer): search suggestions (the seeded words starting with the query)
 * and a file to download, whose content the route makes from the requested name.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RestRoutes {

    static void register(StubServer stub) {
        stub.route("system/getUserSearchWords", (body, token) -> {
            String query = StubServer.text(body, "query");
            List<Map<String, String>> words = new ArrayList<>();
            for (JsonElement e : stub.data.getAsJsonArray("searchWords")) {
                if (query != null && e.getAsString().startsWith(query)) {
                    Map<String, String> word = new HashMap<>();
                    word.put("word", e.getAsString());
                    words.add(word);
                }
            }
            return StubServer.ok(words);
        });
        stub.route("files/download", (body, token) -> {
            JsonObject file = new JsonObject();
            file.addProperty("name", StubServer.text(body, "name"));
            file.addProperty("content", "由服务器生成的文件");
            return file;
        });
    }
}
