package com.live.kiwi.managerandbannder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.dialog.BaseDialog;
import com.live.kiwi.R;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import mvp.BasePresenter;

/**
 * Bottom-sheet dialog showing one of two room lists chosen by list type: "manger" gives the
 * field-control list and "banned" the muted list. setListInfo records the mode, type and manager
 * flag, sets the title, updates the adapter and asks MABPresenter to load; pull-to-refresh repeats
 * the request with the saved mode and type. Results come back through onDataLoaded, which stops
 * the refresh indicator, toggles the empty-state text and redraws the list. Load-more is disabled,
 * so the list is never paged from here.
 */
public class MABDialog extends BaseDialog implements MABView, OnRefreshLoadMoreListener {

    private String listMode;
    private String listType;
    private boolean isManager;
    private Context context;
    public SwipeRecyclerView recyclerView;
    private TextView titleText;
    public MABAdapter adapter;
    private MABPresenter presenter;
    private SmartRefreshLayout refreshLayout;

    public MABDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_mab);
        this.context = context;
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0;//设置背景透明度
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        titleText = (TextView) findViewById(R.id.atv_title);

        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // At construction isManager still holds its default false, so the adapter starts in that
        // state until setListInfo updates it.
        adapter = new MABAdapter(context, presenter, isManager);
        recyclerView.setAdapter(adapter);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // With load-more off, onLoadMore below is not expected to run.
        refreshLayout.setEnableLoadMore(false);
    }

    public void setListInfo(String type, String listType, int manager) {
        listMode = type;
        this.listType = listType;
        // The flag is true only when manager is 0; any other value, e.g. 1, gives false.
        isManager = (manager == 0);
        if (titleText != null && !TextUtils.isEmpty(listType)) {
            // A type other than the two known ones sets an empty title, while an empty type leaves
            // the previous title in place.
            titleText.setText(TextUtils.equals(listType, "manger") ? "场控列表" : TextUtils.equals(listType, "banned") ? "禁言列表" : "");
        }
        // The constructor already built an adapter, so this normally takes the update path and
        // passes the new mode, type and flag.
        if (null == adapter) {
            adapter = new MABAdapter(context, presenter, isManager);
        } else {
            adapter.update(type, listType, isManager);
        }
        // Loading is skipped while no presenter exists, but the mode and type are already saved
        // for a later refresh.
        if (null != presenter)
            presenter.loadList(type, listType);
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        // The presenter is told after the window closes; this relies on getPresenter having
        // created it first.
        presenter.onDismiss();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new MABPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        if (null != refreshLayout) {
            refreshLayout.finishRefresh();
        }
        // The empty-state text is shown exactly when the presenter reports an empty result and
        // hidden otherwise.
        setVisibility(findViewById(R.id.tv_empty),
                isEmpty ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh reloads with the mode and type last given to setListInfo.
        presenter.loadList(listMode, listType);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }

}
