/*
 * Shows a refreshable, paged vertical list of family exit notices for one type and family ID,
 * which arrive through the fragment arguments. The ExitNoticePresenter, created lazily, loads the
 * pages, and the adapter is built on that same presenter. Each load reports back through
 * onDataLoaded, which ends the request, toggles the empty text and redraws the list. Loading runs
 * on first load, and again each time the fragment becomes visible once the presenter's view is
 * ready.
 */
package com.draviria.family.exit;

import exitnotice.ClickListener;
import exitnotice.ExitNoticeAdapter;
import exitnotice.ExitNoticePresenter;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.draviria.family.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import mvp.BasePresenter;

import refresh.RefreshLoadMoreListener;

public class FamilyExitNotifyFragment extends BaseFragment implements ClickListener {

    public String type;
    public String familyId;
    public RecyclerView recyclerView;
    public ExitNoticePresenter presenter;
    public ExitNoticeAdapter adapter;

    /**
     * The keys "mType" and "mFamilyId" must match the ones read back in onCreateContent.
     */
    public static FamilyExitNotifyFragment newInstance(String type, String familyId) {
        Bundle args = new Bundle();
        args.putString("mType", type);
        args.putString("mFamilyId", familyId);
        FamilyExitNotifyFragment fragment = new FamilyExitNotifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Nothing happens before the presenter exists or its view is ready, or when the fragment
        // is hidden. The list scrolls to the top only if the presenter already holds items, then
        // it reloads from the first page.
        if (presenter != null && presenter.isViewReady() && isVisible) {
            if (recyclerView != null && adapter != null) {
                if (presenter.getItems().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
            loadData();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ExitNoticePresenter(this);
        }
        return super.getPresenter();
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        // The presenter's last-page flag goes to requestDataFinish before the empty text and the
        // adapter are updated.
        requestDataFinish(presenter.getPage().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
        notifyDataSetChanged(adapter);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_family_exitnotice);
        type = this.getArguments().getString("mType");
        familyId = this.getArguments().getString("mFamilyId");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets the presenter field as it is at this point, so it shares the same
        // presenter that later loads the data.
        adapter = new ExitNoticeAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    public final void loadData() {
        // Makes sure the presenter exists before initialize is called on it. initialize is
        // repeated on every load with the current type and family ID, and refresh then fetches the
        // first page.
        getPresenter();
        presenter.initialize(type, familyId);
        presenter.refresh();
    }

    @Override
    public void onRefresh(RefreshLoadMoreListener refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLoadMoreListener refreshLayout) {
        presenter.loadMore();
    }
}
