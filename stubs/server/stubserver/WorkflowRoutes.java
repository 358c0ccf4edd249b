/*
 * Server stand-in (see StubServer): the workflow chats' stream (ChartMessageBean questions to
 * 318 and 5538134), a plain workflow with no model behind it. It stores each row as
 * getChatDetailBySessionId returns it and goes on after the client leaves, one step per stepMillis,
 * until the flow ends or stopSseReply stops it. 318: progress (42) up to step 10, then a report (43)
 * from the seeded documents that share a word with the question. 5538134: a topic gets "@@" (pick
 * documents); the chosen documents get outline progress (44, 3 steps) and an outline (48) from their
 * titles; an outline (48, or 1 with a type-"1" document list) gets PPT progress (45, 6 steps) and the
 * PPT (7). Also the example prompts, like/dislike of a reply and the user's PPT list.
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkflowRoutes {

    private static final Gson GSON = new Gson();
    /** Pause before each step, so a poll sees the steps advance. */
    public static int stepMillis = 100;
    private static final String[] REPORT_STEPS = {"理解研究主题", "提取关键词", "检索文献库", "检索药物库", "检索疾病库",
            "筛选相关文献", "梳理研究现状", "识别研究空白", "评估研究价值", "撰写报告"};
    private static final String[] OUTLINE_STEPS = {"阅读文献", "提炼要点", "生成大纲"};
    private static final String[] PPT_STEPS = {"解析大纲", "撰写讲稿", "选择模板", "排版页面", "插入图表", "导出PPT"};
    /** The PPTs made, per user. */
    private static final Map<Integer, List<JsonObject>> PPTS = new ConcurrentHashMap<>();
    /** Likes and dislikes by session and link. */
    public static final Map<String, JsonObject> TREADS = new ConcurrentHashMap<>();

    static void register(StubServer stub) {
        AtomicInteger turns = new AtomicInteger();
        // pageSize examples of the assistant, a different run on each call
        stub.route("infoxmed20/getPromptExamples", (body, token) -> {
            JsonArray all = stub.data.getAsJsonObject("promptExamples").getAsJsonArray(StubServer.text(body, "functionId"));
            JsonArray page = new JsonArray();
            int size = body.get("pageSize").getAsInt();
            int from = turns.getAndIncrement();
            for (int i = 0; all != null && i < Math.min(size, all.size()); i++) {
                page.add(all.get((from + i) % all.size()));
            }
            return StubServer.ok(page);
        });
        stub.route("infoxmed20/dialogueTread", (body, token) -> {
            if (stub.signedIn(token) == null) {
                return StubServer.NOT_SIGNED_IN;
            }
            TREADS.put(StubServer.text(body, "sessionId") + "/" + StubServer.text(body, "linkId"), body);
            return StubServer.ok(null);
        });
        stub.route("infoxmed20/cancelDialogueTread", (body, token) -> {
            if (stub.signedIn(token) == null) {
                return StubServer.NOT_SIGNED_IN;
            }
            TREADS.remove(StubServer.text(body, "sessionId") + "/" + StubServer.text(body, "linkId"));
            return StubServer.ok(null);
        });
        stub.route("infoxmed20/getMyPptList", (body, token) -> {
            Integer user = stub.signedIn(token);
            if (user == null) {
                return StubServer.NOT_SIGNED_IN;
            }
            JsonArray list = new JsonArray();
            List<JsonObject> ppts = PPTS.getOrDefault(user, new CopyOnWriteArrayList<>());
            for (int i = ppts.size() - 1; i >= 0; i--) {
                list.add(ppts.get(i));
            }
            return StubServer.ok(list);
        });
    }

    /** A workflow chat's question: a ChartMessageBean (it always carries showEditAndGenerate) to 318 or 5538134. */
    static boolean isWorkflow(JsonObject question, int functionId) {
        return question.has("showEditAndGenerate") && (functionId == 318 || functionId == 5538134);
    }

    static void stream(StubServer stub, HttpExchange exchange, JsonObject question, String sessionId, ChatRoutes.Session session,
                       Set<String> stopped, AtomicInteger ids) throws IOException {
        int functionId = question.get("functionId").getAsInt();
        int messageType = question.has("messageType") ? question.get("messageType").getAsInt() : 1;
        String text = StubServer.text(question, "content");
        text = text == null ? "" : text;
        JsonElement attachment = question.get("attachment");
        JsonObject docList = attachment != null && attachment.isJsonObject() ? attachment.getAsJsonObject() : null;
        session.rows.add(ChatRoutes.row(sessionId, functionId, 0, messageType, text, docList == null ? null : docList.toString()));
        Flow flow = new Flow(exchange.getResponseBody(), session, sessionId, "l" + ids.incrementAndGet(), functionId, stopped);
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        if (functionId == 318) {
            if (flow.progress(42, REPORT_STEPS)) {
                JsonObject report = new JsonObject();
                report.addProperty("topic", text);
                report.addProperty("content", report(stub, text));
                flow.reply(43, report, report.toString(), null);
            }
        } else if (docList == null && messageType == 1) {
            flow.send(8, "@@");
            session.rows.add(ChatRoutes.row(sessionId, functionId, 1, 1, "@@", null));
        } else if (messageType == 48 || docList != null && "1".equals(StubServer.text(docList, "type"))) {
            JsonObject outline = JsonParser.parseString(text).getAsJsonObject();
            if (flow.progress(45, PPT_STEPS)) {
                JsonObject ppt = new JsonObject();
                ppt.add("title", outline.get("title"));
                ppt.addProperty("url", stub.url() + "ppt/" + flow.linkId + ".pptx");
                PPTS.computeIfAbsent(session.owner == null ? 0 : session.owner, k -> new CopyOnWriteArrayList<>()).add(ppt);
                flow.reply(7, ppt.toString(), ppt.toString(), ppt);
            }
        } else if (flow.progress(44, OUTLINE_STEPS)) {
            JsonObject outline = new JsonObject();
            outline.addProperty("title", text);
            JsonArray sections = new JsonArray();
            sections.add("背景与意义");
            JsonArray documents = docList == null ? null : docList.getAsJsonArray("docList");
            if (documents != null && documents.size() > 0) {
                for (JsonElement document : documents) {
                    sections.add("文献解读：" + document.getAsJsonObject().get("docTitle").getAsString());
                }
            } else {
                for (JsonElement document : stub.data.getAsJsonArray("documents")) {
                    String title = document.getAsJsonObject().get("title").getAsString();
                    if (ChatRoutes.sharesWord(title, text)) {
                        sections.add("文献解读：" + title);
                    }
                }
            }
            sections.add("总结与展望");
            outline.add("sections", sections);
            flow.reply(48, outline, null, outline);
        }
        stopped.remove(flow.linkId);
    }

    /** The report: the seeded documents that share a word with the topic, as Markdown. */
    private static String report(StubServer stub, String topic) {
        StringBuilder report = new StringBuilder("## 研究现状\n");
        int found = 0;
        for (JsonElement e : stub.data.getAsJsonArray("documents")) {
            JsonObject document = e.getAsJsonObject();
            if (ChatRoutes.sharesWord(document.get("title").getAsString(), topic)) {
                found++;
                report.append("- ").append(document.get("title").getAsString()).append("：")
                        .append(document.getAsJsonArray("sentences").get(0).getAsString()).append('\n');
            }
        }
        report.append("## 研究空白\n").append(found == 0 ? "未检索到相关文献，该主题尚属空白。" : "以上" + found + "篇文献之外，长期随访与真实世界研究仍然不足。");
        return report.toString();
    }

    /** One running flow: sends to the client while it listens and stores every row either way. */
    private static class Flow {
        final OutputStream out;
        final ChatRoutes.Session session;
        final String sessionId;
        final String linkId;
        final int functionId;
        final Set<String> stopped;
        boolean listening = true;

        Flow(OutputStream out, ChatRoutes.Session session, String sessionId, String linkId, int functionId, Set<String> stopped) {
            this.out = out;
            this.session = session;
            this.sessionId = sessionId;
            this.linkId = linkId;
            this.functionId = functionId;
            this.stopped = stopped;
        }

        void send(int type, Object content) {
            if (listening) {
                try {
                    ChatRoutes.send(out, sessionId, linkId, functionId, type, content);
                } catch (IOException e) {
                    listening = false; // the client left; the flow goes on
                }
            }
        }

        /** Sends and stores one AI row; 318 keeps its JSON in message, 5538134 in calledResult. */
        void reply(int type, Object content, String message, JsonElement calledResult) {
            send(type, content);
            JsonObject row = ChatRoutes.row(sessionId, functionId, 1, type, message, null);
            row.add("calledResult", calledResult);
            session.rows.add(row);
            session.updateTime = System.currentTimeMillis();
        }

        /** The step list (type 1), then each step done (type 2); false when stopped first. */
        boolean progress(int type, String[] headings) {
            JsonArray steps = new JsonArray();
            for (int i = 0; i < headings.length; i++) {
                steps.add(step(i + 1, headings[i], false));
            }
            reply(type, progress(1, steps));
            for (int i = 0; i < headings.length; i++) {
                try {
                    Thread.sleep(stepMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (stopped.contains(linkId)) {
                    return false;
                }
                JsonArray done = new JsonArray();
                done.add(step(i + 1, headings[i], true));
                reply(type, progress(2, done));
            }
            return true;
        }

        private void reply(int type, JsonObject progress) {
            reply(type, progress, type == 42 ? progress.toString() : null, type == 42 ? null : progress);
        }

        private static JsonObject progress(int type, JsonArray steps) {
            JsonObject progress = new JsonObject();
            progress.addProperty("type", type);
            progress.add("progress", steps);
            return progress;
        }

        private static JsonObject step(int id, String heading, boolean completed) {
            JsonObject step = new JsonObject();
            step.addProperty("id", id);
            step.addProperty("mainHeading", heading);
            step.addProperty("subheading", completed ? heading + "已完成" : "");
            step.addProperty("completed", completed);
            return step;
        }
    }
}
