/*
 * Server stand-in (see StubServer): the conference endpoints.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class ConferenceRoutes {

    static void register(StubServer stub) {
        stub.route("infoxmed20/getMettingTypeList", (body, token) -> StubServer.ok(stub.data.get("mettingTypes")));
        stub.route("infoxmed20/getMettingList", (body, token) -> {
            String type = StubServer.text(body, "type");
            boolean over = "over".equals(StubServer.text(body, "timeType"));
            String keyword = StubServer.text(body, "title");
            String today = LocalDate.now().toString();
            JsonArray found = new JsonArray();
            for (JsonElement e : stub.data.getAsJsonArray("mettings")) {
                JsonObject meeting = e.getAsJsonObject();
                boolean past = meeting.get("meetingTime").getAsString().compareTo(today) < 0;
                if ((type == null || type.equals(meeting.get("type").getAsString())) && past == over
                        && (keyword == null || contains(meeting, "title", keyword) || contains(meeting, "titleZh", keyword))) {
                    JsonObject row = meeting.deepCopy();
                    if (keyword != null) {
                        row.addProperty("title", mark(meeting.get("title").getAsString(), keyword));
                        row.addProperty("titleZh", mark(meeting.get("titleZh").getAsString(), keyword));
                    }
                    found.add(row);
                }
            }
            Map<String, Object> page = new HashMap<>();
            page.put("total", found.size());
            page.put("list", StubServer.page(found, body));
            return StubServer.ok(page);
        });
        stub.route("infoxmed20/getMettingById", (body, token) -> {
            JsonObject meeting = StubServer.byId(stub.data.getAsJsonArray("mettings"), body.get("id").getAsInt());
            return meeting == null ? StubServer.fail(404, "会议不存在") : StubServer.ok(meeting);
        });
    }

    private static boolean contains(JsonObject meeting, String field, String keyword) {
        return meeting.get(field).getAsString().toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** The matched words wrapped in <em>, as the app's highlighter reads them. */
    private static String mark(String text, String keyword) {
        return text.replaceAll("(?i)(" + java.util.regex.Pattern.quote(keyword) + ")", "<em>$1</em>");
    }
}
