/*
 * Declares the gift, designation, lucky-bag, number and user-list requests as void methods that
 * hand their results to a RequestDataCallback typed by the expected response. That response is
 * either a single bean such as Gift or LuckyBag or a list protocol such as GiftListP. Identifiers
 * are mostly passed as strings, while gift ids and counts in the send methods are ints.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.LuckyBagListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Designation;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.form.LuckyBagForm;

public interface GiftApi {
    public void fetchDesignationGift(Designation designation, RequestDataCallback<Gift> requestDataCallback);

    /**
     * type, dId, id, s and s1 are all strings with no shown format, and the callback receives one
     * Designation.
     */
    public void fetchDesignations(String type, String dId, String id, String s, String s1, RequestDataCallback<Designation> requestDataCallback);

    public void fetchGift(String gId, RequestDataCallback<Gift> requestDataCallback);

    /**
     * All four are strings, so callers format the numbers themselves.
     */
    public void fetchGiftListByRoom(String scene, String optionId, String balance, String receiverId, RequestDataCallback<GiftListP> requestDataCallback);

    public void fetchGiftsByUser(String userId, RequestDataCallback<GiftListP> requestDataCallback);

    public void fetchLuckyBagById(int luckyBagId, RequestDataCallback<LuckyBag> requestDataCallback);

    public void fetchLuckyBagList(RequestDataCallback<LuckyBagListP> requestDataCallback);

    public void fetchSelectNumbers(RequestDataCallback<SelectNumberP> requestDataCallback);

    /**
     * A UserListP goes in, and the callback is typed with the same UserListP class; size is a
     * string like the other parameters.
     */
    public void fetchUserList(String size, String type, UserListP userListP, RequestDataCallback<UserListP> requestDataCallback);

    public void openLuckyBag(LuckyBagForm luckyBagForm, RequestDataCallback<BaseProtocol> requestDataCallback);

    /**
     * The batch, room and plain send variants all take receiverIds as one string and report a
     * single Gift back.
     */
    public void sendBatchGift(String scene, String resetId, String receiverIds, int giftId, int num, String optionId, RequestDataCallback<Gift> requestDataCallback);

    public void sendGift(String giftPosition, String optionId, String receiverIds, int giftId, int num, String resetId, String roomId, RequestDataCallback<Gift> requestDataCallback);

    public void sendGiftCount(String userId, String giftId, String type, int num, RequestDataCallback<Gift> requestDataCallback);

    public void sendGiftToRoom(String scene, String receiverIds, int giftId, int num, String optionId, String type, String roomId, RequestDataCallback<Gift> requestDataCallback);

    public void updateGiftList(String data, GiftListP giftListP, RequestDataCallback<GiftListP> requestDataCallback);
}
