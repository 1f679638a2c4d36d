package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.AvatarFrameListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.User;

/**
 * The families: their list, a family's page, its members and applications, its chat, its voice
 * room and its air drop. The family's id goes as a String, a user's as an int.
 */
public interface FamilyApi {
    void enterFamily(String familyId, String redPacketId, RequestDataCallback<Family> callback);

    void myFamily(RequestDataCallback<Family> callback);

    /**
     * A page of a tab's families (the first tab for none), with the tabs and the banners of key.
     */
    void families(String tab, int page, String key, RequestDataCallback<FamilyListP> callback);

    void searchFamily(String keyword, RequestDataCallback<FamilyListP> callback);

    void createFamily(String name, String avatarUrl, RequestDataCallback<Family> callback);

    void familyDetail(String familyId, RequestDataCallback<Family> callback);

    void signIn(String familyId, RequestDataCallback<Family> callback);

    void applyJoin(String familyId, RequestDataCallback<BaseProtocol> callback);

    void joinAsTourist(String familyId, RequestDataCallback<Family> callback);

    void updateCover(String familyId, String avatarUrl, RequestDataCallback<BaseProtocol> callback);

    /**
     * The applications to join (type "apply") or the notices of members who left (type "exit").
     */
    void applications(String familyId, String type, int page, RequestDataCallback<UserListP> callback);

    /**
     * Agrees ("1") to or ignores ("2") the applications of the users (ids with commas between).
     */
    void handleApply(String familyId, String userIds, String status, RequestDataCallback<BaseProtocol> callback);

    /**
     * A page of the members (type 1) or the tourists (type 2).
     */
    void members(String familyId, int type, int page, RequestDataCallback<UserListP> callback);

    /**
     * A member as the user sees them: their role, whether they are muted or blacked, their seat.
     */
    void member(String familyId, int userId, RequestDataCallback<User> callback);

    /**
     * A manager's action on a member: "forbid", "cancel_forbid", "kick", "elder", "cancel_elder",
     * "transfer", "black" or "cancel_black".
     */
    void manage(String familyId, int userId, String action, RequestDataCallback<BaseProtocol> callback);

    void history(String familyId, int beforeId, int size, RequestDataCallback<GroupChatMessageListP> callback);

    void saveChat(Chat chat, RequestDataCallback<Chat> callback);

    void quitChat(String familyId, RequestDataCallback<BaseProtocol> callback);

    /**
     * The family's voice room: "create", "close", "enter" or "exit".
     */
    void voiceRoom(String familyId, String action, RequestDataCallback<FamilyVoiceRoomP> callback);

    /**
     * A seat of the voice room: "apply", "invite", "kick", "open", "close" or "leave".
     */
    void mic(String familyId, int userId, String action, RequestDataCallback<BaseProtocol> callback);

    /**
     * The family's air drop as it is ("refresh"), or dropped by the user ("send").
     */
    void airDrop(String familyId, String action, RequestDataCallback<AirDropActivities> callback);

    /**
     * Joins the air drop that is dropping: the reward got.
     */
    void joinAirDrop(String familyId, RequestDataCallback<AirDrop> callback);

    void airDropLevel(String familyId, int level, RequestDataCallback<AirDropListP> callback);

    /**
     * The frames the family (sourceId) may wear, of the type, a page at a time.
     */
    void frames(String sourceId, int frameType, int page, RequestDataCallback<AvatarFrameListP> callback);

    void selectFrame(String sourceId, int frameId, RequestDataCallback<BaseProtocol> callback);
}
