// Part of the stand-in server (see KiwiServer): live rooms. An anchor starts a live (a room with
// its RTC channel and token) and ends it; viewers enter and leave, chat (a barrage costs
// BARRAGE_PRICE diamonds), like and give gifts there (the gift panel's endpoint hands a room's
// gifts here); everyone in the room hears of each by a "live_room" push, with the room's figures
// and ranking. A gift worth STATION diamonds or more is told to everyone in any live room (a
// station gift), and the anchor's live level rises a level for each LEVEL_STEP diamonds given.
// A room keeps its managers and the users muted in it; its anchor and managers may mute.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class LiveHandlers {
    static final int BARRAGE_PRICE = 10;
    static final int STATION = 1000;
    static final int LEVEL_STEP = 1000;
    private static final int PAGE_SIZE = 10;
    private static LiveHandlers instance;
    private final KiwiServer server;
    private final Random random = new Random();
    /** Rooms by id, in the order they started. */
    private final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    private int lastId;
    private int lastChatId;

    private LiveHandlers(KiwiServer server) {
        this.server = server;
    }

    static void register(KiwiServer s) {
        LiveHandlers h = new LiveHandlers(s);
        instance = h;
        s.addHandler("/api/live/check", h.signedIn(h::check));
        s.addHandler("/api/live/start", h.signedIn(h::start));
        s.addHandler("/api/live/room", h.inRoom((r, u, room) -> h.reply(room, u)));
        s.addHandler("/api/live/enter", h.signedIn(h::enter));
        s.addHandler("/api/live/leave", h.inRoom(h::leave));
        s.addHandler("/api/live/chat", h.inRoom(h::chat));
        s.addHandler("/api/live/like", h.inRoom(h::like));
        s.addHandler("/api/live/close", h.inRoom(h::close));
        s.addHandler("/api/live/finish", h.inRoom((r, u, room) -> h.reply(room, u)));
        s.addHandler("/api/live/list", h.signedIn(h::list));
        s.addHandler("/api/live/ranking", h.inRoom(h::ranking));
        s.addHandler("/api/live/online", h.inRoom(h::online));
        s.addHandler("/api/live/managers", h.inRoom((r, u, room) -> h.page(r, ids(room, "manger".equals(r.getString("type")) ? "managers" : "banned"), room)));
        s.addHandler("/api/live/manage", h.inRoom(h::manage));
        s.addHandler("/api/live/user", h.inRoom(h::user));
        s.addHandler("/api/live/mute", h.inRoom(h::mute));
    }

    private interface RoomHandler {
        JSONObject handle(JSONObject request, JSONObject user, JSONObject room);
    }

    private KiwiServer.Handler signedIn(KiwiServer.Handler handler) {
        return (request, user) -> user == null ? KiwiServer.fail("请先登录") : handler.handle(request, user);
    }

    private KiwiServer.Handler inRoom(RoomHandler handler) {
        return signedIn((request, user) -> {
            JSONObject room = rooms.get(request.getString("room_id"));
            return room == null ? KiwiServer.fail("直播间不存在") : handler.handle(request, user, room);
        });
    }

    private static JSONArray ids(JSONObject room, String key) {
        return room.getJSONArray(key);
    }

    private static int id(JSONObject user) {
        return user.getIntValue("id");
    }

    private static boolean living(JSONObject room) {
        return room.getIntValue("status") != 2;
    }

    private JSONObject brief(int userId) {
        JSONObject user = server.users.get(userId);
        JSONObject brief = GroupchatHandlers.brief(user);
        brief.put("age", user.get("age"));
        brief.put("monologue", user.get("monologue"));
        return brief;
    }

    /**
     * The diamonds each user gave in the room since the time (0 for all), most first.
     */
    private List<Map.Entry<Integer, Integer>> given(JSONObject room, long since) {
        Map<Integer, Integer> sums = new LinkedHashMap<>();
        for (Object gift : ids(room, "gifts")) {
            JSONObject g = (JSONObject) gift;
            if (g.getLongValue("time") >= since) {
                sums.merge(g.getIntValue("user_id"), g.getIntValue("value"), Integer::sum);
            }
        }
        List<Map.Entry<Integer, Integer>> sorted = new ArrayList<>(sums.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        return sorted;
    }

    private int givenBy(JSONObject room, int userId) {
        for (Map.Entry<Integer, Integer> entry : given(room, 0)) {
            if (entry.getKey() == userId) {
                return entry.getValue();
            }
        }
        return 0;
    }

    /**
     * The room as the user's app sees it.
     */
    private JSONObject view(JSONObject room, JSONObject user) {
        JSONObject view = new JSONObject();
        for (String key : new String[]{"id", "user_id", "nickname", "avatar_url", "sex", "status", "channel_no", "token", "system_notice"}) {
            view.put(key, room.get(key));
        }
        JSONObject anchor = server.users.get(room.getIntValue("user_id"));
        JSONArray follows = user.getJSONArray("follow_ids");
        view.put("following", follows != null && follows.contains(room.getIntValue("user_id")));
        view.put("diamond_amount", String.valueOf(room.getIntValue("diamond_amount")));
        view.put("diamond_amount_text", room.getIntValue("diamond_amount") + "钻石");
        view.put("online_user_num", String.valueOf(ids(room, "online").size()));
        view.put("user_num", ids(room, "viewers").size());
        long end = living(room) ? System.currentTimeMillis() : room.getLongValue("ended");
        long seconds = (end - room.getLongValue("started")) / 1000;
        view.put("duration_text", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        int exp = anchor.getIntValue("live_exp");
        JSONObject level = new JSONObject();
        level.put("level", exp / LEVEL_STEP + 1);
        level.put("describe", "距下一级还差" + (LEVEL_STEP - exp % LEVEL_STEP));
        view.put("live_level_info", level);
        boolean muted = ids(room, "banned").contains(id(user));
        view.put("forbidden", muted);
        view.put("forbidden_text", muted ? "你已被禁言" : "");
        view.put("closer_guide_time", anchor.containsKey("closer_guide_time") ? anchor.getIntValue("closer_guide_time") : 30);
        view.put("fast_messages", JSONArray.parseArray("[\"主播好\",\"来了来了\"]"));
        return view;
    }

    private JSONObject reply(JSONObject room, JSONObject user) {
        JSONObject reply = view(room, user);
        reply.putAll(KiwiServer.ok());
        return reply;
    }

    private JSONObject rank(JSONObject room) {
        JSONObject rank = new JSONObject();
        rank.put("room_id", room.getString("id"));
        rank.put("online_user_num", String.valueOf(ids(room, "online").size()));
        List<Integer> order = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : given(room, 0)) {
            if (ids(room, "online").contains(entry.getKey())) {
                order.add(entry.getKey());
            }
        }
        for (Object userId : ids(room, "online")) {
            if (!order.contains(userId)) {
                order.add((Integer) userId);
            }
        }
        JSONArray users = new JSONArray();
        for (int userId : order) {
            users.add(brief(userId));
        }
        rank.put("users", users);
        return rank;
    }

    /**
     * Tells everyone in the room (its anchor and those watching) but the one left out, each with
     * the room as they see it when it is sent.
     */
    private void push(JSONObject room, int except, String key, Object value) {
        Set<Integer> to = new LinkedHashSet<>();
        to.add(room.getIntValue("user_id"));
        to.addAll(ids(room, "online").toJavaList(Integer.class));
        for (int userId : to) {
            if (userId != except) {
                JSONObject data = new JSONObject();
                data.put("room_id", room.getString("id"));
                data.put(key, "room".equals(key) || "status".equals(key) ? view(room, server.users.get(userId)) : value);
                server.push(userId, "live_room", data);
            }
        }
    }

    /**
     * The room's figures and ranking, to all in it.
     */
    private void pushFigures(JSONObject room) {
        push(room, 0, "room", null);
        push(room, 0, "rank", rank(room));
    }

    private JSONObject message(JSONObject room, JSONObject user, String type, String content) {
        JSONObject chat = new JSONObject();
        chat.put("id", ++lastChatId);
        chat.put("room_id", room.getString("id"));
        chat.put("sender", brief(id(user)));
        chat.put("type", type);
        chat.put("content", content);
        ids(room, "chats").add(chat);
        return chat;
    }

    private JSONObject livingRoomOf(int anchorId) {
        JSONObject found = null;
        for (JSONObject room : rooms.values()) {
            if (room.getIntValue("user_id") == anchorId) {
                found = room;
            }
        }
        return found;
    }

    private JSONObject check(JSONObject request, JSONObject user) {
        JSONObject room = livingRoomOf(id(user));
        return room != null && living(room) ? KiwiServer.fail("你正在直播中") : KiwiServer.ok();
    }

    private JSONObject start(JSONObject request, JSONObject user) {
        JSONObject checked = check(request, user);
        if (checked.getIntValue("error") != 0) {
            return checked;
        }
        String id = String.valueOf(++lastId);
        JSONObject room = new JSONObject();
        room.put("id", id);
        room.put("user_id", id(user));
        room.put("nickname", user.getString("nickname"));
        room.put("avatar_url", user.getString("avatar_url"));
        room.put("sex", user.getIntValue("sex"));
        room.put("status", 0);
        room.put("channel_no", "live_" + id);
        room.put("token", Long.toHexString(random.nextLong()));
        room.put("system_notice", "欢迎来到" + user.getString("nickname") + "的直播间，请文明发言");
        room.put("started", System.currentTimeMillis());
        for (String key : new String[]{"online", "viewers", "chats", "gifts", "likers", "managers", "banned"}) {
            room.put(key, new JSONArray());
        }
        rooms.put(id, room);
        return reply(room, user);
    }

    /**
     * The user enters the anchor's room (user_id): the live going on, or the last one, ended.
     */
    private JSONObject enter(JSONObject request, JSONObject user) {
        JSONObject room = livingRoomOf(request.getIntValue("user_id"));
        if (room == null) {
            return KiwiServer.fail("主播还没有开播");
        }
        if (living(room) && !ids(room, "online").contains(id(user)) && room.getIntValue("user_id") != id(user)) {
            for (JSONObject other : rooms.values()) {
                ids(other, "online").remove((Object) id(user));
            }
            ids(room, "online").add(id(user));
            if (!ids(room, "viewers").contains(id(user))) {
                ids(room, "viewers").add(id(user));
            }
            push(room, id(user), "chat", message(room, user, "enter", "进入了直播间"));
            pushFigures(room);
        }
        return reply(room, user);
    }

    private JSONObject leave(JSONObject request, JSONObject user, JSONObject room) {
        if (room.getIntValue("user_id") == id(user)) {
            return close(request, user, room);
        }
        if (ids(room, "online").remove((Object) id(user)) && living(room)) {
            pushFigures(room);
        }
        return KiwiServer.ok();
    }

    private JSONObject chat(JSONObject request, JSONObject user, JSONObject room) {
        String content = request.getString("content");
        if (content == null || content.trim().isEmpty()) {
            return KiwiServer.fail("请输入内容");
        }
        if (ids(room, "banned").contains(id(user))) {
            return KiwiServer.fail("你已被禁言");
        }
        boolean barrage = request.getBooleanValue("barrage");
        int balance = -1;
        if (barrage) {
            balance = GroupchatHandlers.balance(user) - BARRAGE_PRICE;
            if (balance < 0) {
                return KiwiServer.fail("钻石余额不足，请先充值");
            }
            GroupchatHandlers.setBalance(server, id(user), balance);
        }
        JSONObject chat = message(room, user, barrage ? "barrage" : "text", content);
        push(room, id(user), "chat", chat);
        JSONObject reply = KiwiServer.ok();
        reply.put("chat", chat);
        reply.put("diamond_amount", balance);
        return reply;
    }

    /**
     * Likes are counted; the first of a user in the room is told to the room.
     */
    private JSONObject like(JSONObject request, JSONObject user, JSONObject room) {
        room.put("likes", room.getIntValue("likes") + Math.max(1, request.getIntValue("num")));
        if (!ids(room, "likers").contains(id(user))) {
            ids(room, "likers").add(id(user));
            push(room, id(user), "chat", message(room, user, "like", "点亮了爱心"));
        }
        return KiwiServer.ok();
    }

    private JSONObject close(JSONObject request, JSONObject user, JSONObject room) {
        if (room.getIntValue("user_id") != id(user)) {
            return KiwiServer.fail("只有主播可以关闭直播");
        }
        if (living(room)) {
            room.put("status", 2);
            room.put("ended", System.currentTimeMillis());
            push(room, id(user), "status", null);
            ids(room, "online").clear();
        }
        return reply(room, user);
    }

    /**
     * The rooms live now, newest first, a page at a time; a follow tab's only of anchors the user
     * follows, with the others recommended when none of those is live.
     */
    private JSONObject list(JSONObject request, JSONObject user) {
        List<JSONObject> live = new ArrayList<>();
        for (JSONObject room : rooms.values()) {
            if (living(room)) {
                live.add(0, room);
            }
        }
        List<JSONObject> shown = live;
        String url = request.getString("url");
        if (url != null && url.contains("follow")) {
            JSONArray follows = user.getJSONArray("follow_ids");
            shown = new ArrayList<>();
            for (JSONObject room : live) {
                if (follows != null && follows.contains(room.getIntValue("user_id"))) {
                    shown.add(room);
                }
            }
        }
        int size = request.getIntValue("page_size") > 0 ? request.getIntValue("page_size") : PAGE_SIZE;
        int page = Math.max(1, request.getIntValue("page"));
        JSONArray views = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(shown.size(), page * size); i++) {
            views.add(view(shown.get(i), user));
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("rooms", views);
        reply.put("current_page", page);
        reply.put("total_page", Math.max(1, (shown.size() + size - 1) / size));
        if (shown.isEmpty() && shown != live) {
            JSONArray recommend = new JSONArray();
            for (JSONObject room : live) {
                recommend.add(view(room, user));
            }
            reply.put("recommend_rooms", recommend);
        }
        return reply;
    }

    /**
     * A page of users, each with what they gave in the room.
     */
    private JSONObject page(JSONObject request, List<?> userIds, JSONObject room) {
        int page = Math.max(1, request.getIntValue("page"));
        JSONArray users = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(userIds.size(), page * PAGE_SIZE); i++) {
            int userId = (Integer) userIds.get(i);
            JSONObject row = brief(userId);
            row.put("rank_value_text", String.valueOf(givenBy(room, userId)));
            users.add(row);
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("users", users);
        reply.put("current_page", page);
        reply.put("total_page", Math.max(1, (userIds.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return reply;
    }

    private JSONObject ranking(JSONObject request, JSONObject user, JSONObject room) {
        long day = 24L * 3600 * 1000;
        String filter = request.getString("filter");
        long since = "day".equals(filter) ? System.currentTimeMillis() - day : "week".equals(filter) ? System.currentTimeMillis() - 7 * day : 0;
        List<Integer> order = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : given(room, since)) {
            order.add(entry.getKey());
        }
        JSONObject reply = page(request, order, room);
        for (Object row : reply.getJSONArray("users")) {
            for (Map.Entry<Integer, Integer> entry : given(room, since)) {
                if (entry.getKey() == ((JSONObject) row).getIntValue("id")) {
                    ((JSONObject) row).put("rank_value_text", String.valueOf(entry.getValue()));
                }
            }
        }
        return reply;
    }

    private JSONObject online(JSONObject request, JSONObject user, JSONObject room) {
        return page(request, rank(room).getJSONArray("users").toJavaList(JSONObject.class).stream().map(u -> u.getIntValue("id")).collect(java.util.stream.Collectors.toList()), room);
    }

    /**
     * The anchor takes a user off the room's managers ("manger") or muted users.
     */
    private JSONObject manage(JSONObject request, JSONObject user, JSONObject room) {
        if (room.getIntValue("user_id") != id(user)) {
            return KiwiServer.fail("只有主播可以管理");
        }
        ids(room, "manger".equals(request.getString("type")) ? "managers" : "banned").remove((Object) request.getIntValue("user_id"));
        return KiwiServer.ok();
    }

    private JSONObject user(JSONObject request, JSONObject user, JSONObject room) {
        JSONObject other = server.users.get(request.getIntValue("user_id"));
        if (other == null) {
            return KiwiServer.fail("用户不存在");
        }
        JSONObject reply = brief(id(other));
        JSONArray follows = user.getJSONArray("follow_ids");
        reply.put("following", follows != null && follows.contains(id(other)));
        reply.put("forbidden", ids(room, "banned").contains(id(other)));
        reply.putAll(KiwiServer.ok());
        return reply;
    }

    /**
     * The room's anchor or a manager mutes a user there (forbidden) or lets them speak again; the
     * room hears of it.
     */
    private JSONObject mute(JSONObject request, JSONObject user, JSONObject room) {
        int target = request.getIntValue("user_id");
        boolean allowed = room.getIntValue("user_id") == id(user) || ids(room, "managers").contains(id(user));
        if (!allowed || target == room.getIntValue("user_id") || !server.users.containsKey(target)) {
            return KiwiServer.fail("你没有禁言的权限");
        }
        boolean forbidden = request.getBooleanValue("forbidden");
        ids(room, "banned").remove((Object) target);
        if (forbidden) {
            ids(room, "banned").add(target);
        }
        JSONObject about = server.users.get(target);
        push(room, 0, "chat", message(room, user, "notice", about.getString("nickname") + (forbidden ? " 被禁言" : " 恢复发言")));
        return KiwiServer.ok();
    }

    /**
     * A gift given in the room (the gift panel sent it to the anchor): the room shows it, the
     * anchor's figures and level grow, and a dear one goes to every live room as a station gift.
     */
    static void given(KiwiServer s, String roomId, JSONObject user, JSONObject gift, int value) {
        JSONObject room = instance.rooms.get(roomId);
        if (room == null || !living(room)) {
            return;
        }
        gift.put("room_id", roomId);
        JSONObject record = new JSONObject();
        record.put("user_id", id(user));
        record.put("value", value);
        record.put("time", System.currentTimeMillis());
        ids(room, "gifts").add(record);
        room.put("diamond_amount", room.getIntValue("diamond_amount") + value);
        for (Object viewer : ids(room, "online")) {
            if ((Integer) viewer != id(user) && (Integer) viewer != gift.getJSONObject("receiver").getIntValue("id")) {
                s.push((Integer) viewer, "gift", gift);
            }
        }
        instance.push(room, 0, "chat", instance.message(room, user, "gift", "送出 " + gift.getString("name") + " x" + gift.getIntValue("num")));
        instance.pushFigures(room);
        JSONObject anchor = s.users.get(room.getIntValue("user_id"));
        int before = anchor.getIntValue("live_exp") / LEVEL_STEP;
        anchor.put("live_exp", anchor.getIntValue("live_exp") + value);
        if (anchor.getIntValue("live_exp") / LEVEL_STEP > before) {
            JSONObject level = new JSONObject();
            level.put("level", anchor.getIntValue("live_exp") / LEVEL_STEP + 1);
            JSONObject info = new JSONObject();
            info.put("level_info", level);
            info.put("level_color", new JSONArray());
            JSONObject data = new JSONObject();
            data.put("room_id", roomId);
            data.put("level_upgrade", info);
            s.push(id(anchor), "live_room", data);
        }
        if (value >= STATION) {
            JSONObject station = (JSONObject) gift.clone();
            station.put("content", "在" + anchor.getString("nickname") + "的直播间送出 " + gift.getString("name"));
            JSONObject data = new JSONObject();
            data.put("station_gift", station);
            Set<Integer> everyone = new LinkedHashSet<>();
            for (JSONObject other : instance.rooms.values()) {
                if (living(other)) {
                    everyone.add(other.getIntValue("user_id"));
                    everyone.addAll(ids(other, "online").toJavaList(Integer.class));
                }
            }
            for (int userId : everyone) {
                s.push(userId, "live_room", data);
            }
        }
    }

    /**
     * The room as the server holds it.
     */
    public static JSONObject room(KiwiServer s, String roomId) {
        synchronized (s) {
            return instance.rooms.get(roomId);
        }
    }

    /**
     * The anchor makes the user a manager of the room.
     */
    public static void addManager(KiwiServer s, String roomId, int userId) {
        synchronized (s) {
            ids(instance.rooms.get(roomId), "managers").add(userId);
        }
    }
}
