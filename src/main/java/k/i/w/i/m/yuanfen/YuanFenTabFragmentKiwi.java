/*
 * Runs a home tab that stacks a header (top menu cards, a banner, a self-scrolling TV news list
 * and a profile-guide bar) above a ViewPager of child list fragments, and serves as the view for
 * YuanFenPresenter. The lifecycle hooks bind views, set up the news list and ask the presenter for
 * user data, news, banners and tabs. The presenter answers through the YuanFenView callbacks:
 * onUserListLoaded leads to initTabs and reInitFragments, and addTopMenus, showBanners and
 * showTvNews fill the header. Speed-match cards go through switchSpeedMode and applySpeedMode, and
 * confirm dialogs use their title string as an action key. Integer events on EventBus switch the
 * match labels and the throw-ball icon. Page selection sets the day or night colours and the
 * nightMode flag, which updateProfileGuide then reads.
 */
package k.i.w.i.m.yuanfen;

import yuanfenmvp.YuanFenPresenter;
import yuanfenmvp.YuanFenView;

import loader.ImageLoader;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.activity.CoreActivity;
import com.app.dialog.TwoButtonDialog;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.GuideProfileInfo;
import com.app.model.protocol.bean.NewbieTaskGuide;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.TipPopup;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.HighlightShape;
import com.cody.view.SpanTextView;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.dialog.BirthdayDialog;
import com.bravatro.kiwi.dialog.FastDialogLimitDialog;
import com.bravatro.kiwi.view.LoadingTextView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

import k.i.w.i.m.nearby.NearbyFragment;
import k.i.w.i.m.night.NightFragmentKiwi;
import k.i.w.i.m.positiveenergy.PositiveEnergyFragmentKiwi;
import k.i.w.i.m.recommend.RecommendFragmentKiwi;
import k.i.w.i.m.yuanfen.tvnews.TvScrollViewKiwi;
import k.i.w.i.m.yuanfen.userfilter.FiltrateConditionDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import listener.NormalClickListener;

import adapter.BannerAdapter;
import pager.TabPagerAdapter;

import app.api.ApiFactory;
import app.api.EmoticonRepository;
import app.voicecall.CallDialogManager;
import callback.PluginCheckCallback;
import mvp.BasePresenter;
import core.EmoticonParser;
import executor.ExecutorHolder;
import guidecomponent.GuideHighlight;
import newsadapter.TvNewsAdapter;
import recycler.ItemViewHolder;
import refresh.RefreshLoadMoreListener;
import uihelper.MainThreadPoster;
import uihelper.ViewHelper;

/**
 * Fields are public and shared with the anonymous listeners below, so the state those listeners
 * read (presenter, tabMenus, the news views) lives here rather than in locals.
 */
public class YuanFenTabFragmentKiwi extends BaseFragment implements YuanFenView, ImageLoader {

    /**
     * Created on the first getPresenter call and reused after that. Almost every method here
     * dereferences it without a null check, so it has to exist before those methods run.
     */
    public YuanFenPresenter presenter;
    /**
     * Set only after a failed user-list load has built the default tabs, so a later failure does
     * not call initTabs(null) again.
     */
    public boolean menuLoadAttempted = false;

    // ---------- 视图引用 ----------
    public ViewPager viewPager;
    public ImageView rankDiamondIcon;
    public AppBarLayout appBar;
    public LinearLayout topMenusLayout;
    public TextView perfectText;
    /**
     * Replaced by a new instance on every getPresenter call; addTopMenus uses it to load card
     * backgrounds, card icons and the home background.
     */
    public EmoticonParser imageLoader;
    public Banner banner;
    public BannerAdapter bannerAdapter;
    /**
     * The three direct child references are what onRefresh uses while tabMenus is null;
     * reInitFragments only assigns them when it creates a new fragment.
     */
    public RecommendFragmentKiwi recommendFragment;
    public NearbyFragment nearbyFragment;
    public PositiveEnergyFragmentKiwi positiveEnergyFragment;
    /**
     * Stays null until reInitFragments receives a non-empty server list; onRefresh uses null to
     * fall back to the direct fragment fields.
     */
    public List<TabMenu> tabMenus;
    /**
     * Set on each onRefresh and cleared by onFinishRefresh, so the posted finishRefresh(0) runs
     * once per refresh cycle.
     */
    public boolean refreshScrollPending = true;
    /**
     * Looked up only when the user has a newbie task guide and nulled again when there is none, so
     * customBus may see null here.
     */
    public View taskGuideView;
    /**
     * True until showTvNews first runs; that first call rebinds the adapter and starts scrolling,
     * and later calls only resume a stopped scroll.
     */
    public boolean firstLoadPending = true;
    public TextView taskMoneyText;
    /**
     * The two match labels are the title views of the fast-audio and fast-video cards that
     * addTopMenus creates; they stay null when no such card exists.
     */
    public LoadingTextView audioMatchText;
    public LoadingTextView videoMatchText;
    public ConstraintLayout guideLinesLayout;
    /**
     * Cleared while the positive-energy page is selected; updateProfileGuide then hides the guide
     * bar.
     */
    public boolean showProfileGuide = true;
    public SpanTextView profileTitleText;
    public ImageView birthdayCakeIcon;
    public SVGAImageView nightChatSvga;
    /**
     * True while the night-chat page is selected; updateProfileGuide uses it to pick the night
     * colour and title.
     */
    public boolean nightMode = false;
    public View headerBgView;
    public SmartRefreshLayout refreshLayout;
    public RelativeLayout slidingTabContainer;
    public ImageView nightChatBgImage;
    public ImageView topBgImage;
    public SlidingTabLayout tabLayout;
    public TabPagerAdapter fragmentAdapter;
    public ImageView throwBallIcon;
    public SVGAImageView redPacketGuideView;
    public SVGAImageView guideSpeedSvga;

    // ---------- 业务辅助类 ----------
    public TvScrollViewKiwi newsScrollView = null;
    public TvScrollViewKiwi.SmoothScrollLayoutManager scrollLayoutManager = null;
    public TvNewsAdapter newsAdapter = null;

    // ---------- 点击监听器 ----------
    public NormalClickListener clickListener = new NormalClickListener() {

        @Override
        public void onNormalClick(View view) {
            // Menu cards carry their TabMenu as a tag; a clicked view without a TabMenu tag does
            // nothing.
            if (view.getId() == R.id.rl_top_menu) {
                Object o = view.getTag();
                if (o instanceof TabMenu) {
                    TabMenu menu = (TabMenu) o;
                    openMenu(menu);
                }
            } else if (view.getId() == R.id.svga_redpacket_guide) {
                // Records the click time under a key suffixed with the user id, so each account
                // keeps its own value.
                SPManager.getInstance().putLong(
                        "last_show_redpacket_guide_time"
                                + presenter.getUserInfo().getId(),
                        System.currentTimeMillis());
                presenter.getUrlRouter().openUrl("url://m/tasks?refresh=1");
            } else if (view.getId() == R.id.iv_enter_throw_ball) {
                showThrowBallRule();
            } else if (view.getId() == R.id.cl_task_guide) {
                // 新手任务引导点击
                NewbieTaskGuide newbieTaskGuide = presenter.getUserInfo().getNewbie_task_guide();
                // Opens only when the guide still exists and has a client URL.
                if (newbieTaskGuide != null && !TextUtils.isEmpty(newbieTaskGuide.getClient_url())) {
                    presenter.getEnv().getUrlRouter().openUrl(newbieTaskGuide.getClient_url());
                }
            } else if (view.getId() == R.id.iv_filtrate) {
                // filterListener answers any dialog result by triggering a refresh of the current
                // tab.
                new FiltrateConditionDialog(getContext(), filterListener).show();
            } else if (view.getId() == R.id.iv_cake) {
                // The dialog needs a context, so a detached fragment skips it.
                if (getContext() == null) return;
                new BirthdayDialog(getContext()).show();
            } else if (view.getId() == R.id.iv_rank_diamond) {
                // Opens the rank URL without checking it; showRankDiamond only shows this icon
                // when that URL is non-empty.
                if (presenter.getClientConfig() != null) {
                    presenter.getEnv().getUrlRouter().openUrl(presenter.getClientConfig().getRank_client_url());
                }
            }
        }

    };

    // ---------- 各种对话框监听器 ----------
    public TwoButtonDialog.ButtonListener speedSwitchListener = new TwoButtonDialog.ButtonListener() {

        @Override
        public void onConfirm(String title) {
            // 确认切换速配模式
            presenter.confirmSpeedSwitch(title);
        }

        @Override
        public void onButtonClick(String title, String btnName) {
        }
    };

    /**
     * The title is the action string passed to showConfirmDialog. For close_throw_ball, a button
     * click or cancel posts integer 6, which onEventMainThread answers by clearing the match
     * result and resetting the labels; confirm stops the current speed mode instead.
     */
    public TwoButtonDialog.ButtonListener closeDialogListener = new TwoButtonDialog.ButtonListener() {

        @Override
        public void onButtonClick(String title, String btnName) {
            if (TextUtils.equals(title, "close_throw_ball")) {
                EventBus.getDefault().post(6);
            }
        }

        @Override
        public void onCancel(String title) {
            if (TextUtils.equals(title, "close_throw_ball")) {
                EventBus.getDefault().post(6);
            }
        }

        @Override
        public void onConfirm(String title) {
            if (TextUtils.equals(title, "close_throw_ball")) {
                presenter.stopSpeedMode(presenter.getSpeedMode());
            } else if (TextUtils.equals(title, "close_video_speed")) {
                presenter.closeSpeed("video");
            } else if (TextUtils.equals(title, "close_voice_speed")) {
                presenter.closeSpeed("audio");
            }
        }
    };

    // ---------- TV 新闻滚动监听 ----------
    public TvScrollViewKiwi.ScrollListener newsItemCallback = new TvScrollViewKiwi.ScrollListener() {

        @Override
        public void onItemReached(RecyclerView view, final int position) {
            // Checks the position against the presenter's list before any lookup, so positions
            // from a list that has shrunk are dropped.
            if (position < 0 || position >= presenter.getTelevisions().size()) {
                return;
            }
            final Televisions televisions = presenter.getTelevision(position);
            final View itemView;
            // Any exception from the layout manager ends handling for this item without a
            // countdown.
            try {
                itemView = scrollLayoutManager.findViewByPosition(position);
            } catch (Exception e) {
                return;
            }
            if (itemView == null) {
                return;
            }
            // The holder is cast before the item data is null-checked, so a null item still costs
            // the view lookup.
            final ItemViewHolder holder = (ItemViewHolder) newsScrollView.getChildViewHolder(itemView);
            if (televisions == null) {
                return;
            }
            final SVGAImageView newsSvga = (SVGAImageView) holder.findView(R.id.iv_news_svga);
            final AnsenTextView goTvText = (AnsenTextView) holder.findView(R.id.tv_go_tv);
            final AnsenTextView lockText = (AnsenTextView) holder.findView(R.id.tv_lock);
            final View lockLayout = holder.findView(R.id.ll_lock);
            YuanFenTabFragmentKiwi.this.loadTvNewsBackground(newsSvga, televisions);

            // Item views are recycled, so a timer left on this view from an earlier item is
            // cancelled first; without that, two countdowns would write to the same lock label.
            int counterTag = R.id.yuanfen_tv_counter;
            CountDownTimer oldCounter = (CountDownTimer) itemView.getTag(counterTag);
            if (oldCounter != null) {
                oldCounter.cancel();
            }
            // Runs for the item's seconds times 1000 ms and ticks once a second; for 5 seconds
            // that is 5000 ms with about five ticks.
            final CountDownTimer counter = new CountDownTimer((long) (televisions.getSeconds() * 1000), 1000L) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (lockText != null) {
                        // Adds one whole second so the label rounds up: 4300 ms left shows 5s and
                        // 300 ms left shows 1s.
                        lockText.setText(String.format("锁屏中%ds", millisUntilFinished / 1000 + 1));
                    }
                }

                @Override
                public void onFinish() {
                    cancel();
                    // On the last item, scrolling stops and the lock row, if visible, swaps for
                    // the go-to-TV button. Any other item resumes the scroll instead.
                    if (position == presenter.getTelevisions().size() - 1) {
                        // Marking the list stopped is what lets a later showTvNews call resume it
                        // through isStoped.
                        newsScrollView.setStoped(true);
                        if (lockLayout != null && goTvText != null && lockLayout.getVisibility() == View.VISIBLE) {
                            lockLayout.setVisibility(View.INVISIBLE);
                            goTvText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        newsScrollView.resumeScroll();
                    }
                }
            };
            counter.start();
            itemView.setTag(counterTag, counter);
        }

        // Runs when an item scrolls out: it drops the SVGA drawable and cancels that item's
        // countdown so it cannot resume the scroll or edit a view that has left.
        @Override
        public void onItemLeft(RecyclerView view, int position) {
            if (position < 0 || position >= presenter.getTelevisions().size()) {
                return;
            }
            View lastItemView = scrollLayoutManager.findViewByPosition(position);
            if (lastItemView == null) {
                return;
            }
            SVGAImageView recordSvga = (SVGAImageView) lastItemView.findViewById(R.id.iv_news_svga);
            if (recordSvga != null) {
                // With clear-on-stop set and the drawable removed, a recycled view does not show
                // the previous item's background.
                recordSvga.setClearOnStop(true);
                recordSvga.setImageDrawable(null);
            }
            CountDownTimer timer = (CountDownTimer) lastItemView.getTag(R.id.yuanfen_tv_counter);
            if (timer != null) {
                timer.cancel();
            }
        }
    };

    /**
     * Any filter-dialog result starts an automatic refresh through finishRefresh.
     */
    public TwoButtonDialog.ResultListener filterListener = (title, btnName) -> finishRefresh();

    /**
     * Registered in showBanners. It does nothing after onDestroy has nulled the banner, or when
     * the item has no redirect URL.
     */
    private void onBannerClick(com.app.model.protocol.bean.Banner data, int position) {
        if (banner != null && data != null && !TextUtils.isEmpty(data.getRedirect_url())) {
            presenter.getEnv().getUrlRouter().openUrl(data.getRedirect_url());
        }
    }

    /**
     * Starts the refresh layout's automatic refresh; before the layout is bound this does nothing.
     */
    public void finishRefresh() {
        SmartRefreshLayout refreshLayout = this.refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Public entry point that simply re-runs updateProfileGuide.
     */
    public void refreshProfileGuide() {
        updateProfileGuide();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_nearby_tab_kiwi);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        // Registered here and unregistered in onDestroy, so Integer events reach onEventMainThread
        // for the whole life of the content.
        EventBus.getDefault().register(this);
        guideSpeedSvga = (SVGAImageView) findViewById(R.id.iv_guide_speed);
        topMenusLayout = (LinearLayout) findViewById(R.id.ll_top_menus);
        redPacketGuideView = (SVGAImageView) findViewById(R.id.svga_redpacket_guide);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        newsScrollView = (TvScrollViewKiwi) findViewById(R.id.tv_news_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is on and load-more is off, so paging is left to the child fragments.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        throwBallIcon = (ImageView) findViewById(R.id.iv_enter_throw_ball);
        taskMoneyText = (TextView) findViewById(R.id.tv_task_money);
        banner = (Banner) findViewById(R.id.banner);
        topBgImage = (ImageView) findViewById(R.id.iv_top_bg);
        nightChatBgImage = (ImageView) findViewById(R.id.night_chat_bg);
        nightChatSvga = (SVGAImageView) findViewById(R.id.svga_night_chat_bg);
        slidingTabContainer = (RelativeLayout) findViewById(R.id.rl_sliding_tab);
        headerBgView = findViewById(R.id.view_bg);
        birthdayCakeIcon = (ImageView) findViewById(R.id.iv_cake);
        rankDiamondIcon = (ImageView) findViewById(R.id.iv_rank_diamond);
        guideLinesLayout = (ConstraintLayout) findViewById(R.id.cl_guide_lines);
        profileTitleText = (SpanTextView) findViewById(R.id.tv_profile_title);
        perfectText = (TextView) findViewById(R.id.tv_perfect);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps two pages on each side of the current one alive, so child fragments keep their
        // state while the user swipes between nearby tabs.
        viewPager.setOffscreenPageLimit(2);
        setNeedStatistical(false);
        // Runs after birthdayCakeIcon is bound, because the birthday guide anchors to that icon.
        showBirthdayGuide();
    }

    /**
     * Sets up the auto-scrolling news list and shows the icons that depend on client config and
     * user sex.
     */
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // With no item animator, adapter updates redraw items without change animations.
        newsScrollView.setItemAnimator(null);
        scrollLayoutManager = new TvScrollViewKiwi.SmoothScrollLayoutManager(getContext());
        newsScrollView.setLayoutManager(scrollLayoutManager);
        newsAdapter = new TvNewsAdapter(presenter);
        newsScrollView.setNestedScrollingEnabled(false);
        // The scroll callback is attached before the adapter, so items bound by setAdapter already
        // report to newsItemCallback.
        newsScrollView.setCallBack(newsItemCallback);
        newsScrollView.setAdapter(newsAdapter);

        showThrowBallIcon();
        showRankDiamond();

        // The filter button is hidden unless the user is male.
        if (presenter.getUserInfo().isMan()) {
            setVisibility(R.id.iv_filtrate, View.VISIBLE);
        }
    }

    /**
     * Refreshes the header parts that can change while the tab is in the background: red-packet
     * icon, news list, profile guide and speed guide.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateRedPacketIcon();
        // Loads news only when the presenter has no list yet, so returning to the page does not
        // refetch.
        if (presenter.getNewsList() == null) {
            presenter.loadNewsList();
        }
        updateProfileGuide();
        showSpeedGuide();
    }

    /**
     * Ends the refresh animation at most once per pull, because the flag is cleared before
     * posting.
     */
    @Override
    public void onFinishRefresh() {
        super.onFinishRefresh();
        if (refreshLayout != null && refreshScrollPending) {
            refreshScrollPending = false;
            // Posted to the layout's queue, so the zero-delay finish runs after the current frame
            // instead of inside the base callback.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefresh(0);
                }
            });
        }
    }

    /**
     * Destroys and nulls the banner so showBanners and onBannerClick, which both check for null,
     * do nothing afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event. Value 8
     * shows the matching text on the label of the current speed mode, 6 clears the match result
     * and restores both labels, and 20 and 21 swap the throw-ball icon image.
     */
    @Subscribe
    public void onEventMainThread(Integer event) {
        if (event == 8) {
            String speedMode = presenter.getSpeedMode();
            if (TextUtils.equals(speedMode, "video") && videoMatchText != null) {
                videoMatchText.setText("匹配中");
                videoMatchText.startLoading();
            }
            if (TextUtils.equals(speedMode, "audio") && audioMatchText != null) {
                audioMatchText.setText("匹配中");
                audioMatchText.startLoading();
            }
        } else if (event == 6) {
            presenter.setMatchResult(null);
            resetMatchLabels();
        } else if (event == 20) {
            throwBallIcon.setImageResource(R.mipmap.icon_throw_ball_matching_kiwi);
        } else if (event == 21) {
            throwBallIcon.setImageResource(R.mipmap.icon_throw_ball_kiwi);
        }
    }

    /**
     * Runs once for the first display: sets the statistics class name and asks the presenter for
     * user data, news, user info and banners before showing the task guide.
     */
    @Override
    public void onFirstLoad() {
        className = "YuanFenTabFragment";
        presenter.loadUserData();
        presenter.refreshTvNews();
        presenter.refreshUser();
        presenter.loadBanners();
        showTaskGuide();
    }

    /**
     * When visible, refreshes the guides, marks the tab visible in a static flag, loads news if
     * missing and forwards visibility to every added BaseFragment child.
     */
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            showTaskGuide();
            updateProfileGuide();
            YuanFenPresenter.isTabVisible = true;
            if (presenter.getNewsList() == null) {
                presenter.loadNewsList();
            }
            MLog.d("tab_log", "onFragmentVisibleChange " + isVisible);
            if (fragmentAdapter != null) {
                List<Fragment> fragments = fragmentAdapter.getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BaseFragment && fragment.isAdded()) {
                        ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                    }
                }
            }
            // An empty menu row means addTopMenus has not filled it yet, so the presenter is asked
            // to refresh again.
            checkEmptyTopMenus();
            return;
        }
        // When hidden, stops and removes the speed-guide animation in the same way as
        // stopSpeedGuide.
        if (guideSpeedSvga.getVisibility() == View.VISIBLE) {
            guideSpeedSvga.stopAnimation();
            guideSpeedSvga.clearAnimation();
            guideSpeedSvga.setVisibility(View.GONE);
        }
        YuanFenPresenter.isTabVisible = false;
        MLog.d("tab_log", "onFragmentVisibleChange " + isVisible);
    }

    /**
     * Refreshes only the child shown in the current tab, then always reloads user info.
     */
    @Override
    public void onRefresh(RefreshLoadMoreListener refreshLayout) {
        refreshScrollPending = true;
        // With default tabs, tab 0 refreshes the recommend fragment. Any other tab refreshes the
        // nearby fragment if one exists, and only without one the positive-energy fragment.
        if (tabMenus == null) {
            if (tabLayout.getCurrentTab() == 0 && recommendFragment != null) {
                if (recommendFragment.isAdded()) {
                    recommendFragment.refreshData();
                }
            } else if (nearbyFragment != null) {
                if (nearbyFragment.isAdded()) {
                    nearbyFragment.refreshData();
                }
            } else if (positiveEnergyFragment != null && positiveEnergyFragment.isAdded()) {
                positiveEnergyFragment.refreshData();
            }
        } else {
            // With server tabs, the current tab index selects the TabMenu. Only the recommend,
            // near and night_chat styles are refreshed here. An index or cast exception is
            // swallowed, so that pull refreshes no child.
            try {
                TabMenu menu = tabMenus.get(tabLayout.getCurrentTab());
                if ("recommend".equals(menu.getStyle())) {
                    RecommendFragmentKiwi fragment = (RecommendFragmentKiwi) menu.getFragment();
                    if (fragment.isAdded()) {
                        fragment.refreshData();
                    }
                } else if ("near".equals(menu.getStyle())) {
                    NearbyFragment fragment2 = (NearbyFragment) menu.getFragment();
                    if (fragment2.isAdded()) {
                        fragment2.refreshData();
                    }
                } else if ("night_chat".equals(menu.getStyle())) {
                    NightFragmentKiwi nightFragment = (NightFragmentKiwi) menu.getFragment();
                    if (nightFragment.isAdded()) {
                        nightFragment.refreshData();
                    }
                }
            } catch (Exception e) {
            }
        }
        presenter.refreshUser();
    }

    /**
     * Calls refreshTvNews again while the menu row still has no children.
     */
    public final void checkEmptyTopMenus() {
        if (topMenusLayout != null && topMenusLayout.getChildCount() < 1) {
            presenter.refreshTvNews();
        }
    }

    // ==================== YuanFenView 接口实现 ====================

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new YuanFenPresenter(this);
        }
        imageLoader = new EmoticonParser(-1);
        return presenter;
    }


    /**
     * Builds the tab set from the user-list response.
     */
    @Override
    public void onUserListLoaded(UserListP resp) {
        // A null response means the load failed: the first failure builds the default recommend
        // and nearby tabs, and later failures change nothing.
        if (resp == null) {
            // 加载失败
            if (!menuLoadAttempted) {
                initTabs(null);// 使用默认 Tab（推荐+附近）
                menuLoadAttempted = true;
            }
            return;
        }
        // Successful responses are cached in the session API under the key yuanfen before the tabs
        // are built.
        ApiFactory.getSessionApi().putCache("yuanfen", resp);
        // 用返回的 tabs 刷新新 Tab
        initTabs(resp.getTabs());
    }

    /**
     * Hides the banner for a null or empty list, reuses the adapter when one exists, and otherwise
     * does the first-time setup.
     */
    @Override
    public void showBanners(final List<com.app.model.protocol.bean.Banner> list) {
        if (banner == null) {
            return;
        }
        if (list == null || list.size() < 1) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        if (bannerAdapter != null) {
            bannerAdapter.setBanners(list);
        } else {
            // First-time setup ties the banner to the activity lifecycle, adds a circle indicator
            // and routes clicks to onBannerClick.
            bannerAdapter = new BannerAdapter(list, "normal");
            banner.setAdapter(bannerAdapter);
            banner.addBannerLifecycleObserver(getActivity())//添加生命周期观察者
                    .setIndicator(new CircleIndicator(getActivity()));
            bannerAdapter.setOnBannerListener(this::onBannerClick);
        }
    }

    /**
     * Builds the pager once. Until the fragment is attached it re-posts itself every 100 ms with
     * the same menus, with no limit on retries. Once an adapter exists, every later call returns,
     * so only the first attached call chooses the tabs.
     */
    public synchronized void initTabs(final List<TabMenu> menus) {
        if (!isAdded()) {
            // Fragment 未挂载时延迟重试
            ExecutorHolder.getInstance().getMainExecutor().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    initTabs(menus);
                }
            }, 100L);
            return;
        }
        if (fragmentAdapter != null) {
            return;  // 已初始化，避免重复创建
        }
        fragmentAdapter = new TabPagerAdapter(getChildFragmentManager());
        fragmentAdapter.setupWithTabs(viewPager, tabLayout);
        // Restyles the header on each page change: the night-chat page gets the night background,
        // colours and SVGA, and every other page gets the day look.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Fragment fragment = fragmentAdapter.getFragments().get(position);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topMenusLayout
                        .getLayoutParams();
                int textSelectDayColor = Color.parseColor("#333333");
                int textUnselectedDayColor = Color.parseColor("#999999");
                int textUnselectedNightColor = Color.parseColor("#BFBFBF");
                int textNightSlidingColor = Color.parseColor("#f7f7f7");
                int defaultTabBgColor = Color.parseColor("#FFFFFF");
                int tabNightBgColor = getResources().getColor(R.color.picture_color_transparent);
                int indicatorDayStartColor = Color.parseColor("#6D8AFC");
                int indicatorDayEndColor = Color.parseColor("#A722FF");
                // Hides the profile guide only on the positive-energy page.
                YuanFenTabFragmentKiwi.this.showProfileGuide = !(fragment instanceof PositiveEnergyFragmentKiwi);
                if (fragment instanceof NightFragmentKiwi) {
                    // 当前在夜聊页
                    YuanFenTabFragmentKiwi.this.nightMode = true;
                    // The top margin here is 10 raw pixels, while the other sides are converted
                    // from dp.
                    params.setMargins(DisplayHelper.dp2px(10), 10, 0, DisplayHelper.dp2px(10));
                    if (headerBgView != null) {
                        headerBgView.setBackgroundColor(Color.parseColor("#FF480A8C"));
                    }

                    // Maps, in order, to indicator start and end, selected text, unselected text,
                    // tab background and container background; both backgrounds use the
                    // transparent colour here.
                    YuanFenTabFragmentKiwi.this.applyTabColors(textNightSlidingColor,textNightSlidingColor,defaultTabBgColor
                            ,textUnselectedNightColor,tabNightBgColor,tabNightBgColor);
                    setVisibility(nightChatBgImage, View.VISIBLE);
                    setVisibility(nightChatSvga, View.VISIBLE);
                    if (nightChatSvga != null) {
                        nightChatSvga.playSvga("yuanfen_night_chat_bg.svga");
                    }
                } else {
                    // 当前不在夜聊页
                    YuanFenTabFragmentKiwi.this.nightMode = false;
                    setVisibility(nightChatBgImage, View.GONE);
                    if (headerBgView != null) {
                        headerBgView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                    }
                    if (nightChatSvga != null) {
                        nightChatSvga.setClearOnStop(true);
                        nightChatSvga.setImageDrawable(null);
                        setVisibility(nightChatSvga, View.GONE);
                    }
                    // The day margins are set only when a home background URL exists; otherwise
                    // the margins set earlier stay in place.
                    if (presenter.getClientConfig() != null && !TextUtils.isEmpty(presenter.getClientConfig().getHome_bg_url())) {
                        params.setMargins(DisplayHelper.dp2px(10), 0, 0, DisplayHelper.dp2px(50));
                    }
                    YuanFenTabFragmentKiwi.this.applyTabColors(indicatorDayStartColor,indicatorDayEndColor,textSelectDayColor,textUnselectedDayColor,defaultTabBgColor,defaultTabBgColor);

                }
                // Runs after nightMode is set, so the profile guide picks the colour and title for
                // the new page.
                updateProfileGuide();
                // Applies the margins changed above; changing the params object alone does not
                // relayout the row.
                topMenusLayout.setLayoutParams(params);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Server tabs go through reInitFragments; a null or empty list gets two fixed tabs
        // instead.
        if (menus != null && menus.size() > 0) {
            reInitFragments(menus);
        } else {
            // Fallback tabs also fill the direct fragment fields, which are the targets of
            // onRefresh while tabMenus is null.
            recommendFragment = new RecommendFragmentKiwi();
            fragmentAdapter.addFragment(recommendFragment, "推荐");
            nearbyFragment = new NearbyFragment();
            fragmentAdapter.addFragment(nearbyFragment, getString(R.string.nearby_person));
            fragmentAdapter.notifyDataChanged();
        }
    }

    /**
     * Shows the news list. The first call rebinds the adapter and starts scrolling; later calls
     * resume only if the last item's countdown stopped the scroll.
     */
    @Override
    public void showTvNews() {
        setVisibility(newsScrollView, View.VISIBLE);
        if (firstLoadPending) {
            newsAdapter.notifyDataSetChanged();
            newsScrollView.startScroll();
            firstLoadPending = false;
        } else if (newsScrollView.isStoped()) {
            newsScrollView.resumeScroll();
        }
    }

    /**
     * Needs an existing adapter and a non-empty list. Each menu reuses the fragment the adapter
     * already has for it, or creates one by style. Styles other than the four below get no
     * fragment, and setTabs runs last so every menu already carries its fragment.
     */
    @Override
    public void reInitFragments(List<TabMenu> tabs) {
        if (tabs == null || fragmentAdapter == null || tabs.size() == 0) {
            return;
        }
        tabMenus = tabs;
        for (TabMenu tabMenu : tabs) {
            if ("night_chat".equals(tabMenu.getStyle())) {
                Fragment fragment = fragmentAdapter.getFragment(tabMenu);
                if (fragment == null) {
                    // Night-chat fragments are not kept in a field, so onRefresh reaches them only
                    // through tabMenus.
                    fragment = NightFragmentKiwi.create(tabMenu);
                }
                tabMenu.setFragment(fragment);
            } else if ("recommend".equals(tabMenu.getStyle())) {
                Fragment fragment2 = fragmentAdapter.getFragment(tabMenu);
                if (fragment2 == null) {
                    fragment2 = RecommendFragmentKiwi.newInstance(tabMenu);
                    recommendFragment = (RecommendFragmentKiwi) fragment2;
                }
                tabMenu.setFragment(fragment2);
            } else if ("near".equals(tabMenu.getStyle())) {
                Fragment fragment3 = fragmentAdapter.getFragment(tabMenu);
                if (fragment3 == null) {
                    fragment3 = NearbyFragment.create(tabMenu);
                    nearbyFragment = (NearbyFragment) fragment3;
                }
                tabMenu.setFragment(fragment3);
            } else if ("arthury".equals(tabMenu.getStyle())) {
                Fragment fragment4 = fragmentAdapter.getFragment(tabMenu);
                if (fragment4 == null) {
                    fragment4 = PositiveEnergyFragmentKiwi.create(tabMenu);
                    positiveEnergyFragment = (PositiveEnergyFragmentKiwi) fragment4;
                }
                tabMenu.setFragment(fragment4);
            }
        }
        fragmentAdapter.setTabs(tabs);
    }

    /**
     * Builds one card per menu item and appends it to the menu row; a null list adds nothing.
     */
    @Override
    public void addTopMenus(List<TabMenu> data) {
        if (data == null) {
            return;
        }
        int total = data.size();

        for (int i = 0; i < data.size(); i++) {
            TabMenu item = data.get(i);
            // Inflated without a parent, so the card's size comes from the layout params passed to
            // addView below.
            View contentView = LayoutInflater.from(RuntimeData.getInstance().getContext()).inflate(R.layout.layout_square_top_menu_kiwi, null);
            RelativeLayout mRLContainer = (RelativeLayout) contentView
                    .findViewById(R.id.rl_top_menu);
            ImageView mIVBg = (ImageView) contentView.findViewById(R.id.iv_bg);
            SVGAImageView svgaImageView = (SVGAImageView) contentView.findViewById(R.id.svga);
            LoadingTextView mTVTitle = (LoadingTextView) contentView.findViewById(R.id.tv_title);
            LoadingTextView mTVSubTitle = (LoadingTextView) contentView.findViewById(R.id.tv_sub_title);
            mTVTitle.setText(item.getTitle());
            if (!TextUtils.isEmpty(item.getTitle_color())) {
                mTVTitle.setTextColor(Color.parseColor(item.getTitle_color()));
            }

            mTVSubTitle.setText(item.getSub_head());
            imageLoader.loadImage(item.getBg_url(), mIVBg);
            // An empty icon URL or one without .svga uses the static icon view; otherwise the SVGA
            // view plays the icon.
            if (TextUtils.isEmpty(item.getIcon_url()) || !item.getIcon_url().contains(".svga")) {
                svgaImageView.setVisibility(View.INVISIBLE);
                AnsenImageView imageView = (AnsenImageView) contentView.findViewById(R.id.iv_tab_icon);
                imageView.setVisibility(View.VISIBLE);
                imageLoader.loadImage(item.getIcon_url(), imageView);
            } else {
                svgaImageView.loadSvga(item.getIcon_url());
            }
            // Fast-video and fast-audio cards become the match labels, tagged with the item title;
            // a later card of the same kind replaces the earlier one.
            if (item.isFastVideo()) {
                videoMatchText = mTVTitle;
                videoMatchText.setTag(item.getTitle());
            } else if (item.isFastAudio()) {
                audioMatchText = mTVTitle;
                audioMatchText.setTag(item.getTitle());
            }
            contentView.setTag(item);
            mRLContainer.setOnClickListener(clickListener);
            // Splits the screen width minus 30dp of edge space and 8dp per gap among the cards.
            // For 3 cards on a 360dp screen: 360 − 30 − 16 = 314dp, about 104dp each.
            int width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30) - DisplayHelper.dp2px(((total - 1) * 8));
            int singleWidth = width / total;
            // With more than four cards each card takes a quarter of (width − 50dp − 24dp); on a
            // 360dp screen that is 286dp / 4, about 71dp, so the cards no longer all fit on
            // screen.
            if (total > 4) {
                int width5 = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(50) - DisplayHelper.dp2px((3 * 8));
                singleWidth = width5 / 4;
            }
            int height = DisplayHelper.dp2px(80);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(singleWidth, height);
            // Every card gets a fixed 80dp height and an 8dp right gap; the row padding is reset
            // to the same values on each pass.
            params.setMargins(0, 0, DisplayHelper.dp2px(8), 0);
            topMenusLayout.setPadding(DisplayHelper.dp2px(15), DisplayHelper.dp2px(5), 0, DisplayHelper.dp2px(13));
            topMenusLayout.addView(contentView, params);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topMenusLayout.getLayoutParams();
        // A home background URL gets a 50dp bottom margin and loads the image into topBgImage;
        // without one the margin is 10dp. Left margins here are 0.
        if (presenter.getClientConfig() != null && !TextUtils.isEmpty(presenter.getClientConfig().getHome_bg_url())) {
            params.setMargins(0, 0, 0, DisplayHelper.dp2px(50));
            imageLoader.loadImage(presenter.getClientConfig().getHome_bg_url(), topBgImage);
        } else {
            params.setMargins(0, 0, 0, DisplayHelper.dp2px(10));
        }
        topMenusLayout.setLayoutParams(params);
    }

    /**
     * Clears the guide on the user object as well, so a later showTaskGuide keeps the view hidden.
     */
    @Override
    public void hideTaskGuide() {
        presenter.getUserInfo().setNewbie_task_guide(null);
        setVisibility(taskGuideView, View.GONE);
    }

    /**
     * Wires clicks, pull-to-refresh and app-bar scrolling. The RefreshLoadMoreListener is built
     * with this fragment and not stored in a field.
     */
    @Override
    public void addViewAction() {
        setViewClickListener(R.id.svga_redpacket_guide, clickListener);
        new RefreshLoadMoreListener(refreshLayout, this);
        setViewClickListener(R.id.iv_enter_throw_ball, clickListener);
        setViewClickListener(R.id.iv_cake, clickListener);
        setViewClickListener(R.id.iv_filtrate, clickListener);
        // Fades the header background and grows the profile-guide bar as the app bar collapses.
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            public ViewGroup.LayoutParams params;

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateChangeListener.State state, int verticalOffset) {
                // Expanded: the header background is fully transparent and the guide bar has zero
                // height.
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    //展开状态
                    headerBgView.setAlpha(0);
                    if (guideLinesLayout != null) {
                        params = guideLinesLayout.getLayoutParams();
                        params.height = DisplayHelper.dp2px(0);
                        guideLinesLayout.setLayoutParams(params);
                    }
                } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    //折叠状态
                    headerBgView.setAlpha(1);
                    if (guideLinesLayout != null) {
                        params = guideLinesLayout.getLayoutParams();
                        params.height = DisplayHelper.dp2px(33);
                        guideLinesLayout.setLayoutParams(params);
                    }

                } else {
                    //中间状态
                    headerBgView.setAlpha(0);
                    if (guideLinesLayout != null) {
                        params = guideLinesLayout.getLayoutParams();
                        // In between, the height scales with the offset in whole dp; an offset of
                        // −100 over a 200 px range gives 3300 / 200 = 16dp.
                        params.height = DisplayHelper.dp2px(Math.abs(verticalOffset) * 33 / appBarLayout.getTotalScrollRange());
                        guideLinesLayout.setLayoutParams(params);
                    }
                }
            }
        });
    }

    /**
     * Shows, wires and shakes the newbie task card when the user has a task guide, and hides it
     * otherwise.
     */
    public void showTaskGuide() {
        NewbieTaskGuide guide = presenter.getUserInfo().getNewbie_task_guide();
        if (guide != null) {
            taskGuideView = findViewById(R.id.cl_task_guide);
            setVisibility(taskGuideView, View.VISIBLE);
            setViewClickListener(taskGuideView, clickListener);
            // Formats the amount text around the character 元, with the colours and sizes passed
            // here.
            taskMoneyText.setText(ViewHelper.styleText(guide.getAmount_text(), "元", "#F7FF4F", "#ffffff", 17, 10));
            shakeView(taskGuideView);
        } else {
            setVisibility(taskGuideView, View.GONE);
            taskGuideView = null;
        }
    }

    /**
     * Shows the rank icon only when a rank URL is configured; this method never hides it again.
     */
    public final void showRankDiamond() {
        ClientConfigP clientConfigP = presenter.getClientConfig();
        if (clientConfigP != null && !TextUtils.isEmpty(clientConfigP.getRank_client_url())) {
            setVisibility(rankDiamondIcon, View.VISIBLE);
            rankDiamondIcon.setOnClickListener(clickListener);
        }
    }

    /**
     * Animates the throw-ball icon in when getSex() returns 0 and the config supports throw ball;
     * otherwise it is made invisible but keeps its space.
     */
    public final void showThrowBallIcon() {
        ClientConfigP clientConfigP = presenter.getClientConfig();
        if (presenter.getUserInfo().getSex() == 0 && clientConfigP != null && clientConfigP.isIs_support_throw_ball()) {
            ViewHelper.animateVisibility(throwBallIcon, true, false);
        } else {
            setVisibility(throwBallIcon, View.INVISIBLE);
        }
    }

    /**
     * Returns without a dialog when no current activity is available.
     */
    @Override
    public void showConfirmDialog(String text, String action) {
        CoreActivity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // action becomes the key that closeDialogListener matches on.
        TwoButtonDialog dialog = new TwoButtonDialog(activity, text, action, closeDialogListener);
        dialog.setSelectText("取消");
        dialog.setSelectedTextColor(getResources().getColor(R.color.other_color));
        dialog.setUnSelectText("确定");
        dialog.setUnSelectedTextColor(-6994946);
        dialog.setButtonStyle(0);
        dialog.show();
    }

    /**
     * Event 31 shows the throw-ball icon and the task card, and event 32 hides both. Every
     * CustomBus event is then passed to the host activity, which is cast to BaseActivity.
     */
    @Override
    public void customBus(Object obj) {
        if (obj instanceof CustomBus) {
            CustomBus event = (CustomBus) obj;
            if (event.getWhat() == 31) {
                showThrowBallIcon();
                ViewHelper.animateVisibility(taskGuideView, true, true);
            }
            if (event.getWhat() == 32) {
                ViewHelper.animateVisibility(taskGuideView, false, true);
                if (throwBallIcon.isShown()) {
                    ViewHelper.animateVisibility(throwBallIcon, false, false);
                }
            }
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus(event);
            }
        }
    }

    @Override
    public void showFastLimitDialog(TipPopup tipPopup) {
        // Uses the fragment's inherited activity field rather than getCurrentActivity.
        FastDialogLimitDialog dialog = new FastDialogLimitDialog(activity, tipPopup);
        dialog.setCallback(new PluginCheckCallback() {
            @Override
            public boolean onConfirm(Object o) {
                // A non-empty string result opens that URL; anything else re-applies the current
                // speed mode. Both paths return true.
                if (o != null) {
                    String url = (String) o;
                    if (!TextUtils.isEmpty(url)) {
                        EmoticonRepository.getInstance().openUrl(url);
                        return true;
                    }
                }
                presenter.setSpeedMode(presenter.getSpeedMode());
                return true;
            }

            @Override
            public void onCancel(Object o) {
                // Cancelling stores an empty match result, where event 6 stores null.
                presenter.setMatchResult("");
            }
        });
        dialog.show();
    }

    /**
     * Returns 0 before the tab layout is bound.
     */
    @Override
    public int getCurrentFragmentIndex() {
        if (tabLayout != null) {
            return tabLayout.getCurrentTab();
        }
        return 0;
    }

    @Override
    public void onSpeedModeChanged(String speedMode) {
        applySpeedMode(speedMode);
    }

    // ==================== 内部方法 ====================

    public final void switchSpeedMode(String speedMode) {
        if (CallDialogManager.getInstance().isBusyNow()) {
            return;
        }
        String currentMode = presenter.getSpeedMode();
        if (!TextUtils.isEmpty(currentMode) && !TextUtils.equals(speedMode, currentMode)) {
            String text = "";
            if (TextUtils.equals(currentMode, "audio")) {
                text = "确定停止语音速配并进入视频速配吗？";
            } else if (TextUtils.equals(currentMode, "video")) {
                text = "确定停止视频速配并进入语音速配吗？";
            }
            // 模式不同，弹出确认对话
            if (activity != null) {
                TwoButtonDialog dialog = new TwoButtonDialog(activity, text, speedMode, speedSwitchListener);
                dialog.setSelectText("取消");
                dialog.setSelectedTextColor(getResources().getColor(R.color.other_color));
                dialog.setUnSelectText("确定");
                dialog.setUnSelectedTextColor(-6994946);
                dialog.setButtonStyle(0);
                dialog.show();
            }
        } else {
            applySpeedMode(speedMode);
        }
    }

    /**
     * Only video and audio reach the presenter; the labels are reset for any input.
     */
    public final void applySpeedMode(String speedMode) {
        if (TextUtils.equals(speedMode, "video") || TextUtils.equals(speedMode, "audio")) {
            presenter.setSpeedMode(speedMode);
        }
        resetMatchLabels();
    }


    /**
     * Speed-match cards switch mode instead of opening their URL; every other card opens its URL
     * through the router.
     */
    public final void openMenu(TabMenu item) {
        if (item.isFastVideo()) {
            switchSpeedMode("video");
            return;
        }
        if (item.isFastAudio()) {
            switchSpeedMode("audio");
            return;
        }
        presenter.getUrlRouter().openUrl(item.getUrl());
    }

    /**
     * Skipped when guides are disabled, or for a new male user who has not finished the guide.
     */
    public final void showSpeedGuide() {
        if (presenter.isGuideDisabled()) {
            return;
        }
        if (presenter.getUserInfo().isIs_new_male() && !presenter.hasCompletedGuide()) {
            return;
        }
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.top_horizontalscrollview);
        // The top row is scrolled back to its start, even when the guide is already showing.
        horizontalScrollView.scrollTo(0,0);
        if (guideSpeedSvga.getVisibility() == View.VISIBLE) {
            return;
        }
        // The guide is marked as shown before it plays, so the mark does not depend on the
        // animation.
        presenter.markSpeedGuideShown();
        guideSpeedSvga.setVisibility(View.VISIBLE);
        if (presenter.getUserInfo().isMan()) {
            guideSpeedSvga.playSvga("icon_video_speed_guide_man.svga");
        } else {
            guideSpeedSvga.playSvga("icon_video_speed_guide_woman.svga");
        }
    }


    /**
     * During a busy call nothing happens. Until the per-user notice flag is set and while a rule
     * text exists, each tap shows the rule dialog and does not start the game; the flag is written
     * only in onButtonClick.
     */
    public final void showThrowBallRule() {
        if (CallDialogManager.getInstance().isBusyNow()) {
            return;
        }
        SPManager sp = SPManager.getInstance();
        if (!sp.getBoolean(presenter.getUserInfo().getId() + "throw_ball_notice", false)
                && !TextUtils.isEmpty(presenter.getThrowBallRule())) {
            TwoButtonDialog noticeDialog = new TwoButtonDialog(getContext(), "玩法说明",
                    presenter.getThrowBallRule(), "我知道了", "", new TwoButtonDialog.ButtonListener() {
                @Override
                public void onButtonClick(String title, String btnName) {
                    SPManager.getInstance().putBoolean(presenter.getUserInfo().getId() + "throw_ball_notice", true);
                }

                @Override
                public void onConfirm(String title) {

                }
            });
            noticeDialog.setDialogType(3);
            noticeDialog.show();
        } else {
            presenter.startThrowBall();
        }
    }

    /**
     * Also syncs the birthday cake icon with the config on every call.
     */
    public final void updateProfileGuide() {
        if (!showProfileGuide) {
            setVisibility(guideLinesLayout, View.GONE);
            return;
        }
        setVisibility(R.id.iv_cake, this.presenter.getClientConfig() != null && this.presenter.getClientConfig().isIs_birthday());
        MLog.d("guide_log", "initManUserPerfect");
        final GuideProfileInfo guideProfileInfo = this.presenter.getUserInfo().getGuide_complete_profile_info_v1();
        // Without profile guide info the bar is hidden. Night mode picks the night colour and
        // title. The colour is checked for emptiness after it is picked, the title on the day
        // value only.
        if (guideProfileInfo == null) {
            MLog.d("guide_log", "guideProfileInfo == null");
            setVisibility(guideLinesLayout, View.GONE);
            return;
        }
        MLog.d("guide_log", "guideProfileInfo != null");
        setVisibility(guideLinesLayout, View.VISIBLE);
        String guideBgColor = nightMode ? guideProfileInfo.getNight_bg_color() : guideProfileInfo.getBg_color();
        if (!TextUtils.isEmpty(guideBgColor)) {
            guideLinesLayout.setBackgroundColor(Color.parseColor(guideBgColor));
        }
        // Emptiness is checked on the day title even when nightMode shows the night title.
        if (!TextUtils.isEmpty(guideProfileInfo.getTitle())) {
            profileTitleText.setHtmlText(nightMode ? guideProfileInfo.getNight_title() : guideProfileInfo.getTitle());
        }
        if (!TextUtils.isEmpty(guideProfileInfo.getButton_content())) {
            perfectText.setText(guideProfileInfo.getButton_content());
        }
        // Replaces the click listener on each call. A click clears the guide from the user object
        // and the presenter before opening the URL, so the next update hides the bar.
        if (!TextUtils.isEmpty(guideProfileInfo.getClick_url())) {
            perfectText.setOnClickListener(new NormalClickListener() {
                @Override
                public void onNormalClick(View view) {
                    presenter.getUserInfo().setGuide_complete_profile_info_v1(null);
                    presenter.clearGuideProfile();
                    presenter.getEnv().getUrlRouter().openUrl(guideProfileInfo.getClick_url());
                }
            });
        }
    }

    /**
     * An opened red packet shows a static 16×18dp icon; otherwise a 22×24dp SVGA plays. Visibility
     * is set only in the opened branch.
     */
    public void updateRedPacketIcon() {
        if (redPacketGuideView == null) {
            return;
        }
        ViewGroup.LayoutParams params = redPacketGuideView.getLayoutParams();
        if (presenter.isRedPacketOpened()) {
            params.width = DisplayHelper.dp2px(16);
            params.height = DisplayHelper.dp2px(18);
            redPacketGuideView.resetSvga();
            redPacketGuideView.setImageResource(R.mipmap.icon_yuanfen_tab_redpacket_kiwi);
            redPacketGuideView.setVisibility(View.VISIBLE);
        } else {
            params.width = DisplayHelper.dp2px(22);
            params.height = DisplayHelper.dp2px(24);
            redPacketGuideView.playSvga("svga_redpacket_guide.svga");
        }
        redPacketGuideView.setLayoutParams(params);
    }

    /**
     * Swings the view between −10° and 10° around its centre, 200 ms per swing; reverse mode with
     * 10 repeats gives 11 swings, about 2.2 s.
     */
    public final void shakeView(View view) {
        if (view == null) {
            return;
        }
        RotateAnimation rotateAnimation = new RotateAnimation(-10.0f, 10.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(10);
        view.startAnimation(rotateAnimation);
    }

    /**
     * Clears the old drawable before loading, so a recycled item never shows the previous
     * background. The view is made visible only when the load callback reports a status other than
     * −1.
     */
    public void loadTvNewsBackground(final SVGAImageView svgaImageView, Televisions televisions) {
        if (svgaImageView == null) {
            return;
        }
        if (televisions == null || TextUtils.isEmpty(televisions.getBg_url())) {
            return;
        }
        svgaImageView.setImageDrawable(null);
        svgaImageView.loadSvgaWithCallback(televisions.getBg_url(), new CustomerCallback() {
            @Override
            public void customerCallback(int status) {
                if (-1 != status) {
                    svgaImageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Stops the loading effect and restores fixed default titles, not the titles stored in the
     * labels' tags.
     */
    public final void resetMatchLabels() {
        if (videoMatchText != null) {
            videoMatchText.stopLoading();
            videoMatchText.setText("视频速配");
        }
        if (audioMatchText != null) {
            audioMatchText.stopLoading();
            audioMatchText.setText("语音速配");
        }
    }

    /**
     * Hides the speed guide only when it is visible, stopping and clearing its animation first.
     */
    public void stopSpeedGuide() {
        if (guideSpeedSvga.getVisibility() == View.VISIBLE) {
            guideSpeedSvga.stopAnimation();
            guideSpeedSvga.clearAnimation();
            guideSpeedSvga.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the indicator gradient, the selected and unselected text colours, and the backgrounds
     * of the tab strip and its container.
     */
    public final void applyTabColors(int indicatorStartColor, int indicatorEndColor, int selectedTextColor, int unselectedTextColor, int tabLayoutBgColor, int slidingTabContainerColor) {
        tabLayout.setIndicatorColors(indicatorStartColor, indicatorEndColor);
        tabLayout.setTextSelectColor(selectedTextColor);
        tabLayout.setTextUnselectColor(unselectedTextColor);
        tabLayout.setBackgroundColor(tabLayoutBgColor);
        slidingTabContainer.setBackgroundColor(slidingTabContainerColor);
    }

    /**
     * Shows the cake icon on birthday configs. The highlight guide is shown only if it has not
     * been shown yet, and after a 500 ms delay.
     */
    public final void showBirthdayGuide() {
        ClientConfigP config = presenter.getClientConfig();
        if (config == null) {
            return;
        }
        if (!config.isIs_birthday()) {
            return;
        }
        setVisibility(birthdayCakeIcon, View.VISIBLE);
        if (presenter.isBirthdayGuideShown()) {
            return;
        }
        MainThreadPoster.postDelayed(birthdayCakeIcon, new Runnable() {
            @Override
            public void run() {
                // The activity is checked again inside the delayed task, because the fragment may
                // have lost it during the wait.
                if (getCurrentActivity() == null) {
                    return;
                }
                GuideBuilder builder = new GuideBuilder(getCurrentActivity());
                builder.addHighlight(birthdayCakeIcon, new GuideHighlight(R.layout.guide_birthday, R.id.iv_point));
                builder.setHighlightShape(HighlightShape.NOLIGHT).setOnDismissListener(new GuideView.DismissListener() {
                    @Override
                    public void dismiss() {
                        // Dismissing tells the presenter and posts integer 55 on EventBus.
                        presenter.onGuideDismissed();
                        EventBus.getDefault().post(55);
                    }
                }).build();
                builder.show();
            }
        }, 500);
    }
}
