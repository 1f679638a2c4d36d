package com.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.model.protocol.bean.TabMenu;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import mvp.BasePresenter;
import refresh.RefreshLoadMoreListener;
import ui.BaseView;

/**
 * A page of a screen: onCreateContent sets its layout; it loads when first shown to the user
 * (onFirstLoad) and hears when it is shown or hidden again (onFragmentVisibleChange). Its view is
 * made once and kept when a pager detaches the page and attaches it again. A
 * smartRefreshLayout set in onCreateContent brings pulls to onRefresh and onLoadMore.
 */
public class BaseFragment extends Fragment implements BaseView, RefreshLoadMoreListener.Page {
    protected FragmentActivity activity;
    public SmartRefreshLayout smartRefreshLayout;
    /**
     * The page's name in logs.
     */
    public String className = getClass().getSimpleName();
    protected FrameLayout rootView;
    private Object params;
    private boolean firstLoadDone;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        activity = getActivity();
        rootView = new FrameLayout(activity);
        getPresenter();
        onCreateContent(savedInstanceState);
        addViewAction();
        onAfterCreate(savedInstanceState);
        if (smartRefreshLayout != null) {
            new RefreshLoadMoreListener(smartRefreshLayout, this);
        }
        return rootView;
    }

    public void onAfterCreate(Bundle savedInstanceState) {
    }

    public BasePresenter getPresenter() {
        return null;
    }

    public void onCreateContent(Bundle savedInstanceState) {
    }

    public void addViewAction() {
    }

    public void setContentView(int layoutId) {
        LayoutInflater.from(activity).inflate(layoutId, rootView, true);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setVisibility(int id, int visibility) {
        setVisibility(findViewById(id), visibility);
    }

    public void setViewClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setViewClickListener(int id, View.OnClickListener listener) {
        setViewClickListener(findViewById(id), listener);
    }

    public void setText(View view, CharSequence text) {
        if (view instanceof android.widget.TextView) {
            ((android.widget.TextView) view).setText(text);
        }
    }

    public void setVisibility(int id, boolean visible) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !firstLoadDone) {
            firstLoadDone = true;
            onFirstLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (!isResumed()) {
            return;
        }
        if (isVisibleToUser && !firstLoadDone) {
            firstLoadDone = true;
            onFirstLoad();
        } else if (changed) {
            onFragmentVisibleChange(isVisibleToUser);
        }
    }

    /**
     * The first time the page is shown to the user.
     */
    public void onFirstLoad() {
    }

    /**
     * Every later time the page is shown to, or hidden from, the user.
     */
    public void onFragmentVisibleChange(boolean isVisible) {
    }

    @Override
    public void onRefresh(RefreshLoadMoreListener helper) {
    }

    @Override
    public void onLoadMore(RefreshLoadMoreListener helper) {
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public <T> T getParams(Class<T> type) {
        return type.isInstance(params) ? type.cast(params) : null;
    }

    /**
     * Whether the page's visits are counted; the app counts none, so the choice is dropped.
     */
    public void setNeedStatistical(boolean needStatistical) {
    }

    /**
     * The host screen, when it is a CoreActivity.
     */
    public CoreActivity getCurrentActivity() {
        return activity instanceof CoreActivity ? (CoreActivity) activity : null;
    }

    /**
     * A page inside this one finished loading.
     */
    public void onFinishRefresh() {
    }

    /**
     * A message from a page inside this one (a CustomBus).
     */
    public void customBus(Object customBus) {
    }

    /**
     * The index of the page inside this one that is shown.
     */
    public int getCurrentFragmentIndex() {
        return 0;
    }

    /**
     * The tabs of the pages inside this one came again from the server.
     */
    public void reInitFragments(List<TabMenu> menus) {
    }

    public void setShowAd(boolean showAd) {
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).setShowAd(showAd);
        }
    }

    /**
     * Closes the host screen after the delay.
     */
    public void delayFinishActivity(long delayMillis) {
        if (rootView == null) {
            return;
        }
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    activity.finish();
                }
            }
        }, delayMillis);
    }

    @Override
    public void showToast(String text) {
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgress() {
        if (progressDialog == null && activity != null) {
            progressDialog = ProgressDialog.show(activity, "", activity.getString(com.app.base.R.string.loading));
        }
    }

    @Override
    public void requestDataFinish() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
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

    public void notifyDataSetChanged(androidx.recyclerview.widget.RecyclerView.Adapter<?> adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        requestDataFinish();
        super.onDestroyView();
    }
}
