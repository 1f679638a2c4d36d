/*
 * Shows the today-fate recommendation dialog: a three-column grid of users from an InterAction, a
 * title and subtitle, an accost action, a settings shortcut and an optional checkbox. The dialog
 * serves as the TodayFateView for a TodayFatePresenter. The presenter holds the users, backs the
 * grid adapter and receives accost actions and setting changes, and it calls back through
 * closeDialog and onSettingChanged. Dismissal releases the presenter and then sends a "today_fate"
 * fetch to the session API.
 */
package com.bravatro.kiwi.dialog;

import app.api.ApiFactory;

import app.chat.voice.TodayFatePresenter;

import adapters.TodayFateAdapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.InterAction;
import com.bravatro.kiwi.R;

import todayfate.TodayFateView;

import listener.NormalClickListener;

import mvp.BasePresenter;

public class TodayFateDialog extends BaseDialog implements TodayFateView {
    public RecyclerView recyclerView;
    public TodayFatePresenter presenter;
    public TodayFateAdapter adapter;
    public CheckBox accostCheckBox;
    /**
     * Attached to the checkbox only when isIs_block_district() is true.
     */
    public CompoundButton.OnCheckedChangeListener checkedListener;

    public TodayFateDialog(Context context, InterAction interAction) {
        super(context, R.style.bottom_dialog);
        checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The isShown guard sends updates only while the checkbox is on screen; toggles on
                // a hidden box never reach the presenter.
                if (accostCheckBox != null && accostCheckBox.isShown()) {
                    presenter.updateSetting("close_chat_matching",isChecked);
                }
            }
        };
        setContentView(R.layout.dialog_today_fate);
        Window window = this.getWindow();
        // Centered despite the bottom_dialog style, full width and as tall as its content.
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Neither back press nor an outside tap closes it, so it closes only through the close
        // icon or through the presenter's closeDialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        // The presenter is created through getPresenter() while the base dialog is constructed
        presenter.setUsers(interAction.getUsers());

        ((TextView) this.findViewById(R.id.tv_title)).setText(interAction.getTitle());
        ((TextView) this.findViewById(R.id.tv_sub_title)).setText(interAction.getSub_title());
        accostCheckBox = this.findViewById(R.id.cb_open_accost);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
        // The adapter gets the presenter, which already holds the users set just above.
        adapter = new TodayFateAdapter(presenter);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context,3));

        // clickListener is a field initializer, which Java runs before this constructor body, so
        // it is already assigned here.
        this.findViewById(R.id.iv_close).setOnClickListener(clickListener);
        this.findViewById(R.id.tv_accost).setOnClickListener(clickListener);
        if (accostCheckBox != null) {
            if (interAction.isIs_block_district()) {
                accostCheckBox.setVisibility(View.VISIBLE);
                accostCheckBox.setOnCheckedChangeListener(checkedListener);
            } else {
                accostCheckBox.setVisibility(View.GONE);
            }
        }
        this.findViewById(R.id.iv_setting).setOnClickListener(clickListener);
    }

    @Override
    public void closeDialog() {
        dismiss();
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first call so the base class can obtain it during construction; later calls
        // return the same instance.
        if(presenter == null){
            presenter = new TodayFatePresenter(this);
        }
        return presenter;
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(android.view.View v) {
            int vid = v.getId();
            if(vid == R.id.iv_close){
                dismiss();
            }else if(vid == R.id.tv_accost){
                // Does not dismiss here; closing is left to the presenter through closeDialog.
                presenter.accost();
            } else if (vid ==R.id.iv_setting) {
                presenter.getRouter().openNobleSetting();
            }
        }
    };

    @Override
    public synchronized void dismiss() {
        // The dialog closes first and the presenter is released next, so the presenter must not be
        // used after this point.
        super.dismiss();
        presenter.release();
        ApiFactory.getSessionApi().fetchResultLegacy("today_fate", 0,null);
    }

    @Override
    public void onSettingChanged(String key, boolean value,boolean close) {
        // Takes the close flag from the presenter. setChecked also fires checkedListener when the
        // checked state actually changes.
        if (accostCheckBox != null && accostCheckBox.isShown()) {
            accostCheckBox.setChecked(close);
        }
    }
}
