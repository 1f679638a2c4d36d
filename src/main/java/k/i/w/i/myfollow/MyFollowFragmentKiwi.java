/*
 * Fragment showing the followed-user list as a one-column grid with pull-to-refresh and load-more.
 * FollowPresenter owns the items and the paging. This fragment forwards refresh and load-more
 * gestures to the presenter and redraws through onDataChanged. Each time the fragment becomes
 * visible after the presenter is initialised, it jumps to the top and reloads. When hidden or
 * destroyed, it releases the adapter.
 */
package k.i.w.i.myfollow;

import follow.FollowView;
import follow.FollowAdapter;
import follow.FollowPresenter;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import k.i.w.i.fans.R;

import mvp.BasePresenter;

import refresh.RefreshLoadMoreListener;

public class MyFollowFragmentKiwi extends BaseFragment implements FollowView {

    public RecyclerView recyclerView;
    public FollowPresenter presenter;
    public FollowAdapter adapter;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_fans_kiwi);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // A null item animator disables RecyclerView's change animations, so notifyItemChanged
        // updates rows in place.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(
                new SpaceItemDecoration(Util.dip2px(1f), 0, 0));
        // The adapter takes the presenter, so the presenter must already exist; it is only created
        // in getPresenter.
        adapter = new FollowAdapter(presenter);
        recyclerView.setAdapter(adapter);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        showProgress();
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (null != presenter && presenter.isInited() && isVisible) {
            // Scrolling only happens when there are items; the refresh runs either way.
            if (recyclerView != null && adapter != null && presenter.getItems().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();
        }
        if (!isVisible) {
            // Hiding the fragment releases the adapter but keeps it set on the list.
            if (adapter != null) {
                adapter.release();
            }
        }
    }

    @Override
    public void onDataChanged(boolean empty, int position) {
        // Passes whether the presenter's page is the last one when the refresh or load finishes.
        requestDataFinish(presenter.getPage().isLastPaged());
        // empty switches the empty-state view.
        setVisibility(R.id.tv_empty, empty);
        requestDataFinish(presenter.getPage().isLastPaged());
        if (adapter != null) {
            // A position of -1 redraws the whole list; any other value redraws just that row.
            if (position == -1) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onRefresh(RefreshLoadMoreListener refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLoadMoreListener refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FollowPresenter(this);
        }
        return presenter;
    }
}
