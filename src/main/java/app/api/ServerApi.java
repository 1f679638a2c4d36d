package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.WishChildP;
import com.app.model.protocol.WishP;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.LiveUser;
import com.app.model.protocol.bean.LiveUserListP;
import com.app.model.protocol.bean.RecommendHot;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.Wish;

public interface ServerApi {
    void submitRequest(String requestName, RequestDataCallback<GeneralResultP> callback);
    void loadBaseInfo(RequestDataCallback<BaseProtocol> callback);
    /**
     * requestByCode and requestById have identical signatures, so only the method name picks the
     * request; choose carefully when calling.
     */
    void requestByCode(int requestName, RequestDataCallback<BaseProtocol> callback);
    void requestById(int requestName, RequestDataCallback<BaseProtocol> callback);
    /**
     * Takes a String key plus an int and yields BaseProtocol.
     */
    void sendTypedRequest(String requestName, int userModifybeans, RequestDataCallback<BaseProtocol> callback);
    /**
     * A LiveRoomP is passed in and a LiveRoomP is delivered back, so the caller hands over its
     * current room object along with the key.
     */
    void loadLiveRoomByKey(String requestName, LiveRoomP liveroom, RequestDataCallback<LiveRoomP> callback);
    /**
     * Three same-typed Strings; a swapped argument still compiles, so keep the order the
     * implementation reads.
     */
    void loginByKey(String requestName, String param, String password, RequestDataCallback<GeneralResultP> callback);
    void loadRoom(String requestName, RequestDataCallback<Room> callback);
    void loadCurrentLiveRoom(RequestDataCallback<LiveRoomP> callback);
    void loadRoomDetail(String requestName, RequestDataCallback<Room> callback);
    void loadRoomByName(String requestName, RequestDataCallback<Room> callback);
    void loadRoomByType(int requestName, String param, RequestDataCallback<Room> callback);
    void loadRoomByPair(String requestName, String param, RequestDataCallback<Room> callback);
    void submitForm(String requestName, String param, String password, RequestDataCallback<BaseProtocol> callback);
    void loadLatestRoom(RequestDataCallback<Room> callback);
    void loadChatList(String requestName, RequestDataCallback<RoomChatListP> callback);
    void loadFightByKey(String requestName, int param, String password, RequestDataCallback<LiveFight> callback);
    /**
     * Same LiveFight result as loadFightByKey, but keyed by two ints instead of a String, an int
     * and a String.
     */
    void loadFightByCode(int requestName, int param, RequestDataCallback<LiveFight> callback);
    void loadForbiddenByType(String requestName, int param, RequestDataCallback<Forbidden> callback);
    void loadForbiddenWords(String requestName, String param, RequestDataCallback<Forbidden> callback);
    void joinLiveRoom(LiveRoomP liveroom, RequestDataCallback<LiveRoomP> callback);
    void fetchPagedResult(int requestName, int param, RequestDataCallback<BaseProtocol> callback);
    /**
     * syncUserList and refreshUserList share one signature, taking a key and the current UserListP
     * and delivering a UserListP.
     */
    void syncUserList(String requestName, UserListP userlist, RequestDataCallback<UserListP> callback);
    void refreshUserList(String requestName, UserListP userlist, RequestDataCallback<UserListP> callback);
    void loadUserList(String requestName, String param, RequestDataCallback<UserListP> callback);
    /**
     * Takes two String keys as well as the existing list, unlike the single-key variants above.
     */
    void searchUsers(String requestName, String param, UserListP userlist, RequestDataCallback<UserListP> callback);
    void loadDefaultUserList(RequestDataCallback<UserListP> callback);
    void loadRecommendHot(String requestName, int param, RequestDataCallback<RecommendHot> callback);
    void loadUserInfo(String requestName, int param, RequestDataCallback<User> callback);
    void loadLiveUser(int requestName, RequestDataCallback<LiveUser> callback);
    void submitWish(Wish wish, RequestDataCallback<WishP> callback);
    void loadWishChildren(RequestDataCallback<WishChildP> callback);
    void loadWish(String requestName, String param, RequestDataCallback<WishP> callback);
    void loadLiveUsers(LiveUserListP liveuserlistp, RequestDataCallback<LiveUserListP> callback);
    void changePassword(String requestName, String param, RequestDataCallback<GeneralResultP> callback);
    void loadGiftList(GiftListP giftlistp, RequestDataCallback<GiftListP> callback);
    void deleteItem(String requestName, RequestDataCallback<GeneralResultP> callback);
    /**
     * Two ints and a String before the callback; the compiler cannot catch two ints given in the
     * wrong order.
     */
    void sendPagedRequest(int requestName, int param, String password, RequestDataCallback<BaseProtocol> callback);
    void loadCountedData(int requestName, int param, RequestDataCallback<BaseProtocol> callback);
    void saveSetting(String requestName, String param, RequestDataCallback<GeneralResultP> callback);
    void checkStatus(String requestName, String param, RequestDataCallback<GeneralResultP> callback);
    /**
     * Same shape as syncUserList and refreshUserList, a key plus the current list.
     */
    void refreshUsersByKey(String requestName, UserListP lUserList, RequestDataCallback<UserListP> callback);
    /**
     * Four positional Strings before the callback, delivering a BarrageMessage; their order must
     * match the implementation.
     */
    void sendBarrage(String requestName, String param, String password, String content, RequestDataCallback<BarrageMessage> callback);
}
