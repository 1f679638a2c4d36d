/*
 * Lists quick voice replies from QuickReplyPresenter. It reuses the common words layout but
 * switches load-more off, so only pull-to-refresh and the first-page load after creation fetch
 * data. Each data change stops the refresh indicators and redraws the list. Tapping a reply posts
 * it on the default EventBus with code 3 and closes the hosting activity.
 */
package com.chat.topicgroup.quikvoice;

import quickreply.QuickReplyAdapter;
import quickreply.QuickReplyPresenter;
import quickreply.QuickReplyView;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.QuickReply;
import com.chat.topicgroup.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;

import refresh.RefreshLoadMoreListener;

public class QuickVoiceReplyFragment extends BaseFragment implements QuickReplyView {

    public SwipeRecyclerView recyclerView;
    public QuickReplyAdapter adapter;

    public static QuickVoiceReplyFragment newInstance() {
        QuickVoiceReplyFragment fragment = new QuickVoiceReplyFragment();
        return fragment;
    }

    /**
     * Creates the presenter once and caches it. onAfterCreate and onCreateContent read the field
     * directly, so it must already be assigned here when they run.
     */
    @Override
    public QuickReplyPresenter getPresenter() {
        if (presenter == null) {
            presenter = new QuickReplyPresenter(this);
        }
        return presenter;
    }

    public QuickReplyPresenter presenter;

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
        // Turns off the pull-up gesture, leaving refresh and the initial first-page load as the
        // ways data arrives.
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new QuickReplyAdapter(presenter);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Guards calls made before the layout is bound. Both finish calls run so any active
        // indicator stops.
        if (null != smartRefreshLayout) {
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
        }
    }


    //endregion


    //region ----------------------- view -----------------------


    @Override
    public void onQuickReplyClick(QuickReply quickReply) {
        // Code 3 marks a voice reply, apart from code 1 for common phrases and 2 for topics.
        CustomBus customBus = new CustomBus(3, "", quickReply);
        EventBus.getDefault().post(customBus);
        // Closes the whole topic group dialog, not just this tab.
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
        // Runs whether or not the request succeeded, so the indicators always stop.
        requestDataFinish();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

//endregion


}
