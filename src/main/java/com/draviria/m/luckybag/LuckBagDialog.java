/*
 * Bottom-sheet dialog for sending a lucky bag, with a LuckBagController acting as its presenter.
 * It binds two lists to the controller and routes clicks to close, open the rules, choose who may
 * grab, or submit, while the controller calls back through BagDialogView. createPresenter creates
 * the controller once, and the adapters and constructor read it directly, so it must exist before
 * the constructor body runs. The robLimit field and the bag info's rob_limit are kept in step: a
 * popup choice writes both, and each non-empty load copies robLimit into the newly loaded bag
 * info.
 */
package com.draviria.m.luckybag;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.LuckyBagListP;
import com.app.model.protocol.form.LuckyBagForm;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;

import listener.NormalClickListener;

import luckbag.BagAdapter;
import luckbag.BagDialogView;
import luckbag.GrabAdapter;
import luckbag.LuckBagController;

import mvp.BasePresenter;

public class LuckBagDialog extends BaseDialog implements BagDialogView {
    public RecyclerView grabList;
    public RecyclerView bagList;

    public LuckBagController controller;
    public GridLayoutManager luckyBagLayoutManager;

    public GrabAdapter grabAdapter;
    public BagAdapter bagAdapter;

    public TextView chooseContentView;
    /**
     * Dialog-side copy of the audience choice: 1 pairs with the everyone label, 0 with the
     * family-only label; starts at 1 and survives reloads of the bag info.
     */
    public int robLimit = 1;

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_close) {
                dismiss();
            } else if (v.getId() == R.id.root) {
                dismiss();
            } else if (v.getId() == R.id.iv_lucky_bag_question) {
                // Without a rule object or a non-empty rule URL the question icon does nothing.
                if (controller.getRule() == null || TextUtils.isEmpty(controller.getRule().getRule_url())) {
                    return;
                }
                controller.openRule(controller.getRule().getRule_url());
            } else if (v.getId() == R.id.ll_choose_user) {
                showChoosePopup();
            } else if (v.getId() == R.id.tv_submmit) {
                submitBag();
            }
        }
    };

    public LuckBagDialog(Context context, LuckyBagForm form) {
        this(context, R.style.base_bottom_dialog, form);
    }

    /**
     * Relies on controller already being set, since createPresenter is the only shown place that
     * assigns it and controller.setForm runs before any other setup here.
     */
    public LuckBagDialog(Context context, int theme, LuckyBagForm form) {
        super(context, theme);
        controller.setForm(form);
        setContentView(R.layout.dialog_lucky_bag_send);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Views are looked up after setContentView, and click listeners are attached only after
        // initViews has built the lists.
        initViews();

        setViewClickListener(R.id.root, clickListener);
        setViewClickListener(R.id.iv_close, clickListener);
        setViewClickListener(R.id.iv_lucky_bag_question, clickListener);
        setViewClickListener(R.id.ll_choose_user, clickListener);
        setViewClickListener(R.id.tv_submmit, clickListener);
    }

    @Override
    public void onClose() {
        dismiss();
    }

    /**
     * A new popup is built per open; each choice writes rob_limit and robLimit only when bag info
     * exists, but updates the label either way.
     */
    public final void showChoosePopup() {
        LuckyBagChoosePopupwindow popupwindow = new LuckyBagChoosePopupwindow(getContext());
        popupwindow.setListener(new LuckyBagChoosePopupwindow.ChooseListener() {
            @Override
            public void onFamilyChoose() {
                if(controller.getBagInfo() != null){
                    controller.getBagInfo().rob_limit = 0;
                    robLimit = 0;
                }
                chooseContentView.setText("仅家族可抢");
            }

            @Override
            public void onAllChoose() {
                if(controller.getBagInfo() != null){
                    controller.getBagInfo().rob_limit = 1;
                    robLimit = 1;
                }
                chooseContentView.setText("所有人可抢");
            }

            @Override
            public void dismiss() {

            }
        });
        popupwindow.showBelow(chooseContentView);
    }

    /**
     * Copies scene and scene_id into the current bag info, if any, then rechecks whether the
     * audience picker should show, since that depends on the bag info.
     */
    public void applyForm(LuckyBagForm form) {
        if (form == null) {
            return;
        }
        if(controller.getBagInfo() != null){
            controller.getBagInfo().scene = form.scene;
            controller.getBagInfo().scene_id = form.scene_id;
        }
        updateChooseUserVisibility();
    }

    @Override
    public void onBagsLoaded(boolean empty) {
        if(bagAdapter != null){
            bagAdapter.notifyDataSetChanged();
        }
        setViewVisibility(R.id.tv_empty, empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        if(robLimit == 1){
            chooseContentView.setText("所有人可抢");
        }else{
            chooseContentView.setText("仅家族可抢");
        }
        // Reapplies the user's earlier choice to the new bag info, so a reload does not reset it;
        // e.g. after choosing family only, robLimit 0 is written back here.
        controller.getBagInfo().rob_limit = robLimit;
        updateChooseUserVisibility();

        if(grabAdapter != null){
            grabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Blocks sending while a load is running and shows a toast instead.
     */
    public final void submitBag() {
        if (controller.isLoading()) {
            showToast("福袋正在加载中…");
            return;
        }
        controller.sendBag();
    }

    @Override
    public void onRobSecondsInfo(LuckyBagListP.RobSecondsInfo robSecondsInfo) {
        if(controller.getBagInfo() != null) {
            controller.getBagInfo().rob_seconds = robSecondsInfo.getSeconds();
        }
    }

    public final void initViews(){
        chooseContentView = (TextView) findViewById(R.id.tv_choose_content);
        updateChooseUserVisibility();

        bagList = (RecyclerView) findViewById(R.id.recyclerview_lucky_bags);
        bagList.setItemAnimator(null);
        // Single-column grid with an 8dp spacing decoration per item; both adapters share the
        // controller as their data source.
        luckyBagLayoutManager = new WGridLayoutManager(this.getContext(), 1);
        bagList.setLayoutManager(luckyBagLayoutManager);
        bagList.addItemDecoration(new SpaceItemDecoration(Util.dip2px(8.0F), 0, 0, 0));
        bagAdapter = new BagAdapter(controller);
        bagList.setAdapter(bagAdapter);

        grabList = (RecyclerView) this.findViewById(R.id.recyclerview_grab);
        grabList.setItemAnimator(null);
        // Grab options scroll horizontally in one row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext(), RecyclerView.HORIZONTAL, false);
        grabList.setLayoutManager(linearLayoutManager);
        grabAdapter = new GrabAdapter(controller);
        grabList.setAdapter(grabAdapter);
    }

    @Override
    public synchronized void show() {
        if (controller.isLoading()) {
            controller.cancelRequest();
        }
        super.show();
    }

    @Override
    public BasePresenter createPresenter() {
        if(controller == null){
            controller = new LuckBagController(this);
        }
        return controller;
    }

    /**
     * The audience row is shown only when bag info exists and allows a family choice; otherwise it
     * is removed from layout.
     */
    public final void updateChooseUserVisibility() {
        if(controller.getBagInfo() != null && controller.getBagInfo().showFamilyChoose()){
            setViewVisibility(R.id.ll_choose_user, View.VISIBLE);
        }else{
            setViewVisibility(R.id.ll_choose_user, View.GONE);
        }
    }
}
