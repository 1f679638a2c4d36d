/*
 * Lists common phrases from CommonWordsPresenter in a list with pull-to-refresh and load-more. The
 * first page loads after creation; refresh restarts from page one and load-more asks for the next
 * page. Each data change stops both indicators and redraws the list. Tapping a phrase posts it on
 * the default EventBus with code 1 and closes the hosting activity.
 */
package com.chat.topicgroup.commonwords;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.FastWord;
import com.chat.topicgroup.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;

import fastword.ClickListener;
import fastword.CommonWordsPresenter;
import fastword.CommonWordsView;

import refresh.RefreshLoadMoreListener;

public class QuickCommonWordsFragment extends BaseFragment implements CommonWordsView {

    public SwipeRecyclerView recyclerView;
    public ClickListener adapter;

    public static QuickCommonWordsFragment newInstance() {
        QuickCommonWordsFragment fragment = new QuickCommonWordsFragment();
        return fragment;
    }

    /**
     * Creates the presenter once and caches it. onAfterCreate and onCreateContent read the field
     * directly, so it must already be set through this method when they run.
     */
    @Override
    public CommonWordsPresenter getPresenter() {
        if (presenter == null) {
            presenter = new CommonWordsPresenter(this);
        }
        return presenter;
    }

    public CommonWordsPresenter presenter;

    //region ---------------- view ----------------

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        presenter.firstPage();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        setContentView(R.layout.fragment_quik_common_words);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ClickListener(presenter);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Guards calls made before the layout is bound. Both finish calls run, so whichever of
        // refresh or load-more was active stops.
        if (null != smartRefreshLayout) {
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
        }
    }


    //endregion


    //region ----------------------- view -----------------------


    @Override
    public void onFastWordClick(FastWord fastWord) {
        // Code 1 marks a common phrase; the topic tab posts code 2 and the voice tab code 3 with
        // the same event type.
        CustomBus customBus = new CustomBus(1, "", fastWord);
        EventBus.getDefault().post(customBus);
        // Finishing the activity closes the whole topic group dialog, not only this tab.
        getActivity().finish();
    }

    //region ----------------------- refresh -----------------------

    @Override
    public void onLoadMore(RefreshLoadMoreListener refreshLayout) {
        presenter.nextPage();
    }

    @Override
    public void onRefresh(RefreshLoadMoreListener refreshLayout) {
        presenter.firstPage();
    }

    @Override
    public void onDataChanged(boolean success) {
        // Runs on failure as well as success, so the indicators always stop.
        requestDataFinish();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

//endregion


}
