// Part of the stand-in server (see KiwiServer): the home and feed tabs — the client config with the
// home cards, banners and news; recommended and nearby users a page at a time, through the filter a
// user saved; quick matching and throwing a ball; the posts (all, followed, one user's, the user's
// own) with likes and reports; following and blocking users; gifts sent from a user's posts. The
// tabs, config, filters, some users and their first posts come from the "feeds" part of seed.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedHandlers {
    private static final int USER_PAGE = 10;
    private static final int POST_PAGE = 10;
    private static FeedHandlers instance;
    private final KiwiServer server;
    private final JSONObject seed;
    /** The posts, oldest first. */
    public final List<JSONObject> posts = new ArrayList<>();
    public final List<JSONObject> reports = new ArrayList<>();
    public final List<JSONObject> gifts = new ArrayList<>();
    /** Each user's notices (likes of and comments on their posts, answers to their comments), oldest first. */
    public final Map<Integer, List<JSONObject>> notices = new HashMap<>();
    /** Each user's notices not yet listed: the count pushed to the user with each new notice. */
    private final Map<Integer, Integer> unread = new HashMap<>();
    /** The feed tabs. */
    public final JSONArray tabs;
    private int lastPostId;
    private int lastCommentId;

    private FeedHandlers(KiwiServer server) throws Exception {
        this.server = server;
        try (InputStream in = KiwiServer.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("feeds");
        }
        tabs = seed.getJSONArray("tabs");
        for (Object user : seed.getJSONArray("users")) {
            server.addUser((JSONObject) user);
        }
        for (Object post : seed.getJSONArray("posts")) {
            addPost((JSONObject) post);
        }
    }

    static void register(KiwiServer s) throws Exception {
        FeedHandlers h = new FeedHandlers(s);
        instance = h;
        s.addHandler("/api/client_config", (request, user) -> h.clientConfig(user));
        s.addHandler("/api/banners", (request, user) -> list("banners", h.seed.getJSONArray("banners")));
        s.addHandler("/api/televisions", (request, user) -> list("televisions", h.seed.getJSONArray("televisions")));
        s.addHandler("/api/users/info", (request, user) -> user == null ? KiwiServer.fail("请先登录") : withOk(user));
        s.addHandler("/api/users/recommend", h::recommend);
        s.addHandler("/api/users/nearby", h::nearby);
        s.addHandler("/api/users/filters", h::filters);
        s.addHandler("/api/users/save_filter", h::saveFilter);
        s.addHandler("/api/users/follow", (request, user) -> h.mark(request, user, "follow", "follow_ids", "关注成功", "已取消关注"));
        s.addHandler("/api/users/black", (request, user) -> h.mark(request, user, "black", "black_ids", "已拉黑", "已取消拉黑"));
        s.addHandler("/api/speed/start", h::speedStart);
        s.addHandler("/api/speed/stop", h::speedStop);
        s.addHandler("/api/balls/start", h::throwBall);
        s.addHandler("/api/feeds/tabs", (request, user) -> list("tabs", h.tabs));
        s.addHandler("/api/feeds", (request, user) -> h.posts(request, user, "all"));
        s.addHandler("/api/feeds/follow", (request, user) -> h.posts(request, user, "follow"));
        s.addHandler("/api/feeds/user", (request, user) -> h.posts(request, user, "user"));
        s.addHandler("/api/feeds/mine", (request, user) -> h.posts(request, user, "mine"));
        s.addHandler("/api/feeds/like", h::like);
        s.addHandler("/api/feeds/report", h::report);
        s.addHandler("/api/gift/send", h::sendGift);
        s.addHandler("/api/feeds/detail", h::detail);
        s.addHandler("/api/feeds/comments", h::comments);
        s.addHandler("/api/feeds/comment", h::comment);
        s.addHandler("/api/feeds/delete_comment", h::deleteComment);
        s.addHandler("/api/feeds/notices", h::listNotices);
    }

    public static FeedHandlers get() {
        return instance;
    }

    /**
     * A post by the user, newest of all; its id is returned.
     */
    public JSONObject addPost(JSONObject post) {
        synchronized (server) {
            post.put("id", ++lastPostId);
            post.putIfAbsent("like_ids", new JSONArray());
            post.putIfAbsent("created_at", System.currentTimeMillis());
            posts.add(post);
            return post;
        }
    }

    public JSONObject post(int id) {
        for (JSONObject post : posts) {
            if (post.getIntValue("id") == id) {
                return post;
            }
        }
        return null;
    }

    private static JSONObject withOk(JSONObject fields) {
        JSONObject reply = (JSONObject) fields.clone();
        reply.putAll(KiwiServer.ok());
        return reply;
    }

    private static JSONObject list(String key, JSONArray items) {
        JSONObject reply = KiwiServer.ok();
        reply.put(key, items == null ? new JSONArray() : items);
        return reply;
    }

    private static boolean has(JSONObject user, String key, int id) {
        JSONArray ids = user == null ? null : user.getJSONArray(key);
        return ids != null && ids.contains(id);
    }

    /**
     * The user as another user sees them: whether that viewer follows or blocks them.
     */
    private JSONObject shown(JSONObject user, JSONObject viewer) {
        JSONObject shown = new JSONObject();
        shown.put("id", user.getIntValue("id"));
        shown.put("nickname", user.getString("nickname"));
        shown.put("avatar_url", user.getString("avatar_url"));
        shown.put("sex", user.getIntValue("sex"));
        shown.put("following", has(viewer, "follow_ids", user.getIntValue("id")));
        shown.put("blacking", has(viewer, "black_ids", user.getIntValue("id")));
        return shown;
    }

    private JSONObject clientConfig(JSONObject user) {
        JSONObject reply = withOk(seed.getJSONObject("client_config"));
        String birthday = user == null ? null : user.getString("birthday");
        reply.put("is_birthday", birthday != null && birthday.endsWith(LocalDate.now().toString().substring(4)));
        return reply;
    }

    /**
     * One page of the users; the first page also carries the home sub-tabs.
     */
    private JSONObject userPage(JSONObject request, List<JSONObject> found, boolean tabs) {
        int page = Math.max(1, request.getIntValue("current_page"));
        JSONArray users = new JSONArray();
        for (int i = (page - 1) * USER_PAGE; i < Math.min(found.size(), page * USER_PAGE); i++) {
            users.add(found.get(i));
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("current_page", page);
        reply.put("total_page", Math.max(1, (found.size() + USER_PAGE - 1) / USER_PAGE));
        reply.put("users", users);
        if (tabs && page == 1) {
            reply.put("tabs", seed.getJSONArray("yuanfen_tabs"));
        }
        return reply;
    }

    /**
     * The users of the other sex, newest first, within the age range of the filter the user saved.
     */
    private JSONObject recommend(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        String filter = user.getString("filter");
        int min = 0;
        int max = Integer.MAX_VALUE;
        if (filter != null && filter.matches("\\d+-\\d+岁")) {
            min = Integer.parseInt(filter.substring(0, filter.indexOf('-')));
            max = Integer.parseInt(filter.substring(filter.indexOf('-') + 1, filter.length() - 1));
        } else if (filter != null && filter.matches("\\d+岁以上")) {
            min = Integer.parseInt(filter.substring(0, filter.indexOf('岁')));
        }
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> all = new ArrayList<>(server.users.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject other = all.get(i);
            int age = other.getIntValue("age");
            if (other.getIntValue("sex") != user.getIntValue("sex") && (filter == null || (age >= min && age <= max))) {
                found.add(shown(other, user));
            }
        }
        return userPage(request, found, true);
    }

    /**
     * The users in the user's city, newest first.
     */
    private JSONObject nearby(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> all = new ArrayList<>(server.users.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject other = all.get(i);
            if (other != user && String.valueOf(other.getString("city")).equals(String.valueOf(user.getString("city")))) {
                found.add(shown(other, user));
            }
        }
        return userPage(request, found, false);
    }

    private JSONObject filters(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONArray groups = (JSONArray) seed.getJSONArray("user_filters").clone();
        for (int g = 0; g < groups.size(); g++) {
            JSONObject group = (JSONObject) groups.getJSONObject(g).clone();
            JSONArray options = new JSONArray();
            for (Object title : group.getJSONArray("options")) {
                JSONObject option = new JSONObject();
                option.put("title", title);
                option.put("is_select", title.equals(user.getString("filter")));
                options.add(option);
            }
            group.put("options", options);
            groups.set(g, group);
        }
        return list("user_filter", groups);
    }

    /**
     * Keeps the chosen filter for the user's recommended list ("不限": no filter).
     */
    private JSONObject saveFilter(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        String title = request.getString("title");
        boolean known = false;
        for (Object group : seed.getJSONArray("user_filters")) {
            known |= ((JSONObject) group).getJSONArray("options").contains(title);
        }
        if (!known) {
            return KiwiServer.fail("没有这个筛选条件");
        }
        if ("不限".equals(title)) {
            user.remove("filter");
        } else {
            user.put("filter", title);
        }
        return KiwiServer.ok();
    }

    /**
     * Adds the other user to (on) or takes them from the user's list of ids under key.
     */
    private JSONObject mark(JSONObject request, JSONObject user, String flag, String key, String onText, String offText) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        Integer other = request.getInteger("user_id");
        if (other == null || !server.users.containsKey(other) || other == user.getIntValue("id")) {
            return KiwiServer.fail("用户不存在");
        }
        JSONArray ids = user.getJSONArray(key);
        if (ids == null) {
            ids = new JSONArray();
            user.put(key, ids);
        }
        ids.remove(other);
        boolean on = request.getBooleanValue(flag);
        if (on) {
            ids.add(other);
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("error_reason", on ? onText : offText);
        return reply;
    }

    /**
     * The user waits to be matched in the mode; the day's matches are limited.
     */
    private JSONObject speedStart(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        String mode = request.getString("mode");
        if (!"video".equals(mode) && !"audio".equals(mode)) {
            return KiwiServer.fail("不支持的速配方式");
        }
        String today = LocalDate.now().toString();
        int used = today.equals(user.getString("speed_day")) ? user.getIntValue("speed_count") : 0;
        if (used >= seed.getIntValue("speed_limit")) {
            JSONObject reply = KiwiServer.fail("今日速配次数已用完");
            reply.put("error", -2);
            JSONObject tip = new JSONObject();
            tip.put("title_text", "速配次数已用完");
            tip.put("content", "今天的" + seed.getIntValue("speed_limit") + "次速配已用完，明天再来吧");
            JSONObject button = new JSONObject();
            button.put("style", "background");
            button.put("content", "知道了");
            tip.put("buttons", new JSONArray(java.util.Collections.singletonList(button)));
            reply.put("tip_popup", tip);
            return reply;
        }
        user.put("speed_day", today);
        user.put("speed_count", used + 1);
        user.put("speed_mode", mode);
        return KiwiServer.ok();
    }

    private JSONObject speedStop(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        if (String.valueOf(request.getString("mode")).equals(user.getString("speed_mode"))) {
            user.remove("speed_mode");
        }
        return KiwiServer.ok();
    }

    private JSONObject throwBall(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("dialog_id", DialogHandlers.throwBall(server, user.getIntValue("id"), seed.getJSONObject("client_config").getString("throw_ball_content")));
        return reply;
    }

    /**
     * A page of posts, newest first: all of them, those of the users the user follows, those of
     * one user, or the user's own.
     */
    private JSONObject posts(JSONObject request, JSONObject user, String which) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        int me = user.getIntValue("id");
        int of = "mine".equals(which) ? me : request.getIntValue("user_id");
        List<JSONObject> found = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            JSONObject post = posts.get(i);
            int author = post.getIntValue("user_id");
            boolean take = "all".equals(which) ? !has(user, "black_ids", author)
                    : "follow".equals(which) ? has(user, "follow_ids", author) : author == of;
            if (take && server.users.containsKey(author)) {
                found.add(post);
            }
        }
        int page = Math.max(1, request.getIntValue("current_page"));
        JSONArray dynamics = new JSONArray();
        for (int i = (page - 1) * POST_PAGE; i < Math.min(found.size(), page * POST_PAGE); i++) {
            dynamics.add(shownPost(found.get(i), user));
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("current_page", page);
        reply.put("total_page", Math.max(1, (found.size() + POST_PAGE - 1) / POST_PAGE));
        reply.put("dynamics", dynamics);
        return reply;
    }

    private static String ago(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        return minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前" : minutes / 60 + "小时前";
    }

    public JSONObject shownPost(JSONObject post, JSONObject viewer) {
        JSONObject shown = new JSONObject();
        shown.put("id", post.getIntValue("id"));
        shown.put("user", shown(server.users.get(post.getIntValue("user_id")), viewer));
        shown.put("content", post.getString("content"));
        shown.put("video_url", post.getString("video_url"));
        shown.put("video_cover", post.getString("video_cover"));
        shown.put("like_num", post.getJSONArray("like_ids").size());
        shown.put("is_like", post.getJSONArray("like_ids").contains(viewer.getIntValue("id")));
        JSONArray comments = post.getJSONArray("comments");
        shown.put("comment_num", comments == null ? 0 : comments.size());
        shown.put("created_at_text", ago(post.getLongValue("created_at")));
        return shown;
    }

    /**
     * The user likes the post (like), or takes the like back; gives the post's likes.
     */
    private JSONObject like(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject post = post(request.getIntValue("id"));
        if (post == null) {
            return KiwiServer.fail("动态不存在");
        }
        JSONArray likes = post.getJSONArray("like_ids");
        Integer me = user.getIntValue("id");
        likes.remove(me);
        if (request.getBooleanValue("like")) {
            likes.add(me);
            notice(post.getIntValue("user_id"), user, post, "like", null);
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("id", post.getIntValue("id"));
        reply.put("is_like", likes.contains(me));
        reply.put("like_num", likes.size());
        return reply;
    }

    private JSONObject report(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        if (post(request.getIntValue("id")) == null) {
            return KiwiServer.fail("动态不存在");
        }
        JSONObject report = new JSONObject();
        report.put("from", user.getIntValue("id"));
        report.put("dynamic_id", request.getIntValue("id"));
        report.put("user_id", request.getIntValue("user_id"));
        reports.add(report);
        JSONObject reply = KiwiServer.ok();
        reply.put("error_reason", "举报成功，我们会尽快处理");
        return reply;
    }

    private JSONObject sendGift(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        if (!server.users.containsKey(request.getIntValue("to_user_id"))) {
            return KiwiServer.fail("用户不存在");
        }
        JSONObject gift = new JSONObject();
        gift.put("from", user.getIntValue("id"));
        gift.put("to", request.getIntValue("to_user_id"));
        gift.put("gift_id", request.getIntValue("gift_id"));
        gift.put("num", Math.max(1, request.getIntValue("num")));
        gifts.add(gift);
        return KiwiServer.ok();
    }

    private JSONObject detail(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject post = post(request.getIntValue("id"));
        return post == null ? KiwiServer.fail("动态已删除") : withOk(shownPost(post, user));
    }

    private static JSONArray comments(JSONObject post) {
        JSONArray comments = post.getJSONArray("comments");
        if (comments == null) {
            comments = new JSONArray();
            post.put("comments", comments);
        }
        return comments;
    }

    private JSONObject shownComment(JSONObject comment) {
        JSONObject shown = (JSONObject) comment.clone();
        JSONObject author = server.users.get(comment.getIntValue("user_id"));
        shown.put("nickname", author.getString("nickname"));
        shown.put("avatar_url", author.getString("avatar_url"));
        shown.put("created_at_text", ago(comment.getLongValue("created_at")));
        return shown;
    }

    /**
     * The post's comments, newest first (type 1), or the users who liked it (type 2).
     */
    private JSONObject comments(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject post = post(request.getIntValue("id"));
        if (post == null) {
            return KiwiServer.fail("动态已删除");
        }
        JSONArray rows = new JSONArray();
        if (request.getIntValue("type") == 2) {
            JSONArray likes = post.getJSONArray("like_ids");
            for (int i = likes.size() - 1; i >= 0; i--) {
                JSONObject liker = server.users.get(likes.getIntValue(i));
                JSONObject row = new JSONObject();
                row.put("user_id", liker.getIntValue("id"));
                row.put("nickname", liker.getString("nickname"));
                row.put("avatar_url", liker.getString("avatar_url"));
                rows.add(row);
            }
        } else {
            JSONArray comments = comments(post);
            for (int i = comments.size() - 1; i >= 0; i--) {
                rows.add(shownComment(comments.getJSONObject(i)));
            }
        }
        return list("comments", rows);
    }

    /**
     * The user comments on the post, or answers another comment (reply_comment_id); the post's
     * author and the one answered get a notice.
     */
    private JSONObject comment(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        return comment(user, request.getIntValue("dynamic_id"), request.getIntValue("reply_user_id"), request.getString("content"));
    }

    /**
     * The user comments on the post (answering the user replyTo, 0: nobody); stands for another
     * user's comment too.
     */
    public JSONObject comment(JSONObject user, int postId, int replyTo, String content) {
        synchronized (server) {
            JSONObject post = post(postId);
            if (post == null) {
                return KiwiServer.fail("动态已删除");
            }
            if (content == null || content.trim().isEmpty()) {
                return KiwiServer.fail("评论内容不能为空");
            }
            JSONObject comment = new JSONObject();
            comment.put("id", ++lastCommentId);
            comment.put("dynamic_id", String.valueOf(post.getIntValue("id")));
            comment.put("user_id", user.getIntValue("id"));
            comment.put("content", content.trim());
            comment.put("created_at", System.currentTimeMillis());
            JSONObject answered = server.users.get(replyTo);
            if (answered != null) {
                comment.put("reply_user_id", answered.getIntValue("id"));
                comment.put("reply_nickname", answered.getString("nickname"));
            }
            comments(post).add(comment);
            notice(post.getIntValue("user_id"), user, post, "comment", comment);
            if (answered != null && answered.getIntValue("id") != post.getIntValue("user_id")) {
                notice(answered.getIntValue("id"), user, post, "comment", comment);
            }
            return withOk(shownComment(comment));
        }
    }

    /**
     * Its author or the post's author may delete a comment.
     */
    private JSONObject deleteComment(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        for (JSONObject post : posts) {
            JSONArray comments = comments(post);
            for (int i = 0; i < comments.size(); i++) {
                JSONObject comment = comments.getJSONObject(i);
                if (comment.getIntValue("id") == request.getIntValue("id")) {
                    int me = user.getIntValue("id");
                    if (comment.getIntValue("user_id") != me && post.getIntValue("user_id") != me) {
                        return KiwiServer.fail("不能删除别人的评论");
                    }
                    comments.remove(i);
                    return KiwiServer.ok();
                }
            }
        }
        return KiwiServer.fail("评论已删除");
    }

    private void notice(int to, JSONObject from, JSONObject post, String type, JSONObject comment) {
        if (to == from.getIntValue("id")) {
            return;
        }
        JSONObject notice = new JSONObject();
        notice.put("id", comment == null ? 0 : comment.getIntValue("id"));
        notice.put("type", type);
        notice.put("user_id", from.getIntValue("id"));
        notice.put("dynamic_id", String.valueOf(post.getIntValue("id")));
        notice.put("content", comment == null ? "" : comment.getString("content"));
        notice.put("created_at", System.currentTimeMillis());
        notices.computeIfAbsent(to, k -> new ArrayList<>()).add(notice);
        JSONObject count = new JSONObject();
        count.put("count", unread.merge(to, 1, Integer::sum));
        server.push(to, "dynamic_notice", count);
    }

    /**
     * The user's notices, newest first, a page at a time.
     */
    private JSONObject listNotices(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        List<JSONObject> mine = notices.getOrDefault(user.getIntValue("id"), new ArrayList<>());
        unread.remove(user.getIntValue("id"));
        int page = Math.max(1, request.getIntValue("current_page"));
        JSONArray rows = new JSONArray();
        for (int i = mine.size() - 1 - (page - 1) * POST_PAGE; i >= 0 && i > mine.size() - 1 - page * POST_PAGE; i--) {
            rows.add(shownComment(mine.get(i)));
        }
        JSONObject reply = list("comments", rows);
        reply.put("current_page", page);
        reply.put("total_page", Math.max(1, (mine.size() + POST_PAGE - 1) / POST_PAGE));
        return reply;
    }
}
