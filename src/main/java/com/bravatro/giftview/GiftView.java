package com.bravatro.giftview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The gift panel: the gifts the bound user can be sent, one row each; a tap picks a gift, a
 * second tap on it sends it. The panel is hidden until shown.
 */
public class GiftView extends LinearLayout {
    private Callback callback;
    private int userId;
    private String fr = "";
    private Gift selected;

    /**
     * What the panel tells its screen; the profile's post list hears the same under the second
     * names (opened, closed, clicked to send, recharge, balance not enough).
     */
    public interface Callback {
        default void onSendGift(Gift gift) {
        }

        default void onShow() {
        }

        default void onHide() {
        }

        default void onGiftSelected(Gift gift, String from) {
        }

        default void onRechargeClick() {
        }

        default void onGiftPanelOpened() {
        }

        default void onGiftPanelClosed() {
        }

        default void onGiftClick(Gift gift, String from) {
        }

        default void onRecharge() {
        }

        default void onBalanceNotEnough() {
        }
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    /**
     * The user the gifts go to, and where the panel is used; multiple is whether several users
     * could be picked (this panel sends to one).
     */
    public void bindUser(Context context, int userId, String from, boolean multiple) {
        this.userId = userId;
        if (from != null) {
            fr = from;
        }
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Loads the gifts for the bound user again.
     */
    public void refresh() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("userId", String.valueOf(userId));
        HTTPCaller.Instance().post("/api/gift/fetchGiftsByUser", fields, JSONObject.class, new RequestDataCallback<JSONObject>() {
            @Override
            public void dataCallback(JSONObject answer) {
                if (answer == null || answer.getIntValue("error") != 0 || answer.getJSONArray("gifts") == null) {
                    return;
                }
                showGifts(answer.getJSONArray("gifts").toJavaList(Gift.class));
            }
        });
    }

    private void showGifts(List<Gift> gifts) {
        removeAllViews();
        selected = null;
        for (final Gift gift : gifts) {
            TextView item = new TextView(getContext());
            item.setText(gift.getName());
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected == gift) {
                        if (callback != null) {
                            callback.onSendGift(gift);
                            callback.onGiftClick(gift, fr);
                        }
                        return;
                    }
                    selected = gift;
                    if (callback != null) {
                        callback.onGiftSelected(gift, fr);
                    }
                }
            });
            addView(item);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        if (callback != null) {
            callback.onShow();
            callback.onGiftPanelOpened();
        }
    }

    public void hide() {
        setVisibility(GONE);
        if (callback != null) {
            callback.onHide();
            callback.onGiftPanelClosed();
        }
    }

    public void init(Context context, int userId, String from, boolean multiple) {
        bindUser(context, userId, from, multiple);
    }

    public void loadGifts() {
        refresh();
    }

    public void showPanel() {
        show();
    }

    /**
     * The screen is gone: the panel tells it nothing more.
     */
    public void destroy() {
        callback = null;
    }
}
