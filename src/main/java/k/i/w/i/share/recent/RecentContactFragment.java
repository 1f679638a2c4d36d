/*
 * Lists recent chat contacts as share targets and toggles a single- or multi-select mode that the
 * hosting ShareSelectActivity drives from its top bar. newInstance stores the tab and share
 * parameters, and onCreateContent reads them back and passes them to the presenter. Data loads on
 * the first show, when the page becomes visible with no rows, and on refresh or load-more. The
 * presenter answers through showEmpty, and selection changes come back through onSelectionChanged.
 * getSelectedCount is how the activity tells whether multi-select is on.
 */
package k.i.w.i.share.recent;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import params.FragmentParams;
import app.chat.select.RecentContactAdapter;
import app.chat.select.SelectPresenter;
import app.chat.select.SelectView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TabMenu;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import k.i.w.i.share.select.R;
import k.i.w.i.share.select.ShareSelectActivity;

import refresh.RefreshLoadMoreListener;

public class RecentContactFragment extends BaseFragment implements SelectView {
    public RecyclerView recyclerView;
    public SelectPresenter presenter;
    public RecentContactAdapter adapter;
    public TabMenu tabMenu;
    public ShareParam shareParam;
    public static RecentContactFragment newInstance(TabMenu tabMenu,
                                                    ShareParam shareParam) {
        RecentContactFragment fragment = new RecentContactFragment();
        fragment.setParams(new FragmentParams(tabMenu, shareParam));
        return fragment;
    }

    @Override
    public void showEmpty(boolean isEmpty) {
        // The override below also stops both the load-more and the refresh animation.
        requestDataFinish();
        // The adapter can still be null here when onCreateContent returned early because the
        // params were missing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setVisibility(R.id.tv_empty, isEmpty);
    }
    /**
     * Must change together with adapter.multiSelect, or the rows and the top bar would disagree
     * about the mode.
     */
    public boolean multiSelect = false;

    // -1 while not in multi-select mode
    public int getSelectedCount() {
        return multiSelect ? presenter.getSelectedCount() : -1;
    }
    public void onTopRightClick() {
        if (multiSelect) {
            // In multi-select, confirming with nothing selected shows a toast asking the user to
            // pick share recipients and stays in the mode.
            if (presenter.getSelectedCount() == 0) {
                showToast("请选择分享用户");
            } else {
                presenter.confirmSelection();

            }
        } else {
            // Outside multi-select, the first click only enters the mode: it clears any selection,
            // switches the adapter and redraws every row.
            multiSelect = !multiSelect;
            presenter.clearSelection(true);
            adapter.multiSelect = true;
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onSelectionChanged() {
        // Only a ShareSelectActivity host receives the count; any other host gets no update.
        FragmentActivity activity = getActivity();
        if (activity instanceof ShareSelectActivity) {
            ((ShareSelectActivity) activity).updateSelectedCount(presenter.getSelectedCount());
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        setContentView(R.layout.fragment_select_recent_contact);
        FragmentParams params = getParams(FragmentParams.class);
        // With no params the host activity is closed and no views are looked up, so recyclerView
        // and adapter stay null.
        if (params == null) {
            activity.finish();
            return;
        }
        tabMenu = params.getTabMenu();
        shareParam = params.getShareParam();
        if (tabMenu != null) {
            // The tab's url is used as the presenter's search text.
            presenter.onSearchText(tabMenu.getUrl());
        }
        if (shareParam != null) {
            presenter.setShareParam(shareParam);
        }
        this.smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecentContactAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.loadFirstPage();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Runs whether the page is being shown or hidden, and reloads the first page whenever the
        // chat list is null or has no entries.
        if (presenter.getChatList() == null
                || presenter.getChatList().size() == 0) {
            presenter.loadFirstPage();
        }
    }

    @Override
    public void onLoadMore(RefreshLoadMoreListener refreshLayout) {
        presenter.loadNextPage();
    }

    @Override
    public void onRefresh(RefreshLoadMoreListener refreshLayout) {
        presenter.loadFirstPage();
    }

    @Override
    public void finishPage() {
        // Closes the host activity 200 ms later instead of at once.
        delayFinishActivity(200);
    }

    @Override
    public SelectPresenter getPresenter() {
        if (presenter == null) {
            presenter = new SelectPresenter(this);
        }
        return presenter;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
        }
    }
    public void exitMultiSelect() {
        // The guard makes repeated calls do nothing once the mode has been left.
        if (multiSelect) {
            multiSelect = !multiSelect;
            presenter.clearSelection(false);
            adapter.multiSelect = false;
            adapter.notifyDataSetChanged();
        }

    }
}
