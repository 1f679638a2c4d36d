// Part of the stand-in server (see KiwiServer): a user's settings, profile editing, voice tag and
// verifications. Each answer about the user is the user's record with the caller's session id.
// Real-name and real-person checks wait for a reviewer (status 0) once sent; status 1 is set by
// whoever reviews them (a test, here).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SettingsHandlers {
    /**
     * The on/off settings a user may change.
     */
    private static final Set<String> SETTINGS = new HashSet<>(Arrays.asList(
            "hidden_fraction", "hidden_gift", "backend_notify_status", "notify_vibration_status",
            "notify_sound_status", "hidden_location", "hidden_visit", "close_chat_matching",
            "hidden_guard", "hidden_enter"));
    private static final List<String> TEXT_FIELDS = Arrays.asList("nickname", "monologue", "occupation");
    private static final JSONObject CHOICES = new JSONObject();
    private static final int AUDIO_MIN_SECONDS = 3;
    private static final int AUDIO_MAX_SECONDS = 15;

    static {
        JSONArray heights = new JSONArray();
        for (int cm = 150; cm <= 200; cm++) {
            heights.add(cm + "cm");
        }
        CHOICES.put("height", heights);
        CHOICES.put("education", new JSONArray(Arrays.asList("高中", "大专", "本科", "硕士", "博士")));
    }

    /**
     * A new user's settings: notices on, nothing verified; signing in by phone binds the phone.
     */
    static void defaults(JSONObject user) {
        user.put("is_bind_mobile", true);
        user.putIfAbsent("backend_notify_status", 1);
        user.putIfAbsent("notify_vibration_status", 1);
        user.putIfAbsent("notify_sound_status", 1);
        user.putIfAbsent("audio_status", 1);
        user.putIfAbsent("real_person_status", -1);
        user.putIfAbsent("id_card_status", -1);
    }

    private static JSONObject profile(JSONObject user, JSONObject request) {
        JSONObject reply = (JSONObject) user.clone();
        reply.putAll(KiwiServer.ok());
        reply.put("sid", request.getString("sid"));
        return reply;
    }

    static void register(KiwiServer s) {
        s.addHandler("/api/users/logout", (request, user) -> {
            if (user == null) {
                return KiwiServer.fail("请先登录");
            }
            s.endSession(request.getString("sid"));
            return KiwiServer.ok();
        });
        s.addHandler("/api/app/getMyProfile", (request, user) -> user == null ? KiwiServer.fail("请先登录") : profile(user, request));
        s.addHandler("/api/app/submitSettings", (request, user) -> {
            if (user == null) {
                return KiwiServer.fail("请先登录");
            }
            JSONObject params = request.getJSONObject("params");
            if (params == null || !SETTINGS.containsAll(params.keySet())) {
                return KiwiServer.fail("无法修改该设置");
            }
            for (String key : params.keySet()) {
                user.put(key, params.getIntValue(key) == 1 ? 1 : 0);
            }
            return profile(user, request);
        });
        s.addHandler("/api/app/getUserOptions", (request, user) -> {
            if (user == null) {
                return KiwiServer.fail("请先登录");
            }
            JSONObject target = s.users.get(request.getIntValue("userId"));
            if (target == null) {
                return KiwiServer.fail("用户不存在");
            }
            JSONArray options = new JSONArray();
            options.add(option("avatar_url", "头像", 5, target.getString("avatar_url")));
            int audioMillis = target.getIntValue("audio_duration");
            options.add(option("audio", "语音签名", 2, audioMillis > 0 ? audioMillis / 1000 + "\"" : ""));
            options.add(option("nickname", "昵称", 3, target.getString("nickname")));
            options.add(option("monologue", "内心独白", 3, target.getString("monologue")));
            options.add(option("occupation", "职业", 3, target.getString("occupation")));
            JSONObject height = option("height", "身高", 3, target.getString("height"));
            height.put("can_select", true);
            height.put("default_value", "170cm");
            options.add(height);
            JSONObject education = option("education", "学历", 3, target.getString("education"));
            education.put("can_select", true);
            options.add(education);
            JSONObject tags = option("tags", "标签", 4, target.getString("tags"));
            JSONObject tagData = new JSONObject();
            String chosen = target.getString("tags");
            tagData.put("list", chosen == null || chosen.isEmpty() ? new JSONArray() : Arrays.asList(chosen.split(",")));
            tags.put("tag_data", tagData);
            options.add(tags);
            JSONObject reply = KiwiServer.ok();
            reply.put("options", options);
            reply.put("option_lists", CHOICES);
            reply.put("audio_title", "请用自然的语气读出：你好，很高兴认识你，希望我们能成为朋友。");
            JSONObject config = new JSONObject();
            config.put("min_duration", AUDIO_MIN_SECONDS);
            config.put("max_duration", AUDIO_MAX_SECONDS);
            reply.put("audio_config", config);
            return reply;
        });
        s.addHandler("/api/app/updateUserInfo", (request, user) -> {
            if (user == null) {
                return KiwiServer.fail("请先登录");
            }
            JSONObject target = request.containsKey("user_id") ? s.users.get(request.getIntValue("user_id")) : user;
            if (target == null) {
                return KiwiServer.fail("用户不存在");
            }
            JSONObject changes = request.getJSONObject("user");
            if (changes == null) {
                changes = new JSONObject();
            }
            for (String key : changes.keySet()) {
                String value = changes.getString(key);
                if (CHOICES.containsKey(key) && !CHOICES.getJSONArray(key).contains(value)) {
                    return KiwiServer.fail("资料填写有误");
                }
                if (!CHOICES.containsKey(key) && !TEXT_FIELDS.contains(key) && !key.equals("tags")) {
                    return KiwiServer.fail("无法修改该资料");
                }
                if (key.equals("nickname") && (value == null || value.trim().isEmpty())) {
                    return KiwiServer.fail("昵称不能为空");
                }
            }
            target.putAll(changes);
            if (request.getString("avatar") != null) {
                target.put("avatar_url", s.storeFile(request.getString("avatar"), "jpg"));
            }
            return profile(target, request);
        });
        s.addHandler("/api/users/audio", (request, user) -> {
            if (user == null) {
                return KiwiServer.fail("请先登录");
            }
            long duration = request.getLongValue("duration");
            if (request.getString("audio") == null || duration < AUDIO_MIN_SECONDS * 1000L || duration > AUDIO_MAX_SECONDS * 1000L + 500) {
                return KiwiServer.fail("录音时长需在" + AUDIO_MIN_SECONDS + "到" + AUDIO_MAX_SECONDS + "秒之间");
            }
            user.put("audio_url", s.storeFile(request.getString("audio"), "wav"));
            user.put("audio_duration", duration);
            JSONObject reply = profile(user, request);
            reply.put("error_reason", "语音签名已保存");
            return reply;
        });
        s.addHandler("/api/app/getIdCardStatus", (request, user) -> user == null ? KiwiServer.fail("请先登录") : idCard(user));
        s.addHandler("/api/app/uploadIdCard", (request, user) -> {
            if (user == null) {
                return KiwiServer.fail("请先登录");
            }
            String name = request.getString("name");
            String number = request.getString("id_number");
            if (name == null || name.isEmpty() || request.getString("hold_image") == null || request.getString("front_image") == null) {
                return KiwiServer.fail("请填写完整的认证资料");
            }
            if (number == null || !number.matches("\\d{17}[\\dXx]")) {
                user.put("id_card_status", 2);
                user.put("id_card_reason", "身份证号码有误，请重新填写");
            } else {
                user.put("id_card_status", 0);
                user.put("id_card_reason", "资料已提交，请耐心等待审核");
                user.put("real_name", name);
                user.put("id_number", number);
                user.put("id_card_hold_url", s.storeFile(request.getString("hold_image"), "jpg"));
                user.put("id_card_front_url", s.storeFile(request.getString("front_image"), "jpg"));
            }
            return idCard(user);
        });
        s.addHandler("/api/app/getRealPersonAuth", (request, user) -> user == null ? KiwiServer.fail("请先登录") : realPerson(user));
        s.addHandler("/api/app/submitRealPersonAuth", (request, user) -> {
            if (user == null) {
                return KiwiServer.fail("请先登录");
            }
            if (request.getString("avatar") != null) {
                user.put("avatar_url", s.storeFile(request.getString("avatar"), "jpg"));
            }
            if (request.getString("photo") != null) {
                user.put("real_person_url", s.storeFile(request.getString("photo"), "jpg"));
            }
            if (s.file(user.getString("real_person_url")) == null) {
                return KiwiServer.fail("请先拍摄本人照片");
            }
            // Without an avatar there is nothing to compare the photo with.
            user.put("real_person_status", s.file(user.getString("avatar_url")) == null ? 2 : 0);
            return realPerson(user);
        });
    }

    private static JSONObject option(String key, String name, int type, String content) {
        JSONObject option = new JSONObject();
        option.put("key", key);
        option.put("name", name);
        option.put("type", type);
        option.put("content", content);
        return option;
    }

    private static JSONObject idCard(JSONObject user) {
        JSONObject reply = KiwiServer.ok();
        reply.put("auth", user.getIntValue("id_card_status"));
        reply.put("description", user.getString("id_card_reason"));
        return reply;
    }

    private static JSONObject realPerson(JSONObject user) {
        int status = user.getIntValue("real_person_status");
        JSONObject reply = KiwiServer.ok();
        reply.put("real_person_status", status);
        reply.put("avatar_url", user.getString("avatar_url"));
        reply.put("real_person_url", user.getString("real_person_url"));
        reply.put("real_person_oss_url", user.getString("real_person_url"));
        JSONArray buttons = new JSONArray();
        if (status == 2) {
            reply.put("description", "头像未能与真人照片比对，请上传本人正脸头像或重新拍摄");
            buttons.add(button("修改头像", "app://users/edit_avatar"));
            buttons.add(button("重新拍摄", "app://real_person/remake"));
        } else if (status == 0) {
            reply.put("description", "照片已提交，请耐心等待审核");
            buttons.add(button("知道了", ""));
        } else if (status == 1) {
            reply.put("description", "真人认证已通过");
            buttons.add(button("知道了", ""));
        }
        reply.put("buttons", buttons);
        return reply;
    }

    private static JSONObject button(String content, String clientUrl) {
        JSONObject button = new JSONObject();
        button.put("content", content);
        button.put("client_url", clientUrl);
        return button;
    }
}
