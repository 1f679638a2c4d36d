/*
 * Runs a voice room screen on an AuctionPresenter, showing auction and chat views that are fed by
 * the presenter's room info and chat callbacks. The presenter is either reclaimed from the shared
 * data cache, when it belongs to the same room, or created new. The screen then either reloads the
 * room or enters it. The auction view calls back here for role checks and actions. Minimising
 * hands the presenter to the float window and keeps it alive; leaving makes it leave the room and
 * destroys it.
 */
package com.module.voiceroom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.VoiceRoom;
import com.module.voiceroom.R;
import com.module.voiceroom.newviews.LantaRenAuctionTopView;
import com.module.voiceroom.views.chat.LantaRenChatView;

import controller.DataCache;
import lantaren.LantaRenFloatWindow;
import mvp.BasePresenter;
import room.AuctionPresenter;
import state.UserStatus;
import ui.BaseView;

/**
 * A voice room: its auction above its public chat. Minimised, the room goes on in the float
 * window (whose tap brings this screen back with the same room); left, the user is out of it.
 */
public class LantaRenWidget extends BaseWidget implements BaseView, AuctionPresenter.Listener, LantaRenAuctionTopView.AuctionCallback {
    private AuctionPresenter presenter;
    private LantaRenAuctionTopView auctionView;
    private LantaRenChatView chatView;
    /**
     * Whether the auction and chat views have been bound to the first room info; later updates
     * only refresh them.
     */
    private boolean bound;
    /**
     * Set by the minimise button before finishing, so onDestroy neither leaves the room nor
     * destroys the presenter, which the float window now holds.
     */
    private boolean minimised;

    public LantaRenWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            // This read takes the presenter out of the cache, so it is gone even when it turns out
            // to belong to another room and is not used.
            AuctionPresenter floating = (AuctionPresenter) DataCache.getInstance().get("voice_room_presenter", true);
            Family family = (Family) getParam();
            // Room ids are compared as strings, so family id 12 matches room id "12". On a match
            // the float window lets go of the presenter, so only this screen holds it.
            if (floating != null && floating.getRoom() != null && family != null && String.valueOf(family.getId()).equals(floating.getRoom().getId())) {
                presenter = floating;
                LantaRenFloatWindow.getInstance().setPresenterRef(null);
                LantaRenFloatWindow.getInstance().release2();
            } else {
                presenter = new AuctionPresenter(this);
            }
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_lantaren);
        auctionView = findViewById(R.id.auction_top_view);
        chatView = findViewById(R.id.chat_view);
    }

    @Override
    protected void addViewAction() {
        auctionView.setCallBack(this);
        setViewOnClick(R.id.tv_minimize, new OnClickListener() {
            @Override
            public void onClick(View v) {
                minimised = true;
                LantaRenFloatWindow.getInstance().setPresenterRef(presenter);
                LantaRenFloatWindow.getInstance().checkPermissionAndShow();
                finish();
            }
        });
        setViewOnClick(R.id.tv_exit, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        UserStatus.getInstance().setStatus(3);
        // The listener is set before any request so the room info and chat callbacks reach this
        // widget.
        presenter.setListener(this);
        // A reused presenter already has room info, so only a reload is needed; a new one enters
        // the room by the family id.
        if (presenter.getRoomInfo() != null) {
            presenter.loadRoomInfo();
        } else {
            presenter.enterRoom(((Family) getParam()).getId());
        }
    }

    @Override
    public void onRoomInfo(VoiceRoom roomInfo) {
        setText(R.id.tv_room_name, roomInfo.getName());
        if (!bound) {
            bound = true;
            auctionView.bind(presenter);
            chatView.setRoomInfo(roomInfo);
        } else {
            auctionView.reload();
            auctionView.notifyRankChanged();
        }
        auctionView.dismissPayAuctionDialog();
    }

    @Override
    public void onRoomChat(RoomChat chat) {
        chatView.addChatMessage(chat);
    }

    @Override
    public boolean isAuctioneer() {
        VoiceRoom info = presenter.getRoomInfo();
        return info != null && info.getAuction_info() != null && info.getAuction_info().getUser_id() == presenter.getLoginUser().getId();
    }

    @Override
    public boolean isManager() {
        VoiceRoom info = presenter.getRoomInfo();
        return info != null && (info.getRole() == 1 || info.getRole() == 2);
    }

    @Override
    public boolean isOnMic() {
        return presenter.getRoomInfo() != null && presenter.getRoomInfo().isOn_mic();
    }

    @Override
    public void onApplyMic() {
        presenter.applyMic();
    }

    @Override
    public void onBuyNow() {
        presenter.dealAuction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chatView.destroy();
        if (!minimised) {
            if (presenter.getRoom() != null) {
                presenter.leaveRoom(presenter.getRoom().getId());
            }
            presenter.destroy();
        }
    }
}
