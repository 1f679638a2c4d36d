/*
 * Shows a two-column grid of users from a P2pRecommendPresenter, with pull-to-refresh and
 * load-more. On first load it either restores a cached list stored in DataCache under "yuanfen"
 * (only when the tab is selected) or fetches the first page. When an item with a dialog URL is
 * tapped, a copy of the current list is stored in the app controller under the class's simple
 * name. restoreUserList reads that copy back and removes it on the next resume. onDataChanged
 * updates the empty view, the end-of-list state, the adapter and an optional listener.
 */
package k.i.w.i.m.recommend;

import controller.DataCache;

import userlist.ClickListener;
import userlist.P2pRecommendPresenter;
import userlist.P2pRecommendView;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.p2pvideo.P2pVideoWidgetKiwi;

import mvp.BasePresenter;

import refresh.RefreshLoadMoreListener;

public class P2pRecommendFragmentKiwi extends BaseFragment implements P2pRecommendView {
    /**
     * Created lazily by getPresenter. The adapter built in onCreateContent receives this same
     * instance.
     */
    public P2pRecommendPresenter presenter;
    public RecyclerView recyclerView;
    public ClickListener adapter;
    public TabMenu tabMenu;

    /**
     * 数据回调
     */
    public P2pVideoWidgetKiwi.UserListListener userListListener;

    /**
     * Stores the tab as params, and onCreateContent reads it back with getParams.
     */
    public static P2pRecommendFragmentKiwi newInstance(TabMenu tabMenu) {
        P2pRecommendFragmentKiwi recommendFragment = new P2pRecommendFragmentKiwi();
        recommendFragment.setParams(tabMenu);
        return recommendFragment;
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new P2pRecommendPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        tabMenu = getParams(TabMenu.class);
        setContentView(k.i.w.i.m.p2pvideo.R.layout.fragment_p2p_recommend_kiwi);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        // The rootView lookups come after setContentView and super.onCreateContent.
        smartRefreshLayout = rootView.findViewById(k.i.w.i.m.p2pvideo.R.id.refreshLayout);
        recyclerView = rootView.findViewById(k.i.w.i.m.p2pvideo.R.id.recyclerview);
        // With no item animator, notifyDataSetChanged redraws the items without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WGridLayoutManager(getContext(), 2));
        adapter = new ClickListener(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        className = "P2pRecommendFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if(tabMenu!=null){
            // The URL is taken from the tab whenever one exists. The cache is read only if the tab
            // is selected; if nothing is cached, loadData fetches the first page.
            presenter.setUrl(tabMenu.getUrl());
            if(tabMenu.isIs_select()){
                userListP = (UserListP) DataCache.getInstance().get("yuanfen",true);
            }
        }
        if(userListP!=null){//恢复页面内容
            MLog.e("recommend", "userListP ");
            presenter.setUserListP(userListP);
        }else {
            loadData();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads only when the fragment becomes visible and the presenter reports that a refresh
        // is needed. It scrolls to the top only if there are users, so an empty list is not
        // scrolled.
        if (presenter != null && presenter.isNeedRefresh() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.getFirstPage();
        }
    }

    @Override
    public void onRefresh(RefreshLoadMoreListener refreshLayout) {
        presenter.getFirstPage();
    }

    @Override
    public void onLoadMore(RefreshLoadMoreListener refreshLayout) {
        presenter.getNextPage();
    }

    @Override
    public void onItemClick(int position) {
        User viewHolderUser = presenter.getUser(position);
        // Nothing happens for a missing user or an empty click URL.
        if (viewHolderUser == null) {
            return;
        }
        final String clickUrl = viewHolderUser.getClick_url();
        if (TextUtils.isEmpty(clickUrl)) {
            return;
        }
        // For dialog URLs, the paging state and a copy of the users are saved, so later changes to
        // the list do not alter the snapshot. With no tab, the API URL falls back to
        // "/api/user_search/video_category/1". selectIndex records the tapped position.
        if (viewHolderUser.getClick_url().startsWith("app://users/dialog")) {
            UserListP vod = new UserListP();
            vod.setCurrent_page(presenter.getUserListP().getCurrent_page());
            vod.setTotal_page(presenter.getUserListP().getTotal_page());
            List<User> users = new ArrayList<>();
            users.addAll(presenter.getUsers());
            vod.setUsers(users);
            if (tabMenu == null) {
                vod.setApiUrl("/api/user_search/video_category/1");
            } else {
                vod.setApiUrl(tabMenu.getUrl());
            }
            vod.setSelectIndex(position);
            presenter.getAppController().putUserList(this.getClass().getSimpleName(), vod);
            // The preference "user_list_key" is set to the same key the snapshot was stored under.
            presenter.getPreferences().putString("user_list_key", this.getClass().getSimpleName());
        }
        // Every non-empty click URL is opened, whether or not a snapshot was saved.
        presenter.getAppController().openUrl(viewHolderUser.getClick_url());
    }

    @Override
    public void onDataChanged(boolean empty) {
        setVisibility(k.i.w.i.m.p2pvideo.R.id.tv_empty, empty);
        // The load-more state ends when the presenter reports the last page.
        requestDataFinish(presenter.getUserListP().isLastPaged());
        refreshAdapter();
        //数据回调
        if (userListListener != null) {
            userListListener.onUserListLoaded();
        }
    }

    public final void refreshAdapter() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreUserList();
    }

    /**
     * 恢复用户信息
     */
    public final void restoreUserList() {
        // The snapshot is used once: it is applied and then removed, so a second resume changes
        // nothing.
        if (presenter.getAppController().hasUserList(this.getClass().getSimpleName())) {
            UserListP userListP = presenter.getAppController().getUserList(this.getClass().getSimpleName());
            if (userListP != null) {
                presenter.setUserListP(userListP);
                presenter.getAppController().removeUserList(this.getClass().getSimpleName());
            }
        }
    }

    public void setListener(P2pVideoWidgetKiwi.UserListListener listener){
        this.userListListener = listener;
    }

    public void loadData(){
        // The progress indicator is shown before the first-page request starts.
        showProgress();
        presenter.getFirstPage();
    }
}
