/*
 * Fragment that lists selectable frames in a three-column grid with pull-to-refresh and load-more.
 * The source id and frame type given to the constructor are copied into FramePresenter before the
 * adapter is built. The presenter then owns the items and the paging. Refresh and load-more
 * gestures go to the presenter, results come back through onDataChanged, and becoming visible
 * again after initialisation scrolls to the top and reloads.
 */
package k.i.w.i.selectframe;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import k.i.w.i.editfamilyframe.R;

import frame.FrameAdapter;
import frame.FramePresenter;
import frame.FrameView;

import mvp.BasePresenter;

import refresh.RefreshLoadMoreListener;

public class EditSelectFamilyFrameFragmentKiwi extends BaseFragment implements FrameView {

    public RecyclerView recyclerView;
    public FramePresenter presenter;
    public FrameAdapter adapter;

    public String sourceId;
    public int frameType;

    /**
     * This constructor leaves sourceId null and frameType 0, and those are the values that then
     * reach the presenter.
     */
    public EditSelectFamilyFrameFragmentKiwi() {
    }

    public EditSelectFamilyFrameFragmentKiwi(String sourceId, int frameType) {
        this.sourceId = sourceId;
        this.frameType = frameType;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_fans_kiwi);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        // Both values are handed to the presenter here. presenter is only assigned in
        // getPresenter, which must have run first.
        presenter.setSourceId(sourceId);
        presenter.setFrameType(frameType);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // Frames are laid out three per row with 1 dp item spacing.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(
                new SpaceItemDecoration(Util.dip2px(1f), 0, 0));
        adapter = new FrameAdapter(presenter);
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
        // Reloads only once the presenter reports it is initialised and the fragment is visible.
        // The scroll to the top is skipped when the list is empty.
        if (null != presenter && presenter.isInited() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getItems().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();
        }
    }

    @Override
    public void onDataChanged(boolean empty, int position) {
        requestDataFinish(presenter.getPage().isLastPaged());
        // empty switches the empty-state view.
        setVisibility(R.id.tv_empty, empty);
        if (adapter != null) {
            // A position of -1 redraws every frame; any other value redraws just that cell.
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
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FramePresenter(this);
        }
        return presenter;
    }
}
