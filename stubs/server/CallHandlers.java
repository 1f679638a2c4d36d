// Part of the stand-in server (see KiwiServer): one-to-one calls. A user first asks to call
// another (checked and kept as a request), then makes the call, which the one called gets as an
// "agora_dialog" push; each change of the call (accept, reject, close, cancel, timeout) is pushed
// to the other side. Channel events the apps report are kept with the call; topics to talk about
// and gifts sent in a call are handed out here too. The RTC service's channels live here as well:
// who is in which channel, which the RTC stand-in reads to tell the app of its peers. The static
// helpers stand for the other party's app (it calls, answers, joins and leaves the channel).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class CallHandlers {
    /** Diamonds a minute of call. */
    private static final int PRICE = 60;
    private static final String[] TOPICS = {"聊聊最近看过的电影", "说说你的家乡", "周末一般怎么过", "最喜欢吃什么", "最想去哪里旅行"};
    private final KiwiServer server;
    private final Random random = new Random();
    /** Calls by id. */
    private final Map<String, JSONObject> calls = new HashMap<>();
    /** The last call request of each user: whom, and of which type. */
    private final Map<Integer, JSONObject> requests = new HashMap<>();
    /** The users in each RTC channel. */
    private final Map<String, Set<Integer>> channels = new HashMap<>();
    private static CallHandlers instance;
    private int lastId;

    /** The gifts there are, from seed.json. */
    private final JSONArray giftList;

    private CallHandlers(KiwiServer server) throws Exception {
        this.server = server;
        try (InputStream in = KiwiServer.class.getResourceAsStream("seed.json")) {
            giftList = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("gifts");
        }
    }

    static void register(KiwiServer s) throws Exception {
        CallHandlers handlers = new CallHandlers(s);
        instance = handlers;
        s.addHandler("/api/calls/request", handlers::request);
        s.addHandler("/api/calls/prepare", handlers::prepare);
        s.addHandler("/api/calls/change", handlers::change);
        s.addHandler("/api/calls/report", handlers::report);
        s.addHandler("/api/calls/topic", handlers::topic);
        s.addHandler("/api/calls/gift", handlers::gift);
        s.addHandler("/api/calls/heart", handlers::heart);
        s.addHandler("/api/gift/fetchGiftsByUser", handlers::gifts);
        // Asked before a call: this app carries all its plugins, so none needs an update.
        s.addHandler("/api/plugin/update", (request, user) -> KiwiServer.ok());
        s.addHandler("/api/rtc/join", handlers::join);
        s.addHandler("/api/rtc/leave", handlers::leave);
        s.addHandler("/api/rtc/members", handlers::members);
    }

    /**
     * The user calls another from their app: asks, then makes the call; gives the call as the
     * server answered (an error when refused).
     */
    public static JSONObject call(KiwiServer s, int from, int to, String type) {
        synchronized (s) {
            JSONObject request = new JSONObject();
            request.put("user_id", to);
            request.put("type", type);
            JSONObject asked = instance.request(request, s.users.get(from));
            return asked.getIntValue("error") != 0 ? asked : instance.prepare(request, s.users.get(from));
        }
    }

    /**
     * The user changes the call from their app (accept, reject, close).
     */
    public static JSONObject change(KiwiServer s, int userId, String callId, String action) {
        synchronized (s) {
            JSONObject request = new JSONObject();
            request.put("id", callId);
            request.put("action", action);
            return instance.change(request, s.users.get(userId));
        }
    }

    /**
     * The call as the server holds it.
     */
    public static JSONObject get(KiwiServer s, String callId) {
        synchronized (s) {
            return instance.calls.get(callId);
        }
    }

    /**
     * The user's app joins the channel (true) or leaves it.
     */
    public static void inChannel(KiwiServer s, String channel, int uid, boolean in) {
        synchronized (s) {
            JSONObject request = new JSONObject();
            request.put("channel_no", channel);
            request.put("uid", uid);
            if (in) {
                instance.join(request, null);
            } else {
                instance.leave(request, null);
            }
        }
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
        dialog.remove("charged_minutes");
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
     * The user asks to call user_id; the caller must be free.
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
        JSONObject asked = new JSONObject();
        asked.put("user_id", peer.getIntValue("id"));
        asked.put("type", request.getString("type"));
        requests.put(user.getIntValue("id"), asked);
        return KiwiServer.ok();
    }

    /**
     * Makes the call the user asked for: it gets an id, a channel and a token, and rings at the
     * one called; one who is in another call gets it marked (small_info status 1), and their app
     * decides.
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
        JSONObject small = new JSONObject();
        small.put("status", busy(peer.getIntValue("id")) ? 1 : 0);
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
        call.put("small_info", small);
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
     * The user sends, from their app, the gift of that id to another in a call.
     */
    public static void sendGift(KiwiServer s, int from, int to, int giftId) {
        synchronized (s) {
            JSONObject request = new JSONObject();
            request.put("user_id", to);
            for (Object gift : instance.giftList) {
                if (((JSONObject) gift).getIntValue("id") == giftId) {
                    request.put("gift", ((JSONObject) gift).clone());
                }
            }
            instance.gift(request, s.users.get(from));
        }
    }

    /**
     * A gift sent in a call: kept with the gifts the one it is for received, and pushed to them,
     * as from the user.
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
        if (peer.getJSONArray("received_gifts") == null) {
            peer.put("received_gifts", new JSONArray());
        }
        peer.getJSONArray("received_gifts").add(gift);
        server.push(peer.getIntValue("id"), "gift", gift);
        return KiwiServer.ok();
    }

    /**
     * A side of a connected call reports how long it has run. The caller pays PRICE diamonds for
     * each minute begun; the caller's answer says when the balance runs low: "soon" when it lasts
     * less than three more minutes, "count_down" when not one.
     */
    private JSONObject heart(JSONObject request, JSONObject user) {
        JSONObject call = calls.get(request.getString("id"));
        if (user == null || call == null) {
            return KiwiServer.fail("通话不存在");
        }
        JSONObject reply = KiwiServer.ok();
        if (!"accept".equals(call.getString("action")) || id(call, "sender") != user.getIntValue("id")) {
            return reply;
        }
        int minutes = (request.getIntValue("seconds") + 59) / 60;
        JSONObject diamonds = user.getJSONObject("diamond_info");
        if (diamonds == null) {
            diamonds = new JSONObject();
            user.put("diamond_info", diamonds);
        }
        int balance = diamonds.getIntValue("amount") - (minutes - call.getIntValue("charged_minutes")) * PRICE;
        diamonds.put("amount", Math.max(balance, 0));
        call.put("charged_minutes", minutes);
        if (balance < 3 * PRICE) {
            JSONObject recharge = new JSONObject();
            recharge.put("dialog", balance < PRICE ? "count_down" : "soon");
            recharge.put("type", "android_diamond");
            reply.put("recharge", recharge);
        }
        return reply;
    }

    /**
     * The gifts that can be sent to the user.
     */
    private JSONObject gifts(JSONObject request, JSONObject user) {
        JSONObject reply = KiwiServer.ok();
        reply.put("gifts", giftList);
        return reply;
    }

    private JSONObject join(JSONObject request, JSONObject user) {
        channels.computeIfAbsent(request.getString("channel_no"), k -> new LinkedHashSet<>()).add(request.getIntValue("uid"));
        return members(request, user);
    }

    private JSONObject leave(JSONObject request, JSONObject user) {
        Set<Integer> members = channels.get(request.getString("channel_no"));
        if (members != null) {
            members.remove(request.getIntValue("uid"));
        }
        return KiwiServer.ok();
    }

    /**
     * The users now in the channel.
     */
    private JSONObject members(JSONObject request, JSONObject user) {
        JSONObject reply = KiwiServer.ok();
        Set<Integer> members = channels.get(request.getString("channel_no"));
        reply.put("uids", members == null ? new JSONArray() : new JSONArray(new java.util.ArrayList<>(members)));
        return reply;
    }
}
