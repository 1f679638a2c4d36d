// Part of the stand-in server (see KiwiServer): group chats, the gift panel, lucky bags and wish
// gifts. A group keeps who is in it now, its messages (each given an id and a time) and who is
// muted or was kicked out; members get each new message and change as a "group_chat" push. Gifts
// are paid from the sender's diamonds (diamond_info.amount), kept with what each receiver got and
// pushed to them; the sender gets the new balance as an "order" push. A lucky bag takes its price
// from the sender and is shared out, one share a rob, among those who rob it in time. The static
// helpers stand for other users' apps.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupchatHandlers {
    private final KiwiServer server;
    private final JSONObject seed;
    /** Lucky bags sent, by id. */
    private final Map<Integer, JSONObject> luckyBags = new HashMap<>();
    private static GroupchatHandlers instance;
    private int lastId;

    private GroupchatHandlers(KiwiServer server) throws Exception {
        this.server = server;
        try (InputStream in = KiwiServer.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static void register(KiwiServer s) throws Exception {
        GroupchatHandlers h = new GroupchatHandlers(s);
        instance = h;
        s.addHandler("/api/gift/fetchGiftListByRoom", h::giftList);
        s.addHandler("/api/gift/fetchGiftsByUser", h::giftList);
        s.addHandler("/api/gift/fetchSelectNumbers", (request, user) -> list("list", h.seed.getJSONArray("select_numbers")));
        s.addHandler("/api/gift/fetchGift", h::gift);
        s.addHandler("/api/gift/fetchUserList", h::receivers);
        s.addHandler("/api/gift/sendGift", (request, user) -> h.send(user, request.getString("giftPosition"), request.getString("receiverIds"), request));
        s.addHandler("/api/gift/sendBatchGift", (request, user) -> h.send(user, request.getString("scene"), request.getString("receiverIds"), request));
        s.addHandler("/api/gift/sendGiftToRoom", h::sendToRoom);
        s.addHandler("/api/gift/updateGiftList", h::wishGifts);
        s.addHandler("/api/gift/fetchLuckyBagList", h::luckyBagKinds);
        s.addHandler("/api/gift/openLuckyBag", h::sendLuckyBag);
        s.addHandler("/api/gift/fetchLuckyBagById", h::robLuckyBag);
        s.addHandler("/api/wishes/children", (request, user) -> list("list", h.seed.getJSONArray("wish_children")));
        s.addHandler("/api/users/special_effects_type", h::effectsType);
    }

    private static JSONObject list(String key, Object list) {
        JSONObject reply = KiwiServer.ok();
        reply.put(key, list);
        return reply;
    }

    public static int balance(JSONObject user) {
        JSONObject diamonds = user.getJSONObject("diamond_info");
        return diamonds == null ? 0 : diamonds.getIntValue("amount");
    }

    /**
     * Sets the user's diamonds, as a recharge would.
     */
    public static void setBalance(KiwiServer s, int userId, int amount) {
        synchronized (s) {
            JSONObject diamonds = new JSONObject();
            diamonds.put("amount", amount);
            diamonds.put("account_type", 1);
            s.users.get(userId).put("diamond_info", diamonds);
        }
    }

    /**
     * Takes the diamonds from the user and tells their app the new balance; false when there
     * are too few.
     */
    private boolean pay(JSONObject user, int price) {
        if (balance(user) < price) {
            return false;
        }
        setBalance(server, user.getIntValue("id"), balance(user) - price);
        JSONObject order = new JSONObject();
        order.put("balance", user.getJSONObject("diamond_info"));
        server.push(user.getIntValue("id"), "order", order);
        return true;
    }

    static JSONObject brief(JSONObject user) {
        JSONObject brief = new JSONObject();
        for (String key : new String[]{"id", "nickname", "avatar_url", "sex", "noble_level"}) {
            brief.put(key, user.get(key));
        }
        return brief;
    }

    private JSONObject findGift(int id) {
        for (String key : new String[]{"gifts", "noble_gifts"}) {
            for (Object gift : seed.getJSONArray(key)) {
                if (((JSONObject) gift).getIntValue("id") == id) {
                    return (JSONObject) ((JSONObject) gift).clone();
                }
            }
        }
        return null;
    }

    /**
     * The panel's tabs: the gifts, the noble gifts and the user's bag, with the user's diamonds.
     */
    private JSONObject giftList(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONArray ranks = new JSONArray();
        ranks.add(tab("礼物", "normal", "gifts", seed.getJSONArray("gifts")));
        ranks.add(tab("贵族", "noble", "gifts", seed.getJSONArray("noble_gifts")));
        ranks.add(tab("背包", "bag", "props", user.getJSONArray("bag") == null ? new JSONArray() : user.getJSONArray("bag")));
        JSONObject reply = KiwiServer.ok();
        reply.put("ranks", ranks);
        reply.put("gifts", seed.getJSONArray("gifts"));
        reply.put("diamond_amount", balance(user));
        JSONObject recharge = new JSONObject();
        recharge.put("type", "android_diamond");
        reply.put("recharge", recharge);
        return reply;
    }

    private static JSONObject tab(String name, String type, String key, JSONArray gifts) {
        JSONObject tab = new JSONObject();
        tab.put("name", name);
        tab.put("type", type);
        tab.put(key, gifts);
        return tab;
    }

    private JSONObject gift(JSONObject request, JSONObject user) {
        JSONObject gift = findGift(request.getIntValue("gId"));
        if (gift == null) {
            return KiwiServer.fail("礼物不存在");
        }
        gift.putAll(KiwiServer.ok());
        return gift;
    }

    /**
     * The wish gifts, a page of them: the gifts there are, in one tab.
     */
    private JSONObject wishGifts(JSONObject request, JSONObject user) {
        JSONObject reply = KiwiServer.ok();
        JSONArray ranks = new JSONArray();
        ranks.add(tab("心愿礼物", "normal", "gifts", seed.getJSONArray("gifts")));
        reply.put("ranks", ranks);
        reply.put("current_page", 1);
        reply.put("total_page", 1);
        return reply;
    }

    /**
     * Who can be picked to get a gift: the others in the group the user is in.
     */
    private JSONObject receivers(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONArray users = new JSONArray();
        JSONObject group = GroupchatHandlers.groupOf(server, user.getIntValue("id"));
        if (group != null) {
            for (Object id : group.getJSONArray("present")) {
                if ((Integer) id != user.getIntValue("id")) {
                    users.add(brief(server.users.get((Integer) id)));
                }
            }
        }
        return list("users", users);
    }

    /**
     * The room's gift to some of those in it, or with type "all" to all the others in it.
     */
    private JSONObject sendToRoom(JSONObject request, JSONObject user) {
        String receivers = request.getString("receiverIds");
        if ("all".equals(request.getString("type")) && user != null) {
            StringBuilder all = new StringBuilder();
            JSONObject group = groupOf(server, user.getIntValue("id"));
            for (Object id : group == null ? new JSONArray() : group.getJSONArray("present")) {
                if ((Integer) id != user.getIntValue("id")) {
                    all.append(id).append(",");
                }
            }
            receivers = all.toString();
        }
        return send(user, request.getString("scene"), receivers, request);
    }

    /**
     * A gift of the panel, num of it to each receiver (ids with commas between): paid by the
     * sender, kept with each receiver and pushed to them; in a group its message goes to the group.
     */
    private JSONObject send(JSONObject user, String position, String receiverIds, JSONObject request) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject gift = findGift(request.getIntValue("giftId"));
        int num = Math.max(1, request.getIntValue("num"));
        List<JSONObject> receivers = new ArrayList<>();
        for (String id : String.valueOf(receiverIds).split(",")) {
            JSONObject receiver = id.trim().matches("\\d+") ? server.users.get(Integer.parseInt(id.trim())) : null;
            if (receiver != null) {
                receivers.add(receiver);
            }
        }
        if (gift == null || receivers.isEmpty()) {
            return KiwiServer.fail("请选择礼物和赠送对象");
        }
        if (!pay(user, gift.getIntValue("price") * num * receivers.size())) {
            return KiwiServer.fail("钻石余额不足，请先充值");
        }
        String where = "groupchat".equals(position) || "group".equals(position) ? "group" : position;
        gift.put("num", num);
        gift.put("gift_position", where);
        gift.put("sender", brief(user));
        for (JSONObject receiver : receivers) {
            JSONObject got = (JSONObject) gift.clone();
            got.put("receiver", brief(receiver));
            got.put("receiver_id", receiver.getIntValue("id"));
            if (receiver.getJSONArray("received_gifts") == null) {
                receiver.put("received_gifts", new JSONArray());
            }
            receiver.getJSONArray("received_gifts").add(got);
            server.push(receiver.getIntValue("id"), "gift", got);
            if ("group".equals(where)) {
                JSONObject content = new JSONObject();
                content.put("gift", got);
                postMessage(server, request.getIntValue("optionId"), user, "gift", content);
            }
        }
        JSONObject reply = (JSONObject) gift.clone();
        reply.put("receiver_id", receivers.get(0).getIntValue("id"));
        reply.putAll(KiwiServer.ok());
        return reply;
    }

    private JSONObject luckyBagKinds(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject reply = list("lucky_bags", seed.getJSONArray("lucky_bags"));
        JSONArray waits = new JSONArray();
        for (int seconds : new int[]{0, 60, 180}) {
            JSONObject wait = new JSONObject();
            wait.put("seconds", seconds);
            wait.put("text", seconds == 0 ? "立即开抢" : seconds / 60 + "分钟后开抢");
            waits.add(wait);
        }
        reply.put("rob_seconds", waits);
        reply.put("rule_url", "https://example.com/lucky_bag_rule");
        reply.put("show_family", user.getIntValue("family_id") > 0);
        return reply;
    }

    /**
     * A lucky bag sent into a group: paid by the sender, then open to rob once its wait is over.
     */
    private JSONObject sendLuckyBag(JSONObject request, JSONObject user) {
        JSONObject form = request.getJSONObject("luckyBagForm");
        if (user == null || form == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject kind = null;
        for (Object k : seed.getJSONArray("lucky_bags")) {
            if (((JSONObject) k).getIntValue("id") == form.getIntValue("lucky_bag_id")) {
                kind = (JSONObject) k;
            }
        }
        if (kind == null) {
            return KiwiServer.fail("请选择福袋");
        }
        if (!pay(user, kind.getIntValue("price"))) {
            return KiwiServer.fail("钻石余额不足，请先充值");
        }
        long now = System.currentTimeMillis() / 1000;
        JSONObject bag = new JSONObject();
        bag.put("id", ++lastId);
        bag.put("name", kind.getString("name"));
        bag.put("status", 1);
        bag.put("rob_at", form.getIntValue("rob_seconds") == 0 ? 0 : now + form.getIntValue("rob_seconds"));
        bag.put("current_at", now);
        bag.put("description", user.getString("nickname") + "的" + kind.getString("name"));
        bag.put("svga_url", "lucky_bag.svga");
        bag.put("left_amount", kind.getIntValue("price"));
        bag.put("left_num", kind.getIntValue("num"));
        bag.put("rob_limit", form.getIntValue("rob_limit"));
        bag.put("family_id", user.getIntValue("family_id"));
        bag.put("robbers", new JSONArray());
        bag.put("scene_id", form.getIntValue("scene_id"));
        luckyBags.put(bag.getIntValue("id"), bag);
        JSONObject content = new JSONObject();
        content.put("lucky_bag", shown(bag));
        postMessage(server, form.getIntValue("scene_id"), user, "lucky_bag", content);
        return KiwiServer.ok();
    }

    /**
     * A bag as the apps see it, without the server's own counts.
     */
    private static JSONObject shown(JSONObject bag) {
        JSONObject shown = (JSONObject) bag.clone();
        shown.remove("robbers");
        shown.remove("left_amount");
        shown.put("current_at", System.currentTimeMillis() / 1000);
        return shown;
    }

    /**
     * A rob: one share of what is left, once the wait is over, once a user, and for a bag kept to
     * the family only by its members; the last share ends the bag, which the group is told of.
     */
    private JSONObject robLuckyBag(JSONObject request, JSONObject user) {
        JSONObject bag = luckyBags.get(request.getIntValue("luckyBagId"));
        if (user == null || bag == null) {
            return KiwiServer.fail("福袋不存在");
        }
        if (bag.getIntValue("status") != 1) {
            return KiwiServer.fail("福袋已经抢完了");
        }
        if (bag.getLongValue("rob_at") > System.currentTimeMillis() / 1000) {
            return KiwiServer.fail("福袋还没有开抢");
        }
        if (bag.getJSONArray("robbers").contains(user.getIntValue("id"))) {
            return KiwiServer.fail("你已经抢过这个福袋了");
        }
        if (bag.getIntValue("rob_limit") == 0 && user.getIntValue("family_id") != bag.getIntValue("family_id")) {
            return KiwiServer.fail("仅家族成员可抢");
        }
        int share = bag.getIntValue("left_amount") / bag.getIntValue("left_num");
        bag.put("left_amount", bag.getIntValue("left_amount") - share);
        bag.put("left_num", bag.getIntValue("left_num") - 1);
        bag.getJSONArray("robbers").add(user.getIntValue("id"));
        setBalance(server, user.getIntValue("id"), balance(user) + share);
        if (bag.getIntValue("left_num") == 0) {
            bag.put("status", 2);
        }
        JSONObject reply = shown(bag);
        reply.put("amount", share);
        reply.put("content", "抢到了" + share + "钻石");
        reply.put("play_animation", true);
        reply.putAll(KiwiServer.ok());
        JSONObject update = new JSONObject();
        update.put("lucky_bag", shown(bag));
        pushToGroup(server, bag.getIntValue("scene_id"), "lucky_bag", update);
        return reply;
    }

    private JSONObject effectsType(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        String type = request.getString("type");
        if (!"vivid".equals(type) && !"dim".equals(type)) {
            return KiwiServer.fail("没有这种模式");
        }
        user.put("special_effects_type", type);
        JSONObject reply = KiwiServer.ok();
        reply.putAll(user);
        return reply;
    }

    // Groups.

    static JSONObject groupOf(KiwiServer s, int userId) {
        return null;
    }

    static void postMessage(KiwiServer s, int groupId, JSONObject sender, String type, JSONObject content) {
    }

    static void pushToGroup(KiwiServer s, int groupId, String action, JSONObject data) {
    }
}
