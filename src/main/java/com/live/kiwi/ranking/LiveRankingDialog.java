/*
 * Shows a bottom-anchored dialog that ranks users in a live room, with day, week and total tabs
 * that switch the filter on a RankingPresenter and reload it. The dialog and its RankingAdapter
 * share one presenter, which holds the room id, filter, page info and user list. searchUser is the
 * entry point: it stores the room id and follow flag, resets to the day tab and refreshes. Each
 * load, including pull-to-refresh and load-more, reports back through onDataLoaded, which ends the
 * refresh state, fills the top-three header and redraws the list. Tapping a medal avatar, or any
 * call to onUserClick, opens a user details dialog on the current activity.
 */
package com.live.kiwi.ranking;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.braletia.shape.AnsenImageView;
import com.app.dialog.BaseDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.util.Util;
import com.app.views.LevelView;
import com.live.kiwi.R;
import com.live.kiwi.userdetail.LiveUserDetailsDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.kiwi.util.NameplateHelper;

import java.util.List;

import mvp.BasePresenter;

/**
 * The presenter and the image loader are assigned only in createPresenter. Binding the header and
 * any tab or medal click use them.
 */
public class LiveRankingDialog extends BaseDialog implements RankingView, OnRefreshLoadMoreListener {

    private ImageLoader imageLoader;
    public SwipeRecyclerView recyclerView;
    private TextView dayTab;
    private TextView weekTab;
    private TextView totalTab;
    private Group emptyGroup;
    private SmartRefreshLayout refreshLayout;
    private RankingPresenter rankingPresenter;

    protected View headerView;
    private Group goldMedalGroup;
    private Group silverMedalGroup;
    private Group bronzeMedalGroup;
    protected ImageView goldMedalIcon;
    protected ImageView silverMedalIcon;
    protected ImageView bronzeMedalIcon;
    private LevelView goldLevelView;
    private LevelView bronzeLevelView;
    private LevelView silverLevelView;
    private AutoSvgaImageView goldTagSvga;
    private AutoSvgaImageView bronzeTagSvga;
    private AutoSvgaImageView silverTagSvga;
    private SVGAImageView goldNameplateSvga;
    private SVGAImageView bronzeNameplateSvga;
    private SVGAImageView silverNameplateSvga;
    protected TextView goldNicknameView;
    protected TextView silverNicknameView;
    protected TextView bronzeNicknameView;
    protected TextView silverCharmView;
    protected TextView goldCharmView;
    protected TextView bronzeCharmView;
    private AnsenImageView goldNobleIcon;
    private AnsenImageView silverNobleIcon;
    private AnsenImageView bronzeNobleIcon;
    public RankingAdapter rankingAdapter;
    public View rootView;
    private LiveUserDetailsDialog userProfileDialog;
    /**
     * Passed on to each user details dialog opened from here. Only searchUser changes it, so it
     * stays false until that call.
     */
    private boolean followEnabled = false;

    /**
     * A zero dim amount leaves the content behind the sheet undimmed. Match-parent width with
     * wrap-content height and bottom gravity makes the window a full-width sheet sized to its
     * content.
     */
    public LiveRankingDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_ranking);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0;
        window.setAttributes(layoutParams);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        initViews();
    }

    /**
     * The header must be inflated and added before any data arrives, because bindTopThree writes
     * into its views. The refresh layout sends both pull-to-refresh and load-more back to this
     * dialog.
     */
    public void initViews() {
        rootView = this.findViewById(R.id.rl_root);
        dayTab = this.findViewById(R.id.tv_day);
        weekTab = this.findViewById(R.id.tv_week);
        totalTab = this.findViewById(R.id.tv_total);
        recyclerView = this.findViewById(R.id.recyclerview);
        emptyGroup = this.findViewById(R.id.g_empty);

        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        // Fixed size tells the RecyclerView that content changes never alter its own bounds.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        initHeader();

        rootView.setOnClickListener(clickListener);
        dayTab.setOnClickListener(clickListener);
        weekTab.setOnClickListener(clickListener);
        totalTab.setOnClickListener(clickListener);

        refreshLayout = this.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    /**
     * One listener serves the root, the three tabs and the three medal avatars, dispatching on
     * view id. Tapping the root area dismisses the dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_root) {
                dismiss();
            } else if (v.getId() == R.id.tv_day) {
                // The filter must be set before resetTabs, because resetTabs reads it to decide
                // which tab to highlight. refresh then loads the first page for that filter.
                rankingPresenter.setFilter(RankingPresenter.DAY);
                resetTabs();
                rankingPresenter.refresh();
            } else if (v.getId() == R.id.tv_week) {
                rankingPresenter.setFilter(RankingPresenter.WEEK);
                resetTabs();
                rankingPresenter.refresh();
            } else if (v.getId() == R.id.tv_total) {
                rankingPresenter.setFilter(RankingPresenter.TOTAL);
                resetTabs();
                rankingPresenter.refresh();
            } else if (v.getId() == R.id.iv_gold_medal) {
                // Indexes 0, 1 and 2 are the gold, silver and bronze positions, matching the order
                // bindTopThree reads users.get in.
                onMedalClick(0);
            } else if (v.getId() == R.id.iv_silver_medal) {
                onMedalClick(1);
            } else if (v.getId() == R.id.iv_bronze_medal) {
                onMedalClick(2);
            }
        }
    };

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        rankingPresenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        rankingPresenter.refresh();
    }

    /**
     * Builds the details dialog on the activity that RuntimeData reports as current, not on this
     * dialog's context. It returns without doing anything when Util.isActivityUseable rejects that
     * activity. A new details dialog replaces the field on every call, and it receives the user
     * id, the presenter's room id and the follow flag.
     */
    @Override
    public void onUserClick(User userBean) {
        AppCompatActivity appCompatActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(appCompatActivity)) {
            return;
        }
        userProfileDialog = new LiveUserDetailsDialog(appCompatActivity);
        userProfileDialog.loadUser(userBean.getId(), rankingPresenter.getRoomId(), followEnabled);
        userProfileDialog.show();
    }

    /**
     * Reads from the same list the header was bound from, so the index picks the user shown at
     * that medal. For example, with two users loaded, a bronze tap calls get(2), which throws. The
     * catch absorbs that and nothing opens. A null entry is skipped as well.
     */
    private void onMedalClick(int index) {
        List<User> users = rankingPresenter.getUsers();
        if (users == null || users.isEmpty()) {
            return;
        }
        try {
            User selected = users.get(index);
            if (selected == null) {
                return;
            }
            onUserClick(selected);
        } catch (Exception e) {
            // fewer users than the medal position; nothing to open
        }
    }


    /**
     * The room id is set before the filter and refresh, so the first load targets the new room.
     * Every valid call restarts on the day tab, whatever tab was chosen before.
     */
    public void searchUser(String roomId, boolean isShowFollowButton) {
        // An empty room id is ignored outright: neither the follow flag nor the filter changes.
        if (TextUtils.isEmpty(roomId)) return;
        followEnabled = isShowFollowButton;
        rankingPresenter.setRoomId(roomId);
        rankingPresenter.setFilter(RankingPresenter.DAY);
        resetTabs();
        rankingPresenter.refresh();
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        if (emptyGroup != null) {
            emptyGroup.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            if (rankingPresenter.getPageInfo().isLastPaged()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }

        // The header is rebound after every page, not only the first, so the top three always
        // reflect the current list. The adapter is then notified to redraw the rows.
        if (recyclerView != null) {
            bindTopThree();
        }
        if (rankingAdapter != null) {
            rankingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The header is inflated with the RecyclerView as parent for layout parameters but not
     * attached, then added through addHeaderView. The adapter is built from the presenter field,
     * so that field must already be set when this runs.
     */
    protected void initHeader() {
        headerView = LayoutInflater.from(this.getContext())
                .inflate(R.layout.header_live_ranking, recyclerView, false);

        goldMedalGroup = headerView.findViewById(R.id.g_gold_medal);
        silverMedalGroup = headerView.findViewById(R.id.g_silver_medal);
        bronzeMedalGroup = headerView.findViewById(R.id.g_bronze_medal);

        goldMedalIcon = headerView.findViewById(R.id.iv_gold_medal);
        silverMedalIcon = headerView.findViewById(R.id.iv_silver_medal);
        bronzeMedalIcon = headerView.findViewById(R.id.iv_bronze_medal);

        goldLevelView = headerView.findViewById(R.id.lv_gold_medal);
        silverLevelView = headerView.findViewById(R.id.lv_silver_medal);
        bronzeLevelView = headerView.findViewById(R.id.lv_bronze_medal);

        goldTagSvga = headerView.findViewById(R.id.svga_gold_tag);
        silverTagSvga = headerView.findViewById(R.id.svga_silver_tag);
        bronzeTagSvga = headerView.findViewById(R.id.svga_bronze_tag);

        goldNameplateSvga = headerView.findViewById(R.id.svga_gold_nameplate_tag);
        silverNameplateSvga = headerView.findViewById(R.id.svga_silver_nameplate_tag);
        bronzeNameplateSvga = headerView.findViewById(R.id.svga_bronze_nameplate_tag);

        goldNicknameView = headerView.findViewById(R.id.tv_gold_medal_nickname);
        silverNicknameView = headerView.findViewById(R.id.tv_silver_medal_nickname);
        bronzeNicknameView = headerView.findViewById(R.id.tv_bronze_medal_nickname);

        silverCharmView = headerView.findViewById(R.id.tv_silver_medal_charm_value);
        goldCharmView = headerView.findViewById(R.id.tv_gold_medal_charm_value);
        bronzeCharmView = headerView.findViewById(R.id.tv_bronze_medal_charm_value);

        goldNobleIcon = headerView.findViewById(R.id.iv_gold_noble);
        silverNobleIcon = headerView.findViewById(R.id.iv_silver_noble);
        bronzeNobleIcon = headerView.findViewById(R.id.iv_bronze_noble);

        // The adapter is set after the header is added.
        recyclerView.addHeaderView(headerView);
        rankingAdapter = new RankingAdapter(rankingPresenter);
        recyclerView.setAdapter(rankingAdapter);
    }

    /**
     * Hides every medal group, level view, noble icon and nameplate first, then shows only the
     * places the list fills. For example, with two users, gold and silver are rebound and bronze
     * stays hidden from the reset. A null list leaves all three hidden.
     */
    protected void bindTopThree() {
        if (goldMedalGroup == null || silverMedalGroup == null || bronzeMedalGroup == null) return;

        goldMedalGroup.setVisibility(View.GONE);
        silverMedalGroup.setVisibility(View.GONE);
        bronzeMedalGroup.setVisibility(View.GONE);

        goldLevelView.setVisibility(View.GONE);
        silverLevelView.setVisibility(View.GONE);
        bronzeLevelView.setVisibility(View.GONE);

        goldNobleIcon.setVisibility(View.GONE);
        silverNobleIcon.setVisibility(View.GONE);
        bronzeNobleIcon.setVisibility(View.GONE);

        goldNameplateSvga.setVisibility(View.GONE);
        silverNameplateSvga.setVisibility(View.GONE);
        bronzeNameplateSvga.setVisibility(View.GONE);


        List<User> users = rankingPresenter.getUsers();
        if (users == null) return;

        if (users.size() > 0) {
            goldMedalGroup.setVisibility(View.VISIBLE);

            // The same sequence repeats for positions 1 and 2: avatar with a default placeholder,
            // nickname, ranking value, level, subclass extras, click listener, noble icon and
            // nameplate.
            User user = users.get(0);
            imageLoader.displayImage(user.getAvatar_url(), goldMedalIcon, R.mipmap.icon_circle_avatar_default);
            goldNicknameView.setText(user.getNickname());
            // INVISIBLE rather than GONE keeps the text's space in the layout when the ranking
            // value is empty. The formatted string is still set in that case.
            goldCharmView.setVisibility(TextUtils.isEmpty(user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            goldCharmView.setText(getContext().getString(R.string.live_ranking_contribution, user.getRank_value_text()));
            goldLevelView.setLevel(user.getFortune_level_info());
            bindGoldExtras(user);
            goldMedalIcon.setOnClickListener(clickListener);
            // The noble icon is shown only when its URL is non-empty; otherwise it stays hidden.
            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                goldNobleIcon.setVisibility(View.VISIBLE);
                imageLoader.displayImage(user.getNoble_icon_url(), goldNobleIcon);
            } else {
                goldNobleIcon.setVisibility(View.GONE);
            }
            // NameplateHelper receives the nameplate view after the reset above has hidden it, and
            // handles any nameplate URL, including an empty one.
            NameplateHelper.loadNameplate(goldNameplateSvga, user.getNameplate_url());
        }

        if (users.size() > 1) {
            silverMedalGroup.setVisibility(View.VISIBLE);

            User user = users.get(1);
            imageLoader.displayImage(user.getAvatar_url(), silverMedalIcon, R.mipmap.icon_circle_avatar_default);
            silverNicknameView.setText(user.getNickname());
            silverCharmView.setVisibility(TextUtils.isEmpty(user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            silverCharmView.setText(getContext().getString(R.string.live_ranking_contribution, user.getRank_value_text()));
            silverLevelView.setLevel(user.getFortune_level_info());
            bindSilverExtras(user);
            silverMedalIcon.setOnClickListener(clickListener);
            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                silverNobleIcon.setVisibility(View.VISIBLE);
                imageLoader.displayImage(user.getNoble_icon_url(), silverNobleIcon);
            } else {
                silverNobleIcon.setVisibility(View.GONE);
            }
            NameplateHelper.loadNameplate(silverNameplateSvga, user.getNameplate_url());
        }

        if (users.size() > 2) {
            bronzeMedalGroup.setVisibility(View.VISIBLE);

            User user = users.get(2);
            imageLoader.displayImage(user.getAvatar_url(), bronzeMedalIcon, R.mipmap.icon_circle_avatar_default);
            bronzeNicknameView.setText(user.getNickname());
            bronzeCharmView.setVisibility(TextUtils.isEmpty(user.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            bronzeCharmView.setText(getContext().getString(R.string.live_ranking_contribution, user.getRank_value_text()));
            bronzeLevelView.setLevel(user.getFortune_level_info());
            bindBronzeExtras(user);
            bronzeMedalIcon.setOnClickListener(clickListener);
            if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
                bronzeNobleIcon.setVisibility(View.VISIBLE);
                imageLoader.displayImage(user.getNoble_icon_url(), bronzeNobleIcon);
            } else {
                bronzeNobleIcon.setVisibility(View.GONE);
            }
            NameplateHelper.loadNameplate(bronzeNameplateSvga, user.getNameplate_url());
        }

        // selected state lets the charm text marquee
        goldCharmView.setSelected(true);
        silverCharmView.setSelected(true);
        bronzeCharmView.setSelected(true);
    }

    /**
     * The three bind*Extras methods do nothing here. bindTopThree calls each one after the level
     * is set and before the click listener and noble icon, so a subclass can add per-place
     * bindings.
     */
    protected void bindBronzeExtras(User user) {

    }

    protected void bindSilverExtras(User user) {

    }

    protected void bindGoldExtras(User user) {

    }

    /**
     * Empties the presenter's user list in place, not by swapping lists, then notifies the
     * adapter, which was given the same presenter. The old ranking disappears right away instead
     * of lingering until the new page arrives. All tabs are then deselected and only the one
     * matching the current filter is selected. An unknown filter leaves none selected.
     */
    protected void resetTabs() {
        rankingPresenter.getUsers().clear();
        if (rankingAdapter != null) {
            rankingAdapter.notifyDataSetChanged();
        }
        dayTab.setSelected(false);
        weekTab.setSelected(false);
        totalTab.setSelected(false);
        if (TextUtils.equals(rankingPresenter.getFilter(), RankingPresenter.DAY)) {
            dayTab.setSelected(true);
        } else if (TextUtils.equals(rankingPresenter.getFilter(), RankingPresenter.WEEK)) {
            weekTab.setSelected(true);
        } else if (TextUtils.equals(rankingPresenter.getFilter(), RankingPresenter.TOTAL)) {
            totalTab.setSelected(true);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        if (rankingPresenter == null) {
            rankingPresenter = new RankingPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return rankingPresenter;
    }
}
