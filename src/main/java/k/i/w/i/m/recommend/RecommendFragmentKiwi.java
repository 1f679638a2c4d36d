/*
 * Shows a single-column list of recommended users from a RecommendPresenter and a
 * RecommendAdapter. Pull-to-refresh is off, but load-more stays on. First load restores the cached
 * list stored under "yuanfen" for a selected tab; otherwise refreshData fetches the first page.
 * onItemShown plays a one-shot SVGA animation on a shown row. The adapter's playback is paused
 * when the fragment pauses or is hidden, and stopped on destroy or refresh. requestDataFinish also
 * notifies the parent fragment when the parent is a BaseFragment.
 */
package k.i.w.i.m.recommend;

import userlist.RecommendAdapter;
import userlist.RecommendPresenter;
import userlist.RecommendView;

import controller.DataCache;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import mvp.BasePresenter;

import refresh.RefreshLoadMoreListener;

import com.opensource.svgaplayer.SVGACallback;

public class RecommendFragmentKiwi extends ScrollListenerFragment implements RecommendView {
    public RecommendPresenter presenter;
    public RecyclerView recyclerView;
    public RecommendAdapter adapter;
    /**
     * Assigned once in onCreateContent, and only when the parent is a BaseFragment.
     * requestDataFinish forwards to it.
     */
    public BaseFragment parentFragment;

    public TabMenu tabMenu;

    public static RecommendFragmentKiwi newInstance(TabMenu tabMenu) {
        RecommendFragmentKiwi recommendFragment = new RecommendFragmentKiwi();
        recommendFragment.setParams(tabMenu);
        return recommendFragment;
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new RecommendPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        if (parentFragment == null && getParentFragment() instanceof BaseFragment) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        tabMenu = getParams(TabMenu.class);
        setContentView(R.layout.fragment_recommend_kiwi);
        MLog.d("jordan",""+tabMenu);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is disabled, so the first page comes from refreshData or
        // onFragmentVisibleChange.
        smartRefreshLayout.setEnableRefresh(false);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // A single column, with item spacing of 1dp converted to pixels.
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1), 0, 0));
        adapter = new RecommendAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // The scroll listener is added after the base setup in super.addViewAction.
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void onFirstLoad() {
        className = "RecommendFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if(tabMenu!=null){
            // As in the P2P list, the URL is taken from the tab whenever one exists. The cache is
            // read only for a selected tab, and refreshData runs when nothing is cached.
            presenter.setUrl(tabMenu.getUrl());
            if(tabMenu.isIs_select()){
                userListP = (UserListP) DataCache.getInstance().get("yuanfen",true);
            }
        }
        if(userListP!=null){//恢复页面内容
            MLog.e("recommend", "userListP ");
            presenter.setUserListP(userListP);
        }else {
            MLog.e("recommend", "onFirstLoad");
            refreshData();
        }
    }

    @Override
    public void onItemShown(boolean isFirst, int position) {
        if (recyclerView != null) {
            // A position with no laid-out view gets no animation.
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if(view!=null){
                SVGAImageView svag_accost = view.findViewById(R.id.svga_accost);
                AnsenTextView containerView = view.findViewById(R.id.iv_svga_container);
                // When the animation finishes, the row's container is marked selected. The
                // isSelected check avoids setting it again.
                svag_accost.setCallback(new SVGACallback(){
                    @Override
                    public void onFinished() {
                        if (!containerView.isSelected()){
                            containerView.setSelected(true);
                        }
                    }

                    @Override
                    public void onStep(int frame, double percentage) {
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onRepeat() {
                    }
                });
                // The animation plays once each time the row is reported as shown.
                svag_accost.setLoops(1);
                svag_accost.playSvga("svag_dynamic_accost.svga");
            }
        }
    }

    @Override
    public void onLoadMore(RefreshLoadMoreListener refreshLayout) {
        presenter.getNextPage();
    }

    @Override
    public void onDataChanged(boolean empty) {
        setVisibility(R.id.tv_empty, empty);
        requestDataFinish(presenter.getUserListP().isLastPaged());
        refreshAdapter();
    }

    @Override
    public void onTabsLoaded(List<TabMenu> tabs) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped after the base teardown in super.onDestroy.
        if (adapter != null) {
            adapter.stopPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pausePlayback();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Same refresh-on-show rule as the P2P list: refresh only when visible and a refresh is
        // needed, and scroll to the top only if there are users.
        if (presenter != null && presenter.isNeedRefresh() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.getFirstPage();
        }
        // Hiding the fragment pauses playback, but only while the adapter is playing.
        if (adapter != null && !isVisible && adapter.isPlaying()) {
            adapter.pausePlayback();
        }
    }

    public final void refreshAdapter() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The parent fragment is told each time a load finishes.
        if (parentFragment != null) {
            parentFragment.onFinishRefresh();
        }
    }

    public void refreshData() {
        showProgress();
        presenter.getFirstPage();
        // Playback is stopped after the first-page request is sent, so no video keeps playing over
        // reloaded rows.
        if (adapter != null && adapter.isPlaying()) {
            adapter.stopPlayback();
        }
    }
}
