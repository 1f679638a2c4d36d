/*
 * Shows a voice room's auction header: the auction content, starting price and status or
 * countdown, one action button whose label depends on the viewer's role and the auction status,
 * and a fixed three-row ranking of top bidders. All data comes from the bound AuctionPresenter's
 * room info; bind must run first, then refreshAuctionView rebuilds the header from that snapshot.
 * Button clicks are dispatched by comparing the button's current label text, so the labels written
 * in refreshAuctionView and the strings tested in the click listener must stay identical. The host
 * supplies role checks and actions through AuctionCallback, and the countdown timer is released
 * whenever a new countdown starts, the auction ends or the view is detached.
 */
package com.module.voiceroom.newviews;

import app.api.ApiFactory;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.AuctionInfo;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;
import com.module.voiceroom.R;
import com.module.voiceroom.dialog.auction.AuctionPriceSettingDialog;
import com.module.voiceroom.dialog.payauction.PayAuctionDialog;

import app.voicecall.DurationFormatter;

import java.util.List;

import listener.NormalClickListener;

import com.app.presenter.ImageLoader;

import room.AuctionPresenter;

import mvp.BasePresenter;

import recycler.ItemAdapter;
import recycler.ItemViewHolder;

/**
 * Layout container whose child views are looked up by id in bind, so the auction layout must
 * already be inflated into it before bind is called.
 */
public class LantaRenAuctionTopView extends AnsenRelativeLayout {
    private AuctionPresenter presenter;
    private ImageLoader imageLoader;
    private TextView statusText;
    private AnsenTextView contentText;
    private AnsenTextView priceText;
    private TextView auctionButton;
    private RecyclerView rankRecyclerView;
    private WGridLayoutManager rankLayoutManager;
    private RankAdapter rankAdapter;
    private AuctionPriceSettingDialog priceSettingDialog;
    private PayAuctionDialog payAuctionDialog;
    /**
     * Host hooks; until this is set, refreshAuctionView updates the texts but leaves the button
     * and auctionStatus untouched.
     */
    private AuctionCallback callBack;
    private CountDownTimer countDownTimer;
    /**
     * Status seen at the end of the last full refresh; it gates bidding in the click listener and
     * helps decide whether a countdown must be restarted.
     */
    private int auctionStatus = 0;

    public LantaRenAuctionTopView(Context context) {
        this(context, null);
    }

    public LantaRenAuctionTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the child views, wires the button and the ranking list, and marks the auction as
     * not started. The cast means only an AuctionPresenter may be passed. The first refresh is
     * posted 50 ms later instead of running inline, so a callback set right after bind is usually
     * in place when the button state is first computed.
     */
    public void bind(BasePresenter presenter) {
        this.presenter = (AuctionPresenter) presenter;
        imageLoader = new ImageLoader(-1);

        statusText = findViewById(R.id.tv_auction_status);
        contentText = findViewById(R.id.tv_auction_content);
        priceText = findViewById(R.id.tv_auction_price);
        auctionButton = findViewById(R.id.tv_auction_button);
        auctionButton.setOnClickListener(clickListener);

        rankRecyclerView = findViewById(R.id.recyclerview_auction_ranking);
        rankLayoutManager = new WGridLayoutManager(getContext(), 1);
        rankRecyclerView.setLayoutManager(rankLayoutManager);
        rankAdapter = new RankAdapter();
        rankRecyclerView.setAdapter(rankAdapter);
        auctionStatus = AuctionInfo.STATUS_NOT_STARTED;
        notifyRankChanged();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshAuctionView();
            }
        }, 50);
    }

    public void setCallBack(AuctionCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Closes any open price dialog before redrawing, so a manager does not keep editing against a
     * status that has moved on.
     */
    public void reload() {
        dismissPriceSettingDialog();
        refreshAuctionView();
    }

    /**
     * Each click checks for a presenter, room info and auction info, then picks its action from
     * the button's label. The "setting price" label has no branch, so clicks on it do nothing.
     */
    private NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_auction_button) {
                if (presenter == null) {
                    return;
                }

                if (presenter.getRoomInfo() == null) {
                    return;
                }

                if (presenter.getRoomInfo().getAuction_info() == null) {
                    return;
                }

                // An invisible button still holds its last label, so this check stops a stale
                // action from firing.
                if (auctionButton.getVisibility() != VISIBLE) {
                    return;
                }
                String buttonTextString = auctionButton.getText().toString();
                if (TextUtils.equals(buttonTextString, "设置底价")) {
                    // 设置竞拍底价
                    if (priceSettingDialog == null) {
                        priceSettingDialog = new AuctionPriceSettingDialog(getContext(),
                                presenter.getRoomInfo());
                    }
                    priceSettingDialog.show();
                    return;
                }
                if (TextUtils.equals(buttonTextString, "立即成交")) {
                    // 立即成交
                    if (callBack != null) {
                        callBack.onBuyNow();
                    }
                    return;
                }
                if (TextUtils.equals(buttonTextString, "我要拍TA")) {
                    // Even with the bid label shown, bidding needs the last refresh to have seen
                    // the selling status; otherwise only a toast appears.
                    if (auctionStatus != AuctionInfo.STATUS_IS_SELLING) {
                        ApiFactory.getSessionApi().showToastMessage(getContext(), 0, "拍卖未开始");
                        return;
                    }
                    // 竞拍
                    if (payAuctionDialog == null) {
                        payAuctionDialog = new PayAuctionDialog(getContext(),
                                presenter.getRoomInfo());
                    }
                    payAuctionDialog.show();
                    return;
                }
                if (TextUtils.equals(buttonTextString, "我要上麦")) {
                    // 上麦
                    if (callBack != null) {
                        callBack.onApplyMic();
                    }
                }


            }
        }
    };

    /**
     * Expiry of the running countdown, in the same seconds as the server's times; compared in
     * refreshAuctionView so an unchanged expiry does not restart the timer.
     */
    private long expiredAt = 0;
    /**
     * Replaces any running timer with one that counts to the server's expiry. The presenter is
     * told the new expiry so later refreshes can see that this deadline is already being shown.
     */
    private void startCountDown(AuctionInfo auctionInfo) {
        releaseTimer();

        MLog.i("auctiontag","1 expiredAt: " + expiredAt);

        // 当前时间（秒）
        long currentTime = auctionInfo.getCurrent_at();
        expiredAt = auctionInfo.getExpired_at();

        presenter.setAuctionExpiredAt(auctionInfo.getExpired_at());

        // 结束时间与当前时间的差（秒）
        long diffTime = expiredAt - currentTime;

        MLog.i("auctiontag","2 expiredAt: " + expiredAt);
        MLog.i("auctiontag","currentTime: " + currentTime);
        MLog.i("auctiontag","diffTime: " + diffTime);
        // Example: current_at 1000 and expired_at 1090 give 90 s, so a 90000 ms timer ticks once
        // per second. An expiry at or before the current time skips the timer and shows zero
        // straight away.
        if (diffTime > 0) {
            countDownTimer = new CountDownTimer(diffTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (statusText != null) {
                        // Whole seconds left, rounded down; anything under one second is shown as
                        // 0.
                        long time = millisUntilFinished / 1000 < 1 ? 0L : millisUntilFinished / 1000;
                        statusText.setText("倒计时: " + DurationFormatter.format(time));
                    }

                }

                @Override
                public void onFinish() {
                    MLog.i("auctiontag","onFinish: ");
                }
            };
            countDownTimer.start();
        } else {
            statusText.setText("倒计时: 00:00");
        }
    }


    /**
     * Reads the presenter's auction info and redraws the texts, the status line and the button. It
     * returns early without touching the view when the presenter, room info or auction info is
     * missing. Synchronized on the view, like the other public refresh and dismiss methods.
     */
    public synchronized void refreshAuctionView() {
        if (presenter == null) {
            return;
        }

        if (presenter.getRoomInfo() == null) {
            return;
        }

        if (presenter.getRoomInfo().getAuction_info() == null) {
            return;
        }
        AuctionInfo auctionInfo = presenter.getRoomInfo().getAuction_info();
        contentText.setText("拍卖内容："+auctionInfo.getContent());
        priceText.setText("起拍价："+auctionInfo.getAmount());

        // Not started and setting price share one status text; a running countdown is not
        // cancelled here and may keep writing over it.
        if (auctionInfo.getStatus() == AuctionInfo.STATUS_NOT_STARTED) {
            statusText.setText("竞拍未开始");
        } else if (auctionInfo.getStatus() == AuctionInfo.STATUS_SETTING_PRICE) {
            statusText.setText("竞拍未开始");
        } else if (auctionInfo.getStatus() == AuctionInfo.STATUS_IS_SELLING) {

            // A countdown restarts only when the expiry is set, differs from the one the presenter
            // last stored, and is not the one already running while selling. Example: stored 1060,
            // new expiry 1120 starts a new timer, while a repeat refresh with 1120 leaves the
            // current one running.
            if ((auctionInfo.getExpired_at() != 0)
                    && (presenter.getAuctionExpiredAt() != auctionInfo.getExpired_at() )
                    && (!(auctionStatus == AuctionInfo.STATUS_IS_SELLING && expiredAt == auctionInfo.getExpired_at()))) {
                startCountDown(auctionInfo);
            }
        } else if (auctionInfo.getStatus() == AuctionInfo.STATUS_FAIL || auctionInfo.getStatus() == AuctionInfo.STATUS_SUCCESS) {
            // A finished auction, failed or sold, stops the countdown before the status text is
            // reset.
            releaseTimer();
            statusText.setText("竞拍未开始");
        }

        if (callBack == null) {
            return;
        }
        // Roles are checked in order: auctioneer first, then manager, then everyone else, so a
        // user who is both auctioneer and manager gets the auctioneer buttons.
        if (callBack.isAuctioneer()) {
            // 拍主
            if (auctionInfo.getStatus() == AuctionInfo.STATUS_NOT_STARTED) {
                auctionButton.setVisibility(INVISIBLE);
            } else if (auctionInfo.getStatus() == AuctionInfo.STATUS_SETTING_PRICE) {
                auctionButton.setVisibility(VISIBLE);
                auctionButton.setText("拍卖底价设置中…");
                setButtonStyle(true);
            } else if (auctionInfo.getStatus() == AuctionInfo.STATUS_IS_SELLING) {
                auctionButton.setVisibility(INVISIBLE);
            } else if (auctionInfo.getStatus() == AuctionInfo.STATUS_FAIL || auctionInfo.getStatus() == AuctionInfo.STATUS_SUCCESS) {
                auctionButton.setVisibility(INVISIBLE);
            } else {
                auctionButton.setVisibility(INVISIBLE);
            }
        } else if (callBack.isManager()) {
            // 房管
            auctionButton.setVisibility(VISIBLE);
            if (auctionInfo.getStatus() == AuctionInfo.STATUS_NOT_STARTED) {
                auctionButton.setText("设置底价");
                setButtonStyle(false);
            } else if (auctionInfo.getStatus() == AuctionInfo.STATUS_SETTING_PRICE) {
                auctionButton.setText("拍卖底价设置中…");
                setButtonStyle(true);
            } else if (auctionInfo.getStatus() == AuctionInfo.STATUS_IS_SELLING) {
                if (auctionInfo.canDeal()) {
                    auctionButton.setVisibility(VISIBLE);
                    auctionButton.setText("立即成交");
                    setButtonStyle(false);
                } else {
                    auctionButton.setVisibility(INVISIBLE);
                }
            } else if (auctionInfo.getStatus() == AuctionInfo.STATUS_FAIL || auctionInfo.getStatus() == AuctionInfo.STATUS_SUCCESS) {
                auctionButton.setText("设置底价");
                setButtonStyle(false);
            } else {
                auctionButton.setText("设置底价");
                setButtonStyle(false);
            }
        } else {
            // 普通
            if (auctionInfo.getStatus() == AuctionInfo.STATUS_NOT_STARTED) {
                if (callBack.isOnMic()) {
                    // 麦上
                    auctionButton.setVisibility(INVISIBLE);
                } else {
                    auctionButton.setVisibility(VISIBLE);
                    auctionButton.setText("我要上麦");
                    setButtonStyle(false);
                }
            } else if (auctionInfo.getStatus() == AuctionInfo.STATUS_SETTING_PRICE) {
                auctionButton.setVisibility(VISIBLE);
                auctionButton.setText("拍卖底价设置中…");
                setButtonStyle(true);
            } else if (auctionInfo.getStatus() == AuctionInfo.STATUS_IS_SELLING) {
                auctionButton.setVisibility(VISIBLE);
                auctionButton.setText(callBack.isOnMic() ? "我要拍TA" : "我要上麦");
                setButtonStyle(false);
            } else if (auctionInfo.getStatus() == AuctionInfo.STATUS_FAIL || auctionInfo.getStatus() == AuctionInfo.STATUS_SUCCESS) {
                auctionButton.setVisibility(VISIBLE);
                auctionButton.setText("我要上麦");
                setButtonStyle(false);
            } else {
                auctionButton.setVisibility(VISIBLE);
                auctionButton.setText("我要上麦");
                setButtonStyle(false);
            }
        }

        // Stored last, so the checks above still compare against the status of the previous
        // refresh.
        auctionStatus = auctionInfo.getStatus();
    }

    /**
     * The ranking has no local copy of the bidders; rows read the presenter's user list when
     * bound, so this redraws them from the latest data.
     */
    public synchronized void notifyRankChanged() {
        if (rankAdapter != null) {
            rankAdapter.notifyDataSetChanged();
        }
    }

    public synchronized void dismissPriceSettingDialog() {
        if (presenter == null) {
            return;
        }

        if (presenter.getRoomInfo() == null) {
            return;
        }

        if (presenter.getRoomInfo().getAuction_info() == null) {
            return;
        }
        if (priceSettingDialog != null && priceSettingDialog.isShowing()) {
            priceSettingDialog.dismiss();
        }
    }

    /**
     * Closes the pay dialog only once the auction is not started, failed or sold; while setting
     * price or selling it stays open.
     */
    public synchronized void dismissPayAuctionDialog() {
        if (presenter == null) {
            return;
        }

        if (presenter.getRoomInfo() == null) {
            return;
        }

        if (presenter.getRoomInfo().getAuction_info() == null) {
            return;
        }
        AuctionInfo auctionInfo = presenter.getRoomInfo().getAuction_info();
        if (auctionInfo.getStatus() == AuctionInfo.STATUS_NOT_STARTED || auctionInfo.getStatus() == AuctionInfo.STATUS_FAIL || auctionInfo.getStatus() == AuctionInfo.STATUS_SUCCESS) {
            if (payAuctionDialog != null && payAuctionDialog.isShowing()) {
                payAuctionDialog.dismiss();
            }
        }
    }

    /**
     * Always shows three rows, whatever the number of bidders; rows without a bidder show an empty
     * seat.
     */
    private class RankAdapter extends ItemAdapter<ItemViewHolder> {

        @Override
        public void onBindItem(ItemViewHolder holder, int position) {
            // The empty background variant is chosen for all three rows when there is no
            // first-place bidder, even if other rows have users.
            boolean isEmpty = isRankEmpty();
            if (position == 0) {
                holder.setImageResource(R.id.iv_auction_rank_bg, isEmpty ? R.mipmap.bg_auction_pay_no1_empty : R.mipmap.bg_auction_pay_no1_normal);
            } else if (position == 1) {
                holder.setImageResource(R.id.iv_auction_rank_bg, isEmpty ? R.mipmap.bg_auction_pay_no2_empty : R.mipmap.bg_auction_pay_no2_normal);
            } else if (position == 2) {
                holder.setImageResource(R.id.iv_auction_rank_bg, isEmpty ? R.mipmap.bg_auction_pay_no3_empty : R.mipmap.bg_auction_pay_no3_normal);
            }

            // 根据 这个位置的 position 顺位展示
            AuctionInfo.User user = getUser(position);
            if (user == null) {
                holder.setVisibility(R.id.tv_empty_seat,  VISIBLE);
                holder.setVisibility(R.id.rl_gift,  GONE);
                holder.setVisibility(R.id.iv_seat, VISIBLE);
                holder.setVisibility(R.id.iv_avatar, GONE);
            } else {
                holder.setVisibility(R.id.tv_empty_seat,  GONE);
                holder.setVisibility(R.id.rl_gift,  VISIBLE);
                holder.setText(R.id.tv_nickname, user.getNickname());
                holder.setText(R.id.tv_gift_num,"x"+user.getNum());
                imageLoader.loadImage(user.getImage_url(),holder.getImageView(R.id.iv_gift));
                holder.setVisibility(R.id.iv_seat, GONE);
                holder.setVisibility(R.id.iv_avatar, VISIBLE);
                imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), R.mipmap.icon_lantaren_seat_new_auction);
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_auction_user_rank;
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }


    /**
     * Returns the bidder at this rank, or null if any part of the chain is missing. A position
     * past the end of the list is caught, logged and also turned into null, so fewer than three
     * bidders gives empty seats.
     */
    private synchronized AuctionInfo.User getUser(int position) {
        if (presenter == null) {
            return null;
        }

        if (presenter.getRoomInfo() == null) {
            return null;
        }

        if (presenter.getRoomInfo().getAuction_info() == null) {
            return null;
        }
        List<AuctionInfo.User> users = presenter.getRoomInfo().getAuction_info().getUsers();
        if (users == null) {
            return null;
        }
        try {
            return users.get(position);
        } catch (Exception e) {
            MLog.e("LantaRenAuctionTopView", "" + position +" getItem(position) " +  e.getMessage());
        }
        return null;
    }

    /**
     * Checks only the first rank, since the list holds bidders in rank order.
     */
    private boolean isRankEmpty() {
        return getUser(0) == null;
    }

    /**
     * The setting-price state shows as plain, smaller 12 sp text with no background; every
     * actionable label uses the button image at 16 sp.
     */
    private void setButtonStyle(boolean isSetting) {
        if (auctionButton == null) {
            return;
        }

        if (isSetting) {
            auctionButton.setBackground(null);
            auctionButton.setTextColor(getResources().getColor(R.color.auction_button_setting));
            auctionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            auctionButton.setBackgroundResource(R.mipmap.bg_goto_auction);
            auctionButton.setTextColor(getResources().getColor(R.color.auction_button_normal));
            auctionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    /**
     * Cancels the countdown so that it no longer ticks or writes to the status text after the view
     * leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseTimer();
    }

    /**
     * Cancels and clears the timer so startCountDown can check for and replace it; calling it with
     * no timer is harmless.
     */
    private void releaseTimer() {
        MLog.i("auctiontag","releaseTimer ");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Supplied by the host: the three role checks pick the button set in refreshAuctionView, and
     * the two actions run when their labels are clicked.
     */
    public interface AuctionCallback {
        boolean isAuctioneer();
        boolean isManager();
        boolean isOnMic();
        void onApplyMic();
        void onBuyNow();
    }
}
