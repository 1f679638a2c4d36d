/*
 * Presenter behind a gift panel: it loads gift categories and quantity options through GiftApi,
 * keeps the gifts of the chosen category, tracks which room seats are selected, and sends gifts to
 * one receiver, to a list of ids or to seats. Each network reply arrives through a
 * RequestDataCallback that first ends the view's loading or progress state, then either passes the
 * result to the GiftView or shows the server's error reason as a toast. sceneType, optionId,
 * roomId and the receiver are read into each request, so callers set them before loading or
 * sending. It also listens for "order" events from SessionManager to push new balances to the
 * view, and onDestroy unregisters and clears its lists.
 */
package app.gift.presenter;

import app.api.EmoticonRepository;
import app.api.GiftApi;

import ui.BaseView;
import ui.GiftView;

import android.text.TextUtils;

import com.app.base.R;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RechargeOrder;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import event.EventListener;
import event.SessionManager;

import presenter.BasePresenter;

public class GiftPresenter extends BasePresenter implements EventListener {

    public GiftView view;

    public GiftApi giftApi;

    public GiftListP giftList;

    public Recharge recharge;//余额

    /**
     * Sent with every list load and every send request; stays empty until setOptionId is called.
     */
    public String optionId = "";//选项id

    public User user;//赠送用户

    /**
     * Read by loadGifts and sendGiftToReceiver; 0 means no receiver was set, and sendGift only
     * stamps it on the reply when positive.
     */
    public int receiverId;//赠送用户的Id

    public String roomId;//房间Id

    public List<Gift> gifts;

    public List<SelectNumber> selectNumbers;

    /**
     * Passed unchanged by loadGifts, sendGiftToReceiver and sendGiftToSeats; sendGift maps it to a
     * gift position instead.
     */
    public String sceneType = "normal";

    public GiftP currentGiftP; //当前选中的GiftP

    /**
     * Filled by giftListCallback, which keeps the previous contents when a reply carries no ranks.
     */
    public List<GiftP> giftPs; //存储所有的GiftP

    public Map<Integer, SeatUser> seatUsers; //房间座位信息
    /**
     * Keyed by seat number, so selecting the same seat twice replaces its entry instead of adding
     * a duplicate.
     */
    public Map<Integer, SeatUser> selectedSeats = new HashMap<>(); //选中的座位

    /**
     * Shared by both branches of loadGifts. It ends the view's loading state before anything else,
     * so this also happens on failure. On success it stores the recharge and the whole list,
     * replaces giftPs only when ranks are non-empty, and updates the diamond amount; on a server
     * error it toasts the reason.
     */
    public RequestDataCallback<GiftListP> giftListCallback = new RequestDataCallback<GiftListP>(false, false, this) {
        @Override
        public void dataCallback(GiftListP iGiftListP) {
            if (view != null) {
                view.requestDataFinish();
            }
            if (checkResponse(iGiftListP, false)) {
                if (iGiftListP.isErrorNone()) {
                    recharge = iGiftListP.getRecharge();
                    giftList = iGiftListP;
                    if (iGiftListP.getRanks() != null && iGiftListP.getRanks().size() > 0) {
                        giftPs.clear();
                        giftPs.addAll(iGiftListP.getRanks());
                    }
                    if (view != null) {
                        view.updateDiamondAmount(iGiftListP.getDiamond_amount());
                    }
                } else {
                    if (view != null) {
                        view.showToast(iGiftListP.getError_reason());
                    }
                }
            }
        }
    };

    /**
     * Joins the positive user ids of the selected seats, each followed by a comma, so ids 12 and 7
     * give "12,7," with the trailing comma kept; order follows HashMap iteration, not seat order.
     * With nothing selected it returns an empty string.
     */
    public String getSelectedUserIds() {
        StringBuilder sb = new StringBuilder("");
        for (SeatUser user : selectedSeats.values()) {
            if (user != null && user.getUser_id() > 0) {
                sb.append(user.getUser_id());
                sb.append(",");
            }
        }
        return sb.toString();
    }


    public GiftPresenter(GiftView iGiftView) {
        view = iGiftView;
        giftApi = EmoticonRepository.getGiftApi();
        gifts = new ArrayList<Gift>();
        selectNumbers = new ArrayList<SelectNumber>();
        giftPs = new ArrayList<>();
        seatUsers = new HashMap<>();//房间麦位用户
        // Subscribes to "order" events so onEvent can refresh the balance; onDestroy removes this
        // registration.
        SessionManager.getInstance().register(GiftPresenter.class, "order", false, this);
    }

    public void setLoading(boolean b) {
    }

    /**
     * Seats with no user or a non-positive user id are ignored, so empty seats never enter
     * selectedSeats.
     */
    public void selectSeat(SeatUser user) {
        if (user != null && user.getUser_id() > 0) {
            selectedSeats.put(user.getNumber(), user);
        }
    }

    public void deselectSeat(SeatUser user) {
        if (user == null) return;
        selectedSeats.remove(user.getNumber());
    }

    public void clearSelectedSeats() {
        selectedSeats.clear();
    }

    /**
     * True only when every non-null seat reports isSelect; null entries are skipped, so an empty
     * or all-null map counts as all selected. It reads each seat's own flag, not selectedSeats.
     */
    public boolean isAllSelected() {
        if (seatUsers == null) {
            return false;
        }
        boolean isAllSelect = true;
        for (Map.Entry<Integer, SeatUser> userEntry : seatUsers.entrySet()) {
            SeatUser userInfo = userEntry.getValue();
            if (userInfo != null && !userInfo.isSelect()) {
                isAllSelect = false;
                break;
            }
        }
        return isAllSelect;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public List<GiftP> getGiftPs() {
        return giftPs;
    }

    public GiftListP getGiftList() {
        return giftList;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    /**
     * The list is cleared only once a reply passes checkResponse; an error reply leaves it empty
     * and shows a toast.
     */
    public void loadSelectNumbers() {
        giftApi.fetchSelectNumbers(new RequestDataCallback<SelectNumberP>(false, false, this) {
            @Override
            public void dataCallback(SelectNumberP iSelectNumberP) {
                if (checkResponse(iSelectNumberP, true)) {
                    selectNumbers.clear();
                    if (iSelectNumberP.isErrorNone()) {
                        if (iSelectNumberP.getList() != null) {
                            selectNumbers.addAll(iSelectNumberP.getList());
                        }
                    } else {
                        if (view != null) {
                            view.showToast(iSelectNumberP.getError_reason());
                        }
                    }
                }
            }

        });
    }

    public List<SelectNumber> getSelectNumbers() {
        return selectNumbers;
    }

    public void setRoomId(String rId) {
        roomId = rId;
    }

    public void onInputChanged(String inputStr) {
    }

    /**
     * Maps sceneType to the server's gift position: "live" gives room, "groupchat" or
     * "groupmember" give group, "familychat" gives family, "full_voice_room" gives voice_room, and
     * anything else stays normal. For example, sceneType "groupmember" sends "group".
     */
    public void sendGift(Gift gift, int val, String receiveIds, String resetId) {
        if (view != null) {
            view.showProgress(R.string.loading, false, true);
        }

        String gift_position = "normal";
        if (TextUtils.equals("live", sceneType)) {
            gift_position = "room";
        } else if (TextUtils.equals("groupchat", sceneType) || TextUtils.equals("groupmember", sceneType)) {
            gift_position = "group";
        } else if (TextUtils.equals("familychat", sceneType)) {
            gift_position = "family";
        } else if (TextUtils.equals("full_voice_room", sceneType)) {
            gift_position = "voice_room";
        }

        giftApi.sendGift(
                gift_position,
                optionId,
                receiveIds,
                gift.getId(), val, resetId, roomId, new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift iGiftView) {
                        // Progress is hidden before the reply is checked, so it also clears when
                        // the send fails.
                        if (view != null) {
                            view.hideProgress();
                        }
                        if (checkResponse(iGiftView, false)) {
                            if (iGiftView.isSuccess()) {
                                // Only a positive receiverId overwrites the reply's receiver, so
                                // when none was set the reply keeps the server's value.
                                if (receiverId > 0) {
                                    iGiftView.setReceiver_id(receiverId);
                                }
                                if (view != null) {
                                    view.onGiftSent(iGiftView);
                                }
                            } else {
                                if (view != null) {
                                    view.showToast(iGiftView.getError_reason());
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Sends to the single receiverId, as a string, through the batch endpoint with sceneType
     * unmapped; on success the reply is always stamped with receiverId, even when it is 0.
     */
    public void sendGiftToReceiver(Gift gift, String resetId, int val) {
        if (view != null) {
            view.showProgress(R.string.loading, false, true);
        }

        giftApi.sendBatchGift(
                sceneType,
                resetId,
                String.valueOf(receiverId),
                gift.getId(), val, optionId, new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift iGiftView) {
                        if (view != null) {
                            view.hideProgress();
                        }
                        if (checkResponse(iGiftView, false)) {
                            if (iGiftView.isSuccess()) {
                                iGiftView.setReceiver_id(receiverId);
                                if (view != null) {
                                    view.onGiftSent(iGiftView);
                                }
                            } else {
                                if (view != null) {
                                    view.showToast(iGiftView.getError_reason());
                                }
                            }
                        }
                    }
                }
        );
    }

    /**
     * Null is ignored and keeps the previous selection. Otherwise gifts is rebuilt: normal and
     * noble categories contribute getGifts, bag categories contribute getProps, and a category of
     * any other kind leaves gifts empty.
     */
    public void setCurrentGiftP(GiftP val) {
        if (val == null) {
            return;
        }
        currentGiftP = val;  //选中的当前GiftP
        gifts.clear();
        if (val.isNormal()) {
            if (val.getGifts() != null) {
                gifts.addAll(val.getGifts());
            }
        } else if (val.isNoble()) {
            if (val.getGifts() != null) {
                gifts.addAll(val.getGifts());
            }
        } else if (val.isBag()) {
            if (val.getProps() != null) {
                gifts.addAll(val.getProps());
            }
        }
    }

    /**
     * Bounds-checked lookup into the current category's gifts; a position outside the list returns
     * null instead of throwing.
     */
    public Gift getGift(int pos) {
        if (pos < 0 || pos >= gifts.size()) {
            return null;
        }
        return gifts.get(pos);
    }

    /**
     * familychat loads by option id alone; every other scene also sends goldBalance and
     * receiverId. Both paths report to giftListCallback.
     */
    public void loadGifts(String goldBalance) {
        if (TextUtils.equals("familychat", sceneType)) {
            giftApi.fetchGiftsByUser(optionId, giftListCallback);
        } else {
            MLog.i("birch", " optionId gifts " + optionId);
            giftApi.fetchGiftListByRoom(sceneType, optionId, goldBalance, String.valueOf(receiverId), giftListCallback);
        }
    }

    /**
     * Handles only "order" events: the first payload item is cast to RechargeOrder, and the view
     * is updated only for a balance whose account type is 1.
     */
    @Override
    public void onEvent(String tag, List datas) {
        if (TextUtils.equals("order", tag)) {
            RechargeOrder rechargeOrder = (RechargeOrder) datas.get(0);
            if (view != null && rechargeOrder.getBalance() != null && rechargeOrder.getBalance().getAccount_type() == 1) {
                view.updateBalance(rechargeOrder.getBalance());
            }
        }
    }

    public void showToast2(String str) {
        if (view != null) {
            view.showToast(str);
        }
    }

    public void showToastResId(int resId) {
        if (view != null) {
            view.showToast(resId);
        }
    }

    /**
     * Also copies the user's id into receiverId, so later loads and sends target this user.
     */
    public void setUser(User u) {
        user = u;
        receiverId = user.getId();
    }

    public User getUser() {
        return user;
    }

    public void setReceiverId(int id) {
        receiverId = id;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        MLog.i("birch", " optionId setOptionId " + optionId);
        this.optionId = optionId;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    /**
     * Replaces the whole map, so later putSeatUser, getSeatUser and selectAll calls act on the
     * caller's map.
     */
    public void setSeatUsers(Map<Integer, SeatUser> userInfo) {
        if (seatUsers == null) {
            return;
        }

        seatUsers = userInfo;
    }

    /**
     * Adds or replaces the seat stored under key i; a null user is ignored.
     */
    public void putSeatUser(int i, SeatUser userInfo) {
        if (seatUsers == null || userInfo == null) {
            return;
        }
        seatUsers.put(i, userInfo);
    }

    public Map<Integer, SeatUser> getSeatUsers() {
        return seatUsers;
    }

    public SeatUser getSeatUser(int id) {
        if (seatUsers == null) {
            return null;
        }
        return seatUsers.get(id);
    }

    /**
     * Sets each non-null seat's select flag and mirrors it in selectedSeats by adding or removing
     * the seat; seats without a positive user id get the flag but are never added.
     */
    public void selectAll(boolean b) {
        if (seatUsers == null) {
            return;
        }
        for (Map.Entry<Integer, SeatUser> userEntry : seatUsers.entrySet()) {
            if (userEntry.getValue() == null) continue;
            userEntry.getValue().setSelect(b);
            if (b) {
                selectSeat(userEntry.getValue());
            } else {
                deselectSeat(userEntry.getValue());
            }
        }
    }

    /**
     * Sends to the given id list, such as the output of getSelectedUserIds, with a caller-chosen
     * type plus sceneType, optionId and roomId. Unlike the other send paths, the reply's receiver
     * is left as the server set it.
     */
    public void sendGiftToSeats(String type, String selectIds, Gift gift, int val) {
        MLog.d("alder", "selectIds:" + selectIds + "--type:" + type);
        if (view != null) {
            view.showProgress(R.string.loading, false, true);
        }
        giftApi.sendGiftToRoom(
                sceneType,
                selectIds,
                gift.getId(), val, optionId, type, roomId, new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift iGiftView) {
                        if (view != null) {
                            view.hideProgress();
                        }
                        if (checkResponse(iGiftView, false)) {
                            if (iGiftView.isSuccess()) {
                                if (view != null) {
                                    setLoading(false);
                                    view.onGiftSent(iGiftView);
                                }
                            } else {
                                if (view != null) {
                                    view.showToast(iGiftView.getError_reason());
                                }
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onError(int id) {

    }


    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Unregisters first so no order event reaches a torn-down presenter, then empties the gift
     * lists, including the current category's own gift list. The view is set to null last, so
     * network callbacks that arrive afterwards skip every view call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SessionManager.getInstance().unregister(GiftPresenter.class);
        if (gifts != null) {
            gifts.clear();
        }
        if (currentGiftP != null && currentGiftP.getGifts() != null) {
            currentGiftP.getGifts().clear();
        }
        if (giftPs != null) {
            giftPs.clear();
        }
        view = null;
        MLog.d("cedar","GiftPresenter 销毁");
    }
}
