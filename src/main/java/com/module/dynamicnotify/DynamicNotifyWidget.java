/*
 * Shows a pull-to-refresh list of notification items with an inline reply box, and acts as the
 * view for a presenter that loads pages and sends replies. getPresenter creates the presenter on
 * first use, and the list adapter shares it. Pulling down reloads the first page, pulling up loads
 * the next one, and requestDataFinish stops both indicators. showReplyInput opens the reply input;
 * hideReplyInput, list scrolling or the back key close it. Typed text is sent only while the
 * presenter holds a reply target.
 */
package com.module.dynamicnotify;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.ChatInput2;
import com.app.activity.BaseWidget;
import mvp.BasePresenter;
import com.luck.picture.lib.tools.DoubleUtils;
import com.module.dynamiclist.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;

public class DynamicNotifyWidget extends BaseWidget implements CommentListFragment {

    private DynamicNotifyAdapter    adapter;
    private PullRefreshLayout       refreshLayout;
    private RecyclerView            recyclerView;
    private ChatInput2              chatInput;
    private CommentAdapter          presenter;

    /**
     * Only onSend does any work; every other input event is ignored here.
     */
    protected ChatInput2.ChatInputCallback inputCallback = new ChatInput2.ChatInputCallback() {

        @Override
        public void onTextChanged(CharSequence content) {
        }

        @Override
        public void onPlusClick(View view) {
        }

        @Override
        public void onSend(int type, String content) {
            // A tap that counts as a fast repeat click is dropped, so one press does not post the
            // same text twice.
            if (DoubleUtils.isFastDoubleClick())
                return;
            // Sending needs a reply target; with none set, the typed text is neither sent nor
            // cleared.
            if (presenter.getReplyUser() != null)
                presenter.sendComment(content);
        }

        @Override
        public void onKeyboardShow() {
        }


        @Override
        public void onHide() {
        }
    };






    public DynamicNotifyWidget(Context context) {
        super(context);
    }

    public DynamicNotifyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicNotifyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_dynamic_notify);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        initViews();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The first page is requested once the widget has been created; later reloads come from
        // the pull-to-refresh listener.
        presenter.getFirstPage();
    }

    @Override
    protected void addViewAction() {
        // The refresh layout is null-checked but the chat input is not, so the loaded layout must
        // contain R.id.chat_input.
        if (refreshLayout != null)
            refreshLayout.setOnRefreshListener(refreshListener);
        chatInput.setCallback(inputCallback);
        // This is the default hint; showReplyInput replaces it with the reply target's nickname,
        // and no method in this class sets it back.
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.setShowBottom(false);
        chatInput.setShowVoiceBtn(false);
    }


    private void initViews() {
        refreshLayout = (PullRefreshLayout) findViewById(R.id.prl);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the presenter field, so getPresenter must already have created it;
        // otherwise null is passed in.
        adapter = new DynamicNotifyAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        // 列表滚动时收起评论框
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Any non-idle state, dragging or settling, hides a visible input and its
                // keyboard; the draft text is kept, unlike in hideReplyInput.
                if (newState != RecyclerView.SCROLL_STATE_IDLE && chatInput != null && chatInput.getVisibility() == VISIBLE) {
                    chatInput.hideKeyboard(true);
                    chatInput.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Pulling down restarts from the first page and pulling up asks for the next one;
     * requestDataFinish stops the indicators afterwards.
     */
    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.getFirstPage();
        }

        @Override
        public void onLoading() {
            presenter.getNextPage();
        }
    };



    @Override
    public BasePresenter getPresenter() {
        // Created on the first call and reused, so the adapter and the input callback work with
        // the same presenter.
        if (presenter == null) {
            presenter = new CommentAdapter(this);
        }
        return presenter;
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // Every row is redrawn after each empty-state update, not just the rows that changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (refreshLayout != null) {
            // Both indicators are stopped because nothing here records whether a refresh or a
            // load-more started the request.
            refreshLayout.loadMoreComplete();
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void showReplyInput() {
        chatInput.setVisibility(VISIBLE);
        chatInput.showSoftKeyboard();
        // Without a reply target, the previous hint stays in place.
        if (presenter.getReplyUser() != null)
            chatInput.setHint("回复@" + presenter.getReplyUser().getNickname());
    }

    @Override
    public void hideReplyInput() {
        // The draft is cleared so the next reply starts empty.
        chatInput.setContent("");
        chatInput.hideKeyboard(true);
        chatInput.setVisibility(GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open reply input and consumes the event, keeping the draft;
            // otherwise the key gets the default handling.
            if (chatInput!= null && chatInput.getVisibility() == VISIBLE) {
                chatInput.hideKeyboard(true);
                chatInput.setVisibility(GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

}
