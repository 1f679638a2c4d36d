/*
 * Bottom-sheet dialog listing the users currently in a live room, with pull-to-refresh and paging.
 * loadUsers gives the room id to LiveOnlineUserPresenter and requests the first page; a pull asks
 * for the first page again and a scroll to the end asks for the next one. The presenter answers
 * through onDataLoaded, which closes the refresh and load-more indicators and redraws the adapter.
 */
package com.live.kiwi.liveonlineuser;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.dialog.BaseDialog;
import com.live.kiwi.R;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import mvp.BasePresenter;

//房间在线用户列表
public class LiveOnlineUserDialog extends BaseDialog implements LiveOnlineUserView, OnRefreshLoadMoreListener {

    protected SmartRefreshLayout refreshLayout;
    public View rootView; //根视图
    public SwipeRecyclerView recyclerView;
    private LiveOnlineUserPresenter presenter;
    public LiveOnlineUserAdapter adapter;

    public LiveOnlineUserDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_online_user);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchored to the bottom, full width, with no dimming behind it, so the live room stays
        // fully visible.
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0;//设置背景透明度
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    public void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        rootView = findViewById(R.id.rl_root);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // With no item animator and a fixed size, the notifyDataSetChanged in onDataLoaded redraws
        // rows without animating them.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LiveOnlineUserAdapter(presenter);
        recyclerView.setAdapter(adapter);
        rootView.setOnClickListener(clickListener);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.firstPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.nextPage();
    }

    public void loadUsers(String room_id, boolean isAll) {
        // An empty room id leaves the presenter and adapter untouched and loads nothing.
        if (TextUtils.isEmpty(room_id)) return;
        // The all flag reaches the adapter before the first page is requested, so that page is
        // drawn with it.
        adapter.setAll(isAll);
        presenter.setRoomId(room_id);
        presenter.firstPage();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // rl_root is the layout root; a click that lands on it rather than on a child closes
            // the dialog.
            if (v.getId() == R.id.rl_root) {//点击空白区域，关闭弹层
                dismiss();
            } else if (v.getId() == R.id.tv_follow_exit) {

            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LiveOnlineUserPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDataLoaded(boolean isRefresh) {
        // finishRefresh and the last-page check both run whatever isRefresh says, so one callback
        // closes whichever indicator is active.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            // On the last page load-more finishes in the no-more-data state, so the footer stops
            // offering further pages.
            if (presenter.getListData().isLastPaged()) {//最后一页
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
