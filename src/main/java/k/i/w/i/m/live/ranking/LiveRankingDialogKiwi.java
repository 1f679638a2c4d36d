/*
 * Shows a bottom-anchored ranking dialog with day, week and total tabs, a header for the top three
 * users, and a paged list below. A ClickListener presenter from createPresenter holds the rank
 * type, keyword, user list and paging. Tab taps and search set the rank type, clear the list
 * through updateTabSelection, then call refresh. Refresh and load-more callbacks forward to the
 * presenter's refresh and loadMore. The presenter reports through onFinishLoad, which rebinds the
 * header from the first three users and redraws the list. Tapping a podium avatar opens a
 * LiveUserDetailsDialogKiwi for that user.
 */
package k.i.w.i.m.live.ranking;

import provider.PresenterProvider;

import rankinglist.ClickListener;
import rankinglist.PagedView;
import rankinglist.RankingAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.braletia.shape.AnsenImageView;
import com.app.dialog.BaseDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.util.Util;
import com.app.views.LevelView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import k.i.w.i.m.live.R;
import k.i.w.i.m.live.userdetail.LiveUserDetailsDialogKiwi;

import base.BasePresenter;
import base.ImageLoader;

import nameplate.NameplateLoader;

import refresh.RefreshLoadMoreListener;

public class LiveRankingDialogKiwi extends BaseDialog implements PagedView, PresenterProvider {
    public SmartRefreshLayout refreshLayout;
    public SwipeRecyclerView recyclerView;
    public View rootView, headerView;
    public TextView dayTab;
    public TextView weekTab;
    public TextView totalTab;

    public RankingAdapter listAdapter;
    public ClickListener presenter;
    public ImageLoader imageLoader;
    /**
     * Handed to the user-details dialog; only search changes it.
     */
    public boolean isFiltered = false;
    public LiveUserDetailsDialogKiwi userDetailsDialog;
    /**
     * The three medal groups live in the inflated header. emptyGroup is in the dialog layout
     * itself.
     */
    public Group goldGroup, silverGroup, bronzeGroup, emptyGroup;
    public ImageView goldAvatar, silverAvatar, bronzeAvatar;
    public TextView goldNickname, silverNickname, bronzeNickname;
    public LevelView goldLevel, silverLevel, bronzeLevel;
    public TextView goldCharmValue, silverCharmValue, bronzeCharmValue;
    public AnsenImageView goldNoble, silverNoble, bronzeNoble;
    public SVGAImageView goldNameplate, silverNameplate, bronzeNameplate;

    /**
     * Uses the same full-width, bottom-anchored, undimmed window setup as the other list dialogs.
     * initViews then builds the views, the header and the listeners.
     */
    public LiveRankingDialogKiwi(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_ranking_kiwi);
        Window window = this.getWindow();
        LayoutParams wl = window.getAttributes();
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        wl.dimAmount = 0f;
        window.setAttributes(wl);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    /**
     * Each tab branch sets the rank type first, because updateTabSelection reads it to pick the
     * highlighted tab. The list is cleared before refresh loads the new ranking. The three medal
     * avatars map to user indexes 0, 1 and 2.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_root) {
                dismiss();
            } else if (v.getId() == R.id.tv_day) {
                presenter.setRankType(ClickListener.DAY);
                updateTabSelection();
                presenter.refresh();
            } else if (v.getId() == R.id.tv_week) {
                presenter.setRankType(ClickListener.WEEK);
                updateTabSelection();
                presenter.refresh();
            } else if (v.getId() == R.id.tv_total) {
                presenter.setRankType(ClickListener.TOTAL);
                updateTabSelection();
                presenter.refresh();
            } else if (v.getId() == R.id.iv_gold_medal) {
                openUserDetail(0);
            } else if (v.getId() == R.id.iv_silver_medal) {
                openUserDetail(1);
            } else if (v.getId() == R.id.iv_bronze_medal) {
                openUserDetail(2);
            }
        }
    };

    /**
     * Takes the current activity from RuntimeData and returns silently when Util reports it
     * unusable. The details dialog receives the user's id, the presenter's room id and the
     * isFiltered flag from the last search.
     */
    @Override
    public void showUserDetail(User user) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        userDetailsDialog = new LiveUserDetailsDialogKiwi(activity, user);
        userDetailsDialog.setData(user.getId(), presenter.getRoomId(), isFiltered);
        userDetailsDialog.show();
    }
    /**
     * 打开用户详情
     */
    public final void openUserDetail(int index) {
        // A null or empty list leaves the tap with no effect.
        List<User> users = presenter.getUsers();
        if (users == null || users.isEmpty()) {
            return;
        }
        // An index past the end throws inside the try and is swallowed. For example, index 2 with
        // only two users does nothing.
        try {
            User user = users.get(index);
            if (user == null) {
                return;
            }
            showUserDetail(user);
        } catch (Exception ignored) {
        }
    }

    public void initHeader() {
        // Inflated against recyclerView without attaching, so the header gets the list's layout
        // params. It is then handed to recyclerView.qw2.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_live_ranking_kiwi, recyclerView, false);

        goldGroup = headerView.findViewById(R.id.g_gold_medal);
        silverGroup = headerView.findViewById(R.id.g_silver_medal);
        bronzeGroup = headerView.findViewById(R.id.g_bronze_medal);

        goldAvatar = headerView.findViewById(R.id.iv_gold_medal);
        silverAvatar = headerView.findViewById(R.id.iv_silver_medal);
        bronzeAvatar = headerView.findViewById(R.id.iv_bronze_medal);

        goldLevel = headerView.findViewById(R.id.lv_gold_medal);
        silverLevel = headerView.findViewById(R.id.lv_silver_medal);
        bronzeLevel = headerView.findViewById(R.id.lv_bronze_medal);

        AutoSvgaImageView goldTagView = headerView.findViewById(R.id.svga_gold_tag);
        AutoSvgaImageView silverTagView = headerView.findViewById(R.id.svga_silver_tag);
        AutoSvgaImageView bronzeTagView = headerView.findViewById(R.id.svga_bronze_tag);

        goldNameplate = headerView.findViewById(R.id.svga_gold_nameplate_tag);
        silverNameplate = headerView.findViewById(R.id.svga_silver_nameplate_tag);
        bronzeNameplate = headerView.findViewById(R.id.svga_bronze_nameplate_tag);

        goldNickname = headerView.findViewById(R.id.tv_gold_medal_nickname);
        silverNickname = headerView.findViewById(R.id.tv_silver_medal_nickname);
        bronzeNickname = headerView.findViewById(R.id.tv_bronze_medal_nickname);

        silverCharmValue = headerView.findViewById(R.id.tv_silver_medal_charm_value);
        goldCharmValue = headerView.findViewById(R.id.tv_gold_medal_charm_value);
        bronzeCharmValue = headerView.findViewById(R.id.tv_bronze_medal_charm_value);

        goldNoble = headerView.findViewById(R.id.iv_gold_noble);
        silverNoble = headerView.findViewById(R.id.iv_silver_noble);
        bronzeNoble = headerView.findViewById(R.id.iv_bronze_noble);

        recyclerView.qw2(headerView);

        // The list adapter is created after qw2 receives the header, and it shares the presenter
        // held at this point.
        listAdapter = new RankingAdapter(presenter);
        recyclerView.setAdapter(listAdapter);
    }

    /**
     * Returns early until initHeader has built the groups. Every podium element is hidden first,
     * so ranks beyond the list size stay hidden. For example, with two users only the gold and
     * silver groups become visible and bronze stays gone.
     */
    public void bindTopThree() {
        if (goldGroup == null || silverGroup == null || bronzeGroup == null) {
            return;
        }
        goldGroup.setVisibility(View.GONE);
        silverGroup.setVisibility(View.GONE);
        bronzeGroup.setVisibility(View.GONE);

        goldLevel.setVisibility(View.GONE);
        silverLevel.setVisibility(View.GONE);
        bronzeLevel.setVisibility(View.GONE);

        goldNoble.setVisibility(View.GONE);
        silverNoble.setVisibility(View.GONE);
        bronzeNoble.setVisibility(View.GONE);

        goldNameplate.setVisibility(View.GONE);
        silverNameplate.setVisibility(View.GONE);
        bronzeNameplate.setVisibility(View.GONE);

        // A null list leaves all three ranks hidden. imageLoader, set in createPresenter, must
        // exist before any rank is bound.
        List<User> data = presenter.getUsers();
        if (data == null) {
            return;
        }
        if (data.size() > 0) {
            goldGroup.setVisibility(View.VISIBLE);
            User first = data.get(0);

            imageLoader.loadAvatar(first.getAvatar_url(), goldAvatar, R.mipmap.icon_circle_avatar_default);
            goldNickname.setText(first.getNickname());
            // An empty rank text hides the value with INVISIBLE, which keeps its space, though the
            // formatted string is still set.
            goldCharmValue.setVisibility(TextUtils.isEmpty(first.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            goldCharmValue.setText(getContext().getString(R.string.live_ranking_contribution, first.getRank_value_text()));
            goldLevel.setLevel(first.getFortune_level_info());
            bindGoldExtra(first);

            // The avatar becomes clickable only when its rank is filled. openUserDetail maps gold
            // to index 0, silver to 1 and bronze to 2.
            goldAvatar.setOnClickListener(clickListener);
            //贵族
            if (!TextUtils.isEmpty(first.getNoble_icon_url())) {
                goldNoble.setVisibility(View.VISIBLE);
                // The badge shows only when a static icon URL exists. The SVGA URL is used when it
                // is non-empty, otherwise the static one. The same rule applies to silver and
                // bronze.
                imageLoader.loadNoble(TextUtils.isEmpty( first.getNoble_icon_svga_url()) ?   first.getNoble_icon_url() : first.getNoble_icon_svga_url(), goldNoble);
            } else {
                goldNoble.setVisibility(View.GONE);
            }
            //设置靓号装扮信息
            NameplateLoader.loadNameplate(goldNameplate, first.getNameplate_url());
        }

        if (data.size() > 1) {
            silverGroup.setVisibility(View.VISIBLE);
            User second = data.get(1);

            imageLoader.loadAvatar(second.getAvatar_url(), silverAvatar, R.mipmap.icon_circle_avatar_default);
            silverNickname.setText(second.getNickname());
            silverCharmValue.setVisibility(TextUtils.isEmpty(second.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            silverCharmValue.setText(getContext().getString(R.string.live_ranking_contribution, second.getRank_value_text()));
            silverLevel.setLevel(second.getFortune_level_info());
            bindSilverExtra(second);

            silverAvatar.setOnClickListener(clickListener);
            //贵族
            if (!TextUtils.isEmpty(second.getNoble_icon_url())) {
                silverNoble.setVisibility(View.VISIBLE);
                imageLoader.loadNoble(TextUtils.isEmpty( second.getNoble_icon_svga_url()) ?  second.getNoble_icon_url() : second.getNoble_icon_svga_url(), silverNoble);
            } else {
                silverNoble.setVisibility(View.GONE);
            }
            //设置靓号装扮信息
            NameplateLoader.loadNameplate(silverNameplate, second.getNameplate_url());
        }

        if (data.size() > 2) {
            bronzeGroup.setVisibility(View.VISIBLE);
            User third = data.get(2);

            imageLoader.loadAvatar(third.getAvatar_url(), bronzeAvatar, R.mipmap.icon_circle_avatar_default);
            bronzeNickname.setText(third.getNickname());
            bronzeCharmValue.setVisibility(TextUtils.isEmpty(third.getRank_value_text()) ? View.INVISIBLE : View.VISIBLE);
            bronzeCharmValue.setText(getContext().getString(R.string.live_ranking_contribution, third.getRank_value_text()));
            bronzeLevel.setLevel(third.getFortune_level_info());
            bindBronzeExtra(third);

            bronzeAvatar.setOnClickListener(clickListener);
            //贵族
            if (!TextUtils.isEmpty(third.getNoble_icon_url())) {
                bronzeNoble.setVisibility(View.VISIBLE);
                imageLoader.loadNoble(TextUtils.isEmpty( third.getNoble_icon_svga_url()) ?  third.getNoble_icon_url() : third.getNoble_icon_svga_url(), bronzeNoble);
            } else {
                bronzeNoble.setVisibility(View.GONE);
            }
            NameplateLoader.loadNameplate(bronzeNameplate, third.getNameplate_url());
        }

        // All three value views are marked selected regardless of how many ranks are shown.
        goldCharmValue.setSelected(true);
        silverCharmValue.setSelected(true);
        bronzeCharmValue.setSelected(true);
    }

    public void initViews() {
        rootView = findViewById(R.id.rl_root);
        dayTab = (TextView) findViewById(R.id.tv_day);
        weekTab = (TextView) findViewById(R.id.tv_week);
        totalTab = (TextView) findViewById(R.id.tv_total);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        emptyGroup = (Group) findViewById(R.id.g_empty);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // initHeader needs recyclerView configured first, since it inflates against it and calls
        // qw2 on it.
        initHeader();
        rootView.setOnClickListener(clickListener);
        dayTab.setOnClickListener(clickListener);
        weekTab.setOnClickListener(clickListener);
        totalTab.setOnClickListener(clickListener);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The refresh layout receives this dialog through Kq39.
        refreshLayout.Kq39(this);
        refreshLayout.Kq39(this);
    }

    /**
     * Clears the presenter's user list in place and notifies the adapter, so the old ranking
     * disappears before the new load. The list must be non-null and mutable. Exactly one tab is
     * then selected to match the rank type; an unrecognised type leaves none selected.
     */
    public void updateTabSelection() {
        presenter.getUsers().clear();
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        dayTab.setSelected(false);
        weekTab.setSelected(false);
        totalTab.setSelected(false);
        if (TextUtils.equals(presenter.getRankType(), ClickListener.DAY)) {
            dayTab.setSelected(true);
        } else if (TextUtils.equals(presenter.getRankType(), ClickListener.WEEK)) {
            weekTab.setSelected(true);
        } else if (TextUtils.equals(presenter.getRankType(), ClickListener.TOTAL)) {
            totalTab.setSelected(true);
        }
    }

    @Override
    public void onLoadMore(RefreshLoadMoreListener refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLoadMoreListener refreshLayout) {
        presenter.refresh();
    }

    /**
     * allowLoadMore drives only the empty group, which is visible when it is true. The last-page
     * branch comes from the presenter's paging, as in the online-user dialog.
     */
    @Override
    public void onFinishLoad(boolean allowLoadMore) {
        if (emptyGroup != null) {
            emptyGroup.setVisibility(allowLoadMore ? View.VISIBLE : View.GONE);
        }
        if (refreshLayout != null) {
            //关闭刷新状态
            refreshLayout.bF24();
            //设置是否加载到了最后一页
            if (presenter.getPaging().isLastPaged()) {
                refreshLayout.NE23();
            } else {
                refreshLayout.IL19();
            }
        }
        // bindTopThree runs before the adapter is notified, so the header and the list show the
        // same user list. bindTopThree itself returns early if the header groups are missing.
        if (recyclerView != null) {
            bindTopThree();
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A new ImageLoader(-1) is created on every call, even when the presenter already exists.
     * bindTopThree depends on it being set.
     */
    @Override
    public BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new ClickListener(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    /**
     * The gold, silver and bronze hooks are empty. bindTopThree calls each one after that rank's
     * common fields are bound, and subclasses can override them to bind more.
     */
    public void bindGoldExtra(User gold) {
    }

    public void bindSilverExtra(User silver) {
    }

    public void bindBronzeExtra(User bronze) {
    }

    /**
     * An empty keyword does nothing. Otherwise the filter flag is stored for later detail dialogs
     * and the keyword is set. The view always resets to the day ranking, with its tab selected and
     * the list cleared, before refreshing.
     */
    public void search(String keyword, boolean isFiltered) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        this.isFiltered = isFiltered;
        presenter.setKeyword(keyword);
        presenter.setRankType(ClickListener.DAY);
        updateTabSelection();
        presenter.refresh();
    }
}
