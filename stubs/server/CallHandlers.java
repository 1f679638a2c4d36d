// Part of the stand-in server (see KiwiServer): one-to-one calls. A user first asks to call
// another (checked and kept as a request), then makes the call, which the one called gets as an
// "agora_dialog" push; each change of the call (accept, reject, close, cancel, timeout) is pushed
// to the other side. Channel events the apps report are kept with the call; topics to talk about
// and gifts sent in a call are handed out here too.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CallHandlers {
    private static final String[] TOPICS = {"聊聊最近看过的电影", "说说你的家乡", "周末一般怎么过", "最喜欢吃什么", "最想去哪里旅行"};
    private final KiwiServer server;
    private final Random random = new Random();
    /** Calls by id. */
    private final Map<String, JSONObject> calls = new HashMap<>();
    /** The last call request of each user: whom, and of which type. */
    private final Map<Integer, JSONObject> requests = new HashMap<>();
    private int lastId;

    private CallHandlers(KiwiServer server) {
        this.server = server;
    }

    static void register(KiwiServer s) {
        CallHandlers handlers = new CallHandlers(s);
        s.addHandler("/api/calls/request", handlers::request);
        s.addHandler("/api/calls/prepare", handlers::prepare);
        s.addHandler("/api/calls/change", handlers::change);
        s.addHandler("/api/calls/report", handlers::report);
        s.addHandler("/api/calls/topic", handlers::topic);
        s.addHandler("/api/calls/gift", handlers::gift);
    }

    /**
     * Whether the user is in a call that is ringing (within its timeout) or connected.
     */
    private boolean busy(int userId) {
        for (JSONObject call : calls.values()) {
            String action = call.getString("action");
            boolean ringing = "call".equals(action) && System.currentTimeMillis() - call.getLongValue("created") < call.getIntValue("timeout") * 1000L + 5000;
            if ((ringing || "accept".equals(action)) && (id(call, "sender") == userId || id(call, "receiver") == userId)) {
                return true;
            }
        }
        return false;
    }

    private static int id(JSONObject call, String who) {
        return call.getJSONObject(who).getIntValue("id");
    }

    private static JSONObject brief(JSONObject user) {
        JSONObject brief = new JSONObject();
        for (String key : new String[]{"id", "nickname", "avatar_url", "sex"}) {
            brief.put(key, user.get(key));
        }
        return brief;
    }

    /**
     * The call as the apps see it, without what the server keeps for itself.
     */
    private static JSONObject dialog(JSONObject call) {
        JSONObject dialog = new JSONObject();
        dialog.putAll(call);
        dialog.remove("created");
        dialog.remove("events");
        dialog.remove("topic_index");
        return dialog;
    }

    private static JSONObject reply(JSONObject call) {
        JSONObject reply = dialog(call);
        reply.putAll(KiwiServer.ok());
        return reply;
    }

    /**
     * The user asks to call user_id: both must be free.
     */
    private JSONObject request(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject peer = server.users.get(request.getIntValue("user_id"));
        if (peer == null) {
            return KiwiServer.fail("用户不存在");
        }
        if (peer == user) {
            return KiwiServer.fail("不能和自己通话");
        }
        if (busy(user.getIntValue("id"))) {
            return KiwiServer.fail("你正在通话中");
        }
        if (busy(peer.getIntValue("id"))) {
            return KiwiServer.fail("对方正在通话中，请稍后再试");
        }
        JSONObject asked = new JSONObject();
        asked.put("user_id", peer.getIntValue("id"));
        asked.put("type", request.getString("type"));
        requests.put(user.getIntValue("id"), asked);
        return KiwiServer.ok();
    }

    /**
     * Makes the call the user asked for: it gets an id, a channel and a token, and rings at the
     * one called.
     */
    private JSONObject prepare(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject asked = requests.get(user.getIntValue("id"));
        if (asked == null || asked.getIntValue("user_id") != request.getIntValue("user_id")) {
            return KiwiServer.fail("请先发起通话请求");
        }
        JSONObject peer = server.users.get(asked.getIntValue("user_id"));
        if (busy(peer.getIntValue("id"))) {
            return KiwiServer.fail("对方正在通话中，请稍后再试");
        }
        requests.remove(user.getIntValue("id"));
        String id = String.valueOf(++lastId);
        JSONObject call = new JSONObject();
        call.put("id", id);
        call.put("action", "call");
        call.put("type", request.getString("type"));
        call.put("fr", request.getString("fr") == null ? "single" : request.getString("fr"));
        call.put("call_from", request.getString("call_from"));
        call.put("childType", request.getString("child_type"));
        call.put("channel_no", "call_" + id);
        call.put("token", Long.toHexString(random.nextLong()));
        call.put("sender", brief(user));
        call.put("receiver", brief(peer));
        call.put("timeout", 30);
        call.put("created", System.currentTimeMillis());
        call.put("events", new JSONArray());
        calls.put(id, call);
        server.push(peer.getIntValue("id"), "agora_dialog", dialog(call));
        return reply(call);
    }

    /**
     * A side of the call changes it. Only the one called accepts; before it connects, the caller's
     * close is a cancel and the callee's a reject; once connected, either side closes it. A call
     * that has ended stays as it is.
     */
    private JSONObject change(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject call = calls.get(request.getString("id"));
        if (call == null) {
            return KiwiServer.fail("通话不存在");
        }
        int me = user.getIntValue("id");
        boolean sender = id(call, "sender") == me;
        if (!sender && id(call, "receiver") != me) {
            return KiwiServer.fail("这个通话不属于你");
        }
        String current = call.getString("action");
        if (!"call".equals(current) && !"accept".equals(current)) {
            return reply(call);
        }
        String action = request.getString("action");
        switch (String.valueOf(action)) {
            case "accept":
                if (sender) {
                    return KiwiServer.fail("只有被叫方可以接听");
                }
                call.put("body", "");
                break;
            case "reject":
                call.put("body", "对方拒绝了你的通话请求");
                break;
            case "close":
            case "cancel":
            case "timeout":
                if ("accept".equals(current)) {
                    action = "close";
                    call.put("body", "通话已结束");
                } else if ("timeout".equals(action)) {
                    call.put("body", "对方无应答");
                } else if (sender) {
                    action = "cancel";
                    call.put("body", "对方已取消通话");
                } else {
                    action = "reject";
                    call.put("body", "对方拒绝了你的通话请求");
                }
                break;
            default:
                return KiwiServer.fail("不支持的操作");
        }
        call.put("action", action);
        call.put("cause", request.getString("cause"));
        server.push(id(call, sender ? "receiver" : "sender"), "agora_dialog", dialog(call));
        return reply(call);
    }

    /**
     * Keeps a channel event (join, connected, leave, end, log) that a side reports.
     */
    private JSONObject report(JSONObject request, JSONObject user) {
        JSONObject call = calls.get(request.getString("id"));
        if (user == null || call == null) {
            return KiwiServer.fail("通话不存在");
        }
        JSONObject event = new JSONObject();
        event.put("event", request.getString("event"));
        event.put("uid", request.getString("uid"));
        event.put("channel_no", request.getString("channel_no"));
        event.put("by", user.getIntValue("id"));
        event.put("time", System.currentTimeMillis());
        call.getJSONArray("events").add(event);
        return KiwiServer.ok();
    }

    /**
     * The next topic for the call, going round the list.
     */
    private JSONObject topic(JSONObject request, JSONObject user) {
        JSONObject call = calls.get(request.getString("id"));
        if (user == null || call == null) {
            return KiwiServer.fail("通话不存在");
        }
        int next = call.getIntValue("topic_index");
        call.put("topic_index", next + 1);
        JSONObject reply = KiwiServer.ok();
        reply.put("topic", TOPICS[next % TOPICS.length]);
        return reply;
    }

    /**
     * A gift sent in a call: pushed to the one it is for, as from the user.
     */
    private JSONObject gift(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject peer = server.users.get(request.getIntValue("user_id"));
        JSONObject gift = request.getJSONObject("gift");
        if (peer == null || gift == null) {
            return KiwiServer.fail("用户不存在");
        }
        gift.put("sender", brief(user));
        gift.put("receiver", brief(peer));
        server.push(peer.getIntValue("id"), "gift", gift);
        return KiwiServer.ok();
    }
}
