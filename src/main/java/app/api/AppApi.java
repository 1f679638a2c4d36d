/*
 * Declares the app's account, profile, social, feed, album, medal, sign-in and greeting requests
 * as one contract. All but two members return nothing and hand their typed result to a
 * RequestDataCallback that the caller supplies. The callback's type argument fixes which protocol
 * or bean class arrives, such as User for the login and profile methods or BaseProtocol for plain
 * acknowledgements. getCurrentUser and getAlbumSync are the only members that return a value
 * directly. The list loaders take a list protocol object and deliver a callback of that same
 * class.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.FeedBackTypeListP;
import com.app.model.protocol.FishesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.TopicSquareDetailP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.ApiResult;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.FeedsListP;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Medals;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.TopicSquareP;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Nearly every method returns void, so callers see a result only through what an implementation
 * passes to the callback, never through a return value.
 */
public interface AppApi {
    /**
     * Takes no arguments besides the callback, so this request carries no caller-supplied data;
     * the DynamicConfiguration arrives through result.
     */
    void getDynamicConfig(RequestDataCallback<DynamicConfiguration> result);
    void reportUser(String entityId, RequestDataCallback<BaseProtocol> result);
    void followUser(String userId, RequestDataCallback<BaseProtocol> result);
    void getUserInfo(String userId, RequestDataCallback<User> result);
    /**
     * deleteDynamic identifies the dynamic with an int, while likeDynamic and unlikeDynamic use a
     * String, so callers holding one form must convert it before calling.
     */
    void deleteDynamic(int id, RequestDataCallback<BaseProtocol> result);
    void likeDynamic(String userId, String dynamicId, RequestDataCallback<Like> result);
    /**
     * Returns the User directly with no callback, so the value is available as soon as the call
     * returns instead of arriving later.
     */
    User getCurrentUser();
    /**
     * Pages here by two ints, page then count. getMyDynamic takes only a page, getFishes takes an
     * int page, and getAirDropActivities takes its page as a String.
     */
    void getDynamicPage(int page, int count, RequestDataCallback<Dynamic> result);
    void setNickname(String nickname, RequestDataCallback<GeneralResultP> result);
    void getFeedbackTypes(RequestDataCallback<FeedBackTypeListP> result);
    void signOut(RequestDataCallback<GeneralResultP> result);
    void getFishes(int page, String userId, RequestDataCallback<FishesP> result);
    void getAirDropActivities(String page, String userId, RequestDataCallback<AirDropActivities> result);
    void setOnlineStatus(boolean online, RequestDataCallback<User> result);
    /**
     * The UserListP passed in has the same class as the one delivered back. loadBlacklist,
     * loadFollowList, loadFansList, loadVisitors and loadRecommendUsers share this shape.
     */
    void loadUserList(UserListP listP, RequestDataCallback<UserListP> result);
    void setUserPrivacy(int type, int value, RequestDataCallback<BaseProtocol> result);
    void blockUser(String userId, RequestDataCallback<BaseProtocol> result);
    void unlikeDynamic(String userId, String dynamicId, RequestDataCallback<Like> result);
    void markNotificationRead(int notificationId, RequestDataCallback<GeneralResultP> result);
    void bindPhone(String phone, String code, String params, RequestDataCallback<User> result);
    void registerAccount(String name, String password, String token, RequestDataCallback<User> result);
    void checkNickname(String nickname, RequestDataCallback<GeneralResultP> result);
    void clearCache(RequestDataCallback<BaseProtocol> result);
    /**
     * The four DynamicListP loaders differ in their extra String and where it sits. Here and in
     * loadDynamicsFor it follows the list object, in loadDynamicsByUser it comes first, and
     * loadDynamicFeed has none.
     */
    void loadDynamicsByTag(DynamicListP listP, String tag, RequestDataCallback<DynamicListP> result);
    void loadGuardList(String from, GuardListP listP, RequestDataCallback<GuardListP> result);
    void getAlbum(String targetId, RequestDataCallback<AlbumListP> result);
    /**
     * The two int parameters sit on either side of a String, so swapping id and userId still
     * compiles.
     */
    void removeGuard(int id, String roomId, int userId, RequestDataCallback<GuardRemove> result);
    void getGiftList(String userId, String type, RequestDataCallback<GiftListP> result);
    void checkPluginUpdate(String pluginName, RequestDataCallback<PluginUpdateP> result);
    void getUserByAccount(String route, RequestDataCallback<User> result);
    void setUserTag(String params, int roomId, RequestDataCallback<BaseProtocol> result);
    void getDynamicDetail(String dynamicId, String userId, RequestDataCallback<Dynamic> result);
    void loadMedals(String viewId, MedalsListP listP, RequestDataCallback<MedalsListP> result);
    void signIn(RequestDataCallback<SignIn> result);
    void loadMedalsByUser(String viewGroup, MedalsListP listP, RequestDataCallback<MedalsListP> result);
    void submitFeedback(String content, RequestDataCallback<ApiResult> result);
    void getAirDrop(String airDropId, RequestDataCallback<AirDrop> result);
    void loginByCode(String param, String name, String token, RequestDataCallback<User> result);
    void saveProfileSetting(String key, RequestDataCallback<GeneralResultP> result);
    void loadDynamicsFor(DynamicListP listP, String location, RequestDataCallback<DynamicListP> result);
    /**
     * Requires a HashMap rather than the plain Map that loginByPassword, submitForm and
     * submitSettings accept. A caller holding another Map implementation must copy it into a
     * HashMap first.
     */
    void getRing(HashMap<String, String> params, RequestDataCallback<Ring> result);
    void checkGreeting(String key, RequestDataCallback<GreetCheck> result);
    void getRingByType(String userId, int from, RequestDataCallback<Ring> result);
    void getTopicDetail(int userId, FeedsListP listP, RequestDataCallback<TopicSquareDetailP> result);
    void getDynamicById(String viewId, RequestDataCallback<Dynamic> result);
    void saveFastWords(FastWordListP listP, RequestDataCallback<FastWordListP> result);
    void confirmAccount(RequestDataCallback<GeneralResultP> result);
    void getMyProfile(RequestDataCallback<User> result);
    void loadBlacklist(UserListP listP, RequestDataCallback<UserListP> result);
    void getUserOptions(String userId, RequestDataCallback<UserOptionP> result);
    void getSignInList(RequestDataCallback<SignInListP> result);
    void setAlbumCover(String identifier, int photoPath, RequestDataCallback<BaseProtocol> result);
    void updateUserInfo(User user, String banner, RequestDataCallback<User> result);
    /**
     * Four String parameters come in a row, and Java does not check which value lands in which
     * slot, so the argument order must match the declaration exactly.
     */
    void bindThirdAccount(String userId, String phone, String params, String avatar, RequestDataCallback<User> result);
    void loadFollowList(UserListP listP, RequestDataCallback<UserListP> result);
    void getDynamicComments(String viewGroup, RequestDataCallback<DynamicComment> result);
    void loadFansList(int userId, UserListP listP, RequestDataCallback<UserListP> result);
    void deleteAccount(String pwd, RequestDataCallback<GeneralResultP> result);
    void loadDynamicsByUser(String tag, DynamicListP listP, RequestDataCallback<DynamicListP> result);
    void loadVisitors(UserListP listP, RequestDataCallback<UserListP> result);
    void getAbilities(int userId, String name, RequestDataCallback<AbilitiesP> result);
    /**
     * Like bindThirdAccount, this takes four adjacent Strings whose order the compiler cannot
     * verify.
     */
    void uploadIdCard(String from, String fromId, String userId, String msg, RequestDataCallback<UploadIdCard> result);
    void deleteAlbumPhoto(int userId, RequestDataCallback<BaseProtocol> result);
    void loginWithThirdParty(ThirdLogin from, RequestDataCallback<User> result);
    void getMedalDetail(String code, String msg, RequestDataCallback<Medals> result);
    void cancelFollow(int userId, RequestDataCallback<BaseProtocol> result);
    void sendGreeting(String roomId, RequestDataCallback<BaseProtocol> result);
    void sendSmsCode(String phone, String code, int type, RequestDataCallback<BaseProtocol> result);
    void fetchSmsToken(String phone, String code, String token, RequestDataCallback<SmsToken> result);
    void changePassword(String oldPassword, String newPassword, String token, RequestDataCallback<GeneralResultP> result);
    /**
     * Takes seven values before the callback: an int, five Strings and an int. A swap among the
     * five Strings compiles silently, so callers must follow the declared order.
     */
    void publishDynamic(int from, String to, String param, String path, String token, String channel, int authenticationCode, RequestDataCallback<Dynamic> result);
    void loadRecommendUsers(UserListP listP, RequestDataCallback<UserListP> result);

    void updateAvatar(String location, RequestDataCallback<GeneralResultP> result);

    void getTopicSquare(String userId, RequestDataCallback<TopicSquareP> result);

    /**
     * The only member of this interface whose callback comes before another parameter; every other
     * method here puts the callback last.
     */
    void getCometUrl(RequestDataCallback<CometUrl> result, int from);
    void loadBanners(RequestDataCallback<BaseProtocol> result);
    /**
     * Delivers the same GreetCheck class as checkGreeting, so one result handler type fits both
     * calls.
     */
    void sendGreetingTo(String recipientId, String messageId, RequestDataCallback<GreetCheck> result);
    void loginByPassword(Map<String, String> params, RequestDataCallback<User> result);
    /**
     * Five String parameters precede the callback, so their order is not checked at compile time.
     */
    void replyComment(String param, String userId, String userName, String viewId, String name, RequestDataCallback<DynamicComment> result);
    void loadFastWordsByType(FastWordListP listP, String id, RequestDataCallback<FastWordListP> result);
    void submitForm(Map<String, String> params, RequestDataCallback<GeneralResultP> result);
    void setPrivacy(int subindex, RequestDataCallback<GeneralResultP> result);
    void getMyDynamic(int page, RequestDataCallback<Dynamic> result);
    void matchOnline(RequestDataCallback<OnlineMatching> result);
    void getLoginUser(RequestDataCallback<User> result);

    void reportContent(String route, RequestDataCallback<BaseProtocol> result);

    void shareDynamic(String name, String groupId, RequestDataCallback<BaseProtocol> result);
    void getIdCardStatus(RequestDataCallback<UploadIdCard> result);
    void addBlacklist(String viewId, RequestDataCallback<BaseProtocol> result);
    void removeBlacklist(String viewId, RequestDataCallback<BaseProtocol> result);
    void loadGuardsByRoom(int viewId, GuardListP listP, RequestDataCallback<GuardListP> result);
    void loadDynamicFeed(DynamicListP listP, RequestDataCallback<DynamicListP> result);
    void updateUserField(String name, String field, RequestDataCallback<User> result);
    /**
     * Adds a trailing String to the String and int that getRingByType takes; getRing,
     * getRingByType and this method all deliver Ring.
     */
    void getRingByName(String userId, int from, String to, RequestDataCallback<Ring> result);

    /**
     * Returns the same AlbumListP class that getAlbum delivers through its callback, but directly
     * as the return value.
     */
    AlbumListP getAlbumSync(String userId);

    /**
     * Takes three Strings and delivers an AirDropListP, whereas getAirDrop takes one String and
     * delivers a single AirDrop.
     */
    void loadAirDropList(String albumPath, String fileName, String param, RequestDataCallback<AirDropListP> result);
    void submitSettings(Map<String, String> params, RequestDataCallback<BaseProtocol> result);
    void verifyRealName(String name, String userId, String token, RequestDataCallback<BaseProtocol> result);
    void submitRealPersonAuth(String name, String token, String path, String desc, RequestDataCallback<RealPersonAuth> result);
}
