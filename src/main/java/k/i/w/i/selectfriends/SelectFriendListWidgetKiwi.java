/*
 * Shows a paged list of friends to share with and keeps the list view in step with the presenter's
 * paging. onCreateContent inflates the layout and configures the RecyclerView. onAfterCreate then
 * reads the ShareParam, hands it to the presenter, attaches the adapter and requests the first
 * page. Pull-to-refresh and load-more go to the presenter's first or next page, and the presenter
 * reports back through onDataLoaded. onAfterCreate uses the presenter field directly, so
 * getPresenter must have filled it before then.
 */
package k.i.w.i.selectfriends;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import selectfriends.SelectFriendAdapter;
import selectfriends.SelectFriendDataView;
import selectfriends.SelectFriendPresenter;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.ShareParam;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import k.i.w.i.fans.R;

import mvp.BasePresenter;

import refresh.RefreshLoadMoreListener;

public class SelectFriendListWidgetKiwi extends BaseWidget implements SelectFriendDataView {

    public RecyclerView recyclerView;
    public SelectFriendPresenter presenter;
    public SelectFriendAdapter adapter;

    public SelectFriendListWidgetKiwi(Context context) {
        super(context);
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        // Passes the friend list's last-page flag along so the refresh layout can finish its
        // refresh or load-more state.
        requestDataFinish(presenter.getFriendList().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new SelectFriendPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The cast throws ClassCastException if the param is another type; a null param closes the
        // widget before any loading starts.
        ShareParam param = (ShareParam) getParam();
        if (param == null) {
            finish();
            return;
        }
        presenter.setShareParam(param);
        // The adapter is created after setShareParam and takes the presenter, so its rows come
        // from the presenter's state.
        adapter = new SelectFriendAdapter(presenter);
        recyclerView.setAdapter(adapter);
        presenter.loadFirstPage();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_select_friend_list_kiwi);
        this.smartRefreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        // With no item animator, the full notifyDataSetChanged in onDataLoaded redraws rows
        // without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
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
    public void finishDelayed() {
        // A no-argument Handler posts to the calling thread's looper, so finish runs on that
        // thread after 200 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    public SelectFriendListWidgetKiwi(Context context, AttributeSet set) {
        super(context, set);
    }

    public SelectFriendListWidgetKiwi(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }
}
