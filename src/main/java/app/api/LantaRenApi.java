/*
 * Declares voice-room requests covering rooms, seats, moderation, messages, emoticons and
 * auctions. Every member returns nothing and passes its typed result to a RequestDataCallback, and
 * many simply acknowledge with BaseProtocol. Seven listing and creation methods pair a raw Class
 * argument with a callback typed only as some subtype of VoiceRoomBaseP, so their signatures leave
 * the concrete result class open. Mode, forbidden-user and invite calls pass in a protocol object
 * and receive the same class back.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AuctionBidConfigP;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.VoiceAuthListP;
import com.app.model.protocol.VoiceRoomForbiddenUserP;
import com.app.model.protocol.bean.AuctionsConfigP;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomDetail;
import com.app.model.protocol.bean.VoiceRoomModeP;
import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.app.model.protocol.form.AuctionPriceSettingForm;

public interface LantaRenApi {
    void setRoomTitle(String name, int seatNo, RequestDataCallback<BaseProtocol> result);
    void muteRoomUser(int id, int value, RequestDataCallback<BaseProtocol> result);
    /**
     * Both parameters are ints, so swapping subindex and id compiles without complaint.
     */
    void getRoomMember(int subindex, int id, RequestDataCallback<User> result);
    void lockRoom(int id, int value, RequestDataCallback<BaseProtocol> result);
    /**
     * Four int parameters in a row; the compiler cannot catch a misordered argument, so callers
     * must follow the declared order.
     */
    void setSeatPosition(int id, int seatNo, int count, int seatNum, RequestDataCallback<BaseProtocol> result);
    void leaveRoom(int id, RequestDataCallback<BaseProtocol> result);
    /**
     * Sends and receives a VoiceRoomModeP together with a String. saveRoomMode adds an int and a
     * String subindex, while loadRoomList takes its subindex as an int.
     */
    void updateRoomMode(VoiceRoomModeP lantaRenModeP, String name, RequestDataCallback<VoiceRoomModeP> result);
    void getRoomDetail(String param, RequestDataCallback<VoiceRoomDetail> result);
    void closeRoom(int roomId, RequestDataCallback<BaseProtocol> result);
    /**
     * The callback uses a wildcard, so an implementation cannot hand it a result without a cast.
     * The Class argument and the callback's actual type argument must name the same class for that
     * cast to hold at run time.
     */
    void loadRoomList(int subindex, String name, Class extraType, RequestDataCallback<? extends VoiceRoomBaseP> result);
    void sendRoomMessage(String name, int userId, int sendUserId, String channelId, RequestDataCallback<BaseProtocol> result);
    void setRoomAdmin(int type, int roomId, RequestDataCallback<BaseProtocol> result);
    void searchRooms(int from, String topicId, Class extraType, RequestDataCallback<? extends VoiceRoomBaseP> result);

    /**
     * Mixes a String userId with two int user parameters and an int seat, so the String cannot be
     * swapped by mistake but the three ints can.
     */
    void inviteToSeat(String userId, int seatNo, int userId1, int userId2, RequestDataCallback<BaseProtocol> result);

    void takeSeat(int userId, int userId1, RequestDataCallback<BaseProtocol> result);

    void getSeatList(int id, RequestDataCallback<BaseProtocol> result);
    void loadEmoticons(int code, RequestDataCallback<EmoticonListP> result);
    void followRoom(int userId, int roomId, RequestDataCallback<BaseProtocol> result);
    void loadRoomRanking(int roomId, String name, String user, Class extraType, RequestDataCallback<? extends VoiceRoomBaseP> result);
    void sendBarrage(int roomId, String name, RequestDataCallback<BarrageMessage> result);
    void getRoomInfo(int roomId, String topicId, RequestDataCallback<VoiceRoom> result);
    void setRoomBackground(int roomId, int bgId, RequestDataCallback<BaseProtocol> result);
    void loadRoomsByType(int topicId, Class extraType, RequestDataCallback<? extends VoiceRoomBaseP> result);
    void setRoomNotice(int roomId, int type, RequestDataCallback<BaseProtocol> result);
    void enterRoom(int id, RequestDataCallback<Room> result);
    void confirmSeat(int roomId, int seatId, RequestDataCallback<BaseProtocol> result);
    void saveRoomMode(int id, String subindex, VoiceRoomModeP lantaRenModeP, RequestDataCallback<VoiceRoomModeP> result);
    /**
     * Delivers AuctionsConfigP from the bean package, whereas getBidConfig delivers the separately
     * named AuctionBidConfigP.
     */
    void getAuctionConfig(int roomId, RequestDataCallback<AuctionsConfigP> result);
    void getRoomMode(int flag, RequestDataCallback<VoiceRoomModeP> result);
    void getVoiceAuthList(int roomId, RequestDataCallback<VoiceAuthListP> result);
    void lockSeat(int userId, int roomId, RequestDataCallback<BaseProtocol> result);
    void loadRoomUsers(int roomId, String from, RequestDataCallback<UserListP> result);
    /**
     * Takes six adjacent Strings before the Class argument, so a misordered String compiles
     * unnoticed; the result type is open in the same way as loadRoomList.
     */
    void createRoom(String name, String seatIndex, String ownerId, String seatNo, String targetName, String extra, Class type, RequestDataCallback<? extends VoiceRoomBaseP> result);
    void inviteUsers(int roomId, UserListP userListP, String code, RequestDataCallback<UserListP> result);
    void kickSeatUser(int userId, int roomId, RequestDataCallback<BaseProtocol> result);
    void setVolume(int roomId, int id, int seatId, RequestDataCallback<BaseProtocol> result);
    /**
     * Passes in a VoiceRoomForbiddenUserP and delivers the same class, while loadForbiddenUsers
     * obtains one from an int alone.
     */
    void setForbiddenUser(int userId, VoiceRoomForbiddenUserP lantaRenForbiddenUserP, RequestDataCallback<VoiceRoomForbiddenUserP> result);
    void muteSeat(int userId, int roomId, RequestDataCallback<BaseProtocol> result);

    /**
     * Delivers VoiceRoomModeP, the same class as getRoomMode, updateRoomMode and saveRoomMode.
     */
    void getRoomSetting(int roomId, RequestDataCallback<VoiceRoomModeP> result);

    void raiseHand(int roomId, int userId, RequestDataCallback<BaseProtocol> result);

    void prepareRoom(String userId, RequestDataCallback<VoiceRoomPrepare> result);
    void setRoomLimit(String name, int id, int roomId, RequestDataCallback<BaseProtocol> result);
    /**
     * Unlike the wildcard methods, this delivers exactly VoiceRoomBaseP, so no Class argument is
     * needed.
     */
    void loadRoomBase(int id, String roomId, RequestDataCallback<VoiceRoomBaseP> result);
    void sendGiftMessage(String discountId, String userId, String name, RequestDataCallback<BarrageMessage> result);
    void loadRoomsByCategory(int subindex, Class extraType, RequestDataCallback<? extends VoiceRoomBaseP> result);
    void loadRoomAdmins(int roomId, String from, String type, RequestDataCallback<UserListP> result);
    void setAutoSeat(int userId, int roomId, RequestDataCallback<BaseProtocol> result);
    /**
     * Takes its inputs bundled in an AuctionPriceSettingForm rather than as separate parameters.
     */
    void setAuctionPrice(AuctionPriceSettingForm auctionPriceSettingForm, RequestDataCallback<BaseProtocol> result);
    void loadRecommendRooms(int tabType, Class extraType, RequestDataCallback<? extends VoiceRoomBaseP> result);
    void loadRoomChat(String byUserId, RequestDataCallback<RoomChatListP> result);
    void reportRoom(int roomId, String name, RequestDataCallback<BaseProtocol> result);
    void closeMic(int roomId, RequestDataCallback<BaseProtocol> result);
    /**
     * Takes the user as an int followed by a String, so the two arguments cannot be exchanged by
     * accident.
     */
    void loadVoiceAuthBySeat(int userId, String userId1, RequestDataCallback<VoiceAuthListP> result);
    void loadForbiddenUsers(int userId, RequestDataCallback<VoiceRoomForbiddenUserP> result);
    void setRoomPassword(int id, int seatNo, RequestDataCallback<BaseProtocol> result);
    void getBidConfig(int roomId, RequestDataCallback<AuctionBidConfigP> result);
    void leaveSeat(int id, int roomId, RequestDataCallback<BaseProtocol> result);
    void resetRoom(int roomId, int id, RequestDataCallback<BaseProtocol> result);

}
