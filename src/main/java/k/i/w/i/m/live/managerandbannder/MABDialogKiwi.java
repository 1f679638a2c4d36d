/*
 * Shows a bottom-anchored list dialog whose title and rows depend on a room id and list type
 * supplied through bindData. A ManagePresenter from createPresenter loads the list with
 * load(roomId, listType), both from bindData and from refresh. It reports through onFinishLoad,
 * which updates the refresh layout, toggles the empty view and redraws the adapter. Load-more does
 * nothing. dismiss destroys the presenter, so createPresenter must have run before the dialog is
 * dismissed.
 */
package k.i.w.i.m.live.managerandbannder;

import provider.PresenterProvider;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.dialog.BaseDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import k.i.w.i.m.live.R;

import managerlist.ClickListener;
import managerlist.ManagePresenter;
import managerlist.PagedView;

import base.BasePresenter;

import refresh.RefreshLoadMoreListener;

public class MABDialogKiwi extends BaseDialog implements  PagedView, PresenterProvider {

    public SmartRefreshLayout refreshLayout;
    public SwipeRecyclerView recyclerView;
    public Context context;
    public ClickListener adapter;
    public ManagePresenter presenter;
    /**
     * True only when bindData received type 0. It is passed to the adapter.
     */
    public boolean isManager;
    /**
     * Set only by bindData. onRefresh reuses them, so a refresh before bindData passes nulls to
     * load.
     */
    public String listType, roomId;
    public TextView titleView;

    public MABDialogKiwi(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_mab_kiwi);
        this.context = context;
        Window window = this.getWindow();
        LayoutParams wl = window.getAttributes();
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        wl.dimAmount = 0f;
        window.setAttributes(wl);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        titleView = (TextView) findViewById(R.id.atv_title);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Built with the presenter and isManager values held at construction. bindData later
        // pushes the room, list type and flag through update.
        adapter = new ClickListener(context, presenter, isManager);
        recyclerView.setAdapter(adapter);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.dP40(this);
        // Only dP40 receives this dialog here, and FN0 is given false.
        refreshLayout.FN0(false);
    }

    /**
     * Intentionally empty: this list is reloaded only as a whole through onRefresh.
     */
    @Override
    public void onLoadMore(RefreshLoadMoreListener refreshLayout) {

    }

    @Override
    public void onRefresh(RefreshLoadMoreListener refreshLayout) {
        presenter.load(roomId, listType);
    }

    @Override
    public void onFinishLoad(boolean allowLoadMore) {
        if (refreshLayout != null) {
            refreshLayout.bF24();
        }
        // tv_empty is shown when allowLoadMore is true and hidden when it is false.
        setViewVisibility(findViewById(R.id.tv_empty), allowLoadMore ? View.VISIBLE : View.GONE);
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * type 0 selects manager mode. The title is chosen by exact match: "manger" gives 场控列表,
     * "banned" gives 禁言列表, and anything else gives an empty title. A null or empty listType leaves
     * the title unchanged.
     */
    public void bindData(String roomId, String listType, int type){
        this.roomId = roomId;
        this.listType = listType;
        this.isManager = (type == 0);
        if(titleView != null && !TextUtils.isEmpty(listType)) {
            titleView.setText(TextUtils.equals(listType, "manger") ? "场控列表" : (TextUtils.equals(listType, "banned") ? "禁言列表" : ""));
        }
        if(adapter == null){
            adapter = new ClickListener(context, presenter, isManager);
        }else {
            adapter.update(roomId, listType, isManager);
        }
        // Without a presenter the values are stored, but nothing loads until a later refresh.
        if(presenter != null){
            presenter.load(roomId, listType);
        }
    }

    /**
     * super.dismiss runs first, then the presenter is destroyed. presenter must be non-null here.
     */
    @Override
    public synchronized void dismiss() {
        super.dismiss();
        presenter.destroy();
    }

    /**
     * Lazily creates one ManagePresenter bound to this view and returns it on later calls.
     */
    @Override
    public BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new ManagePresenter(this);
        }
        return presenter;
    }
}
