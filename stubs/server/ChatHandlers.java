// Part of the stand-in server (see KiwiServer): one-to-one chats. Messages are stored with an id and
// time and pushed to the one they are for ("chat"); typing is pushed as "inter_action". Also the
// other user's card with this user's follow and block marks, the calls one may make, files the app
// sends, and the quick replies, common words and topics of the chat's helpers.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

public class ChatHandlers {
    private static final int PAGE_SIZE = 20;
    private final KiwiServer server;
    private final List<JSONObject> messages = new ArrayList<>();
    private final JSONArray quickReplies;
    private final JSONArray commonWords;
    private final JSONArray topicTabs;
    private final JSONArray topics;
    private final Random random = new Random();
    private int lastMessageId;
    private long lastTime;

    private ChatHandlers(KiwiServer server, JSONObject seed) {
        this.server = server;
        quickReplies = seed.getJSONArray("quick_replies");
        commonWords = seed.getJSONArray("common_words");
        topicTabs = seed.getJSONArray("topic_tabs");
        topics = seed.getJSONArray("topics");
        for (int i = 0; i < quickReplies.size(); i++) {
            JSONObject reply = quickReplies.getJSONObject(i);
            if ("audio".equals(reply.getString("type"))) {
                reply.put("audio_url", server.storeFile(Base64.getEncoder().encodeToString(silence(reply.getLongValue("duration"))), "wav"));
            }
        }
    }

    static void register(KiwiServer s) throws Exception {
        JSONObject seed;
        try (InputStream in = ChatHandlers.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("chat");
        }
        ChatHandlers handlers = new ChatHandlers(s, seed);
        s.addHandler("/api/chat/user", handlers::user);
        s.addHandler("/api/chat/send", handlers::send);
        s.addHandler("/api/chat/history", handlers::history);
        s.addHandler("/api/chat/input_status", handlers::inputStatus);
        s.addHandler("/api/chat/abilities", handlers::abilities);
        s.addHandler("/api/chat/follow", (request, user) -> handlers.toggle(request, user, "follow_ids", "following"));
        s.addHandler("/api/chat/black", (request, user) -> handlers.toggle(request, user, "black_ids", "blacking"));
        s.addHandler("/api/chat/quick_replies", handlers::quickReplies);
        s.addHandler("/api/chat/common_words", handlers::commonWords);
        s.addHandler("/api/chat/topic_tabs", handlers::topicTabs);
        s.addHandler("/api/chat/topics", handlers::topics);
        s.addHandler("/api/upload", handlers::upload);
    }

    private static JSONObject brief(JSONObject user) {
        JSONObject brief = new JSONObject();
        for (String key : new String[]{"id", "nickname", "avatar_url", "sex"}) {
            brief.put(key, user.get(key));
        }
        return brief;
    }

    private static boolean has(JSONObject user, String list, int id) {
        JSONArray ids = user.getJSONArray(list);
        return ids != null && ids.contains(id);
    }

    /**
     * The other user as this one sees them: whether this one follows or blocks them.
     */
    private JSONObject user(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject peer = server.users.get(request.getIntValue("user_id"));
        if (peer == null) {
            return KiwiServer.fail("用户不存在");
        }
        JSONObject reply = (JSONObject) peer.clone();
        reply.remove("mobile");
        reply.remove("follow_ids");
        reply.remove("black_ids");
        reply.put("following", has(user, "follow_ids", peer.getIntValue("id")));
        reply.put("blacking", has(user, "black_ids", peer.getIntValue("id")));
        reply.putAll(KiwiServer.ok());
        return reply;
    }

    /**
     * Stores the message, with a new id and time, and pushes it to the one it is for; a game gets
     * its throw, a quick voice reply its file. One the other user blocked is refused.
     */
    private JSONObject send(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject receiver = server.users.get(request.getIntValue("receiver_id"));
        if (receiver == null) {
            return KiwiServer.fail("用户不存在");
        }
        if (has(receiver, "black_ids", user.getIntValue("id"))) {
            return KiwiServer.fail("对方已将你拉黑，消息发送失败");
        }
        int type = request.getIntValue("type");
        JSONObject content = JSON.parseObject(request.getString("content"));
        String text = content == null ? null : content.getString("content");
        if (content == null || type == 0 && (text == null || text.trim().isEmpty())) {
            return KiwiServer.fail("消息不能为空");
        }
        if (type == 15 || type == 16) {
            content.put("result", 1 + random.nextInt(type == 15 ? 3 : 6));
        } else if (type == 4 && content.getIntValue("quick_reply_id") > 0) {
            JSONObject reply = quickReply(user, content.getIntValue("quick_reply_id"));
            if (reply == null) {
                return KiwiServer.fail("语音不存在");
            }
            content.put("audio_url", reply.getString("audio_url"));
            content.put("duration", reply.getLongValue("duration"));
        }
        JSONObject message = new JSONObject();
        message.put("id", ++lastMessageId);
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        message.put("created_at", lastTime);
        message.put("type", type);
        message.put("content", content.toJSONString());
        message.put("sender", brief(user));
        message.put("receiver", brief(receiver));
        messages.add(message);
        server.push(receiver.getIntValue("id"), "chat", message);
        JSONObject reply = (JSONObject) message.clone();
        reply.putAll(KiwiServer.ok());
        reply.put("error_reason", "发送成功");
        return reply;
    }

    private JSONObject quickReply(JSONObject user, int id) {
        for (int i = 0; i < quickReplies.size(); i++) {
            JSONObject reply = quickReplies.getJSONObject(i);
            if (reply.getIntValue("id") == id && reply.getIntValue("user_id") == user.getIntValue("id")) {
                return reply;
            }
        }
        return null;
    }

    private static int between(JSONObject message, int a, int b) {
        int sender = message.getJSONObject("sender").getIntValue("id");
        int receiver = message.getJSONObject("receiver").getIntValue("id");
        return (sender == a && receiver == b) || (sender == b && receiver == a) ? 1 : 0;
    }

    /**
     * The newest page of the two users' messages before the time (ms; 0: all), oldest first.
     */
    private JSONObject history(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        long before = request.getLongValue("before");
        JSONArray page = new JSONArray();
        for (int i = messages.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
            JSONObject message = messages.get(i);
            if (between(message, user.getIntValue("id"), request.getIntValue("user_id")) == 1
                    && (before <= 0 || message.getLongValue("created_at") < before)) {
                page.add(0, message);
            }
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("chats", page);
        return reply;
    }

    private JSONObject inputStatus(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        String type = request.getString("type");
        JSONObject action = new JSONObject();
        action.put("type", "input_status");
        action.put("user_id", user.getIntValue("id"));
        action.put("status", request.getIntValue("status"));
        action.put("content", "audio".equals(type) ? "对方正在讲话..." : "image".equals(type) ? "对方正在选择图片..." : "对方正在输入...");
        action.put("duration", 5);
        server.push(request.getIntValue("user_id"), "inter_action", action);
        return KiwiServer.ok();
    }

    /**
     * The calls one may make to the other user, at the other user's prices.
     */
    private JSONObject abilities(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject peer = server.users.get(request.getIntValue("user_id"));
        if (peer == null) {
            return KiwiServer.fail("用户不存在");
        }
        JSONArray dialog = new JSONArray();
        String[][] kinds = {{"video", "视频通话"}, {"audio", "语音通话"}};
        for (String[] kind : kinds) {
            JSONObject button = new JSONObject();
            button.put("type", kind[0]);
            button.put("title", kind[1]);
            int price = peer.getIntValue(kind[0] + "_price");
            if (price > 0) {
                button.put("price_text", price + "金币/分钟");
            }
            dialog.add(button);
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("dialog", dialog);
        return reply;
    }

    /**
     * Puts the other user in the list, or takes them out; the answer tells which.
     */
    private JSONObject toggle(JSONObject request, JSONObject user, String list, String flag) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        int id = request.getIntValue("user_id");
        if (!server.users.containsKey(id)) {
            return KiwiServer.fail("用户不存在");
        }
        JSONArray ids = user.getJSONArray(list);
        if (ids == null) {
            ids = new JSONArray();
            user.put(list, ids);
        }
        boolean in = !ids.remove((Object) id);
        if (in) {
            ids.add(id);
        }
        JSONObject reply = KiwiServer.ok();
        reply.put(flag, in);
        return reply;
    }

    private JSONObject upload(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        String data = request.getString("data");
        if (data == null || data.isEmpty()) {
            return KiwiServer.fail("文件为空");
        }
        JSONObject reply = KiwiServer.ok();
        String name = request.getString("name");
        reply.put("url", server.storeFile(data, name == null || !name.contains(".") ? "bin" : name.substring(name.lastIndexOf('.') + 1)));
        return reply;
    }

    /**
     * A WAV file of silence as long as the duration (ms), for the seeded voice greetings.
     */
    private static byte[] silence(long duration) {
        int bytes = (int) (duration * 16);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes());
        writeInt(out, 36 + bytes);
        out.writeBytes("WAVEfmt ".getBytes());
        writeInt(out, 16);
        out.write(1);
        out.write(0);
        out.write(1);
        out.write(0);
        writeInt(out, 8000);
        writeInt(out, 16000);
        out.write(2);
        out.write(0);
        out.write(16);
        out.write(0);
        out.writeBytes("data".getBytes());
        writeInt(out, bytes);
        out.writeBytes(new byte[bytes]);
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++) {
            out.write(value >> (8 * i));
        }
    }

    private static JSONObject page(JSONArray items, JSONObject request, String key) {
        int page = Math.max(1, request.getIntValue("page"));
        JSONArray found = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            found.add(items.get(i));
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("current_page", page);
        reply.put("total_page", Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        reply.put(key, found);
        return reply;
    }

    /**
     * The user's quick replies of the type ("audio" or "text"), with their files' addresses.
     */
    private JSONObject quickReplies(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONArray mine = new JSONArray();
        for (int i = 0; i < quickReplies.size(); i++) {
            JSONObject reply = quickReplies.getJSONObject(i);
            if (reply.getIntValue("user_id") == user.getIntValue("id") && reply.getString("type").equals(request.getString("type"))) {
                mine.add(reply);
            }
        }
        return page(mine, request, "quick_replies");
    }

    private JSONObject commonWords(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONArray words = new JSONArray();
        for (int i = 0; i < commonWords.size(); i++) {
            JSONObject word = new JSONObject();
            word.put("id", i + 1);
            word.put("content", commonWords.getString(i));
            words.add(word);
        }
        return page(words, request, "fast_words");
    }

    private JSONObject topicTabs(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("topic_tabs", topicTabs);
        return reply;
    }

    /**
     * The topics of a tab, for chatting with a user.
     */
    private JSONObject topics(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONArray found = new JSONArray();
        for (int i = 0; i < topics.size(); i++) {
            if (topics.getJSONObject(i).getIntValue("category_id") == request.getIntValue("category_id")) {
                found.add(topics.get(i));
            }
        }
        return page(found, request, "topics");
    }
}
