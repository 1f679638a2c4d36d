/*
 * Shows one tab of live rooms as a paged two-column grid, with a banner slider header, an
 * empty-state message and a second two-column recommend grid. The presenter owns the room lists,
 * the recommend list, the paging state and the tab URL. The fragment forwards refresh, load-more,
 * visibility and pause events to it and receives onRoomsLoaded, showBanners and showRooms
 * callbacks. onCreateContent builds the views, and onFirstLoad then sets the tab URL and either
 * restores cached tab data or loads the first page. While the fragment is visible and the
 * presenter is ready, becoming visible reloads the first page; becoming hidden pauses the
 * presenter.
 */
package k.i.w.i.m.live.livelist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.views.WGridLayoutManager;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import k.i.w.i.m.live.R;

import app.api.EmoticonRepository;

import roomlist.LiveAdapter;
import roomlist.LiveListPresenter;
import roomlist.LiveListView;
import roomlist.LiveListViewHelper;
import roomlist.RecommendAdapter;

import viewhelper.EmptyViewHelper;

import mvp.BasePresenter;

import refresh.RefreshLoadMoreListener;

/**
 * kiwi 直播Fragment
 */
public class LiveListFragmentKiwi extends ScrollListenerFragment implements LiveListView {
    public SwipeRecyclerView recyclerView;
    public LiveAdapter liveAdapter;
    public LiveListPresenter presenter;
    public RecommendAdapter recommendAdapter;
    public View headerView;
    public SliderLayout bannerSlider;
    public TextView emptyText;
    /**
     * Taken from the parent fragment in onCreateContent, if that parent is a BaseFragment and no
     * value was set before.
     */
    public BaseFragment parentTabFragment;
    /**
     * Read from the fragment params in onCreateContent; its URL picks the feed and decides which
     * empty-state icon and message are shown.
     */
    public TabMenu tabMenu;
    /**
     * Stays false until the first onResume finishes, so the tab reload in onResume only happens
     * when the user comes back later, not on the first resume.
     */
    public boolean hasResumed = false;

    /**
     * Stores the tab menu as the fragment's params, which onCreateContent reads back with
     * getParams.
     */
    public static LiveListFragmentKiwi newInstance(TabMenu tabMenu) {
        LiveListFragmentKiwi fragment = new LiveListFragmentKiwi();
        fragment.setParams(tabMenu);
        return fragment;
    }

    /**
     * Static accessor the banner click listener uses to reach the presenter's config and router.
     */
    public static LiveListPresenter presenterOf(LiveListFragmentKiwi fragment) {
        return fragment.presenter;
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LiveListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowAd(false);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // instanceof is false for a null parent, so the cast only runs when a BaseFragment parent
        // exists.
        if (parentTabFragment == null && getParentFragment() instanceof BaseFragment) {
            parentTabFragment = (BaseFragment) getParentFragment();
        }
        tabMenu = getParams(TabMenu.class);
        super.onCreateContent(savedInstanceState);
        setContentView(k.i.w.i.m.live.R.layout.fragment_livelist_kiwi);
        // smartRefreshLayout is an inherited field, assigned here so finishRefresh and
        // requestRefresh can use it later.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(k.i.w.i.m.live.R.id.refreshLayout);
        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner's auto cycle so the slider stops changing pages once the fragment is
        // destroyed.
        if (bannerSlider != null) {
            bannerSlider.stopAutoCycle();
        }
    }

    @Override
    public void onFirstLoad() {
        className = "LiveListFragment";
        super.onFirstLoad();
        // onFirstLoad uses the presenter at once, so it is created here if it does not exist yet.
        if(presenter == null) {
            getPresenter();
        }
        LiveRoomP roomP = null;
        if(tabMenu != null) {
            presenter.setTabUrl(tabMenu.getUrl());
            // Only the selected tab looks for cached tab data under "room_tabs". If some is found,
            // restoreTabs uses it in place of a first-page request; otherwise refreshData loads
            // from the presenter.
            if(tabMenu.isIs_select()){
                roomP = (LiveRoomP) EmoticonRepository.getInstance().getTempData("room_tabs", true);
            }
        }
        if(roomP != null) {
            presenter.restoreTabs(roomP);
        }else{
            refreshData();
        }
    }

    /**
     * Shows the progress indicator, then asks the presenter for the first page.
     */
    public void refreshData() {
        showProgress();
        presenter.loadFirstPage();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // This runs only when the presenter is ready and the fragment is now visible. The grid
        // scrolls back to the top when rooms are already loaded, and requestRefresh(false) takes
        // its else branch, calling loadFirstPage directly instead of autoRefresh.
        if (presenter != null && presenter.isReady() && isVisible) {
            refreshData();
            if(null != recyclerView && null != liveAdapter && presenter.getRooms().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            requestRefresh(false);
        } else if (!isVisible && presenter != null) {
            presenter.pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "tab_live" flag is null-checked before unboxing. The tab reloads only when the flag
        // is true and an earlier resume has already happened.
        Boolean is_live = (Boolean) presenter.getConfig().getTempData("tab_live", false);
        if (is_live != null && is_live && hasResumed) {
            presenter.reloadTab();
        }
        hasResumed = true;
    }

    @Override
    public void onLoadMore(RefreshLoadMoreListener helper) {
        // Load-more moves to the next page; pull-to-refresh below starts again from the first
        // page.
        presenter.loadNextPage();
    }

    @Override
    public void onRefresh(RefreshLoadMoreListener helper) {
        presenter.loadFirstPage();
    }

    public void finishRefresh() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        recyclerView.addOnScrollListener(onScrollListener);
    }

    public final void initRecyclerView() {
        recyclerView = (SwipeRecyclerView) findViewById(k.i.w.i.m.live.R.id.recyclerview);
        // With no item animator, notifyDataSetChanged redraws the items without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new WGridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        // Title rooms take both columns and all other rooms take one; for example, a title
        // followed by two rooms gives one full-width row, then two rooms side by side.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Room room = presenter.getRoomAt(position);
                if (room != null && room.isTitle()) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        liveAdapter = new LiveAdapter(getActivity(), presenter);
        recyclerView.setAdapter(liveAdapter);
        //header
        headerView = LayoutInflater.from(getActivity()).inflate(k.i.w.i.m.live.R.layout.header_fragment_banner_kiwi, recyclerView, false);
        recyclerView.addHeaderView(headerView);

        emptyText = (TextView) headerView.findViewById(k.i.w.i.m.live.R.id.tv_empty);

        bannerSlider = (SliderLayout) headerView.findViewById(k.i.w.i.m.live.R.id.slider);
        // The banner stays hidden until showBanners receives a non-empty list.
        bannerSlider.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = bannerSlider.getLayoutParams();
        bannerSlider.setLayoutParams(layoutParams);

        initRecommendView();
    }

    public final void initRecommendView() {
        // The recommend grid is looked up in the fragment's own view, not in the header, and uses
        // the same title-spans-two rule with the presenter's recommend list.
        RecyclerView rvRecommend = (RecyclerView) findViewById(k.i.w.i.m.live.R.id.rv_recommend);
        rvRecommend.setHasFixedSize(true);
        recommendAdapter = new RecommendAdapter(getActivity(), presenter);
        rvRecommend.setAdapter(recommendAdapter);
        GridLayoutManager gridLayoutManager = new WGridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Room room = presenter.getRecommendRoomAt(position);
                if (room != null && room.isTitle()) {
                    return 2;
                }
                return 1;
            }
        });
        rvRecommend.setLayoutManager(gridLayoutManager);
        // The spacing values are 2.5dp, converted to pixels by DisplayHelper.
        rvRecommend.addItemDecoration(new SpaceItemDecoration(0, DisplayHelper.dp2px(2.5f),
                DisplayHelper.dp2px(2.5f)));
    }

    @Override
    public void onRoomsLoaded(List<Room> rooms) {
        // The empty text shows for a null or empty list and is hidden otherwise.
        setVisibility(emptyText, rooms==null||rooms.isEmpty()?View.VISIBLE:View.GONE);
        // Passes the presenter's last-page flag to the base class, which uses it to finish the
        // request.
        requestDataFinish(presenter.getPaging().isLastPaged());
        if (null != tabMenu) {
            // A tab URL containing "follow" gets the follow-specific empty icon and message, and
            // the recommend grid is refreshed under it; every other tab gets the generic empty
            // icon and message.
            if (tabMenu.getUrl().contains("follow")) {
                EmptyViewHelper.setEmptyIcon((TextView) findViewById(R.id.tv_empty), k.i.w.i.m.live.R.mipmap.icon_follow_live_empty);
                setText(emptyText, "你关注的主播还未开播，看看推荐吧！");
                if (recommendAdapter != null) {
                    recommendAdapter.notifyDataSetChanged();
                }
            } else {
                EmptyViewHelper.setEmptyIcon((TextView) findViewById(R.id.tv_empty), k.i.w.i.m.live.R.mipmap.icon_live_list_empty_kiwi);
                setText(emptyText, "暂时没人直播");
            }
        }
        if (liveAdapter != null) {
            liveAdapter.notifyDataSetChanged();
        }
    }

    public void requestRefresh(boolean isChangeTab) {
        // autoRefresh is used only when the refresh layout exists and a tab change asked for it;
        // every other case loads the first page directly.
        if(smartRefreshLayout!=null && isChangeTab){
            smartRefreshLayout.autoRefresh();
        }else {
            presenter.loadFirstPage();
        }
    }

    @Override
    public void showBanners(List<Banner> banners) {
        if (bannerSlider == null) {
            return;
        }
        // Old slides are removed first, so repeated calls replace the banners instead of adding
        // more.
        bannerSlider.removeAllSliders();
        if (banners != null && banners.size() > 0) {
            bannerSlider.setVisibility(View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                BaseSliderView sliderView = new DiscoverySliderView(getActivity());
                sliderView
                        .image(banners.get(i).getImage_url())
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                sliderView.setOnSliderClickListener(bannerClickListener);
                sliderView.setIndex(i);
                // The redirect URL is stored as the slide's description, and the click listener
                // reads it back from there.
                sliderView.description(banners.get(i).getRedirect_url());
                bannerSlider.addSlider(sliderView);
            }
        } else {
            bannerSlider.setVisibility(View.GONE);
        }
        // A single banner stops auto cycling and hides the page indicator; with two or more
        // banners both are left as they are.
        if (banners != null && banners.size() == 1) {
            bannerSlider.stopAutoCycle();
            bannerSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    public BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            String url = slider.getDescription();
            // A slide with an empty URL does nothing. adSliderClick gets the first chance to
            // handle the click, and the router opens the URL only if it returns false.
            if (!TextUtils.isEmpty(url)) {
                if (adSliderClick(slider)) {
                    return;
                }
                presenterOf(LiveListFragmentKiwi.this).getConfig()
                        .getRouter().openUrl(url);
                MLog.i("ansen", "点击位置:" + slider.getIndex());
            }
        }
    };

    @Override
    public void showRooms(List rooms) {
        // Filling the lists is handed to LiveListViewHelper, with this fragment as the view.
        LiveListViewHelper.fill(this, rooms);
    }

}
