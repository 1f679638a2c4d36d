/*
 * Runs the gift panel: it loads the gift tabs and counts through the presenter, lets the user pick
 * a gift, a count and receivers, then either sends the gift or hands the choice to the screen. The
 * first show calls refresh, and the presenter answers through the ui.GiftView methods;
 * updateDiamondAmount then picks a tab and redraws the grid. The grid, the count control and the
 * receiver list all write shared state that send reads later: selected, number, singleUser, and
 * the presenter's seat map and selection. When the presenter reports a gift as sent, it comes back
 * through onGiftSent to the GiftCallback.
 */
package com.bravatro.giftview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.CoreActivity;
import com.app.controller.router.FunctionRouter;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserItem;
import com.bravatro.kiwi.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.EmoticonRepository;
import app.gift.presenter.GiftPresenter;

/**
 * The gift panel: the gift tabs and their gifts as the server gives them for the scene, the count
 * to send, the balance and who the gift goes to (one user, or some or all of the members the
 * server lists for the chat). The panel is hidden until shown.
 * <p>
 * A screen that hands the sending to the panel sets a GiftCallback: the panel sends through its
 * presenter and tells the screen of the gift the server took. A screen that sends by itself (a
 * call) sets a Callback: the panel tells it of the gift chosen, and sends nothing.
 */
public class GiftView extends LinearLayout implements ui.GiftView {
    private Callback callback;
    private GiftCallback giftCallback;
    private final GiftPresenter presenter;
    /**
     * Passed with the gift to the Callback's onGiftSelected and onGiftClick.
     */
    private String scene = "";
    /**
     * Sent to the server when the member list is fetched.
     */
    private String optionType = "";
    private boolean all;
    /**
     * While set, the receiver list holds only this user, no member list is fetched and the gift
     * goes to one receiver.
     */
    private User singleUser;
    /**
     * The gift highlighted in the grid; it is cleared whenever the tab changes, because it
     * belonged to the old tab.
     */
    private Gift selected;
    /**
     * The count sent with the gift; it starts at 1 and nextNumber cycles it through the server's
     * counts.
     */
    private int number = 1;
    private final GiftAdapter adapter = new GiftAdapter();
    private final TextView balanceView;
    private final TextView numberView;
    private final LinearLayout tabsView;
    private final LinearLayout receiversView;
    private final TextView allView;

    /**
     * What the panel tells its screen; the profile's post list hears the same under the second
     * names (opened, closed, clicked to send, recharge, balance not enough).
     */
    public interface Callback {
        /**
         * The gift chosen to send.
         */
        default void onSendGift(Gift gift) {
            // A screen may implement either name, because the default forwards to onGiftClick.
            onGiftClick(gift);
        }

        default void onGiftClick(Gift gift) {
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

    public interface GiftCallback {
        /**
         * The server took the gift; number is the count sent.
         */
        default void onSendGift(Gift gift, String number) {
            // A screen that overrides this method itself skips all three forwarded names.
            onGiftSent(gift, number);
            onGiftConfirmed(gift);
            onGiftSend(gift);
        }

        default void onGiftSend(Gift gift) {
        }

        default void onGiftSent(Gift gift, String number) {
        }

        default void onGiftConfirmed(Gift gift) {
        }

        /**
         * The lucky-bag entry was tapped (the family chat names it onGiftPanelClosed).
         */
        default void onLuckyBagClick() {
            // Forwards to both names, so the family chat's onGiftPanelClosed hears the tap.
            onLuckyBagClicked();
            onGiftPanelClosed();
        }

        default void onLuckyBagClicked() {
        }

        default void onGiftPanelClosed() {
        }
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The panel stays hidden until show().
        setVisibility(GONE);
        // The presenter is built before the layout is inflated and reports back to this view
        // through the ui.GiftView methods.
        presenter = new GiftPresenter(this);
        LayoutInflater.from(context).inflate(R.layout.layout_gift_panel, this, true);
        balanceView = findViewById(R.id.tv_balance);
        numberView = findViewById(R.id.tv_gift_num);
        tabsView = findViewById(R.id.ll_gift_tabs);
        receiversView = findViewById(R.id.ll_receivers);
        allView = findViewById(R.id.tv_gift_all);
        RecyclerView giftsView = findViewById(R.id.rv_gifts);
        giftsView.setLayoutManager(new GridLayoutManager(context, 4));
        giftsView.setAdapter(adapter);
        findViewById(R.id.tv_gift_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        numberView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nextNumber();
            }
        });
        allView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the select-all state in the presenter, then redraws the receivers to match
                // it.
                presenter.selectAll(!presenter.isAllSelected());
                showReceivers();
            }
        });
        findViewById(R.id.tv_recharge).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A screen with a Callback handles recharge itself and hears both names; without
                // one, the router opens recharge with the presenter's recharge data.
                if (callback != null) {
                    callback.onRechargeClick();
                    callback.onRecharge();
                } else {
                    FunctionRouter.getInstance().showRecharge(presenter.getRecharge());
                }
            }
        });
        findViewById(R.id.tv_lucky_bag).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftCallback != null) {
                    // The lucky-bag button is shown only while a GiftCallback is set, see
                    // setCallback(GiftCallback).
                    giftCallback.onLuckyBagClick();
                }
            }
        });
        findViewById(R.id.iv_gift_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * The user the gifts go to (none below 1), where the panel is used (the scene, "normal" when
     * not given); multiple is whether several users could be picked.
     */
    public void bindUser(Context context, int userId, String from, boolean multiple) {
        // An empty from gives the presenter "normal", but scene is only replaced when from is not
        // null, so an empty from still sets scene to it.
        presenter.setSceneType(TextUtils.isEmpty(from) ? "normal" : from);
        presenter.setReceiverId(userId);
        // A positive id leaves singleUser as it is; an id of zero or below clears it so the
        // receivers come from the member list.
        if (userId <= 0) {
            singleUser = null;
        }
        if (from != null) {
            scene = from;
        }
    }

    public void init(Context context, int userId, String from, boolean multiple) {
        bindUser(context, userId, from, multiple);
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCallback(GiftCallback giftCallback) {
        this.giftCallback = giftCallback;
        findViewById(R.id.tv_lucky_bag).setVisibility(giftCallback != null ? VISIBLE : GONE);
    }

    /**
     * The id of the chat or room the gifts are sent in.
     */
    public void setOptionId(String optionId) {
        presenter.setOptionId(optionId);
    }

    public void setFamilyId(String familyId) {
        // The family id takes the same presenter slot as setOptionId.
        presenter.setOptionId(familyId);
    }

    /**
     * How the gift is sent: to one user (…_personal) or to members picked (…_batch).
     */
    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getOptionType() {
        return optionType;
    }

    /**
     * Whether all the members listed are picked when the receivers come.
     */
    public void setAll(boolean all) {
        this.all = all;
    }

    /**
     * The one user the gift goes to.
     */
    public void setSingleUser(User user) {
        singleUser = user;
        // The presenter is told as well, so sending and the receiver list both see the same user.
        presenter.setUser(user);
    }

    public void setUserId(int userId) {
        presenter.setReceiverId(userId);
        if (userId <= 0) {
            singleUser = null;
        }
    }

    /**
     * Shows who the gift goes to: the one user, or the members the server lists for the chat.
     */
    public void updateReceivers() {
        // The old members and picks are cleared and redrawn first, so they don't stay on screen
        // while the fetch runs or when a single user is set.
        presenter.setSeatUsers(new HashMap<Integer, SeatUser>());
        presenter.clearSelectedSeats();
        showReceivers();
        if (singleUser != null) {
            return;
        }
        EmoticonRepository.getGiftApi().fetchUserList("20", optionType, null, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP answer) {
                // A failed or empty answer leaves the cleared list as it is.
                if (answer == null || !answer.isSuccess() || answer.getUsers() == null) {
                    return;
                }
                Map<Integer, SeatUser> seats = new HashMap<>();
                for (User user : answer.getUsers()) {
                    SeatUser seat = new SeatUser();
                    // Seats are numbered in arrival order from zero: the third user gets number 2,
                    // because two seats are already in the map.
                    seat.setNumber(seats.size());
                    seat.setUser_id(user.getId());
                    seat.setNickname(user.getNickname());
                    seat.setAvatar_url(user.getAvatar_url());
                    seats.put(seat.getNumber(), seat);
                }
                presenter.setSeatUsers(seats);
                // Applies the all flag set through setAll to the fresh list.
                presenter.selectAll(all);
                showReceivers();
            }
        });
    }

    private void showReceivers() {
        receiversView.removeAllViews();
        // The select-all toggle is hidden when the gift goes to one user.
        allView.setVisibility(singleUser == null ? VISIBLE : GONE);
        if (singleUser != null) {
            receiversView.addView(receiverView(singleUser.getNickname(), true, null));
            return;
        }
        // The all toggle shows as selected only when there is at least one member and the
        // presenter reports all selected.
        allView.setSelected(!presenter.getSeatUsers().isEmpty() && presenter.isAllSelected());
        for (final SeatUser seat : presenter.getSeatUsers().values()) {
            receiversView.addView(receiverView(seat.getNickname(), seat.isSelect(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The seat's own flag and the presenter's selection are changed together, then
                    // the whole list is redrawn.
                    seat.setSelect(!seat.isSelect());
                    if (seat.isSelect()) {
                        presenter.selectSeat(seat);
                    } else {
                        presenter.deselectSeat(seat);
                    }
                    showReceivers();
                }
            }));
        }
    }

    private TextView receiverView(String name, boolean selected, OnClickListener listener) {
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_gift_receiver, receiversView, false);
        view.setText(name);
        view.setSelected(selected);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * Set by refresh, so show() loads the gifts only the first time unless they have already been
     * asked for.
     */
    private boolean giftsRequested;

    /**
     * Loads the gift tabs and the counts again.
     */
    public void refresh() {
        giftsRequested = true;
        presenter.loadGifts("");
        presenter.loadSelectNumbers();
    }

    public void loadGifts() {
        refresh();
    }

    public void refreshData() {
        refresh();
    }

    public void refreshGiftList() {
        refresh();
    }

    private void showTabs() {
        tabsView.removeAllViews();
        for (final GiftP tab : presenter.getGiftPs()) {
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_gift_tab, tabsView, false);
            view.setText(tab.getName());
            // Compares by identity with the presenter's current tab.
            view.setSelected(tab == presenter.currentGiftP);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
            tabsView.addView(view);
        }
    }

    private void selectTab(GiftP tab) {
        // The grid reads its gifts through the presenter, so the tab must be set there before the
        // adapter redraws.
        presenter.setCurrentGiftP(tab);
        selected = null;
        showTabs();
        adapter.notifyDataSetChanged();
    }

    private void nextNumber() {
        List<SelectNumber> numbers = presenter.getSelectNumbers();
        if (numbers.isEmpty()) {
            return;
        }
        // Moves to the count after the current one and wraps around: with counts 1, 10 and 99, a
        // count of 10 becomes 99 and 99 becomes 1. If the current count is not in the list, next
        // stays 0 and the first count is used.
        int next = 0;
        for (int i = 0; i < numbers.size(); i++) {
            if (numbers.get(i).getNum() == number) {
                next = (i + 1) % numbers.size();
            }
        }
        number = numbers.get(next).getNum();
        numberView.setText("x" + number);
    }

    private void send() {
        if (selected == null) {
            showToast(getContext().getString(R.string.gift_choose));
            return;
        }
        // A screen with a Callback gets the gift and sends it itself; the count and the receivers
        // are not passed.
        if (callback != null) {
            callback.onSendGift(selected);
            callback.onGiftClick(selected, scene);
            return;
        }
        // Goes to the presenter's single receiver id as text, with the current count.
        if (singleUser != null || presenter.getReceiverId() > 0) {
            presenter.sendGift(selected, number, String.valueOf(presenter.getReceiverId()), "");
        } else if (presenter.selectedSeats.isEmpty()) {
            showToast(getContext().getString(R.string.gift_choose_receiver));
        } else {
            // Sends "all" when every member is picked and "select" otherwise, with the picked user
            // ids.
            presenter.sendGiftToSeats(presenter.isAllSelected() ? "all" : "select", presenter.getSelectedUserIds(), selected, number);
        }
    }

    /**
     * Shows the panel; its gifts load the first time, unless asked for already.
     */
    public void show() {
        // After showPanel has called refresh, this check skips a second load.
        if (!giftsRequested) {
            refresh();
        }
        setVisibility(VISIBLE);
        // The screen hears both names for opening, after the panel is visible.
        if (callback != null) {
            callback.onShow();
            callback.onGiftPanelOpened();
        }
    }

    /**
     * Loads the gifts and shows the panel.
     */
    public void showPanel() {
        refresh();
        show();
    }

    public void hide() {
        setVisibility(GONE);
        if (callback != null) {
            callback.onHide();
            callback.onGiftPanelClosed();
        }
    }

    public void release() {
        presenter.onDestroy();
    }

    /**
     * The screen is gone: the panel tells it nothing more.
     */
    public void destroy() {
        // The callback is dropped before the presenter is destroyed, so a later hide or send tells
        // the screen nothing.
        callback = null;
        release();
    }

    @Override
    public void showToast(String text) {
        // Empty text shows no toast.
        if (!TextUtils.isEmpty(text)) {
            android.widget.Toast.makeText(getContext(), text, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int resId) {
        showToast(getContext().getString(resId));
    }

    @Override
    public void showProgress() {
        // The spinner is the activity's own, so it only shows when the context is a CoreActivity.
        if (getContext() instanceof CoreActivity) {
            ((CoreActivity) getContext()).showProgress();
        }
    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean touchOutside) {
        // The text id and the flags are not used; the same spinner shows.
        showProgress();
    }

    @Override
    public void hideProgress() {
        requestDataFinish();
    }

    @Override
    public void requestDataFinish() {
        if (getContext() instanceof CoreActivity) {
            ((CoreActivity) getContext()).requestDataFinish();
        }
    }

    /**
     * The gift list came: its tabs, the first chosen unless one still is, and the balance.
     */
    @Override
    public void updateDiamondAmount(int amount) {
        balanceView.setText(String.valueOf(amount));
        // If the current tab is gone from a non-empty list, the first tab is chosen; otherwise the
        // current tab is selected again, which with an empty list keeps a tab that is not listed.
        if (!presenter.getGiftPs().contains(presenter.currentGiftP) && !presenter.getGiftPs().isEmpty()) {
            selectTab(presenter.getGiftPs().get(0));
        } else {
            selectTab(presenter.currentGiftP);
        }
    }

    @Override
    public void updateBalance(UserItem balance) {
        balanceView.setText(String.valueOf(balance.getAmount()));
    }

    @Override
    public void onGiftSent(Gift gift) {
        if (giftCallback != null) {
            // The panel's count goes as text, so a count of 10 arrives as "10".
            giftCallback.onSendGift(gift, String.valueOf(number));
        }
    }

    private class GiftAdapter extends RecyclerView.Adapter<GiftHolder> {
        @Override
        public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GiftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_panel, parent, false));
        }

        @Override
        public void onBindViewHolder(GiftHolder holder, int position) {
            // Each cell's gift comes from the presenter's current tab by position.
            final Gift gift = presenter.getGift(position);
            holder.nameView.setText(gift.getName());
            holder.priceView.setText(String.valueOf(gift.getPrice()));
            holder.itemView.setSelected(gift == selected);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = gift;
                    // Every cell is redrawn so the old highlight clears and only the new gift
                    // shows as selected.
                    notifyDataSetChanged();
                    if (callback != null) {
                        callback.onGiftSelected(gift, scene);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The cell count follows the presenter's gift list for the current tab.
            return presenter.getGifts().size();
        }
    }

    /**
     * Holds a cell's name and price views so binding doesn't search the layout each time.
     */
    private static class GiftHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView priceView;

        GiftHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            priceView = itemView.findViewById(R.id.tv_price);
        }
    }
}
