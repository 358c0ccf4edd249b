/*
 * Server stand-in (see StubServer): documents. A document and its figures from the seeded
 * "documents"; documents by fzr + dwmc (paged); each signed-in user's followed journals and
 * keyword searches (a copy of the seeded "follows"), unfollow, the documents of one follow, the
 * leading-edge list of all followed documents with "new" flags, the new count and "seen"; and the
 * document socket (Java-WebSocket), which answers each AI request with a plain text built from the
 * document and the function asked, in chunks ending with "[stop]", with no model behind it.
 * Also the literature search: the documents whose title holds a keyword.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class DocumentRoutes {

    static Socket register(StubServer stub) {
        JsonArray documents = stub.data.getAsJsonArray("documents");
        Map<Integer, JsonArray> follows = new HashMap<>();
        Map<Integer, Set<Integer>> seen = new HashMap<>();

        stub.route("home/getDocumentById", (body, token) -> {
            JsonObject document = StubServer.byId(documents, body.get("documentId").getAsInt());
            return document == null ? StubServer.fail(404, "文献不存在") : StubServer.ok(bean(document));
        });
        stub.route("home/getFigures", (body, token) -> {
            for (JsonElement e : documents) {
                if (e.getAsJsonObject().get("pmid").getAsString().equals(StubServer.text(body, "pmid"))) {
                    return StubServer.ok(e.getAsJsonObject().get("figures"));
                }
            }
            return StubServer.ok(new JsonArray());
        });
        // A document opened from a list: its view count
        stub.route("home/addDocumentClick", (body, token) -> {
            JsonObject document = StubServer.byId(documents, Integer.parseInt(StubServer.text(body, "itemId")));
            if (document != null) {
                document.addProperty("views", document.has("views") ? document.get("views").getAsInt() + 1 : 1);
            }
            return StubServer.ok(null);
        });
        // The literature database searched by a keyword in the titles
        stub.route("home/searchDocuments", (body, token) -> {
            String keyword = StubServer.text(body, "keyword");
            if (keyword == null) {
                return StubServer.fail(400, "请输入关键词");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : documents) {
                if (e.getAsJsonObject().get("title").getAsString().contains(keyword)) {
                    rows.add(bean(e.getAsJsonObject()));
                }
            }
            return StubServer.ok(rows);
        });
        stub.route("medtools/gzr/getDocumentListByFzrAndDwmc", (body, token) -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : documents) {
                JsonObject document = e.getAsJsonObject();
                if (document.get("fzr").getAsString().equals(StubServer.text(body, "fzr"))
                        && document.get("dwmc").getAsString().equals(StubServer.text(body, "dwmc"))) {
                    rows.add(bean(document));
                }
            }
            return StubServer.ok(StubServer.page(rows, body));
        });

        stub.route("infoxmed20/getMySubtoList", (body, token) -> {
            Integer user = stub.signedIn(token);
            if (user == null) {
                return StubServer.NOT_SIGNED_IN;
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : follows(stub, follows, user)) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                if (row.has("journalId")) {
                    row.add("journal", StubServer.byId(stub.data.getAsJsonArray("journals"), row.get("journalId").getAsInt()));
                }
                int unread = 0;
                for (JsonObject document : documentsOf(documents, row)) {
                    unread += seen(seen, user).contains(document.get("id").getAsInt()) ? 0 : 1;
                }
                row.addProperty("unreadCount", unread);
                list.add(row);
            }
            return StubServer.ok(list);
        });
        // type 2: every follow of the journal with this id; else the follow row with this id
        stub.route("infoxmed20/cancelAttention", (body, token) -> {
            Integer user = stub.signedIn(token);
            if (user == null) {
                return StubServer.NOT_SIGNED_IN;
            }
            boolean journal = "2".equals(StubServer.text(body, "type"));
            String id = StubServer.text(body, "id");
            JsonArray rows = follows(stub, follows, user);
            boolean removed = false;
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonElement key = rows.get(i).getAsJsonObject().get(journal ? "journalId" : "id");
                if (key != null && key.getAsString().equals(id)) {
                    rows.remove(i);
                    removed = true;
                }
            }
            return removed ? StubServer.ok(null) : StubServer.fail(404, "未关注");
        });
        // The documents of one follow row ("id"), paged, each with its "new" flag
        stub.route("infoxmed20/getMySubtoDocumentList", (body, token) -> {
            Integer user = stub.signedIn(token);
            if (user == null) {
                return StubServer.NOT_SIGNED_IN;
            }
            JsonObject row = StubServer.byId(follows(stub, follows, user), Integer.parseInt(StubServer.text(body, "id")));
            JsonArray rows = new JsonArray();
            for (JsonObject document : row == null ? Collections.<JsonObject>emptyList() : documentsOf(documents, row)) {
                JsonObject bean = bean(document);
                bean.addProperty("isNew", seen(seen, user).contains(document.get("id").getAsInt()) ? 0 : 1);
                rows.add(bean);
            }
            return StubServer.ok(StubServer.page(rows, body));
        });
        stub.route("infoxmed20/getMySubtoDocumentJournalDayList", (body, token) -> {
            Integer user = stub.signedIn(token);
            if (user == null) {
                return StubServer.NOT_SIGNED_IN;
            }
            JsonArray records = new JsonArray();
            for (JsonObject document : followed(stub, documents, follows, user)) {
                JsonObject bean = bean(document);
                bean.addProperty("aiOverview", document.getAsJsonArray("sentences").get(0).getAsString());
                bean.addProperty("isNew", seen(seen, user).contains(document.get("id").getAsInt()) ? 0 : 1);
                records.add(bean);
            }
            JsonObject data = new JsonObject();
            data.add("records", StubServer.page(records, body));
            return StubServer.ok(data);
        });
        stub.route("infoxmed20/getMySubtoDocumentJournalNewCount", (body, token) -> {
            Integer user = stub.signedIn(token);
            if (user == null) {
                return StubServer.NOT_SIGNED_IN;
            }
            int count = 0;
            for (JsonObject document : followed(stub, documents, follows, user)) {
                count += seen(seen, user).contains(document.get("id").getAsInt()) ? 0 : 1;
            }
            return StubServer.ok(count);
        });
        stub.route("infoxmed20/saveMySubtoDocumentJournalDayUser", (body, token) -> {
            Integer user = stub.signedIn(token);
            if (user == null) {
                return StubServer.NOT_SIGNED_IN;
            }
            seen(seen, user).add(Integer.parseInt(StubServer.text(body, "id")));
            return StubServer.ok(null);
        });
        return Socket.start(documents);
    }

    /** The user's follows, copied from the seed on first use. */
    private static synchronized JsonArray follows(StubServer stub, Map<Integer, JsonArray> follows, int user) {
        return follows.computeIfAbsent(user, u -> stub.data.getAsJsonArray("follows").deepCopy());
    }

    private static synchronized Set<Integer> seen(Map<Integer, Set<Integer>> seen, int user) {
        return seen.computeIfAbsent(user, u -> Collections.synchronizedSet(new HashSet<>()));
    }

    /** The documents of all the user's follows, each once. */
    private static List<JsonObject> followed(StubServer stub, JsonArray documents, Map<Integer, JsonArray> follows, int user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : follows(stub, follows, user)) {
            for (JsonObject document : documentsOf(documents, row.getAsJsonObject())) {
                if (!list.contains(document)) {
                    list.add(document);
                }
            }
        }
        return list;
    }

    /**
     * A journal follow: the journal's documents. A keyword follow: the documents whose title and
     * keywords hold its words, joined left to right by AND / OR / NOT.
     */
    private static List<JsonObject> documentsOf(JsonArray documents, JsonObject follow) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : documents) {
            JsonObject document = e.getAsJsonObject();
            boolean match;
            if (follow.has("journalId")) {
                match = document.get("journalId").getAsInt() == follow.get("journalId").getAsInt();
            } else {
                String text = document.get("title").getAsString() + " " + document.get("keywords").getAsString();
                String[] words = follow.get("keywordsShow").getAsString().replaceAll("<[^>]*>", "").trim().split("\\s+");
                match = text.contains(words[0]);
                for (int i = 1; i + 1 < words.length; i += 2) {
                    boolean has = text.contains(words[i + 1]);
                    match = "OR".equals(words[i]) ? match || has : "NOT".equals(words[i]) ? match && !has : match && has;
                }
            }
            if (match) {
                list.add(document);
            }
        }
        return list;
    }

    /** A seeded document under the app's field names. */
    private static JsonObject bean(JsonObject document) {
        JsonObject bean = new JsonObject();
        bean.add("id", document.get("id"));
        bean.add("pmid", document.get("pmid"));
        bean.add("journalId", document.get("journalId"));
        bean.add("docTitle", document.get("title"));
        bean.add("docAuthor", document.get("author"));
        bean.add("docSourceJournal", document.get("journal"));
        bean.add("docPublishTime", document.get("time"));
        bean.add("docPublishType", document.get("type"));
        bean.add("docKeywords", document.get("keywords"));
        bean.addProperty("docAbstract", String.join("", strings(document.getAsJsonArray("sentences"))));
        bean.add("qiniuUrl", document.get("qiniuUrl"));
        bean.add("views", document.get("views"));
        return bean;
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsString()));
        return list;
    }

    /** The document socket: one answer per request; 9000 ends the functions it lists. */
    public static class Socket extends WebSocketServer {
        private final JsonArray documents;
        private final CountDownLatch started = new CountDownLatch(1);
        /** The requests received, in order. */
        public final List<JsonObject> requests = Collections.synchronizedList(new ArrayList<>());

        private Socket(JsonArray documents) {
            super(new InetSocketAddress("127.0.0.1", 0));
            this.documents = documents;
        }

        static Socket start(JsonArray documents) {
            Socket socket = new Socket(documents);
            socket.setReuseAddr(true);
            socket.start();
            try {
                socket.started.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return socket;
        }

        /** The URL for Urls.SOCKETURL. */
        public String url() {
            return "ws://127.0.0.1:" + getPort() + "/";
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            JsonObject request = JsonParser.parseString(message).getAsJsonObject();
            requests.add(request);
            int functionId = request.get("functionId").getAsInt();
            JsonElement attachment = request.get("attachment");
            if (functionId == 9000 || attachment == null || !attachment.isJsonObject()
                    || !attachment.getAsJsonObject().has("documentId")) {
                return;
            }
            JsonObject document = StubServer.byId(documents, attachment.getAsJsonObject().get("documentId").getAsInt());
            String answer = document == null ? "没有找到这篇文献。" : answer(document, functionId, StubServer.text(request, "content"));
            int size = (answer.length() + 2) / 3;
            for (int i = 0; i < answer.length(); i += size) {
                conn.send(reply(request, attachment, answer.substring(i, Math.min(answer.length(), i + size))));
            }
            conn.send(reply(request, attachment, "[stop]"));
        }

        private static String reply(JsonObject request, JsonElement attachment, String content) {
            JsonObject reply = new JsonObject();
            reply.addProperty("messageId", "doc" + attachment.getAsJsonObject().get("documentId").getAsString());
            reply.add("functionId", request.get("functionId"));
            reply.addProperty("messageType", 8);
            reply.addProperty("content", content);
            reply.add("attachment", attachment);
            return reply.toString();
        }

        /** The plain answer of one function, from the document's own fields. */
        private static String answer(JsonObject document, int functionId, String question) {
            String title = document.get("title").getAsString();
            List<String> sentences = strings(document.getAsJsonArray("sentences"));
            String[] keywords = document.get("keywords").getAsString().split(";\\s*");
            StringBuilder text = new StringBuilder();
            switch (functionId) {
                case 112:
                    text.append("译文：").append(title).append("\n").append(String.join("", sentences));
                    break;
                case 113:
                    text.append("关于“").append(question == null ? title : question).append("”，原文写道：").append(sentences.get(0));
                    break;
                case 116:
                    text.append("PPT大纲：\n1. ").append(title);
                    for (int i = 0; i < keywords.length; i++) {
                        text.append("\n").append(i + 2).append(". ").append(keywords[i]);
                    }
                    break;
                case 117:
                    text.append(title);
                    for (String keyword : keywords) {
                        text.append("\n├ ").append(keyword);
                    }
                    break;
                case 1151:
                    text.append("速读：");
                    for (int i = 0; i < sentences.size(); i++) {
                        text.append("\n").append(i + 1).append(". ").append(sentences.get(i));
                    }
                    break;
                default:
                    text.append("AI解读：《").append(title).append("》是一篇").append(document.get("type").getAsString())
                            .append("。").append(String.join("", sentences));
                    break;
            }
            return text.toString();
        }
    }
}
