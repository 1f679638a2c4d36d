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

/**
 * Every method returns void, and results come back only through the callback parameter.
 */
public interface GiftApi {
    public void fetchDesignationGift(Designation designation, RequestDataCallback<Gift> requestDataCallback);

    public void fetchDesignations(String type, String dId, String id, String s, String s1, RequestDataCallback<Designation> requestDataCallback);

    public void fetchGift(String gId, RequestDataCallback<Gift> requestDataCallback);

    /**
     * Size and page are strings here, so callers format the numbers themselves.
     */
    public void fetchGiftListByRoom(String roomId, String size, String page, String i, RequestDataCallback<GiftListP> requestDataCallback);

    public void fetchGiftsByUser(String userId, RequestDataCallback<GiftListP> requestDataCallback);

    /**
     * The lucky bag id is an int, unlike the String ids used elsewhere in this interface.
     */
    public void fetchLuckyBagById(int luckyBagId, RequestDataCallback<LuckyBag> requestDataCallback);

    public void fetchLuckyBagList(RequestDataCallback<LuckyBagListP> requestDataCallback);

    public void fetchSelectNumbers(RequestDataCallback<SelectNumberP> requestDataCallback);

    public void fetchUserList(String size, String type, UserListP userListP, RequestDataCallback<UserListP> requestDataCallback);

    public void openLuckyBag(LuckyBagForm luckyBagForm, RequestDataCallback<BaseProtocol> requestDataCallback);

    public void sendBatchGift(String userId, String giftId, String rId, String number, int i, String u, RequestDataCallback<Gift> requestDataCallback);

    /**
     * The count is the String number here, while sendGiftCount takes an int num, so callers
     * switching between them must convert.
     */
    public void sendGift(String userId, String giftId, String roomId, String number, int i, String num, String uName, RequestDataCallback<Gift> requestDataCallback);

    public void sendGiftCount(String userId, String giftId, String type, int num, RequestDataCallback<Gift> requestDataCallback);

    public void sendGiftToRoom(String userId, String giftId, String id, int i, String r, String name, String roomName, RequestDataCallback<Gift> requestDataCallback);

    public void updateGiftList(String data, GiftListP giftListP, RequestDataCallback<GiftListP> requestDataCallback);
}
