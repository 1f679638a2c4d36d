package gift;

import com.app.controller.router.FunctionRouter;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Recharge;

import java.util.HashMap;
import java.util.Map;

import k.i.w.i.m.userdynamic.UserDynamicWidget;

/**
 * What a user's post list does for its gift panel: sends the clicked gift to that user, and opens
 * the recharge offer when the balance runs short.
 */
public class GiftCallbackHelper {

    public static void onBalanceNotEnough(UserDynamicWidget widget) {
        widget.showToast("余额不足");
        onRecharge(widget);
    }

    public static void onRecharge(UserDynamicWidget widget) {
        FunctionRouter.getInstance().showRecharge(new Recharge());
    }

    public static void onGiftPanelClosed(UserDynamicWidget widget) {
        if (widget.giftView != null) {
            widget.giftView.setVisibility(UserDynamicWidget.GONE);
        }
    }

    /**
     * Sends num of the gift to the user whose posts the list shows.
     */
    public static void onGiftClick(final UserDynamicWidget widget, final Gift gift, String num) {
        if (widget.userForm == null) {
            return;
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("to_user_id", widget.userForm.userid);
        fields.put("gift_id", gift.getId());
        fields.put("num", num);
        HTTPCaller.Instance().post("/api/gift/send", fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (data != null && data.isSuccess()) {
                    widget.onSendGiftSuccess(gift);
                } else {
                    widget.showToast(data == null ? "网络连接失败" : data.getError_reason());
                }
            }
        });
    }
}
