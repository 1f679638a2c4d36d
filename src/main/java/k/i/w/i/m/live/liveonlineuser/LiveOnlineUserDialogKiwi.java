/*
 * Shows a bottom-anchored, undimmed dialog that lists online users in a SwipeRecyclerView with
 * refresh and load-more. The dialog is the view for a ClickListener presenter obtained through
 * createPresenter. The onRefresh and onLoadMore callbacks forward to that presenter's refresh and
 * loadMore. The presenter reports back through onFinishLoad, which updates the refresh layout from
 * the presenter's paging and redraws the adapter. search passes a keyword and a tag flag on, then
 * triggers a refresh.
 */
package k.i.w.i.m.live.liveonlineuser;

import provider.PresenterProvider;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import androidx.recyclerview.widget.LinearLayoutManager;

import onlineuser.ClickListener;
import onlineuser.OnlineUserAdapter;
import onlineuser.PagedView;

import com.app.dialog.BaseDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import k.i.w.i.m.live.R;

import base.BasePresenter;

import refresh.RefreshLoadMoreListener;

public class LiveOnlineUserDialogKiwi extends BaseDialog
        implements PagedView, PresenterProvider {

    public SmartRefreshLayout refreshLayout;
    public SwipeRecyclerView recyclerView;
    public View rootView;
    public OnlineUserAdapter adapter;
    /**
     * Created lazily by createPresenter. The adapter built in initViews receives whatever value
     * this field holds at that moment.
     */
    public ClickListener presenter;

    /**
     * Anchors the window to the bottom edge at full width and content height, with no dim. Back or
     * an outside tap cancels it. initViews runs last, after setContentView, so its findViewById
     * lookups can succeed.
     */
    public LiveOnlineUserDialogKiwi(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_online_user_kiwi);
        Window window = this.getWindow();
        LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.dimAmount = 0f;
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    public void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The refresh layout receives this dialog through dP40 and Kq39. The dialog implements the
        // onRefresh and onLoadMore callbacks below.
        refreshLayout.dP40(this);
        refreshLayout.Kq39(this);
        rootView = findViewById(R.id.rl_root);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, the full notifyDataSetChanged redraws in onFinishLoad happen
        // without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OnlineUserAdapter(presenter);
        recyclerView.setAdapter(adapter);
        // Only a tap on the rl_root container reaches clickListener, which dismisses the dialog.
        rootView.setOnClickListener(clickListener);
    }

    @Override
    public void onLoadMore(RefreshLoadMoreListener refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLoadMoreListener refreshLayout) {
        presenter.refresh();
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_root) {
                dismiss();
            } else {
                v.getId();
            }
        }
    };

    /**
     * The allowLoadMore argument is not read here. The last-page branch comes from
     * presenter.getPaging().isLastPaged(): NE23 runs on the last page and IL19 otherwise.
     */
    @Override
    public void onFinishLoad(boolean allowLoadMore) {
        if (refreshLayout != null) {
            //关闭刷新状态
            refreshLayout.bF24();
            //设置是否加载到了最后一页
            if (presenter.getPaging().isLastPaged()) {
                refreshLayout.NE23();
            } else {
                refreshLayout.IL19();
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reuses an existing presenter, so repeated calls return the same instance.
     */
    @Override
    public BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new ClickListener(this);
        }
        return presenter;
    }

    /**
     * A null or empty keyword returns without touching the adapter or the presenter. Otherwise the
     * tag flag reaches the adapter before the keyword is set and the list is reloaded.
     */
    public void search(String keyword, boolean isFiltered) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        adapter.setShowTag(isFiltered);
        presenter.setKeyword(keyword);
        presenter.refresh();
    }
}
