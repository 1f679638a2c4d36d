// Part of the stand-in server (see KiwiServer): profiles and what users do with each other (like
// a voice intro, visit, guard, report, share), their user lists a page at a time, the P2P video
// lists and speed dating. Follows are the users' "follow_ids" and blocks "black_ids" (FeedHandlers
// keeps both, FollowHandlers reads the first), close friends "dear_friend_ids", guards
// "guard_ids" (the users who guard the user), reports of a user its "reports"; a visit to a profile
// is in the viewer's "visited_ids" and the viewed user's "visitor_ids", the latest last; a speed
// dating match goes on while the user has a "speed_mode".
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PeopleHandlers {
    private static final int PAGE_SIZE = 20;
    private static final String[] REASONS = {"色情低俗", "广告骚扰", "诈骗", "辱骂攻击", "其他"};

    private final KiwiServer server;

    private PeopleHandlers(KiwiServer server) {
        this.server = server;
    }

    static void register(KiwiServer s) {
        PeopleHandlers h = new PeopleHandlers(s);
        s.addHandler("/api/users/detail", h.signedIn(h::detail));
        s.addHandler("/api/users/like_audio", h.signedIn(h::likeAudio));
        s.addHandler("/api/users/abilities", h.signedIn(h::abilities));
        s.addHandler("/api/users/fans", h.signedIn((r, u) -> h.page(r, h.fans(u))));
        s.addHandler("/api/users/friends", h.signedIn((r, u) -> h.page(r, h.friends(u))));
        s.addHandler("/api/users/dear_friends", h.signedIn((r, u) -> h.page(r, ids(u, "dear_friend_ids"))));
        s.addHandler("/api/users/viewers", h.signedIn((r, u) -> h.page(r, latestFirst(u, "visitor_ids"))));
        s.addHandler("/api/users/visited", h.signedIn((r, u) -> h.page(r, latestFirst(u, "visited_ids"))));
        s.addHandler("/api/guards/list", h.signedIn(h::guards));
        s.addHandler("/api/reports/reasons", h.signedIn(h::reasons));
        s.addHandler("/api/reports/create", h.signedIn(h::report));
        s.addHandler("/api/share/send", h.signedIn(h::share));
        s.addHandler("/api/user_search/video_tabs", h.signedIn(h::videoTabs));
        s.addHandler("/api/user_search/video_category/1", h.signedIn((r, u) -> h.page(r, h.category(u, true))));
        s.addHandler("/api/user_search/video_category/2", h.signedIn((r, u) -> h.page(r, h.category(u, false))));
        s.addHandler("/api/speed_dating/start", h.signedIn(h::startSpeedDating));
        s.addHandler("/api/speed_dating/stop", h.signedIn(h::stopSpeedDating));
    }

    private KiwiServer.Handler signedIn(KiwiServer.Handler handler) {
        return (request, user) -> user == null ? KiwiServer.fail("请先登录") : handler.handle(request, user);
    }

    /** The ids in the user's list field, in the order added. */
    public static List<Integer> ids(JSONObject user, String field) {
        List<Integer> ids = new ArrayList<>();
        JSONArray array = user.getJSONArray(field);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                ids.add(array.getIntValue(i));
            }
        }
        return ids;
    }

    private static void setIds(JSONObject user, String field, List<Integer> ids) {
        user.put(field, new JSONArray(new ArrayList<Object>(ids)));
    }

    private static void append(JSONObject user, String field, JSONObject item) {
        JSONArray items = user.getJSONArray(field);
        if (items == null) {
            items = new JSONArray();
            user.put(field, items);
        }
        items.add(item);
    }

    private JSONObject target(JSONObject request) {
        return server.users.get(request.getIntValue("user_id"));
    }

    private List<Integer> fans(JSONObject user) {
        List<Integer> fans = new ArrayList<>();
        for (JSONObject other : server.users.values()) {
            if (ids(other, "follow_ids").contains(user.getIntValue("id"))) {
                fans.add(other.getIntValue("id"));
            }
        }
        return fans;
    }

    private List<Integer> friends(JSONObject user) {
        List<Integer> friends = ids(user, "follow_ids");
        friends.retainAll(fans(user));
        return friends;
    }

    private static List<Integer> latestFirst(JSONObject user, String field) {
        List<Integer> ids = ids(user, field);
        java.util.Collections.reverse(ids);
        return ids;
    }

    /** Adds the id last, once. */
    private static void addLast(JSONObject user, String field, int id) {
        List<Integer> ids = ids(user, field);
        ids.remove((Integer) id);
        ids.add(id);
        setIds(user, field, ids);
    }

    private static JSONObject row(JSONObject user) {
        JSONObject row = new JSONObject();
        row.put("id", user.getIntValue("id"));
        row.put("nickname", user.getString("nickname"));
        row.put("avatar_url", user.getString("avatar_url"));
        row.put("sex", user.getIntValue("sex"));
        return row;
    }

    /** One page (listP.current_page) of the users with these ids. */
    private JSONObject page(JSONObject request, List<Integer> ids) {
        JSONObject listP = request.getJSONObject("listP");
        int page = Math.max(1, listP == null ? 1 : listP.getIntValue("current_page"));
        JSONArray users = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(ids.size(), page * PAGE_SIZE); i++) {
            JSONObject user = server.users.get(ids.get(i));
            if (user != null) {
                JSONObject row = row(user);
                row.put("click_url", "app://users/profile?user_id=" + user.getIntValue("id"));
                users.add(row);
            }
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("current_page", page);
        reply.put("total_page", Math.max(1, (ids.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        reply.put("users", users);
        return reply;
    }

    private static JSONObject level(int value) {
        JSONObject level = new JSONObject();
        level.put("level", value / 100);
        level.put("value", value);
        level.put("click_url", "https://kiwi.invalid/levels");
        return level;
    }

    /**
     * The profile as the caller sees it; a look at another's profile is a visit.
     */
    private JSONObject detail(JSONObject request, JSONObject user) {
        JSONObject target = target(request);
        if (target == null) {
            return KiwiServer.fail("用户不存在");
        }
        int id = target.getIntValue("id");
        if (id != user.getIntValue("id")) {
            addLast(user, "visited_ids", id);
            addLast(target, "visitor_ids", user.getIntValue("id"));
        }
        JSONObject reply = row(target);
        for (String field : new String[]{"age", "location_text", "monologue", "audio_url", "audio_duration", "audio_status", "audio_status_text", "albums"}) {
            reply.put(field, target.get(field));
        }
        reply.put("follow_me_num", fans(target).size());
        reply.put("following", ids(user, "follow_ids").contains(id));
        reply.put("blacking", ids(user, "black_ids").contains(id));
        reply.put("audio_like_num", ids(target, "audio_likers").size());
        reply.put("is_like_audio", ids(target, "audio_likers").contains(user.getIntValue("id")));
        reply.put("fortune_level_info", level(target.getIntValue("fortune")));
        reply.put("charm_level_info", level(target.getIntValue("charm")));
        List<Integer> guards = ids(target, "guard_ids");
        if (!guards.isEmpty() && server.users.containsKey(guards.get(0))) {
            JSONObject guard = new JSONObject();
            guard.put("avatar_url", server.users.get(guards.get(0)).getString("avatar_url"));
            guard.put("click_url", "app://users/profile?user_id=" + guards.get(0));
            reply.put("guard_info", guard);
        }
        reply.putAll(KiwiServer.ok());
        return reply;
    }

    private JSONObject likeAudio(JSONObject request, JSONObject user) {
        JSONObject target = target(request);
        if (target == null || target.getString("audio_url") == null) {
            return KiwiServer.fail("该用户没有语音介绍");
        }
        addLast(target, "audio_likers", user.getIntValue("id"));
        JSONObject reply = KiwiServer.ok();
        reply.put("audio_like_num", ids(target, "audio_likers").size());
        return reply;
    }

    /**
     * The call choices with the user, each priced as the user set it.
     */
    private JSONObject abilities(JSONObject request, JSONObject user) {
        JSONObject target = target(request);
        if (target == null) {
            return KiwiServer.fail("用户不存在");
        }
        JSONArray dialog = new JSONArray();
        for (String[] call : new String[][]{{"video", "视频通话"}, {"audio", "语音通话"}}) {
            JSONObject button = new JSONObject();
            button.put("type", call[0]);
            button.put("title", call[1]);
            int price = target.getIntValue(call[0] + "_price");
            if (price > 0) {
                button.put("price_text", price + "钻石/分钟");
            }
            dialog.add(button);
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("dialog", dialog);
        return reply;
    }

    /** type 1: whom the user guards; 2: who guards the user. user_id 0 is the caller. */
    private JSONObject guards(JSONObject request, JSONObject user) {
        JSONObject owner = request.getIntValue("user_id") == 0 ? user : target(request);
        if (owner == null) {
            return KiwiServer.fail("用户不存在");
        }
        List<Integer> ids = new ArrayList<>();
        if (request.getIntValue("type") == 2) {
            ids = ids(owner, "guard_ids");
        } else {
            for (JSONObject other : server.users.values()) {
                if (ids(other, "guard_ids").contains(owner.getIntValue("id"))) {
                    ids.add(other.getIntValue("id"));
                }
            }
        }
        return page(request, ids);
    }

    private JSONObject reasons(JSONObject request, JSONObject user) {
        JSONObject reply = KiwiServer.ok();
        reply.put("reasons", REASONS);
        return reply;
    }

    private JSONObject report(JSONObject request, JSONObject user) {
        JSONObject target = target(request);
        String reason = request.getString("reason");
        if (target == null || reason == null || !java.util.Arrays.asList(REASONS).contains(reason)) {
            return KiwiServer.fail("举报失败");
        }
        JSONObject report = new JSONObject();
        report.put("reporter_id", user.getIntValue("id"));
        report.put("reason", reason);
        report.put("from", request.getString("from"));
        report.put("created_at", System.currentTimeMillis());
        append(target, "reports", report);
        JSONObject reply = KiwiServer.ok();
        reply.put("error_reason", "举报成功");
        return reply;
    }

    /** The item goes to the friend's shares. */
    private JSONObject share(JSONObject request, JSONObject user) {
        JSONObject target = target(request);
        JSONObject item = request.getJSONObject("share");
        if (target == null || item == null) {
            return KiwiServer.fail("分享失败");
        }
        item.put("from_id", user.getIntValue("id"));
        append(target, "shares", item);
        JSONObject reply = KiwiServer.ok();
        reply.put("error_reason", "分享成功");
        return reply;
    }

    private JSONObject videoTabs(JSONObject request, JSONObject user) {
        JSONArray tabs = new JSONArray();
        String[] titles = {"女神", "新人"};
        for (int i = 0; i < titles.length; i++) {
            JSONObject tab = new JSONObject();
            tab.put("title", titles[i]);
            tab.put("url", "/api/user_search/video_category/" + (i + 1));
            tab.put("is_select", i == 0);
            tab.put("index", i);
            tabs.add(tab);
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("tabs", tabs);
        return reply;
    }

    /**
     * The women (goddesses), or every other user, the newest first; the system's accounts, which have
     * no phone, are left out.
     */
    private List<Integer> category(JSONObject user, boolean goddesses) {
        List<Integer> ids = new ArrayList<>();
        for (JSONObject other : server.users.values()) {
            if (other != user && other.getString("mobile") != null && (!goddesses || other.getIntValue("sex") == 0)) {
                ids.add(0, other.getIntValue("id"));
            }
        }
        return ids;
    }

    /**
     * Matching of the type starts (the user's "speed_mode"); the users of the other sex are those
     * being matched, and each of them is "calling".
     */
    private JSONObject startSpeedDating(JSONObject request, JSONObject user) {
        String type = request.getString("type");
        if (!"audio".equals(type) && !"video".equals(type)) {
            return KiwiServer.fail("速配类型错误");
        }
        user.put("speed_mode", type);
        JSONArray users = new JSONArray();
        JSONArray texts = new JSONArray();
        for (JSONObject other : server.users.values()) {
            if (other.getIntValue("sex") != user.getIntValue("sex") && other.getString("mobile") != null) {
                users.add(row(other));
                texts.add(other.getString("nickname") + " 正在呼叫…");
            }
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("title", "video".equals(type) ? "视频速配中" : "语音速配中");
        reply.put("sub_title", "正在为你寻找有缘人");
        reply.put("backend_wait", 1);
        reply.put("backend_wait_tip", "后台等待");
        reply.put("users", users);
        reply.put("calling_texts", texts);
        return reply;
    }

    /** action "close" ends the match; "wait" keeps it going in the background. */
    private JSONObject stopSpeedDating(JSONObject request, JSONObject user) {
        String action = request.getString("action");
        if (user.getString("speed_mode") == null || !("close".equals(action) || "wait".equals(action))) {
            return KiwiServer.fail("没有进行中的速配");
        }
        if ("close".equals(action)) {
            user.remove("speed_mode");
        }
        return KiwiServer.ok();
    }
}
