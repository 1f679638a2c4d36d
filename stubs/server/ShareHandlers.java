// Part of the stand-in server (see KiwiServer): the share target picker's tabs, and the invitations
// it sends to the picked users, to a live room or to the inviter's family.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ShareHandlers {
    /** The picker's tabs; one without a url lists the app's recent contacts, one with a url its users. */
    private final JSONArray tabs = new JSONArray();
    private final KiwiServer server;

    private ShareHandlers(KiwiServer server) {
        this.server = server;
        JSONObject recent = new JSONObject();
        recent.put("title", "最近联系");
        recent.put("url", "");
        recent.put("is_select", true);
        recent.put("index", 0);
        tabs.add(recent);
        JSONObject fans = new JSONObject();
        fans.put("title", "粉丝");
        fans.put("url", "/api/users/fans");
        fans.put("index", 1);
        tabs.add(fans);
    }

    static void register(KiwiServer s) {
        ShareHandlers handlers = new ShareHandlers(s);
        s.addHandler("/api/share/tabs", handlers::tabs);
        s.addHandler("/api/config/fetchBaseResult", handlers::inviteToLive);
        s.addHandler("/api/config/fetchBaseData", handlers::inviteToFamily);
    }

    private JSONObject tabs(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("tabs", tabs);
        return reply;
    }

    /**
     * requestName: the invited ids, each followed by a comma; param: the room's owner, empty when
     * it is the inviter.
     */
    private JSONObject inviteToLive(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        List<Integer> invited = invitedUsers(request.getString("requestName"));
        if (invited == null) {
            return KiwiServer.fail("请选择分享用户");
        }
        String owner = request.getString("param");
        int roomUserId = owner != null && owner.matches("\\d+") ? Integer.parseInt(owner) : user.getIntValue("id");
        for (int id : invited) {
            JSONObject invitation = new JSONObject();
            invitation.put("user_id", user.getIntValue("id"));
            invitation.put("nickname", user.getString("nickname"));
            invitation.put("avatar_url", user.getString("avatar_url"));
            invitation.put("room_user_id", roomUserId);
            server.push(id, "invite_see_live", invitation);
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("error_reason", "邀请已发送");
        return reply;
    }

    /**
     * requestName: the invited ids, each followed by a comma; they are invited to the inviter's
     * family.
     */
    private JSONObject inviteToFamily(JSONObject request, JSONObject user) {
        if (user == null) {
            return KiwiServer.fail("请先登录");
        }
        int familyId = user.getIntValue("family_id");
        if (familyId <= 0) {
            return KiwiServer.fail("你还没有加入家族");
        }
        List<Integer> invited = invitedUsers(request.getString("requestName"));
        if (invited == null) {
            return KiwiServer.fail("请选择分享用户");
        }
        for (int id : invited) {
            JSONObject family = new JSONObject();
            family.put("id", familyId);
            family.put("inviter_id", user.getIntValue("id"));
            family.put("inviter_nickname", user.getString("nickname"));
            server.push(id, "invite_join_family", family);
        }
        JSONObject reply = KiwiServer.ok();
        reply.put("error_reason", "邀请已发送");
        return reply;
    }

    /**
     * The known users among the ids, or null when there are none.
     */
    private List<Integer> invitedUsers(String ids) {
        List<Integer> found = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (id.trim().matches("\\d+") && server.users.containsKey(Integer.parseInt(id.trim()))) {
                    found.add(Integer.parseInt(id.trim()));
                }
            }
        }
        return found.isEmpty() ? null : found;
    }
}
