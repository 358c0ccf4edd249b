/*
 * Server stand-in (see StubServer): the AI chat — the answer stream (text/event-stream, one
 * `data:` JSON line per message), built from the question with no model behind it: the link id
 * first (type 24), the evidence agent's (function 6) thinking steps (49) and references (50) from
 * the seeded documents whose titles share a word with the question, the text in type-8 chunks
 * citing them as [^id], then "[stop]". It keeps each conversation per user and session: its rows,
 * the grouped history list, delete, stop of a running stream, and file uploads.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatRoutes {

    private static final Gson GSON = new Gson();
    /** Pause between two streamed messages, so a reply can be stopped while it runs. */
    public static int pauseMillis = 100;

    /** One conversation: its owner (null when signed out), assistant, title and rows. */
    static class Session {
        Integer owner;
        int functionId;
        String title;
        long updateTime;
        final JsonArray rows = new JsonArray();
    }

    static void register(StubServer stub) {
        Map<String, Session> sessions = Collections.synchronizedMap(new LinkedHashMap<>());
        Set<String> stopped = ConcurrentHashMap.newKeySet();
        AtomicInteger ids = new AtomicInteger();
        Map<String, byte[]> files = new ConcurrentHashMap<>();

        stub.server.createContext("/infoxmed20/chatStream", exchange -> {
            try {
                stream(stub, exchange, sessions, stopped, ids);
            } finally {
                exchange.close();
            }
        });
        // The raw file, its name in the "fileName" header
        stub.server.createContext("/infoxmed20/uploadFile", exchange -> {
            byte[] file = exchange.getRequestBody().readAllBytes();
            String name = java.net.URLDecoder.decode(String.valueOf(exchange.getRequestHeaders().getFirst("fileName")), StandardCharsets.UTF_8);
            String path = "files/" + ids.incrementAndGet() + "/" + name;
            files.put(path, file);
            Map<String, Object> data = new HashMap<>();
            data.put("url", stub.url() + path);
            data.put("fileName", name);
            data.put("size", file.length);
            byte[] answer = GSON.toJson(StubServer.ok(data)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        stub.route("infoxmed20/stopSseReply", (body, token) -> {
            stopped.add(StubServer.text(body, "linkId"));
            return StubServer.ok(null);
        });
        stub.route("infoxmed20/getChatDetailBySessionId", (body, token) -> {
            Session session = own(stub, sessions, body, token);
            return session == null ? StubServer.ok(new JsonArray()) : StubServer.ok(session.rows);
        });
        stub.route("infoxmed20/deleteChatBySessionId", (body, token) -> {
            if (own(stub, sessions, body, token) == null) {
                return StubServer.fail(404, "会话不存在");
            }
            sessions.remove(StubServer.text(body, "sessionId"));
            return StubServer.ok(null);
        });
        // The signed-in user's conversations, newest first, grouped by age; "keyword" filters
        // titles, "sessionId" marks the open one as selected
        stub.route("infoxmed20/getChatHistoryList", (body, token) -> {
            Integer user = stub.signedIn(token);
            if (user == null) {
                return StubServer.NOT_SIGNED_IN;
            }
            String keyword = StubServer.text(body, "keyword");
            String[] names = {"今天", "7天内", "30天内", "更早"};
            long day = 24 * 60 * 60 * 1000L;
            long[] ages = {System.currentTimeMillis() % day, 7 * day, 30 * day, Long.MAX_VALUE};
            List<List<Map<String, Object>>> groups = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                groups.add(new ArrayList<>());
            }
            List<Map.Entry<String, Session>> entries;
            synchronized (sessions) {
                entries = new ArrayList<>(sessions.entrySet());
            }
            entries.sort((a, b) -> Long.compare(b.getValue().updateTime, a.getValue().updateTime));
            for (Map.Entry<String, Session> entry : entries) {
                Session session = entry.getValue();
                if (!user.equals(session.owner) || keyword != null && !session.title.contains(keyword)) {
                    continue;
                }
                Map<String, Object> row = new HashMap<>();
                row.put("sessionId", entry.getKey());
                row.put("sessionTitle", session.title);
                row.put("functionId", session.functionId);
                row.put("selected", entry.getKey().equals(StubServer.text(body, "sessionId")));
                long age = System.currentTimeMillis() - session.updateTime;
                int group = 0;
                while (age >= ages[group]) {
                    group++;
                }
                groups.get(group).add(row);
            }
            JsonArray data = new JsonArray();
            for (int i = 0; i < names.length; i++) {
                if (!groups.get(i).isEmpty()) {
                    JsonObject group = new JsonObject();
                    group.addProperty("groupName", names[i]);
                    group.add("groupList", GSON.toJsonTree(groups.get(i)));
                    data.add(group);
                }
            }
            return StubServer.ok(data);
        });
    }

    /** The caller's own session named in the body; null when signed out or not theirs. */
    private static Session own(StubServer stub, Map<String, Session> sessions, JsonObject body, String token) {
        Integer user = stub.signedIn(token);
        Session session = sessions.get(StubServer.text(body, "sessionId"));
        return user != null && session != null && user.equals(session.owner) ? session : null;
    }

    private static void stream(StubServer stub, HttpExchange exchange, Map<String, Session> sessions, Set<String> stopped,
                               AtomicInteger ids) throws IOException {
        JsonObject question = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        Integer user = stub.signedIn(token == null ? "" : token);
        int functionId = question.has("functionId") ? question.get("functionId").getAsInt() : 0;
        String text = StubServer.text(question, "content");
        text = text == null ? "" : text;
        String sessionId = StubServer.text(question, "messageId");
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null || !Objects.equals(session.owner, user)) {
            sessionId = "s" + ids.incrementAndGet();
            session = new Session();
            session.owner = user;
            session.functionId = functionId;
            session.title = text;
            sessions.put(sessionId, session);
        }
        session.updateTime = System.currentTimeMillis();
        if (WorkflowRoutes.isWorkflow(question, functionId)) {
            WorkflowRoutes.stream(stub, exchange, question, sessionId, session, stopped, ids);
            return;
        }
        session.rows.add(row(sessionId, functionId, 0, 1, text, null));
        String linkId = "l" + ids.incrementAndGet();

        exchange.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        send(out, sessionId, linkId, functionId, 24, null);

        StringBuilder answer = new StringBuilder("关于“" + text + "”：");
        JsonArray references = new JsonArray();
        if (functionId == 6) {
            for (String status : new String[]{"Working", "Done"}) {
                if (stopped.contains(linkId)) {
                    break;
                }
                send(out, sessionId, linkId, functionId, 49, steps(status));
                pause();
            }
            references = references(stub, text);
            if (references.size() > 0) {
                send(out, sessionId, linkId, functionId, 50, references);
            }
            answer.append(references.size() == 0 ? "没有找到相关证据。" : "找到以下证据。");
            for (JsonElement library : references) {
                for (JsonElement document : library.getAsJsonObject().getAsJsonArray("data")) {
                    JsonObject sentence = document.getAsJsonObject().getAsJsonArray("match_sentences").get(0).getAsJsonObject();
                    answer.append(sentence.get("sentence").getAsString()).append("[^").append(sentence.get("id").getAsString()).append("]");
                }
            }
        } else {
            answer.append("这是服务器替身按你的问题拼成的回答，背后没有模型。你可以继续追问，它会记在同一个会话里。");
            JsonElement attachment = question.get("attachment");
            if (attachment != null && attachment.isJsonObject() && attachment.getAsJsonObject().has("fileName")) {
                answer.append("已收到附件“").append(attachment.getAsJsonObject().get("fileName").getAsString()).append("”。");
            }
        }
        // Deep thinking ("reasoning": 1 in the attachment): its thoughts come first, as reasoningContent
        JsonElement attachment = question.get("attachment");
        if (attachment != null && attachment.isJsonObject() && attachment.getAsJsonObject().has("reasoning")) {
            for (String thought : new String[]{"先弄清问题：" + text + "。", "再按证据组织回答。"}) {
                JsonObject line = line(sessionId, linkId, functionId, 8, "");
                line.addProperty("reasoningContent", thought);
                out.write(("data: " + line + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                pause();
            }
        }
        // The text in four chunks, unless the reply is stopped first
        StringBuilder sent = new StringBuilder();
        int size = (answer.length() + 3) / 4;
        for (int i = 0; i < answer.length() && !stopped.contains(linkId); i += size) {
            String chunk = answer.substring(i, Math.min(answer.length(), i + size));
            send(out, sessionId, linkId, functionId, 8, chunk);
            sent.append(chunk);
            pause();
        }
        if (!stopped.remove(linkId)) {
            send(out, sessionId, linkId, functionId, 8, "[stop]");
        }
        session.rows.add(row(sessionId, functionId, 1, 8, sent.toString(), references.size() == 0 ? null : references.toString()));
    }

    /** The two thinking steps, all in one status. */
    private static JsonArray steps(String status) {
        String[][] steps = {{"1", "检索", "检索指南库、循证库和文献库"}, {"2", "整理", "整理证据并作答"}};
        JsonArray list = new JsonArray();
        for (String[] step : steps) {
            JsonObject bean = new JsonObject();
            bean.addProperty("id", step[0]);
            bean.addProperty("name", step[1]);
            bean.addProperty("display", step[2]);
            bean.addProperty("status", status);
            list.add(bean);
        }
        return list;
    }

    /**
     * The seeded documents whose titles share a word with the question (a Latin word, or two
     * Chinese characters in a row), grouped by library, each with its sentences as match_sentences.
     */
    private static JsonArray references(StubServer stub, String question) {
        Map<String, JsonArray> libraries = new LinkedHashMap<>();
        for (JsonElement e : stub.data.getAsJsonArray("documents")) {
            JsonObject document = e.getAsJsonObject();
            if (!sharesWord(document.get("title").getAsString(), question)) {
                continue;
            }
            int id = document.get("id").getAsInt();
            JsonArray sentences = document.getAsJsonArray("sentences");
            JsonArray matches = new JsonArray();
            for (int i = 0; i < sentences.size(); i++) {
                JsonObject match = new JsonObject();
                match.addProperty("id", id + "-" + (i + 1));
                match.addProperty("sentence", sentences.get(i).getAsString());
                match.addProperty("db_id", id);
                match.addProperty("prefix_sentence", i > 0 ? sentences.get(i - 1).getAsString() : "");
                match.addProperty("tail_sentence", i + 1 < sentences.size() ? sentences.get(i + 1).getAsString() : "");
                matches.add(match);
            }
            JsonObject reference = new JsonObject();
            reference.addProperty("id", id);
            reference.add("title", document.get("title"));
            reference.add("url", document.get("url"));
            reference.add("match_sentence", sentences.get(0));
            reference.add("match_sentences", matches);
            libraries.computeIfAbsent(document.get("evidence_db").getAsString(), k -> new JsonArray()).add(reference);
        }
        JsonArray list = new JsonArray();
        libraries.forEach((library, data) -> {
            JsonObject group = new JsonObject();
            group.addProperty("evidence_db", library);
            group.add("data", data);
            list.add(group);
        });
        return list;
    }

    static boolean sharesWord(String title, String question) {
        String lower = question.toLowerCase();
        for (String word : title.toLowerCase().split("[^\\p{IsLatin}\\p{Nd}]+")) {
            if (word.length() > 1 && lower.contains(word)) {
                return true;
            }
        }
        for (int i = 0; i + 1 < title.length(); i++) {
            if (Character.isIdeographic(title.charAt(i)) && Character.isIdeographic(title.charAt(i + 1))
                    && question.contains(title.substring(i, i + 2))) {
                return true;
            }
        }
        return false;
    }

    static JsonObject row(String sessionId, int functionId, int sender, int type, String message, String attachment) {
        JsonObject row = new JsonObject();
        row.addProperty("sessionId", sessionId);
        row.addProperty("functionId", functionId);
        row.addProperty("sender", sender);
        row.addProperty("responseMessageType", type);
        row.addProperty("message", message);
        row.addProperty("attachment", attachment);
        return row;
    }

    static void send(OutputStream out, String sessionId, String linkId, int functionId, int type, Object content) throws IOException {
        out.write(("data: " + line(sessionId, linkId, functionId, type, content) + "\n\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static JsonObject line(String sessionId, String linkId, int functionId, int type, Object content) {
        JsonObject line = new JsonObject();
        line.addProperty("sessionId", sessionId);
        line.addProperty("linkId", linkId);
        line.addProperty("functionId", functionId);
        line.addProperty("messageType", type);
        line.add("content", GSON.toJsonTree(content));
        return line;
    }

    private static void pause() {
        try {
            Thread.sleep(pauseMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
