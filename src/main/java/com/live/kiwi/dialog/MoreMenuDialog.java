/*
 * Shows a bottom menu of actions on a target user, which the user can cancel by tapping outside.
 * setTarget records the user id and a menu type and picks which items are visible. A tap on ban or
 * manager opens an MABDialog, passing the stored id, a list name and the type. Report and beauty
 * taps go to MenuListener. Each handled tap closes the menu, but only when the current activity is
 * usable.
 */
package com.live.kiwi.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.dialog.BaseDialog;
import com.app.listener.SingleClickListener;
import com.app.model.RuntimeData;
import com.app.util.Util;
import com.live.kiwi.R;
import com.live.kiwi.managerandbannder.MABDialog;

import app.api.EmoticonRepository;

public class MoreMenuDialog extends BaseDialog {
    /**
     * Created on first use with the activity current at that moment, then reused for later taps.
     */
    private MABDialog managerDialog;
    private MABDialog bannedDialog;
    private String targetUid;
    private int menuType;
    private MenuListener menuListener;
    private TextView bannedView;
    private TextView managerView;
    private TextView reportView;
    private TextView beautyView;

    public MoreMenuDialog(Context context) {
        super(context, R.style.bottom_dialog);
        this.setContentView(R.layout.dialog_more_menu);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.0F;
        dialogWindow.setAttributes(lp);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.bannedView = (TextView) this.findViewById(R.id.tv_banded);
        this.managerView = (TextView) this.findViewById(R.id.tv_manager);
        this.reportView = (TextView) this.findViewById(R.id.tv_report);
        this.beautyView = (TextView) this.findViewById(R.id.tv_beauty);
        this.setClickListener(this.bannedView, this.itemClickListener);
        this.setClickListener(this.managerView, this.itemClickListener);
        this.setClickListener(this.reportView, this.itemClickListener);
        this.setClickListener(this.beautyView, this.itemClickListener);
    }

    /**
     * The stored id and type are read when an item is tapped, so the most recent setTarget call
     * decides what gets passed on.
     */
    public void setTarget(String uid, int type) {
        this.targetUid = uid;
        this.menuType = type;
        // Everything is hidden first, so a reused menu keeps nothing from its previous target.
        this.setVisibility(this.beautyView, View.GONE);
        this.setVisibility(this.managerView, View.GONE);
        this.setVisibility(this.bannedView, View.GONE);
        this.setVisibility(this.reportView, View.GONE);
        // Type 0 shows the management items, type 1 report and ban, anything else report only
        if (type == 0) {
            // Beauty appears only for type 0, and only while the emoticon repository reports it
            // enabled.
            if (EmoticonRepository.getInstance().isBeautyEnabled()) {
                this.setVisibility(this.beautyView, View.VISIBLE);
            }

            this.setVisibility(this.managerView, View.VISIBLE);
            this.setVisibility(this.bannedView, View.VISIBLE);
        } else if (type == 1) {
            this.setVisibility(this.reportView, View.VISIBLE);
            this.setVisibility(this.bannedView, View.VISIBLE);
        } else {
            this.setVisibility(this.reportView, View.VISIBLE);
        }

    }

    public void setMenuListener(MenuListener listener) {
        this.menuListener = listener;
    }

    private SingleClickListener itemClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            int viewId = view.getId();
            // The activity is looked up at every tap. If it is not usable, the tap does nothing
            // and the menu stays open.
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (Util.isActivityUseable(activity)) {
                if (viewId == R.id.tv_banded) {
                    if (MoreMenuDialog.this.bannedDialog == null) {
                        MoreMenuDialog.this.bannedDialog = new MABDialog(activity);
                    }

                    // The list name strings are passed exactly as written. The MABDialog is
                    // reconfigured on every tap before it is shown.
                    MoreMenuDialog.this.bannedDialog.setListInfo(MoreMenuDialog.this.targetUid, "banned", MoreMenuDialog.this.menuType);
                    MoreMenuDialog.this.bannedDialog.show();
                } else if (viewId == R.id.tv_manager) {
                    if (MoreMenuDialog.this.managerDialog == null) {
                        MoreMenuDialog.this.managerDialog = new MABDialog(activity);
                    }

                    MoreMenuDialog.this.managerDialog.setListInfo(MoreMenuDialog.this.targetUid, "manger", MoreMenuDialog.this.menuType);
                    MoreMenuDialog.this.managerDialog.show();
                } else if (viewId == R.id.tv_report) {
                    if (MoreMenuDialog.this.menuListener != null) {
                        MoreMenuDialog.this.menuListener.onReport();
                    }
                } else if (viewId == R.id.tv_beauty && MoreMenuDialog.this.menuListener != null) {
                    MoreMenuDialog.this.menuListener.onBeauty();
                }

                // The menu closes after every tap on a bound item, even when no listener is set.
                MoreMenuDialog.this.dismiss();
            }
        }
    };

    /**
     * Both methods default to doing nothing, so a listener can override just the one it needs.
     */
    public interface MenuListener {
        default void onReport() {
        }

        default void onBeauty() {
        }
    }
}
