/*
 * Dialog that lets the user pick one gift from a tabbed grid and hands the choice to a
 * caller-supplied callback. A ClickListener presenter supplies the data: it is created in
 * createPresenter, passed to both adapters, and asked for data by refreshData and by the refresh
 * and load-more listeners. It reports back through the GiftListView methods showGiftTabs and
 * requestDataFinish. A horizontal tab row drives a four-column gift grid: picking a tab swaps the
 * grid's data for that tab's gifts. Save sends the selected gift, or null, to the callback and
 * closes the dialog. Cancel only closes it.
 */
package z.albert.wish_list_f.gift.list;

import gift.ClickListener;
import gift.GiftAdapter;
import gift.GiftListView;
import gift.GiftTabAdapter;

import adapter.RecyclerHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.SimpleBaseDialogK;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

import mvp.BasePresenter;

import utils.PresenterUtils;
import utils.ViewVisibility;

import z.albert.wish_list_f.R;

public final class GiftListDialog extends SimpleBaseDialogK implements GiftListView {

  /**
   * Receives the chosen gift when Save is pressed. It may be invoked with null when no gift
   * adapter exists.
   */
  public Function1<? super Gift, Unit> callback;
  /**
   * Shared by the gift adapter, the tab adapter and the pull listeners. It must be assigned before
   * initViews runs, because each access throws an uninitialized-property exception while it is
   * null.
   */
  public ClickListener presenter;
  public GiftAdapter giftAdapter;
  public GiftTabAdapter tabAdapter;
  public RecyclerView giftRecycler;
  public RecyclerView tabRecycler;
  public TextView cancelButton;
  public TextView saveButton;
  public SmartRefreshLayout refreshLayout;

  public GiftListDialog(Context context, Function1<? super Gift, Unit> callback) {
    super(context);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(callback, "callback");
    this.callback = callback;
  }

  /**
   * Asks the presenter for data with true. The pull-to-refresh path passes false instead.
   */
  public final void refreshData() {
    ClickListener clickListener = this.presenter;
    if (clickListener == null)
      Intrinsics.throwUninitializedPropertyAccessException("presenter");
    clickListener.requestData(true);
  }

  @Override
  public void showDialog() {
    show();
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_wish_gift;
  }

  public final Function1<Gift, Unit> getCallback() {
    // Narrows the stored wildcard function type so the save listener can invoke it with a Gift.
    return (Function1<Gift, Unit>) this.callback;
  }

  @Override
  public void initViews() {
    // The views below are looked up by id, so the dialog's layout must already be in place.
    // initListeners relies on every field assigned here.
    super.initViews();
    View rv_gift = findViewById(R.id.rv_gift);
    Intrinsics.checkNotNullExpressionValue(rv_gift, "findViewById(R.id.rv_gift)");
    this.giftRecycler = (RecyclerView) rv_gift;
    RecyclerView recyclerView = this.giftRecycler;
    if (recyclerView == null)
      Intrinsics.throwUninitializedPropertyAccessException("rvGift");
    Context context = getContext();
    // Four gift cells per row, scrolling vertically.
    recyclerView.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));
    ClickListener presenter = this.presenter;
    if (presenter == null)
      Intrinsics.throwUninitializedPropertyAccessException("presenter");
    this.giftAdapter = new GiftAdapter(presenter);
    recyclerView = this.giftRecycler;
    if (recyclerView == null)
      Intrinsics.throwUninitializedPropertyAccessException("rvGift");
    recyclerView.setAdapter(this.giftAdapter);
    View rv_title = findViewById(R.id.rv_title);
    Intrinsics.checkNotNullExpressionValue(rv_title, "findViewById(R.id.rv_title)");
    RecyclerView titleRecycler = (RecyclerView) rv_title;
    this.tabRecycler = titleRecycler;
    RecyclerView tabRecyclerView = this.tabRecycler;
    if (tabRecyclerView == null)
      Intrinsics.throwUninitializedPropertyAccessException("rvTab");
    Context tabContext = getContext();
    // Orientation 0 is horizontal, so the tabs lay out as a single scrolling row.
    tabRecyclerView.setLayoutManager(new LinearLayoutManager(tabContext, 0, false));
    ClickListener clickListener = this.presenter;
    if (clickListener == null)
      Intrinsics.throwUninitializedPropertyAccessException("presenter");
    this.tabAdapter = new GiftTabAdapter(clickListener);
    tabRecyclerView = this.tabRecycler;
    if (tabRecyclerView == null)
      Intrinsics.throwUninitializedPropertyAccessException("rvTab");
    tabRecyclerView.setAdapter(this.tabAdapter);
    View tv_cancel = findViewById(R.id.tv_cancel);
    Intrinsics.checkNotNullExpressionValue(tv_cancel, "findViewById(R.id.tv_cancel)");
    this.cancelButton = (TextView)tv_cancel;
    View tv_save = findViewById(R.id.tv_save);
    Intrinsics.checkNotNullExpressionValue(tv_save, "findViewById(R.id.tv_save)");
    this.saveButton = (TextView)tv_save;
    View srl = findViewById(R.id.srl);
    Intrinsics.checkNotNullExpressionValue(srl, "findViewById(R.id.srl)");
    refreshLayout = (SmartRefreshLayout)srl;
    SmartRefreshLayout smartRefreshLayout = this.refreshLayout;
    if (smartRefreshLayout == null)
      Intrinsics.throwUninitializedPropertyAccessException("srl");
    // Both pull gestures start disabled. The listener attached in initListeners fires only if
    // other code enables them.
    smartRefreshLayout.setEnableRefresh(false);
    SmartRefreshLayout smartRefreshLayout2 = this.refreshLayout;
    if (smartRefreshLayout2 == null)
      Intrinsics.throwUninitializedPropertyAccessException("srl");
    smartRefreshLayout2.setEnableLoadMore(false);
    // The dialog can close only through Save or Cancel. Touching outside it and the back key are
    // both ignored.
    setCanceledOnTouchOutside(false);
    setCancelable(false);
  }

  @Override
  public void initListeners() {
    super.initListeners();
    TextView saveButton = this.saveButton;
    if (saveButton == null)
      Intrinsics.throwUninitializedPropertyAccessException("tvSave");
    saveButton.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View view) {
        Function1<Gift, Unit> giftCallback = getCallback();
        GiftAdapter giftAdapter = GiftListDialog.this.giftAdapter;
        // Passes null instead of throwing when the grid adapter was never built. The dialog closes
        // after the callback returns, whatever it does.
        giftCallback.invoke((giftAdapter != null) ? giftAdapter.getSelectedGift() : null);
        GiftListDialog.this.dismiss();
      }
    });
    TextView cancelButton = this.cancelButton;
    if (cancelButton == null)
      Intrinsics.throwUninitializedPropertyAccessException("tvCancel");
    cancelButton.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View view) {
        GiftListDialog.this.dismiss();
      }
    });
    SmartRefreshLayout smartRefreshLayout = this.refreshLayout;
    if (smartRefreshLayout == null)
      Intrinsics.throwUninitializedPropertyAccessException("srl");
    // Load-more asks the presenter for the next page. Refresh locks the grid first and then
    // reloads with requestData(false). Either request ends in requestDataFinish.
    smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        ClickListener presenter = GiftListDialog.this.presenter;
        if (presenter == null)
          Intrinsics.throwUninitializedPropertyAccessException("presenter");
        presenter.loadMore();
      }

      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
        GiftAdapter giftAdapter = GiftListDialog.this.giftAdapter;
        // The grid stays disabled until a tab is clicked, which enables it again.
        if (giftAdapter != null)
          giftAdapter.setEnabled(false);
        ClickListener presenter = GiftListDialog.this.presenter;
        if (presenter == null)
          Intrinsics.throwUninitializedPropertyAccessException("presenter");
        presenter.requestData(false);
      }
    });
    GiftTabAdapter giftTabAdapter = this.tabAdapter;
    if (giftTabAdapter != null)
      giftTabAdapter.setOnItemClickListener(new Function4() {
        public void onItemClick(RecyclerHolder holder, GiftP tab, int position, View view) {
          Intrinsics.checkNotNullParameter(holder, "holder");
          Intrinsics.checkNotNullParameter(tab, "item");
          Intrinsics.checkNotNullParameter(view, "view");
          GiftAdapter giftAdapter = GiftListDialog.this.giftAdapter;
          // Clears the previous gift selection before the grid's data is replaced, so no selection
          // refers to the old tab's list.
          if (giftAdapter != null)
            giftAdapter.clearSelection();
          giftAdapter = GiftListDialog.this.giftAdapter;
          if (giftAdapter != null)
            giftAdapter.setEnabled(true);
          giftAdapter = GiftListDialog.this.giftAdapter;
          if (giftAdapter != null)
            giftAdapter.setData(tab.getGifts());
        }

        @Override
        public Object invoke(Object holder, Object item, Object position, Object view) {
          onItemClick((RecyclerHolder) holder, (GiftP) item, ((Number) position).intValue(), (View) view);
          return Unit.INSTANCE;
        }
      });
  }

  @Override
  public void showGiftTabs(List<GiftP> tabs) {
    boolean empty;
    List list;
    // An empty list and null are handled alike. Either one hides the tab row and returns, and the
    // gift grid keeps whatever it showed before.
    if (tabs == null || tabs.isEmpty()) {
      empty = true;
    } else {
      empty = false;
    }
    if (empty) {
      RecyclerView recyclerView = this.tabRecycler;
      if (recyclerView == null)
        Intrinsics.throwUninitializedPropertyAccessException("rvTab");
      ViewVisibility.hide(recyclerView);
      return;
    } else {
      RecyclerView recyclerView = this.tabRecycler;
      if (recyclerView == null)
        Intrinsics.throwUninitializedPropertyAccessException("rvTab");
      ViewVisibility.show(recyclerView);
    }
    GiftTabAdapter giftTabAdapter = this.tabAdapter;
    if (giftTabAdapter != null) {
      giftTabAdapter.setData(tabs);
      // Auto-selection happens only while no tab is selected, so a later call keeps the user's
      // current tab and leaves the grid alone. For example, with tabs [A, B] and nothing selected,
      // tab 0 (A) becomes selected and the grid receives A's gifts.
      if (giftTabAdapter.getSelected() == null) {
        if (!tabs.isEmpty()) {
          int index = 0;
          GiftP giftP = tabs.get(0);
          giftTabAdapter.select(index, giftP);
          GiftAdapter giftAdapter = this.giftAdapter;
          if (giftAdapter != null) {
            // Reads the selection back from the adapter rather than using tabs.get(0), so the grid
            // shows whatever the adapter recorded.
            giftP = giftTabAdapter.getSelected();
            if (giftP != null) {
              list = giftP.getGifts();
            } else {
              list = null;
            }
            giftAdapter.setData(list);
          }
        } else {
          GiftAdapter giftAdapter = this.giftAdapter;
          if (giftAdapter != null)
            giftAdapter.setData(null);
        }
      }
    }
  }

  @Override
  public BasePresenter createPresenter() {
    // A new ClickListener bound to this view is built when none exists or when
    // PresenterUtils.isValid reports true for the current one. Otherwise the existing one is
    // reused.
    if (this.presenter == null || PresenterUtils.isValid(this.presenter))
      this.presenter = new ClickListener(this);
    ClickListener clickListener = this.presenter;
    if (clickListener == null)
      Intrinsics.throwUninitializedPropertyAccessException("presenter");
    return (BasePresenter)clickListener;
  }

  @Override
  public void requestDataFinish() {
    super.requestDataFinish();
    // Skipped when the refresh layout is still null, meaning initViews has not run yet.
    if (this.refreshLayout != null) {
      SmartRefreshLayout smartRefreshLayout = this.refreshLayout;
      if (smartRefreshLayout == null)
        Intrinsics.throwUninitializedPropertyAccessException("srl");
      // Both indicators are stopped because the finished request could have come from either
      // gesture.
      smartRefreshLayout.finishLoadMore();
      smartRefreshLayout = this.refreshLayout;
      if (smartRefreshLayout == null)
        Intrinsics.throwUninitializedPropertyAccessException("srl");
      smartRefreshLayout.finishRefresh();
      ClickListener clickListener = this.presenter;
      if (clickListener == null)
        Intrinsics.throwUninitializedPropertyAccessException("presenter");
      // On the last page, load-more is marked as having no more data, which stops further
      // load-more triggers. Otherwise the load-more indicator is simply finished again.
      if (clickListener.getPages().isLastPaged()) {
        smartRefreshLayout = this.refreshLayout;
        if (smartRefreshLayout == null)
          Intrinsics.throwUninitializedPropertyAccessException("srl");
        smartRefreshLayout.finishLoadMoreWithNoMoreData();
      } else {
        smartRefreshLayout = this.refreshLayout;
        if (smartRefreshLayout == null)
          Intrinsics.throwUninitializedPropertyAccessException("srl");
        smartRefreshLayout.finishLoadMore();
      }
    }
  }

  @Override
  public void show() {
    // After the dialog appears, the presenter's current tabs are pushed into showGiftTabs, so a
    // reopened dialog shows whatever data the presenter already holds.
    super.show();
    ClickListener clickListener = this.presenter;
    if (clickListener == null)
      Intrinsics.throwUninitializedPropertyAccessException("presenter");
    showGiftTabs(clickListener.getGiftTabs());
  }

}
