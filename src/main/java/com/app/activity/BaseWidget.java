package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.app.widget.CoreWidget;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import refresh.RefreshLoadMoreListener;

/**
 * A widget screen; a smartRefreshLayout set in onCreateContent brings pulls to onRefresh and
 * onLoadMore.
 */
public class BaseWidget extends CoreWidget implements RefreshLoadMoreListener.Page {
    public SmartRefreshLayout smartRefreshLayout;

    public BaseWidget(Context context) {
        super(context);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void start(Activity activity) {
        super.start(activity);
        if (smartRefreshLayout != null) {
            new RefreshLoadMoreListener(smartRefreshLayout, this);
        }
    }

    @Override
    public void onRefresh(RefreshLoadMoreListener helper) {
    }

    @Override
    public void onLoadMore(RefreshLoadMoreListener helper) {
    }

    /**
     * Ends the progress and the refresh layout's pull; on the last page there is no more to load.
     */
    public void requestDataFinish(boolean lastPage) {
        requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.setEnableLoadMore(!lastPage);
        }
    }
}
