/*
 * Small drop-down offering two audience choices, everyone or family only, and reporting the pick
 * through a ChooseListener. Each choice button calls its listener method first and then dismisses
 * the popup, which in turn calls the listener's dismiss, so a choice always reaches the listener
 * before its dismiss callback.
 */
package com.draviria.m.luckybag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.app.util.DisplayHelper;

import listener.NormalClickListener;

public class LuckyBagChoosePopupwindow extends PopupWindow {

    public View contentView;
    public View allButton;
    public View familyButton;

    public ChooseListener listener;

    public LuckyBagChoosePopupwindow(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_lucky_bag_select, null);
        setContentView(contentView);
        // 设置子布局宽高
        setWidth(DisplayHelper.dp2px(128));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 是否可以碰触碰撞
        setOutsideTouchable(true);
        // 是否能够相应外界的touch事件
        setTouchable(true);
        // 获取焦点
        setFocusable(true);
        setBackgroundDrawable(new GradientDrawable());

        allButton = contentView.findViewById(R.id.tv_all);
        familyButton = contentView.findViewById(R.id.tv_family);

        allButton.setOnClickListener(clickListener);
        familyButton.setOnClickListener(clickListener);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if(listener != null){
            listener.dismiss();
        }
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if(view.getId() == R.id.tv_all){
                if(listener != null){
                    listener.onAllChoose();
                }
                dismiss();
            }else if(view.getId() == R.id.tv_family){
                if(listener != null){
                    listener.onFamilyChoose();
                }
                dismiss();
            }
        }
    };

    public void setListener(ChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Shifts the popup 20dp left and 5dp up from the anchor's lower edge.
     */
    public void showBelow(View anchor) {
        // 显示在 anchor 的下方
        this.showAsDropDown(anchor, DisplayHelper.dp2px(-20), DisplayHelper.dp2px(-5), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public interface ChooseListener{
        void onFamilyChoose();

        void onAllChoose();

        void dismiss();
    }
}
