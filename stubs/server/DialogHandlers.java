// Part of the stand-in server (see KiwiServer): what the app's pop-up dialogs ask of the server —
// grabbing a thrown ball, opening and closing red packets, joining a family by invitation, the
// today's-fate settings and greetings, the daily sign-in, the user's share link, the wish list, and
// the popup and event reports. The static helpers stand for the other side of these (a user throws
// a ball, the system hands out a red packet, today's fate is offered) and push to the app.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DialogHandlers {
    private static final String[] SETTINGS = {"close_chat_matching", "hidden_location", "hidden_visit", "hidden_guard", "hidden_enter", "gift_svga_status", "mount_svga_status"};
    private static DialogHandlers instance;
    private final KiwiServer server;
    private final Random random = new Random();
    /** Thrown balls by dialog id: the thrower and who caught it (0: nobody yet). */
    private final Map<String, JSONObject> balls = new HashMap<>();
    /** Red packets by id. */
    private final Map<Integer, JSONObject> redPackets = new HashMap<>();
    private final Map<Integer, List<Integer>> accosted = new HashMap<>();
    private final Map<Integer, JSONObject> signIns = new HashMap<>();
    private final Map<Integer, String> inviteCodes = new HashMap<>();
    private final Map<Integer, JSONArray> wishes = new HashMap<>();
    private final Map<Integer, JSONArray> reports = new HashMap<>();
    private int lastId;

    private DialogHandlers(KiwiServer server) {
        this.server = server;
    }

    static void register(KiwiServer s) {
        DialogHandlers handlers = new DialogHandlers(s);
        instance = handlers;
        s.addHandler("/api/dialogs/respond", handlers::respond);
        s.addHandler("/api/balls/throw", handlers::throwBall);
        s.addHandler("/api/red_packets/open", handlers::openRedPacket);
        s.addHandler("/api/red_packets/close", handlers::closeRedPacket);
        s.addHandler("/api/families/join", handlers::joinFamily);
        s.addHandler("/api/users/update_setting", handlers::updateSetting);
        s.addHandler("/api/users/accost", handlers::accost);
        s.addHandler("/api/users/sign_in", handlers::signIn);
        s.addHandler("/api/share/info", handlers::shareInfo);
        s.addHandler("/api/wishes/list", handlers::listWishes);
        s.addHandler("/api/wishes/add", handlers::addWish);
        s.addHandler("/api/wishes/delete", handlers::deleteWish);
        s.addHandler("/api/action/report", handlers::report);
        s.addHandler("/api/events/report", handlers::report);
    }

    /**
     * The system hands the user a red packet of diamonds, pushed to the app; its id is returned.
     */
    public static int sendSystemRedPacket(KiwiServer s, int userId, String name, int amount) {
        synchronized (s) {
            JSONObject packet = new JSONObject();
            packet.put("id", ++instance.lastId);
            packet.put("type", "system");
            packet.put("user_id", userId);
            packet.put("name", name);
            packet.put("amount", String.valueOf(amount));
            packet.put("unit_text", "钻石");
            packet.put("status", 0);
            packet.put("show_seconds", 3);
            packet.put("expire_at", System.currentTimeMillis() + 24 * 3600 * 1000L);
            instance.redPackets.put(packet.getIntValue("id"), packet);
            s.push(userId, "red_packet", packet);
            return packet.getIntValue("id");
        }
    }

    /**
     * Offers the user today's fate: up to six users of the other sex, pushed to the app.
     */
    public static void sendTodayFate(KiwiServer s, int userId) {
        synchronized (s) {
            JSONObject user = s.users.get(userId);
            JSONArray users = new JSONArray();
            for (JSONObject other : s.users.values()) {
                if (users.size() < 6 && other.getIntValue("sex") != user.getIntValue("sex")) {
                    users.add(publicUser(other));
                }
            }
            JSONObject fate = new JSONObject();
            fate.put("title", "今日缘分");
            fate.put("sub_title", "为你推荐了" + users.size() + "位有缘人");
            fate.put("users", users);
            fate.put("is_block_district", user.getIntValue("close_chat_matching") == 1);
            s.push(userId, "today_fate", fate);
        }
    }

    /**
     * The user throws a ball with the text: every other user is asked to grab it within 15 s.
     * Gives the dialog id.
     */
    public static String throwBall(KiwiServer s, int fromUserId, String content) {
        synchronized (s) {
            JSONObject user = s.users.get(fromUserId);
            String dialogId = "ball" + (++instance.lastId);
            JSONObject ball = new JSONObject();
            ball.put("from", fromUserId);
            ball.put("taken_by", 0);
            instance.balls.put(dialogId, ball);
            JSONObject action = new JSONObject();
            action.put("dialog_id", dialogId);
            action.put("title", user.getString("nickname") + "抛来一个球");
            action.put("content", content);
            action.put("avatar_url", user.getString("avatar_url"));
            action.put("duration", 15);
            for (int id : s.users.keySet()) {
                if (id != fromUserId) {
                    s.push(id, "grab_ball", action);
                }
            }
            return dialogId;
        }
    }

    private JSONObject throwBall(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("dialog_id", throwBall(server, user.getIntValue("id"), request.getString("content")));
        return reply;
    }

    /**
     * Only the first user to accept gets the ball.
     */
    private JSONObject respond(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject ball = balls.get(request.getString("dialog_id"));
        if (ball == null) {
            return KiwiServer.fail("球已失效");
        }
        if (!"accept".equals(request.getString("action"))) {
            return KiwiServer.ok();
        }
        int me = user.getIntValue("id");
        if (ball.getIntValue("from") == me) {
            return KiwiServer.fail("不能抢自己的球");
        }
        if (ball.getIntValue("taken_by") != 0 && ball.getIntValue("taken_by") != me) {
            return KiwiServer.fail("来晚了，球已经被别人抢走了");
        }
        ball.put("taken_by", me);
        JSONObject reply = KiwiServer.ok();
        reply.put("error_reason", "抢到了");
        return reply;
    }

    /**
     * The packet's owner gets its diamonds once; a packet past its time is expired (status 2).
     */
    private JSONObject openRedPacket(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject packet = redPackets.get(request.getIntValue("id"));
        JSONObject groupPacket = packet == null ? GroupchatHandlers.openRedPacket(server, request.getIntValue("id"), user) : null;
        if (groupPacket != null) {
            return groupPacket;
        }
        if (packet == null || packet.getIntValue("user_id") != user.getIntValue("id")) {
            return KiwiServer.fail("红包不存在");
        }
        if (packet.getIntValue("status") == 0 && System.currentTimeMillis() > packet.getLongValue("expire_at")) {
            packet.put("status", 2);
            packet.put("message", "红包已过期");
        } else if (packet.getIntValue("status") == 0) {
            JSONObject diamonds = user.getJSONObject("diamond_info");
            if (diamonds == null) {
                diamonds = new JSONObject();
                user.put("diamond_info", diamonds);
            }
            diamonds.put("amount", diamonds.getIntValue("amount") + packet.getIntValue("amount"));
            packet.put("status", 1);
            packet.put("message", "已存入你的钱包，当前<font color='#F6C544'>" + diamonds.getIntValue("amount") + "</font>钻石");
        }
        JSONObject reply = KiwiServer.ok();
        reply.putAll(packet);
        return reply;
    }

    /**
     * An unopened packet closed by its owner stays unopened and closed.
     */
    private JSONObject closeRedPacket(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject packet = redPackets.get(request.getIntValue("id"));
        if (packet == null || packet.getIntValue("user_id") != user.getIntValue("id")) {
            return KiwiServer.fail("红包不存在");
        }
        packet.put("closed", true);
        JSONObject reply = KiwiServer.ok();
        reply.putAll(packet);
        return reply;
    }

    private JSONObject joinFamily(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        int familyId = request.getIntValue("family_id");
        if (familyId <= 0) {
            return KiwiServer.fail("家族不存在");
        }
        if (user.getIntValue("family_id") > 0 && user.getIntValue("family_id") != familyId) {
            return KiwiServer.fail("你已经加入了其他家族");
        }
        user.put("family_id", familyId);
        JSONObject reply = KiwiServer.ok();
        reply.put("error_reason", "加入成功");
        return reply;
    }

    /**
     * Stores one of the user's on/off settings (1/0); the answer is the user.
     */
    private JSONObject updateSetting(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        String key = request.getString("key");
        for (String setting : SETTINGS) {
            if (setting.equals(key)) {
                user.put(key, request.getBooleanValue("value") ? 1 : 0);
                JSONObject reply = KiwiServer.ok();
                reply.putAll(user);
                return reply;
            }
        }
        return KiwiServer.fail("未知的设置");
    }

    /**
     * Greets the listed users that exist and are not the user.
     */
    private JSONObject accost(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        List<Integer> greeted = accosted.computeIfAbsent(user.getIntValue("id"), k -> new ArrayList<>());
        int count = 0;
        String ids = request.getString("user_ids");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            if (id.trim().matches("\\d+")) {
                int target = Integer.parseInt(id.trim());
                if (target != user.getIntValue("id") && server.users.containsKey(target)) {
                    greeted.add(target);
                    count++;
                }
            }
        }
        if (count == 0) {
            return KiwiServer.fail("没有可以打招呼的用户");
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("error_reason", "已向" + count + "位有缘人打招呼");
        return reply;
    }

    /**
     * One sign-in a day; days in a row make the streak.
     */
    private JSONObject signIn(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        LocalDate today = LocalDate.now();
        JSONObject record = signIns.computeIfAbsent(user.getIntValue("id"), k -> new JSONObject());
        String last = record.getString("date");
        if (today.toString().equals(last)) {
            return KiwiServer.fail("今天已经签到过了");
        }
        int streak = today.minusDays(1).toString().equals(last) ? record.getIntValue("streak") + 1 : 1;
        record.put("date", today.toString());
        record.put("streak", streak);
        JSONObject reply = KiwiServer.ok();
        reply.put("error_reason", "签到成功，已连续签到" + streak + "天");
        return reply;
    }

    /**
     * The user's invitation link, with its code kept for the user; a poster has the user's avatar
     * as its picture.
     */
    private JSONObject shareInfo(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        String code = inviteCodes.computeIfAbsent(user.getIntValue("id"), k -> Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase());
        boolean poster = "poster".equals(request.getString("share_type"));
        JSONObject reply = KiwiServer.ok();
        reply.put("type", request.getString("share_type"));
        reply.put("title", poster ? "我的邀请海报" : "我的邀请链接");
        reply.put("url", "kiwi://invite?code=" + code);
        reply.put("image_url", poster ? user.getString("avatar_url") : "");
        return reply;
    }

    private JSONObject listWishes(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("wishes", wishes.computeIfAbsent(user.getIntValue("id"), k -> new JSONArray()));
        return reply;
    }

    private JSONObject addWish(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        if (request.getString("gift_name") == null || request.getIntValue("num") <= 0) {
            return KiwiServer.fail("请选择礼物和数量");
        }
        JSONObject wish = new JSONObject();
        wish.put("id", ++lastId);
        wish.put("gift_name", request.getString("gift_name"));
        wish.put("num", request.getIntValue("num"));
        wish.put("received_num", 0);
        wishes.computeIfAbsent(user.getIntValue("id"), k -> new JSONArray()).add(wish);
        return listWishes(request, user);
    }

    private JSONObject deleteWish(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONArray list = wishes.computeIfAbsent(user.getIntValue("id"), k -> new JSONArray());
        if (!list.removeIf(w -> ((JSONObject) w).getIntValue("id") == request.getIntValue("id"))) {
            return KiwiServer.fail("心愿不存在");
        }
        return listWishes(request, user);
    }

    /**
     * Keeps what the app reports (popups seen, events) in the user's log.
     */
    private JSONObject report(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        reports.computeIfAbsent(user.getIntValue("id"), k -> new JSONArray()).add(request);
        JSONObject reply = KiwiServer.ok();
        reply.put("count", reports.get(user.getIntValue("id")).size());
        return reply;
    }

    private static JSONObject publicUser(JSONObject user) {
        JSONObject shown = new JSONObject();
        shown.put("id", user.getIntValue("id"));
        shown.put("nickname", user.getString("nickname"));
        shown.put("avatar_url", user.getString("avatar_url"));
        shown.put("sex", user.getIntValue("sex"));
        return shown;
    }
}
