// Part of the stand-in server (see KiwiServer): families. A family's members are its patriarch and
// the users whose "family_id" is its id; its patriarch and elders are ids of the family, as are its tourists, who
// is in its chat now, its applications, the notices of members who left, who is muted or kicked
// out, its messages and the days' sign-ins. Its voice room, while open, keeps who is in it, who is
// on a seat (mic open or not), who applies for one, and its auction; its air drop fills with the
// gifts given in the family. Those in the chat get each change as a "family_chat" push, those in
// the voice room as a "voice_room" push. The static helpers stand for other users' apps.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FamilyHandlers {
    private static final int PAGE_SIZE = 5;
    private static FamilyHandlers instance;
    private final KiwiServer server;
    private final Map<Integer, JSONObject> families = new TreeMap<>();
    private int lastId = 200000;

    private FamilyHandlers(KiwiServer server) throws Exception {
        this.server = server;
        try (InputStream in = KiwiServer.class.getResourceAsStream("seed.json")) {
            for (Object f : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("families")) {
                add((JSONObject) f);
            }
        }
    }

    static void register(KiwiServer s) throws Exception {
        FamilyHandlers h = new FamilyHandlers(s);
        instance = h;
        s.addHandler("/api/family/families", h::families);
        s.addHandler("/api/family/searchFamily", h::search);
        s.addHandler("/api/family/myFamily", h.signedIn((r, u) -> h.shown(h.families.get(u.getIntValue("family_id")), u, true)));
        s.addHandler("/api/family/createFamily", h.signedIn(h::create));
        s.addHandler("/api/family/familyDetail", h.known((r, u, f) -> h.shown(f, u, true)));
        s.addHandler("/api/family/enterFamily", h.known(h::enter));
        s.addHandler("/api/family/signIn", h.known(h::signIn));
        s.addHandler("/api/family/applyJoin", h.known(h::apply));
        s.addHandler("/api/family/joinAsTourist", h.known(h::tourist));
        s.addHandler("/api/family/updateCover", h.known(h::cover));
        s.addHandler("/api/family/applications", h.known(h::applications));
        s.addHandler("/api/family/handleApply", h.known(h::handleApply));
        s.addHandler("/api/family/members", h.known(h::members));
        s.addHandler("/api/family/member", h.known(h::member));
        s.addHandler("/api/family/manage", h.known(h::manage));
        s.addHandler("/api/family/history", h.known((r, u, f) -> GroupchatHandlers.historyPage(f.getJSONArray("messages"), r.getIntValue("beforeId"), r.getIntValue("size"))));
        s.addHandler("/api/family/saveChat", h.signedIn(h::saveChat));
        s.addHandler("/api/family/quitChat", h.known((r, u, f) -> {
            f.getJSONArray("present").remove((Object) u.getIntValue("id"));
            return KiwiServer.ok();
        }));
        s.addHandler("/api/family/ranking", h.signedIn(h::ranking));
        s.addHandler("/api/family/frames", h.signedIn(h::frames));
        s.addHandler("/api/family/selectFrame", h.signedIn(h::selectFrame));
        s.addHandler("/api/family/voiceRoom", h.known(h::voiceRoom));
        s.addHandler("/api/family/mic", h.known(h::mic));
        s.addHandler("/api/family/airDrop", h.known(h::airDrop));
        s.addHandler("/api/family/joinAirDrop", h.known(h::joinAirDrop));
        s.addHandler("/api/family/airDropLevel", h.known(h::airDropLevel));
        s.addHandler("/api/lantaren/enterRoom", h.signedIn((r, u) -> h.enterRoom(r.getIntValue("id"), u)));
        s.addHandler("/api/lantaren/getRoomInfo", h.signedIn((r, u) -> h.roomInfo(r.getIntValue("roomId"), u)));
        s.addHandler("/api/lantaren/leaveRoom", h.signedIn((r, u) -> h.leaveRoom(r.getIntValue("id"), u)));
        s.addHandler("/api/lantaren/raiseHand", h.signedIn((r, u) -> h.raiseHand(r.getIntValue("roomId"), u)));
        s.addHandler("/api/lantaren/setAuctionPrice", h.signedIn(h::setAuction));
        s.addHandler("/api/lantaren/bid", h.signedIn(h::bid));
        s.addHandler("/api/lantaren/dealAuction", h.signedIn(h::deal));
        s.addHandler("/api/lantaren/sendRoomMessage", h.signedIn((r, u) -> h.roomMessage(r.getIntValue("channelId"), u, r.getString("name"))));
    }

    private interface FamilyHandler {
        JSONObject handle(JSONObject request, JSONObject user, JSONObject family);
    }

    private KiwiServer.Handler signedIn(KiwiServer.Handler handler) {
        return (request, user) -> user == null ? KiwiServer.fail("请先登录") : handler.handle(request, user);
    }

    /**
     * A request about the family named by familyId, from a signed-in user.
     */
    private KiwiServer.Handler known(FamilyHandler handler) {
        return signedIn((request, user) -> {
            JSONObject family = families.get(request.getIntValue("familyId"));
            return family == null ? KiwiServer.fail("家族不存在") : handler.handle(request, user, family);
        });
    }

    private JSONObject add(JSONObject family) {
        for (String key : new String[]{"elder_ids", "tourist_ids", "present", "applications", "ignored", "exits", "muted", "blacks", "kicked", "messages", "signed"}) {
            if (!family.containsKey(key)) {
                family.put(key, new JSONArray());
            }
        }
        family.put("air_drop", airDropOf(1, 0, 0));
        family.put("given", new JSONObject());
        families.put(family.getIntValue("id"), family);
        return family;
    }

    private static JSONObject airDropOf(int level, int progress, int status) {
        JSONObject drop = new JSONObject();
        drop.put("level", level);
        drop.put("progress", progress);
        drop.put("status", status);
        drop.put("joined", new JSONArray());
        return drop;
    }

    private List<JSONObject> members(JSONObject family) {
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject user : server.users.values()) {
            if (user.getIntValue("family_id") == family.getIntValue("id") || user.getIntValue("id") == family.getIntValue("patriarch_id")) {
                members.add(user);
            }
        }
        return members;
    }

    /**
     * The user's role in the family: 1 patriarch, 2 elder, 3 member, 4 tourist, 0 none.
     */
    private static int role(JSONObject family, JSONObject user) {
        int id = user.getIntValue("id");
        if (family.getIntValue("patriarch_id") == id) {
            return 1;
        }
        if (user.getIntValue("family_id") == family.getIntValue("id")) {
            return family.getJSONArray("elder_ids").contains(id) ? 2 : 3;
        }
        return family.getJSONArray("tourist_ids").contains(id) ? 4 : 0;
    }

    private JSONObject brief(JSONObject family, JSONObject user) {
        JSONObject brief = GroupchatHandlers.brief(user);
        brief.put("family_role", role(family, user));
        brief.put("forbidden", family.getJSONArray("muted").contains(user.getIntValue("id")));
        return brief;
    }

    /**
     * The family as the user sees it: their role in it, whether they signed in today, why they
     * can't be in it (status), its patriarch, members and voice room.
     */
    private JSONObject shown(JSONObject family, JSONObject user, boolean full) {
        JSONObject shown = KiwiServer.ok();
        if (family == null) {
            return shown;
        }
        for (String key : new String[]{"id", "name", "avatar_url", "descriptions", "active_score_text", "week_rank", "rank",
                "is_support_voice_room", "is_support_lucky_bag", "mention_color", "top_price_text", "gift_version_code", "banners", "tag"}) {
            shown.put(key, family.get(key));
        }
        int me = user.getIntValue("id");
        int role = role(family, user);
        List<JSONObject> members = members(family);
        shown.put("role", role);
        shown.put("user_num", members.size());
        shown.put("sign_in", family.getJSONArray("signed").contains(me));
        shown.put("can_create_voice_room", role == 1 || role == 2);
        JSONObject level = new JSONObject();
        level.put("level", 1 + family.getIntValue("active_score") / 1000);
        level.put("molecule", family.getIntValue("active_score") % 1000);
        level.put("fraction", 1000);
        level.put("descriptions", family.getIntValue("active_score") % 1000 + "/1000");
        shown.put("level_info", level);
        shown.put("active_score_text", "活跃度 " + family.getIntValue("active_score"));
        if (family.getBooleanValue("dissolved")) {
            shown.put("status", 7);
            shown.put("status_text", "该家族已解散");
        } else if (family.getJSONArray("kicked").contains(me)) {
            shown.put("status", 2);
            shown.put("status_text", "你已被踢出家族");
        } else if (family.getJSONArray("applications").contains(me)) {
            shown.put("status", 5);
        }
        if (role == 0 && !family.getJSONArray("applications").contains(me)) {
            shown.put("auth_tip_text", "申请加入家族，和大家一起聊天");
        }
        if ((role == 1 || role == 2) && !family.getJSONArray("applications").isEmpty()) {
            shown.put("auth_num_text", family.getJSONArray("applications").size() + "人申请加入");
            shown.put("auth_click_url", "url://m/family/apply?family_id=" + family.getIntValue("id"));
        }
        JSONObject patriarch = server.users.get(family.getIntValue("patriarch_id"));
        if (full && patriarch != null) {
            shown.put("patriarch_info", brief(family, patriarch));
            JSONArray shownMembers = new JSONArray();
            for (JSONObject member : members) {
                shownMembers.add(brief(family, member));
            }
            shown.put("members", shownMembers);
        }
        JSONObject room = family.getJSONObject("voice_room");
        shown.put("voice_room_status", room == null ? 0 : 1);
        if (room != null) {
            shown.put("voice_room_id", room.getIntValue("id"));
            shown.put("voice_room", shownRoom(room, role, me));
        }
        JSONObject mention = new JSONObject();
        mention.put("type", "mention");
        mention.put("is_available", true);
        JSONArray abilities = new JSONArray();
        abilities.add(mention);
        shown.put("abilities", abilities);
        return shown;
    }

    private JSONObject page(List<?> all, int page, String key) {
        JSONObject reply = KiwiServer.ok();
        int first = (Math.max(1, page) - 1) * PAGE_SIZE;
        reply.put(key, new JSONArray(new ArrayList<>(all.subList(Math.min(first, all.size()), Math.min(first + PAGE_SIZE, all.size())))));
        reply.put("current_page", Math.max(1, page));
        reply.put("total_page", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return reply;
    }

    /**
     * A tab's families, most active first, a page at a time; the tabs; the banners of a key.
     */
    private JSONObject families(JSONObject request, JSONObject user) {
        String tab = request.getString("tab") == null || request.getString("tab").isEmpty() ? "hot" : request.getString("tab");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject family : families.values()) {
            if (!family.getBooleanValue("dissolved") && ("hot".equals(tab) || tab.equals(family.getString("tab")))) {
                found.add(family);
            }
        }
        found.sort((a, b) -> b.getIntValue("active_score") - a.getIntValue("active_score"));
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject family : found) {
            shown.add(shown(family, user, false));
        }
        JSONObject reply = page(shown, request.getIntValue("page"), "families");
        JSONArray tabs = new JSONArray();
        for (String[] t : new String[][]{{"热门", "hot"}, {"新秀", "new"}}) {
            JSONObject menu = new JSONObject();
            menu.put("title", t[0]);
            menu.put("url", t[1]);
            tabs.add(menu);
        }
        reply.put("tabs", tabs);
        if ("family_activity".equals(request.getString("key"))) {
            JSONObject banner = new JSONObject();
            banner.put("image_url", "");
            banner.put("redirect_url", "https://example.com/family_activity");
            JSONArray banners = new JSONArray();
            banners.add(banner);
            reply.put("banners", banners);
        }
        return reply;
    }

    private JSONObject search(JSONObject request, JSONObject user) {
        String keyword = String.valueOf(request.getString("keyword"));
        JSONArray found = new JSONArray();
        for (JSONObject family : families.values()) {
            if (!family.getBooleanValue("dissolved") && (family.getString("name").contains(keyword) || family.getString("id").equals(keyword))) {
                found.add(shown(family, user, false));
            }
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("families", found);
        return reply;
    }

    /**
     * A new family, its creator its patriarch: a name of at most ten characters not taken yet, and
     * an avatar; one can't create a family while in one.
     */
    private JSONObject create(JSONObject request, JSONObject user) {
        String name = request.getString("name") == null ? "" : request.getString("name").trim();
        if (name.isEmpty() || name.length() > 10) {
            return KiwiServer.fail("家族昵称为1到10个字");
        }
        if (request.getString("avatarUrl") == null || request.getString("avatarUrl").isEmpty()) {
            return KiwiServer.fail("请上传家族头像");
        }
        if (families.containsKey(user.getIntValue("family_id"))) {
            return KiwiServer.fail("你已经加入了家族");
        }
        for (JSONObject family : families.values()) {
            if (family.getString("name").equals(name)) {
                return KiwiServer.fail("家族昵称已被使用");
            }
        }
        JSONObject family = new JSONObject();
        family.put("id", ++lastId);
        family.put("name", name);
        family.put("avatar_url", request.getString("avatarUrl"));
        family.put("patriarch_id", user.getIntValue("id"));
        family.put("tab", "new");
        family.put("is_support_voice_room", true);
        family.put("is_support_lucky_bag", true);
        add(family);
        user.put("family_id", family.getIntValue("id"));
        return shown(family, user, true);
    }

    /**
     * The user enters the family's chat: refused for a dissolved family or one that kicked them
     * out; the others in it see them come in.
     */
    private JSONObject enter(JSONObject request, JSONObject user, JSONObject family) {
        JSONObject shown = shown(family, user, false);
        if (shown.getIntValue("status") == 7 || shown.getIntValue("status") == 2) {
            JSONObject reply = KiwiServer.fail(shown.getString("status_text"));
            reply.put("status", shown.getIntValue("status"));
            reply.put("status_text", shown.getString("status_text"));
            return reply;
        }
        int me = user.getIntValue("id");
        for (JSONObject other : families.values()) {
            other.getJSONArray("present").remove((Object) me);
        }
        family.getJSONArray("present").add(me);
        JSONObject coming = new JSONObject();
        coming.put("action", "enter");
        coming.put("content", "进入了家族");
        coming.put("sender", GroupchatHandlers.brief(user));
        event(family, "member_group", coming, me);
        return shown;
    }

    private JSONObject signIn(JSONObject request, JSONObject user, JSONObject family) {
        if (role(family, user) < 1 || role(family, user) > 3) {
            return KiwiServer.fail("加入家族后才能签到");
        }
        if (!family.getJSONArray("signed").contains(user.getIntValue("id"))) {
            family.getJSONArray("signed").add(user.getIntValue("id"));
            family.put("active_score", family.getIntValue("active_score") + 10);
        }
        return shown(family, user, true);
    }

    private JSONObject apply(JSONObject request, JSONObject user, JSONObject family) {
        int me = user.getIntValue("id");
        if (role(family, user) >= 1 && role(family, user) <= 3) {
            return KiwiServer.fail("你已经是家族成员");
        }
        if (families.containsKey(user.getIntValue("family_id"))) {
            return KiwiServer.fail("你已经加入了其他家族");
        }
        if (!family.getJSONArray("applications").contains(me)) {
            family.getJSONArray("applications").add(me);
            family.getJSONArray("ignored").remove((Object) me);
        }
        JSONObject remind = new JSONObject();
        remind.put("action", "auth_remind");
        remind.put("content", family.getJSONArray("applications").size() + "人申请加入");
        remind.put("click_url", "url://m/family/apply?family_id=" + family.getIntValue("id"));
        event(family, "member_group", remind, me);
        JSONObject reply = KiwiServer.ok();
        reply.put("error_reason", "申请已提交，请等待审核");
        return reply;
    }

    private JSONObject tourist(JSONObject request, JSONObject user, JSONObject family) {
        if (role(family, user) == 0) {
            family.getJSONArray("tourist_ids").add(user.getIntValue("id"));
        }
        return shown(family, user, true);
    }

    private JSONObject cover(JSONObject request, JSONObject user, JSONObject family) {
        if (role(family, user) != 1) {
            return KiwiServer.fail("只有族长可以修改封面");
        }
        family.put("avatar_url", request.getString("avatarUrl"));
        return KiwiServer.ok();
    }

    /**
     * The applications (type "apply") or the notices of those who left ("exit"), for managers.
     */
    private JSONObject applications(JSONObject request, JSONObject user, JSONObject family) {
        if (role(family, user) != 1 && role(family, user) != 2) {
            return KiwiServer.fail("没有权限");
        }
        List<JSONObject> users = new ArrayList<>();
        if ("exit".equals(request.getString("type"))) {
            for (Object exit : family.getJSONArray("exits")) {
                users.add(0, (JSONObject) exit);
            }
        } else {
            for (Object id : family.getJSONArray("applications")) {
                users.add(GroupchatHandlers.brief(server.users.get((Integer) id)));
            }
        }
        return page(users, request.getIntValue("page"), "users");
    }

    private JSONObject handleApply(JSONObject request, JSONObject user, JSONObject family) {
        if (role(family, user) != 1 && role(family, user) != 2) {
            return KiwiServer.fail("没有权限");
        }
        boolean agree = "1".equals(request.getString("status"));
        for (String id : String.valueOf(request.getString("userIds")).split(",")) {
            if (!id.trim().matches("\\d+") || !family.getJSONArray("applications").remove((Object) Integer.parseInt(id.trim()))) {
                continue;
            }
            JSONObject applicant = server.users.get(Integer.parseInt(id.trim()));
            if (agree && !families.containsKey(applicant.getIntValue("family_id"))) {
                applicant.put("family_id", family.getIntValue("id"));
                family.getJSONArray("tourist_ids").remove((Object) applicant.getIntValue("id"));
            } else if (!agree) {
                family.getJSONArray("ignored").add(applicant.getIntValue("id"));
            }
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("error_reason", agree ? "已同意" : "已忽略");
        return reply;
    }

    /**
     * The members, patriarch and elders first (type 1), or the tourists (type 2); with either, the
     * members' count, which the screen shows on its members tab.
     */
    private JSONObject members(JSONObject request, JSONObject user, JSONObject family) {
        List<JSONObject> users = new ArrayList<>();
        if (request.getIntValue("type") == 2) {
            for (Object id : family.getJSONArray("tourist_ids")) {
                users.add(brief(family, server.users.get((Integer) id)));
            }
        } else {
            for (JSONObject member : members(family)) {
                users.add(brief(family, member));
            }
            users.sort((a, b) -> a.getIntValue("family_role") - b.getIntValue("family_role"));
        }
        JSONObject reply = page(users, request.getIntValue("page"), "users");
        reply.put("user_num", members(family).size());
        reply.put("total_entries", users.size());
        return reply;
    }

    /**
     * A member as the user sees them in the family, with their seat in its voice room.
     */
    private JSONObject member(JSONObject request, JSONObject user, JSONObject family) {
        JSONObject other = server.users.get(request.getIntValue("userId"));
        if (other == null) {
            return KiwiServer.fail("用户不存在");
        }
        JSONObject reply = brief(family, other);
        reply.put("is_black", family.getJSONArray("blacks").contains(other.getIntValue("id")));
        JSONObject room = family.getJSONObject("voice_room");
        reply.put("on_mic", room != null && room.getJSONArray("seats").contains(other.getIntValue("id")));
        reply.put("mic_open", room != null && room.getJSONArray("mic_open").contains(other.getIntValue("id")));
        reply.putAll(KiwiServer.ok());
        return reply;
    }

    /**
     * A manager's action on a member: managers mute, kick and black others (an elder not the
     * patriarch); the patriarch alone makes and unmakes elders and hands the family on.
     */
    private JSONObject manage(JSONObject request, JSONObject user, JSONObject family) {
        JSONObject other = server.users.get(request.getIntValue("userId"));
        int mine = role(family, user);
        String action = String.valueOf(request.getString("action"));
        if (other == null || (mine != 1 && mine != 2) || role(family, other) == 1
                || (mine == 2 && role(family, other) == 2) || (action.contains("elder") || "transfer".equals(action)) && mine != 1) {
            return KiwiServer.fail("没有权限");
        }
        int id = other.getIntValue("id");
        JSONObject change = new JSONObject();
        switch (action) {
            case "forbid":
                family.getJSONArray("muted").add(id);
                break;
            case "cancel_forbid":
                family.getJSONArray("muted").remove((Object) id);
                break;
            case "black":
                family.getJSONArray("blacks").add(id);
                break;
            case "cancel_black":
                family.getJSONArray("blacks").remove((Object) id);
                break;
            case "elder":
                family.getJSONArray("elder_ids").add(id);
                change.put("action", "set_elder");
                break;
            case "cancel_elder":
                family.getJSONArray("elder_ids").remove((Object) id);
                change.put("action", "cancel_elder");
                break;
            case "transfer":
                family.put("patriarch_id", id);
                family.getJSONArray("elder_ids").remove((Object) id);
                change.put("action", "update_role");
                change.put("role", 1);
                change.put("can_create_voice_room", true);
                break;
            case "kick":
                other.remove("family_id");
                family.getJSONArray("elder_ids").remove((Object) id);
                family.getJSONArray("kicked").add(id);
                family.getJSONArray("present").remove((Object) id);
                change.put("action", "kick");
                change.put("content", "你已被踢出家族");
                break;
            default:
                return KiwiServer.fail("没有这种操作");
        }
        if (change.containsKey("action")) {
            JSONObject event = new JSONObject();
            event.put("family_id", family.getIntValue("id"));
            event.put("member_group", change);
            server.push(id, "family_chat", event);
        }
        return KiwiServer.ok();
    }

    /**
     * Those who gave gifts in the family's chat, the most first.
     */
    private JSONObject ranking(JSONObject request, JSONObject user) {
        JSONObject family = families.get(request.getIntValue("group_id"));
        if (family == null) {
            return KiwiServer.fail("家族不存在");
        }
        return GroupchatHandlers.givenRanking(server, family.getJSONObject("given"));
    }

    private static final String[] FRAMES = {"金色边框", "星光边框", "花环边框", "彩虹边框"};

    /**
     * The frames a family may wear (type 1), the one it wears marked.
     */
    private JSONObject frames(JSONObject request, JSONObject user) {
        JSONObject family = families.get(request.getIntValue("sourceId"));
        List<JSONObject> frames = new ArrayList<>();
        for (int i = 0; i < FRAMES.length && family != null && request.getIntValue("frameType") == 1; i++) {
            JSONObject frame = new JSONObject();
            frame.put("id", i + 1);
            frame.put("name", FRAMES[i]);
            frame.put("image_url", "");
            frame.put("selected", family.getIntValue("frame_id") == i + 1);
            frames.add(frame);
        }
        return page(frames, request.getIntValue("page"), "frames");
    }

    private JSONObject selectFrame(JSONObject request, JSONObject user) {
        JSONObject family = families.get(request.getIntValue("sourceId"));
        if (family == null || role(family, user) != 1 || request.getIntValue("frameId") < 1 || request.getIntValue("frameId") > FRAMES.length) {
            return KiwiServer.fail("只有族长可以更换家族头像框");
        }
        family.put("frame_id", request.getIntValue("frameId"));
        return KiwiServer.ok();
    }

    /**
     * A message from one in the family's chat, unless muted; tourists and others only look.
     */
    private JSONObject saveChat(JSONObject request, JSONObject user) {
        JSONObject chat = request.getJSONObject("chat");
        JSONObject family = chat == null ? null : families.get(chat.getIntValue("group_id"));
        if (family == null || !family.getJSONArray("present").contains(user.getIntValue("id"))) {
            return KiwiServer.fail("你不在家族聊天里");
        }
        if (role(family, user) < 1 || role(family, user) > 3) {
            return KiwiServer.fail("加入家族后才能发言");
        }
        if (family.getJSONArray("muted").contains(user.getIntValue("id"))) {
            return KiwiServer.fail("你已被禁言");
        }
        return GroupchatHandlers.saved(chat, kept -> keep(family, user, kept, false));
    }

    private JSONObject keep(JSONObject family, JSONObject sender, JSONObject chat, boolean toSender) {
        GroupchatHandlers.stamp(family.getJSONArray("messages"), chat, ++lastId, family.getIntValue("id"), sender);
        event(family, "chat", chat, toSender ? 0 : sender.getIntValue("id"));
        return chat;
    }

    /**
     * Gives a change of the family to those in its chat now but the one it comes from.
     */
    private void event(JSONObject family, String key, Object value, int except) {
        JSONObject event = new JSONObject();
        event.put("family_id", family.getIntValue("id"));
        event.put(key, value);
        for (Object id : family.getJSONArray("present")) {
            if ((Integer) id != except) {
                server.push((Integer) id, "family_chat", event);
            }
        }
    }

    /**
     * A gift, red packet or lucky bag (type 30, 31, 32) given in the family's chat by the sender:
     * a message of the chat; a gift fills the family's air drop.
     */
    static boolean post(KiwiServer s, int familyId, JSONObject sender, int type, JSONObject content, int value) {
        JSONObject family = instance == null ? null : instance.families.get(familyId);
        if (family == null) {
            return false;
        }
        JSONObject chat = new JSONObject();
        chat.put("type", type);
        chat.put("content", content.toJSONString());
        instance.keep(family, sender, chat, true);
        JSONObject given = family.getJSONObject("given");
        given.put(sender.getString("id"), given.getIntValue(sender.getString("id")) + value);
        JSONObject drop = family.getJSONObject("air_drop");
        if (value > 0 && drop.getIntValue("status") == 0) {
            drop.put("progress", Math.min(100, drop.getIntValue("progress") + value));
            if (drop.getIntValue("progress") == 100) {
                drop.put("status", 1);
                drop.put("token_user", sender.getIntValue("id"));
            }
            instance.event(family, "air_drop", instance.airDropShown(family, sender), 0);
        }
        return true;
    }

    /**
     * Gives a change of a family's lucky bag to those in its chat; false for no family.
     */
    static boolean luckyBagChanged(KiwiServer s, int familyId, JSONObject bag) {
        JSONObject family = instance == null ? null : instance.families.get(familyId);
        if (family != null) {
            instance.event(family, "lucky_bag", bag, 0);
        }
        return family != null;
    }

    /**
     * The family whose chat the user is in now, or null.
     */
    static JSONObject familyOf(KiwiServer s, int userId) {
        for (JSONObject family : instance.families.values()) {
            if (family.getJSONArray("present").contains(userId)) {
                return family;
            }
        }
        return null;
    }

    public static JSONObject family(KiwiServer s, int familyId) {
        return instance.families.get(familyId);
    }

    // The voice room.

    private JSONObject shownRoom(JSONObject room, int role, int me) {
        JSONObject shown = new JSONObject();
        shown.put("id", room.getIntValue("id"));
        shown.put("description", room.getString("description"));
        shown.put("role", role == 1 || role == 2 ? role : 0);
        shown.put("insideLantaRen", room.getJSONArray("present").contains(me));
        return shown;
    }

    private JSONObject voiceRoom(JSONObject request, JSONObject user, JSONObject family) {
        int me = user.getIntValue("id");
        int role = role(family, user);
        JSONObject room = family.getJSONObject("voice_room");
        JSONObject change = new JSONObject();
        switch (String.valueOf(request.getString("action"))) {
            case "create":
                if (role != 1 && role != 2) {
                    return KiwiServer.fail("只有族长和长老可以开启语音房");
                }
                if (room == null) {
                    room = new JSONObject();
                    room.put("id", family.getIntValue("id"));
                    room.put("description", family.getString("name") + "的语音房开启了，快来上麦吧");
                    room.put("user_id", me);
                    for (String key : new String[]{"present", "seats", "mic_open", "applying"}) {
                        room.put(key, new JSONArray());
                    }
                    family.put("voice_room", room);
                    change.put("action", "create_voice_room");
                    change.put("voice_room_id", room.getIntValue("id"));
                    change.put("describe", room.getString("description"));
                }
                room.getJSONArray("present").add(me);
                break;
            case "close":
                if (room == null || (role != 1 && role != 2)) {
                    return KiwiServer.fail("语音房已关闭");
                }
                family.remove("voice_room");
                change.put("action", "close_voice_room");
                break;
            case "enter":
                if (room == null) {
                    return KiwiServer.fail("语音房已关闭");
                }
                if (!room.getJSONArray("present").contains(me)) {
                    room.getJSONArray("present").add(me);
                }
                break;
            default:
                if (room != null) {
                    for (String key : new String[]{"present", "seats", "mic_open", "applying"}) {
                        room.getJSONArray(key).remove((Object) me);
                    }
                }
                return KiwiServer.ok();
        }
        if (change.containsKey("action")) {
            event(family, "member_group", change, me);
        }
        JSONObject reply = room == null ? new JSONObject() : shownRoom(room, role, me);
        reply.putAll(KiwiServer.ok());
        return reply;
    }

    /**
     * A seat: one applies for it or leaves it; a manager invites one to it, takes one off it, or
     * opens or closes one's mic; one opens and closes one's own.
     */
    private JSONObject mic(JSONObject request, JSONObject user, JSONObject family) {
        JSONObject room = family.getJSONObject("voice_room");
        int other = request.getIntValue("userId");
        int me = user.getIntValue("id");
        boolean manager = role(family, user) == 1 || role(family, user) == 2;
        String action = String.valueOf(request.getString("action"));
        if (room == null) {
            return KiwiServer.fail("语音房已关闭");
        }
        if (other != me && !manager || ("invite".equals(action) || "kick".equals(action)) && !manager) {
            return KiwiServer.fail("没有权限");
        }
        JSONArray seats = room.getJSONArray("seats");
        switch (action) {
            case "apply":
                room.getJSONArray("applying").add(me);
                break;
            case "invite":
                room.getJSONArray("applying").remove((Object) other);
                seats.add(other);
                room.getJSONArray("mic_open").add(other);
                break;
            case "open":
                room.getJSONArray("mic_open").add(other);
                break;
            case "close":
                room.getJSONArray("mic_open").remove((Object) other);
                break;
            default:
                seats.remove((Object) other);
                room.getJSONArray("mic_open").remove((Object) other);
        }
        JSONObject seat = new JSONObject();
        seat.put("user_id", other);
        seat.put("number", seats.indexOf(other) + 1);
        seat.put("nickname", server.users.get(other).getString("nickname"));
        event(family, "seat", seat, 0);
        return KiwiServer.ok();
    }

    private JSONObject roomOf(int roomId) {
        JSONObject family = families.get(roomId);
        return family == null ? null : family.getJSONObject("voice_room");
    }

    /**
     * The user enters the voice room (the room screen's way in).
     */
    private JSONObject enterRoom(int roomId, JSONObject user) {
        JSONObject room = roomOf(roomId);
        if (room == null) {
            return KiwiServer.fail("语音房已关闭");
        }
        if (!room.getJSONArray("present").contains(user.getIntValue("id"))) {
            room.getJSONArray("present").add(user.getIntValue("id"));
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("id", roomId);
        reply.put("user_id", room.getIntValue("user_id"));
        reply.put("avatar_url", server.users.get(room.getIntValue("user_id")).getString("avatar_url"));
        return reply;
    }

    /**
     * The room as the user is in it: its auction, their role and seat, its notice.
     */
    private JSONObject roomInfo(int roomId, JSONObject user) {
        JSONObject room = roomOf(roomId);
        if (room == null) {
            return KiwiServer.fail("语音房已关闭");
        }
        JSONObject family = families.get(roomId);
        JSONObject reply = shownRoom(room, role(family, user), user.getIntValue("id"));
        reply.put("name", family.getString("name") + "的语音房");
        reply.put("on_mic", room.getJSONArray("seats").contains(user.getIntValue("id")));
        JSONObject auction = room.getJSONObject("auction_info");
        if (auction != null) {
            auction.put("current_at", System.currentTimeMillis() / 1000);
        }
        reply.put("auction_info", auction);
        JSONObject notice = new JSONObject();
        notice.put("content", "欢迎来到" + family.getString("name") + "的语音房");
        notice.put("interval_time", 300);
        reply.put("system_notice", notice);
        reply.putAll(KiwiServer.ok());
        return reply;
    }

    private JSONObject leaveRoom(int roomId, JSONObject user) {
        JSONObject room = roomOf(roomId);
        if (room != null) {
            for (String key : new String[]{"present", "seats", "mic_open", "applying"}) {
                room.getJSONArray(key).remove((Object) user.getIntValue("id"));
            }
        }
        return KiwiServer.ok();
    }

    /**
     * The user raises a hand for a seat; with an auction on, the auction's seat is free to take.
     */
    private JSONObject raiseHand(int roomId, JSONObject user) {
        JSONObject room = roomOf(roomId);
        if (room == null) {
            return KiwiServer.fail("语音房已关闭");
        }
        if (!room.getJSONArray("seats").contains(user.getIntValue("id"))) {
            room.getJSONArray("seats").add(user.getIntValue("id"));
        }
        roomEvent(roomId, "auction_info", room.getJSONObject("auction_info"));
        return KiwiServer.ok();
    }

    private boolean roomManager(int roomId, JSONObject user) {
        int role = families.containsKey(roomId) ? role(families.get(roomId), user) : 0;
        return role == 1 || role == 2;
    }

    /**
     * A manager starts the room's auction of the first seat: what it sells, its starting price;
     * it runs five minutes.
     */
    private JSONObject setAuction(JSONObject request, JSONObject user) {
        JSONObject form = request.getJSONObject("auctionPriceSettingForm");
        JSONObject room = form == null ? null : roomOf(form.getIntValue("room_id"));
        if (room == null || !roomManager(form.getIntValue("room_id"), user)) {
            return KiwiServer.fail("没有权限");
        }
        if (form.getString("content") == null || form.getString("content").isEmpty() || !String.valueOf(form.getString("amount")).matches("\\d+")) {
            return KiwiServer.fail("请填写拍卖内容和起拍价");
        }
        JSONArray seats = room.getJSONArray("seats");
        auction(server, form.getIntValue("room_id"), 2, form.getString("content"), form.getString("amount"), 300, seats.isEmpty() ? 0 : seats.getIntValue(0));
        return KiwiServer.ok();
    }

    /**
     * A bid of one on the auction that is on, by one on a seat.
     */
    private JSONObject bid(JSONObject request, JSONObject user) {
        JSONObject room = roomOf(request.getIntValue("roomId"));
        JSONObject auction = room == null ? null : room.getJSONObject("auction_info");
        if (auction == null || auction.getIntValue("status") != 2) {
            return KiwiServer.fail("拍卖未开始");
        }
        JSONObject bidder = null;
        for (Object u : auction.getJSONArray("users")) {
            if (user.getString("nickname").equals(((JSONObject) u).getString("nickname"))) {
                bidder = (JSONObject) u;
            }
        }
        if (bidder == null) {
            bidder = GroupchatHandlers.brief(user);
            bidder.put("image_url", "");
            auction.getJSONArray("users").add(bidder);
        }
        bidder.put("num", bidder.getIntValue("num") + 1);
        auction.getJSONArray("users").sort((a, b) -> ((JSONObject) b).getIntValue("num") - ((JSONObject) a).getIntValue("num"));
        auction.put("can_deal", true);
        roomEvent(request.getIntValue("roomId"), "auction_info", auction);
        return KiwiServer.ok();
    }

    /**
     * A manager closes the auction to its best bid.
     */
    private JSONObject deal(JSONObject request, JSONObject user) {
        JSONObject room = roomOf(request.getIntValue("roomId"));
        if (room == null || room.getJSONObject("auction_info") == null || !roomManager(request.getIntValue("roomId"), user)) {
            return KiwiServer.fail("没有权限");
        }
        room.getJSONObject("auction_info").put("status", 4);
        roomEvent(request.getIntValue("roomId"), "auction_info", room.getJSONObject("auction_info"));
        return KiwiServer.ok();
    }

    private JSONObject roomMessage(int roomId, JSONObject user, String text) {
        JSONObject chat = new JSONObject();
        chat.put("id", ++lastId);
        chat.put("room_id", roomId);
        chat.put("content", text);
        chat.put("sender", GroupchatHandlers.brief(user));
        if (roomOf(roomId) == null) {
            return KiwiServer.fail("语音房已关闭");
        }
        roomEvent(roomId, "chat", chat);
        return KiwiServer.ok();
    }

    private void roomEvent(int roomId, String key, Object value) {
        JSONObject event = new JSONObject();
        event.put("room_id", roomId);
        event.put(key, value);
        for (Object id : roomOf(roomId).getJSONArray("present")) {
            server.push((Integer) id, "voice_room", event);
        }
    }

    // The air drop.

    private JSONObject airDropShown(JSONObject family, JSONObject user) {
        JSONObject drop = family.getJSONObject("air_drop");
        JSONObject shown = KiwiServer.ok();
        for (String key : new String[]{"level", "progress", "status"}) {
            shown.put(key, drop.get(key));
        }
        if (drop.getIntValue("status") == 1 && drop.getIntValue("token_user") == user.getIntValue("id")) {
            shown.put("token", "airdrop" + family.getIntValue("id"));
            shown.put("num", "3");
            shown.put("bottom_text", "点击空投，家族成员都能来抢");
        }
        return shown;
    }

    private JSONObject airDrop(JSONObject request, JSONObject user, JSONObject family) {
        JSONObject drop = family.getJSONObject("air_drop");
        if ("send".equals(request.getString("action"))) {
            if (drop.getIntValue("status") != 1 || drop.getIntValue("token_user") != user.getIntValue("id")) {
                return KiwiServer.fail("空投还不能投放");
            }
            drop.put("status", 2);
            event(family, "air_drop", airDropShown(family, user), 0);
        }
        return airDropShown(family, user);
    }

    /**
     * A member gets one of the level's rewards from the air drop that drops, once; the last one
     * ends it and the next level starts filling.
     */
    private JSONObject joinAirDrop(JSONObject request, JSONObject user, JSONObject family) {
        JSONObject drop = family.getJSONObject("air_drop");
        JSONArray joined = drop.getJSONArray("joined");
        if (drop.getIntValue("status") != 2) {
            return KiwiServer.fail("空投还没有开始");
        }
        if (joined.contains(user.getIntValue("id"))) {
            return KiwiServer.fail("你已经抢过了");
        }
        joined.add(user.getIntValue("id"));
        JSONObject reward = rewards(drop.getIntValue("level")).getJSONObject(joined.size() - 1);
        if (joined.size() == 3) {
            family.put("air_drop", airDropOf(Math.min(3, drop.getIntValue("level") + 1), 0, 0));
        }
        reward.putAll(KiwiServer.ok());
        return reward;
    }

    private JSONArray rewards(int level) {
        JSONArray rewards = new JSONArray();
        for (String name : new String[]{"跑车", "玫瑰", "棒棒糖"}) {
            JSONObject reward = new JSONObject();
            reward.put("image_url", "");
            reward.put("name", name);
            reward.put("reward_text", "x" + level);
            reward.put("bgcolor", "#FFA722FF");
            rewards.add(reward);
        }
        return rewards;
    }

    private JSONObject airDropLevel(JSONObject request, JSONObject user, JSONObject family) {
        JSONObject drop = family.getJSONObject("air_drop");
        int level = Math.max(1, request.getIntValue("level"));
        JSONObject reply = KiwiServer.ok();
        reply.put("level_icon_url", "");
        reply.put("rule_url", "https://example.com/air_drop_rule");
        reply.put("progress_bar", level < drop.getIntValue("level") ? 100 : level == drop.getIntValue("level") ? drop.getIntValue("progress") : 0);
        reply.put("reward_list", rewards(level));
        reply.put("top_users", new JSONArray());
        reply.put("users", new JSONArray());
        return reply;
    }

    // Other users' apps.

    /**
     * A new user (a member of no family yet) with the nickname.
     */
    public static JSONObject newUser(KiwiServer s, String nickname) {
        JSONObject user = new JSONObject();
        user.put("nickname", nickname);
        user.put("sex", 0);
        return s.addUser(user);
    }

    /**
     * The user's app creates a family; its answer.
     */
    public static JSONObject create(KiwiServer s, int userId, String name) {
        JSONObject request = new JSONObject();
        request.put("name", name);
        request.put("avatarUrl", "https://example.com/" + name + ".png");
        return s.call(userId, "/api/family/createFamily", request);
    }

    /**
     * The user's app calls the family's endpoint (familyId filled in) with the fields given as
     * key, value, key, value...
     */
    public static JSONObject call(KiwiServer s, int userId, String path, int familyId, Object... fields) {
        JSONObject request = new JSONObject();
        request.put("familyId", String.valueOf(familyId));
        for (int i = 0; i < fields.length; i += 2) {
            request.put((String) fields[i], fields[i + 1]);
        }
        return s.call(userId, "/api/family/" + path, request);
    }

    /**
     * The user joins the family: applies, and its patriarch agrees.
     */
    public static void join(KiwiServer s, int userId, int familyId) {
        call(s, userId, "applyJoin", familyId);
        call(s, family(s, familyId).getIntValue("patriarch_id"), "handleApply", familyId, "userIds", String.valueOf(userId), "status", "1");
    }

    /**
     * A message from the user's app in the family's chat (which it enters first).
     */
    public static JSONObject say(KiwiServer s, int userId, int familyId, String text) {
        call(s, userId, "enterFamily", familyId);
        JSONObject content = new JSONObject();
        content.put("content", text);
        JSONObject chat = new JSONObject();
        chat.put("group_id", familyId);
        chat.put("type", 0);
        chat.put("content", content.toJSONString());
        JSONObject request = new JSONObject();
        request.put("chat", chat);
        return s.call(userId, "/api/family/saveChat", request);
    }

    /**
     * The family chat's last message.
     */
    public static JSONObject lastMessage(KiwiServer s, int familyId) {
        synchronized (s) {
            JSONArray messages = family(s, familyId).getJSONArray("messages");
            return messages.isEmpty() ? null : messages.getJSONObject(messages.size() - 1);
        }
    }

    /**
     * The user's app leaves the user's family: its managers find the notice.
     */
    public static void leave(KiwiServer s, int userId) {
        synchronized (s) {
            JSONObject user = s.users.get(userId);
            JSONObject family = instance.families.get(user.getIntValue("family_id"));
            user.remove("family_id");
            family.getJSONArray("elder_ids").remove((Object) userId);
            JSONObject notice = GroupchatHandlers.brief(user);
            notice.put("description", "退出了家族");
            family.getJSONArray("exits").add(notice);
        }
    }

    /**
     * The family is dissolved.
     */
    public static void dissolve(KiwiServer s, int familyId) {
        synchronized (s) {
            instance.families.get(familyId).put("dissolved", true);
        }
    }

    /**
     * The family's voice room has the auction (or none): its status, what it sells and for how
     * much, for how long (seconds) and whose seat is auctioned.
     */
    public static void auction(KiwiServer s, int familyId, int status, String content, String amount, int seconds, int auctioneerId) {
        synchronized (s) {
            JSONObject auction = new JSONObject();
            auction.put("status", status);
            auction.put("content", content);
            auction.put("amount", amount);
            auction.put("user_id", auctioneerId);
            auction.put("expired_at", System.currentTimeMillis() / 1000 + seconds);
            auction.put("users", new JSONArray());
            instance.roomOf(familyId).put("auction_info", auction);
            instance.roomEvent(familyId, "auction_info", auction);
        }
    }

    /**
     * A message from the user's app to the voice room's chat.
     */
    public static void sayInRoom(KiwiServer s, int userId, int roomId, String text) {
        synchronized (s) {
            instance.roomMessage(roomId, s.users.get(userId), text);
        }
    }

    /**
     * The family's level went up: those in its chat are told.
     */
    public static void levelUp(KiwiServer s, int familyId, int level) {
        synchronized (s) {
            JSONObject family = instance.families.get(familyId);
            JSONObject info = new JSONObject();
            JSONObject levelInfo = new JSONObject();
            levelInfo.put("level", level);
            info.put("level_info", levelInfo);
            info.put("day_rank", "3");
            info.put("total_rank", "未上榜");
            info.put("differ_score_text", "距下一级还差1000活跃度");
            JSONObject change = new JSONObject();
            change.put("action", "family_level_upgrade");
            change.put("upgrade_info", info);
            instance.event(family, "member_group", change, 0);
        }
    }
}
