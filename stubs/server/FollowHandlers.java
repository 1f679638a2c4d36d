// Part of the stand-in server (see KiwiServer): the list of users a user follows, read from the
// user's "follow_ids" (the ids, in the order followed), a page at a time.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class FollowHandlers {
    private static final int PAGE_SIZE = 20;

    static void register(KiwiServer s) {
        s.addHandler("/api/app/loadFollowList", (request, user) -> {
            if (user == null) {
                return KiwiServer.fail("请先登录");
            }
            JSONObject listP = request.getJSONObject("listP");
            int page = Math.max(1, listP == null ? 1 : listP.getIntValue("current_page"));
            JSONArray ids = user.getJSONArray("follow_ids");
            int count = ids == null ? 0 : ids.size();
            JSONArray users = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(count, page * PAGE_SIZE); i++) {
                JSONObject followed = s.users.get(ids.getIntValue(count - 1 - i));
                if (followed != null) {
                    JSONObject row = new JSONObject();
                    row.put("id", followed.getIntValue("id"));
                    row.put("nickname", followed.getString("nickname"));
                    row.put("avatar_url", followed.getString("avatar_url"));
                    row.put("sex", followed.getIntValue("sex"));
                    users.add(row);
                }
            }
            JSONObject reply = KiwiServer.ok();
            reply.put("current_page", page);
            reply.put("total_page", Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE));
            reply.put("users", users);
            return reply;
        });
    }
}
