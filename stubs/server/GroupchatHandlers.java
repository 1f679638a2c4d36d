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
import java.util.function.UnaryOperator;

public class GroupchatHandlers {
    private final KiwiServer server;
    private final JSONObject seed;
    /** Lucky bags sent, by id. */
    private final Map<Integer, JSONObject> luckyBags = new HashMap<>();
    private static GroupchatHandlers instance;
    private int lastId = 100000;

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
        s.addHandler("/api/emoticons/search", h::emoticons);
        h.registerGroups(s);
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
        JSONObject group = String.valueOf(request.getString("type")).startsWith("familychat")
                ? FamilyHandlers.familyOf(server, user.getIntValue("id")) : GroupchatHandlers.groupOf(server, user.getIntValue("id"));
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
            JSONObject group = String.valueOf(request.getString("scene")).startsWith("familychat")
                    ? FamilyHandlers.familyOf(server, user.getIntValue("id")) : groupOf(server, user.getIntValue("id"));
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
            if ("room".equals(where)) {
                LiveHandlers.given(server, request.getString("optionId"), user, got, gift.getIntValue("price") * num);
            }
            if ("family".equals(where) || "familychat".equals(where)) {
                JSONObject content = new JSONObject();
                content.put("gift", got);
                FamilyHandlers.post(server, request.getIntValue("optionId"), user, 30, content, gift.getIntValue("price") * num);
            } else if ("group".equals(where)) {
                JSONObject content = new JSONObject();
                content.put("gift", got);
                postMessage(server, request.getIntValue("optionId"), user, "gift", content);
                given(request.getIntValue("optionId"), user, gift, gift.getIntValue("price") * num);
            }
        }
        JSONObject reply = (JSONObject) gift.clone();
        reply.put("receiver_id", receivers.get(0).getIntValue("id"));
        reply.put("receiver", brief(receivers.get(0)));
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
        if (!"family".equals(form.getString("scene")) || !FamilyHandlers.post(server, form.getIntValue("scene_id"), user, 32, content, 0)) {
            postMessage(server, form.getIntValue("scene_id"), user, "lucky_bag", content);
        }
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
        if (!FamilyHandlers.luckyBagChanged(server, bag.getIntValue("scene_id"), shown(bag))) {
            pushToGroup(server, bag.getIntValue("scene_id"), "group_chat", update);
        }
        return reply;
    }

    /**
     * The emoticon pictures for a keyword typed in a chat.
     */
    private JSONObject emoticons(JSONObject request, JSONObject user) {
        JSONArray found = seed.getJSONObject("emoticons").getJSONArray(request.getString("keyword"));
        return list("emoticons", found == null ? new JSONArray() : found);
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

    /** The groups, by id, from seed.json; each keeps its members, who is in it now, its messages,
     * who is muted, who was kicked out (until when) and the gifts given in it by each user. */
    private final Map<Integer, JSONObject> groups = new HashMap<>();
    /** Red packets sent into groups, by id. */
    private final Map<Integer, JSONObject> redPackets = new HashMap<>();
    /** The latest gift news of the groups. */
    private JSONObject news;

    private void registerGroups(KiwiServer s) {
        for (Object g : seed.getJSONArray("groups")) {
            JSONObject group = (JSONObject) g;
            group.put("members", new JSONArray());
            group.put("present", new JSONArray());
            group.put("messages", new JSONArray());
            group.put("muted", new JSONArray());
            group.put("kicked", new JSONObject());
            group.put("given", new JSONObject());
            groups.put(group.getIntValue("id"), group);
        }
        s.addHandler("/api/groupchat/getGroupChat", this::enter);
        s.addHandler("/api/groupchat/quitGroup", this::quit);
        s.addHandler("/api/groupchat/history", this::history);
        s.addHandler("/api/groupchat/saveChat", this::saveChat);
        s.addHandler("/api/groupchat/input_status", (request, user) -> KiwiServer.ok());
        s.addHandler("/api/groupchat/getGroupMember", this::member);
        s.addHandler("/api/groupchat/muteGroupMember", this::mute);
        s.addHandler("/api/groupchat/removeGroupMembers", this::kick);
        s.addHandler("/api/groupchat/members", this::members);
        s.addHandler("/api/groupchat/ranking", this::ranking);
        s.addHandler("/api/groupchat/televisions", (request, user) -> news == null ? KiwiServer.ok() : news);
        s.addHandler("/api/config/fetchClientConfig", this::clientConfig);
        s.addHandler("/api/config/sendRedPacket", this::sendRedPacket);
        s.addHandler("/api/config/fetchRedPacketById", this::redPacket);
    }

    public static JSONObject group(KiwiServer s, int groupId) {
        synchronized (s) {
            return instance.groups.get(groupId);
        }
    }

    /**
     * The group the user is in now, or null.
     */
    static JSONObject groupOf(KiwiServer s, int userId) {
        for (JSONObject group : instance.groups.values()) {
            if (group.getJSONArray("present").contains(userId)) {
                return group;
            }
        }
        return null;
    }

    /**
     * The user's app enters the group (and leaves the one it was in), as the app does.
     */
    public static JSONObject enter(KiwiServer s, int userId, int groupId) {
        synchronized (s) {
            JSONObject request = new JSONObject();
            request.put("groupId", String.valueOf(groupId));
            return instance.enter(request, s.users.get(userId));
        }
    }

    /**
     * A message from the user's app to the group: text, or the type's content.
     */
    public static JSONObject say(KiwiServer s, int userId, int groupId, String text, String atUserIds) {
        synchronized (s) {
            JSONObject content = new JSONObject();
            content.put("content", text);
            JSONObject chat = new JSONObject();
            chat.put("group_id", groupId);
            chat.put("type", 0);
            chat.put("content", content.toJSONString());
            chat.put("at_user_ids", atUserIds);
            JSONObject request = new JSONObject();
            request.put("chat", chat);
            return instance.saveChat(request, s.users.get(userId));
        }
    }

    /**
     * The user's app robs the lucky bag.
     */
    public static JSONObject robLuckyBag(KiwiServer s, int userId, int bagId) {
        synchronized (s) {
            JSONObject request = new JSONObject();
            request.put("luckyBagId", bagId);
            return instance.robLuckyBag(request, s.users.get(userId));
        }
    }

    /**
     * The user's app opens a share of the group's red packet.
     */
    public static JSONObject openRedPacket(KiwiServer s, int userId, int packetId) {
        synchronized (s) {
            return openRedPacket(s, packetId, s.users.get(userId));
        }
    }

    /**
     * An admin's app kicks the user out of the group.
     */
    public static JSONObject kick(KiwiServer s, int adminId, int userId, int groupId) {
        synchronized (s) {
            JSONObject request = new JSONObject();
            request.put("userId", userId);
            request.put("groupId", String.valueOf(groupId));
            return instance.kick(request, s.users.get(adminId));
        }
    }

    /**
     * Everyone in the group leaves it (their apps close it).
     */
    public static void emptyGroup(KiwiServer s, int groupId) {
        synchronized (s) {
            instance.groups.get(groupId).getJSONArray("present").clear();
        }
    }

    /**
     * The group's last message.
     */
    public static JSONObject lastMessage(KiwiServer s, int groupId) {
        synchronized (s) {
            JSONArray messages = instance.groups.get(groupId).getJSONArray("messages");
            return messages.isEmpty() ? null : messages.getJSONObject(messages.size() - 1);
        }
    }

    /**
     * Gives the event to those in the group now but the one it comes from.
     */
    static void pushToGroup(KiwiServer s, int groupId, String action, JSONObject data, int except) {
        JSONObject group = instance.groups.get(groupId);
        if (group == null) {
            return;
        }
        data.put("group_id", groupId);
        for (Object id : group.getJSONArray("present")) {
            if ((Integer) id != except) {
                s.push((Integer) id, action, data);
            }
        }
    }

    static void pushToGroup(KiwiServer s, int groupId, String action, JSONObject data) {
        pushToGroup(s, groupId, action, data, 0);
    }

    /**
     * Keeps a message of the group, with its id and time, and gives it to the others in it.
     */
    static JSONObject postMessage(KiwiServer s, int groupId, JSONObject sender, String type, JSONObject content) {
        JSONObject chat = new JSONObject();
        chat.put("type", "gift".equals(type) ? 30 : "red_packet".equals(type) ? 31 : 32);
        chat.put("content", content.toJSONString());
        return instance.keep(groupId, sender, chat, true);
    }

    private JSONObject keep(int groupId, JSONObject sender, JSONObject chat, boolean toSender) {
        JSONObject group = groups.get(groupId);
        if (group == null) {
            return null;
        }
        stamp(group.getJSONArray("messages"), chat, ++lastId, groupId, sender);
        JSONObject event = new JSONObject();
        event.put("chat", chat);
        pushToGroup(server, groupId, "group_chat", event, toSender ? 0 : sender.getIntValue("id"));
        return chat;
    }

    /**
     * A chat's new message: its id and time, its group (or family) and sender, after the others.
     */
    static void stamp(JSONArray messages, JSONObject chat, int id, int groupId, JSONObject sender) {
        chat.put("id", id);
        chat.put("group_id", groupId);
        chat.put("created_at", System.currentTimeMillis());
        chat.put("sender", brief(sender));
        messages.add(chat);
    }

    /**
     * Keeps what a user's message carries (its type, content, pin and mentions) as keep does; the
     * answer is the message kept.
     */
    static JSONObject saved(JSONObject chat, UnaryOperator<JSONObject> keep) {
        JSONObject kept = new JSONObject();
        for (String key : new String[]{"type", "content", "top", "at_user_ids"}) {
            kept.put(key, chat.get(key));
        }
        JSONObject reply = (JSONObject) keep.apply(kept).clone();
        reply.putAll(KiwiServer.ok());
        return reply;
    }

    /**
     * A page of a chat's messages before the id before (0: the newest), oldest first.
     */
    static JSONObject historyPage(JSONArray messages, int before, int size) {
        JSONArray page = new JSONArray();
        for (int i = messages.size() - 1; i >= 0 && page.size() < size; i--) {
            if (before == 0 || messages.getJSONObject(i).getIntValue("id") < before) {
                page.add(0, messages.get(i));
            }
        }
        return list("chats", page);
    }

    private static boolean admin(JSONObject group, JSONObject user) {
        return group.getJSONArray("admin_ids").contains(user.getIntValue("id"));
    }

    private JSONObject findGroup(JSONObject request, String key) {
        return groups.get(request.getIntValue(key));
    }

    /**
     * The user enters the group: unless kicked out lately; the others see them come in.
     */
    private JSONObject enter(JSONObject request, JSONObject user) {
        JSONObject group = findGroup(request, "groupId");
        if (user == null || group == null) {
            return KiwiServer.fail("广场不存在");
        }
        int me = user.getIntValue("id");
        if (group.getJSONObject("kicked").getLongValue(String.valueOf(me)) > System.currentTimeMillis()) {
            return KiwiServer.fail("你已被踢出广场，30分钟内不可进入");
        }
        JSONObject was = groupOf(server, me);
        if (was != null) {
            was.getJSONArray("present").remove((Object) me);
        }
        if (!group.getJSONArray("members").contains(me)) {
            group.getJSONArray("members").add(me);
        }
        group.getJSONArray("present").add(me);
        JSONObject coming = new JSONObject();
        coming.put("action", "enter");
        coming.put("content", "进入了广场");
        coming.put("sender", brief(user));
        JSONObject event = new JSONObject();
        event.put("member_group", coming);
        pushToGroup(server, group.getIntValue("id"), "group_chat", event, me);
        JSONObject reply = KiwiServer.ok();
        for (String key : new String[]{"id", "name", "icon_url", "banners", "mention_color", "top_price_text", "gift_version_code", "is_support_lucky_bag"}) {
            reply.put(key, group.get(key));
        }
        JSONObject mention = new JSONObject();
        mention.put("type", "mention");
        mention.put("is_available", group.getBooleanValue("mention_free") || user.getIntValue("noble_level") > 0);
        JSONObject recharge = new JSONObject();
        recharge.put("type", "android_diamond");
        mention.put("recharge", recharge);
        JSONArray abilities = new JSONArray();
        abilities.add(mention);
        reply.put("abilities", abilities);
        return reply;
    }

    private JSONObject quit(JSONObject request, JSONObject user) {
        JSONObject group = findGroup(request, "groupId");
        if (user != null && group != null) {
            group.getJSONArray("present").remove((Object) user.getIntValue("id"));
        }
        return KiwiServer.ok();
    }

    /**
     * A page of the group's messages before before_id (0: the newest), oldest first.
     */
    private JSONObject history(JSONObject request, JSONObject user) {
        JSONObject group = findGroup(request, "group_id");
        if (user == null || group == null) {
            return KiwiServer.fail("广场不存在");
        }
        return historyPage(group.getJSONArray("messages"), request.getIntValue("before_id"), request.getIntValue("size"));
    }

    /**
     * A message from a member in the group, unless muted; pinned to the top it costs the group's
     * price.
     */
    private JSONObject saveChat(JSONObject request, JSONObject user) {
        JSONObject chat = request.getJSONObject("chat");
        JSONObject group = chat == null ? null : groups.get(chat.getIntValue("group_id"));
        if (user == null || group == null || !group.getJSONArray("present").contains(user.getIntValue("id"))) {
            return KiwiServer.fail("你不在广场里");
        }
        if (group.getJSONArray("muted").contains(user.getIntValue("id"))) {
            return KiwiServer.fail("你已被禁言");
        }
        if (chat.getIntValue("top") == 1 && !pay(user, group.getIntValue("top_price"))) {
            return KiwiServer.fail("钻石余额不足，请先充值");
        }
        return saved(chat, kept -> keep(group.getIntValue("id"), user, kept, false));
    }

    /**
     * A member as the user sees them in the group: what the user may do to them (admins mute and
     * kick others).
     */
    private JSONObject member(JSONObject request, JSONObject user) {
        JSONObject group = findGroup(request, "param");
        JSONObject other = server.users.get(request.getIntValue("userId"));
        if (user == null || group == null || other == null) {
            return KiwiServer.fail("用户不存在");
        }
        boolean admin = admin(group, user) && !admin(group, other);
        JSONObject reply = brief(other);
        reply.put("can_forbidden", admin);
        reply.put("forbidden", group.getJSONArray("muted").contains(other.getIntValue("id")));
        reply.put("can_kick", admin);
        reply.put("kick_tip", "踢出后，此用户30分钟内不可进入广场");
        reply.putAll(KiwiServer.ok());
        return reply;
    }

    /**
     * An admin mutes a member, or lets a muted one speak again.
     */
    private JSONObject mute(JSONObject request, JSONObject user) {
        JSONObject group = findGroup(request, "param");
        int other = request.getIntValue("userId");
        if (user == null || group == null || !admin(group, user)) {
            return KiwiServer.fail("没有权限");
        }
        JSONArray muted = group.getJSONArray("muted");
        boolean forbidden = !muted.contains(other);
        if (forbidden) {
            muted.add(other);
        } else {
            muted.remove((Object) other);
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("forbidden", forbidden);
        reply.put("content", forbidden ? "已禁言" : "已解除禁言");
        return reply;
    }

    /**
     * An admin kicks a member out: out of the group for 30 minutes, and told so.
     */
    private JSONObject kick(JSONObject request, JSONObject user) {
        JSONObject group = findGroup(request, "groupId");
        int other = request.getIntValue("userId");
        if (user == null || group == null || !admin(group, user)) {
            return KiwiServer.fail("没有权限");
        }
        group.getJSONArray("present").remove((Object) other);
        group.getJSONObject("kicked").put(String.valueOf(other), System.currentTimeMillis() + 30 * 60 * 1000L);
        JSONObject punish = new JSONObject();
        punish.put("action", "punish");
        punish.put("content", "你已被踢出广场");
        JSONObject event = new JSONObject();
        event.put("group_id", group.getIntValue("id"));
        event.put("member_group", punish);
        server.push(other, "group_chat", event);
        return KiwiServer.ok();
    }

    /**
     * The group's members of one sex.
     */
    private JSONObject members(JSONObject request, JSONObject user) {
        JSONObject group = findGroup(request, "group_id");
        if (user == null || group == null) {
            return KiwiServer.fail("广场不存在");
        }
        JSONArray users = new JSONArray();
        for (Object id : group.getJSONArray("members")) {
            JSONObject member = server.users.get((Integer) id);
            if (String.valueOf(member.getIntValue("sex")).equals(request.getString("sex"))) {
                users.add(brief(member));
            }
        }
        return list("users", users);
    }

    /**
     * Those who gave gifts in the group, the most first.
     */
    private JSONObject ranking(JSONObject request, JSONObject user) {
        JSONObject group = findGroup(request, "group_id");
        if (group == null) {
            return KiwiServer.fail("广场不存在");
        }
        return givenRanking(server, group.getJSONObject("given"));
    }

    /**
     * The users who gave in a chat (the value given by each user's id), the most first.
     */
    static JSONObject givenRanking(KiwiServer s, JSONObject given) {
        List<String> ids = new ArrayList<>(given.keySet());
        ids.sort((a, b) -> given.getIntValue(b) - given.getIntValue(a));
        JSONArray users = new JSONArray();
        for (String id : ids) {
            users.add(brief(s.users.get(Integer.parseInt(id))));
        }
        return list("users", users);
    }

    /**
     * A gift given in a group counts for its ranking and makes the news.
     */
    private void given(int groupId, JSONObject sender, JSONObject gift, int value) {
        JSONObject group = groups.get(groupId);
        if (group == null) {
            return;
        }
        JSONObject given = group.getJSONObject("given");
        String id = sender.getString("id");
        given.put(id, given.getIntValue(id) + value);
        news = KiwiServer.ok();
        news.put("content", sender.getString("nickname") + "在" + group.getString("name") + "送出了" + gift.getString("name"));
        news.put("group_id", groupId);
        news.put("seconds", 5);
    }

    /**
     * The client's settings: the home tab's (as /api/client_config gives them) and the chat's
     * emoticon keywords.
     */
    private JSONObject clientConfig(JSONObject request, JSONObject user) {
        JSONObject reply = list("emoticon_keywords", seed.getJSONArray("emoticon_keywords"));
        reply.putAll(seed.getJSONObject("feeds").getJSONObject("client_config"));
        reply.put("keyword_max_length", 4);
        return reply;
    }

    /**
     * A red packet sent into a group (ConfigApi.sendRedPacket: requestName the scene, param its
     * id, password the diamonds, ms the shares, priors the words): paid by the sender and opened
     * a share at a time.
     */
    private JSONObject sendRedPacket(JSONObject request, JSONObject user) {
        JSONObject group = findGroup(request, "param");
        int amount = request.getIntValue("password");
        int num = request.getIntValue("ms");
        boolean family = "family".equals(request.getString("requestName"));
        if (family) {
            group = FamilyHandlers.family(server, request.getIntValue("param"));
        }
        if (user == null || group == null || !"group".equals(request.getString("requestName")) && !family) {
            return KiwiServer.fail("广场不存在");
        }
        if (amount <= 0 || num <= 0 || num > amount) {
            return KiwiServer.fail("请填写钻石总数和红包个数");
        }
        if (!pay(user, amount)) {
            return KiwiServer.fail("钻石余额不足，请先充值");
        }
        JSONObject packet = new JSONObject();
        packet.put("id", ++lastId);
        packet.put("type", "user");
        packet.put("scene", family ? "family" : "group");
        packet.put("scene_id", group.getString("id"));
        packet.put("name", request.getString("priors") == null || request.getString("priors").isEmpty() ? "恭喜发财，大吉大利" : request.getString("priors"));
        packet.put("status", 0);
        packet.put("unit_text", "钻石");
        packet.put("left_amount", amount);
        packet.put("left_num", num);
        packet.put("opened", new JSONObject());
        packet.put("client_url", "https://example.com/red_packet/" + packet.getIntValue("id"));
        redPackets.put(packet.getIntValue("id"), packet);
        JSONObject content = new JSONObject();
        content.put("red_packet", shownPacket(packet, user));
        if (!family || !FamilyHandlers.post(server, group.getIntValue("id"), user, 31, content, 0)) {
            postMessage(server, group.getIntValue("id"), user, "red_packet", content);
        }
        JSONObject reply = shownPacket(packet, user);
        reply.putAll(KiwiServer.ok());
        return reply;
    }

    /**
     * The packet as the user sees it: 0 to open, 1 opened by them, 2 all opened.
     */
    private static JSONObject shownPacket(JSONObject packet, JSONObject user) {
        JSONObject shown = (JSONObject) packet.clone();
        shown.remove("opened");
        shown.remove("left_amount");
        JSONObject opened = packet.getJSONObject("opened");
        if (opened.containsKey(user.getString("id"))) {
            shown.put("status", 1);
            shown.put("amount", opened.getString(user.getString("id")));
        } else if (packet.getIntValue("left_num") == 0) {
            shown.put("status", 2);
        }
        return shown;
    }

    private JSONObject redPacket(JSONObject request, JSONObject user) {
        JSONObject packet = redPackets.get(request.getIntValue("requestName"));
        if (user == null || packet == null) {
            return KiwiServer.fail("红包不存在");
        }
        JSONObject reply = shownPacket(packet, user);
        reply.putAll(KiwiServer.ok());
        return reply;
    }

    /**
     * Opens a share of a group's red packet for the user (the common red-packet opening); null
     * when no group packet has the id.
     */
    static JSONObject openRedPacket(KiwiServer s, int id, JSONObject user) {
        JSONObject packet = instance.redPackets.get(id);
        if (packet == null) {
            return null;
        }
        JSONObject opened = packet.getJSONObject("opened");
        if (opened.containsKey(user.getString("id"))) {
            return KiwiServer.fail("你已经领过这个红包了");
        }
        if (packet.getIntValue("left_num") == 0) {
            return KiwiServer.fail("红包已经被抢完了");
        }
        int share = packet.getIntValue("left_amount") / packet.getIntValue("left_num");
        packet.put("left_amount", packet.getIntValue("left_amount") - share);
        packet.put("left_num", packet.getIntValue("left_num") - 1);
        opened.put(user.getString("id"), String.valueOf(share));
        setBalance(s, user.getIntValue("id"), balance(user) + share);
        JSONObject reply = shownPacket(packet, user);
        reply.put("message", "已存入你的钱包，当前<font color='#F6C544'>" + balance(user) + "</font>钻石");
        reply.putAll(KiwiServer.ok());
        return reply;
    }
}
