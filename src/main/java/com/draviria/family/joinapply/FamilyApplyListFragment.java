/*
 * Shows a paged list of applications to join one family, chosen by the type and family ID in the
 * fragment arguments, with a bottom bar to select all and to agree to or ignore the selection.
 * FamilyApplyPresenter, created lazily in getPresenter, loads the pages and holds the selection.
 * The adapter is built on the same presenter, and onDataLoaded ends each request, toggles the
 * empty text and redraws the list. Each time the fragment becomes visible with a ready presenter,
 * the list scrolls to the top, the select-all icon and the presenter's selection are cleared, and
 * the first page is reloaded.
 */
package com.draviria.family.joinapply;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseFragment;
import com.draviria.family.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import listener.NormalClickListener;

import mvp.BasePresenter;

import familyapply.ClickListener;
import familyapply.FamilyApplyAdapter;
import familyapply.FamilyApplyPresenter;

import refresh.RefreshLoadMoreListener;

/**
 *  申请列表
 */
public class FamilyApplyListFragment extends BaseFragment implements ClickListener {

    public String type;
    public String familyId;
    public RecyclerView recyclerView;
    public LinearLayout selectAllLayout;
    public AnsenImageView selectAllIcon;
    public TextView ignoreButton;
    public TextView agreeButton;
    public FamilyApplyPresenter presenter;
    public FamilyApplyAdapter adapter;

    /**
     * The keys "mType" and "mFamilyId" must match the ones read back in onCreateContent.
     */
    public static FamilyApplyListFragment newInstance(String type, String familyId) {
        Bundle args = new Bundle();
        args.putString("mType", type);
        args.putString("mFamilyId", familyId);
        FamilyApplyListFragment fragment = new FamilyApplyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        refreshList();
    }

    @Override
    public void onLoadMore(RefreshLoadMoreListener refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLoadMoreListener refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (presenter != null && presenter.isViewReady() && isVisible) {
            if (recyclerView != null && adapter != null) {
                if (presenter.getItems().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
            // Runs before the reload so the select-all icon and the presenter's selection start
            // empty for the new list.
            resetSelectAll();
            refreshList();
        }
    }

    @Override
    public void resetSelectAll() {
        // The icon is null-checked because it only exists after onCreateContent. The presenter has
        // no such check, so it must already be created when this runs.
        ImageView icon = selectAllIcon;
        if (icon != null) {
            icon.setSelected(false);
        }

        presenter.clearSelection();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyApplyPresenter(this);
        }
        return super.getPresenter();
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        requestDataFinish(presenter.getPage().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
        notifyDataSetChanged(adapter);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // These buttons are looked up in onCreateContent, so this must run after it or the calls
        // hit null.
        agreeButton.setOnClickListener(clickListener);
        ignoreButton.setOnClickListener(clickListener);
        selectAllLayout.setOnClickListener(clickListener);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_family_apply);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        type = this.getArguments().getString("mType");
        familyId = this.getArguments().getString("mFamilyId");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_select_all);
        selectAllIcon = (AnsenImageView) findViewById(R.id.iv_select_all);
        ignoreButton = (TextView) findViewById(R.id.tv_ignore);
        agreeButton = (TextView) findViewById(R.id.tv_agree);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter is built on the presenter field, so the list and the selection bar work from
        // the same presenter.
        adapter = new FamilyApplyAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    public final void refreshList() {
        getPresenter();
        presenter.initialize(type, familyId);
        presenter.refresh();
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int i = v.getId();
            if (i == R.id.tv_agree) {// 同意
                // The presenter receives "1" for agree and "2" for ignore as its action code, for
                // the current selection.
                presenter.handleApply("1");
            } else if (i == R.id.tv_ignore) {// 忽略
                presenter.handleApply("2");
            } else if (i == R.id.ll_select_all) {
                // The icon flips between selected and unselected, but selectAll is called in both
                // cases. Whether the selection is set or cleared is left to the presenter.
                if (selectAllIcon.isSelected()) {
                    selectAllIcon.setSelected(false);
                } else {
                    selectAllIcon.setSelected(true);
                }
                presenter.selectAll();
            }
        }
    };
}
