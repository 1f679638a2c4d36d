/*
 * Builds a tip popup from a TipPopup model, with up to three styled buttons, an optional close
 * icon, a title, HTML content and a top image. Each button stores its client URL as its view tag.
 * One shared listener lets the optional PluginCheckCallback consume that URL, or else opens it
 * through the router, and then dismisses. Every dismissal also calls the callback's onCancel with
 * null, so a callback hears onCancel even after a confirm it handled. setCallback must be called
 * before the user taps for the callback to take part.
 */
package com.bravatro.kiwi.dialog;

import app.api.EmoticonRepository;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.app.util.DisplayHelper;

import java.util.List;

import core.EmoticonParser;
import plugin.PluginCheckCallback;

public class TipPopupDialog extends BaseDialog{
    public AnsenTextView leftButton;
    public AnsenTextView centerButton;
    public AnsenTextView rightButton;
    /**
     * Assigned in the constructor before bindPopup runs, because bindButton attaches it to each
     * bound button.
     */
    public View.OnClickListener clickListener;
    public EmoticonParser imageLoader;
    public List<Button> buttons;
    public ImageView topIcon;
    public TextView contentView;
    public TextView titleView;
    public ImageView closeView;
    public PluginCheckCallback callback;
    public TipPopupDialog(Context context, TipPopup tipPopup){
        super(context, R.style.base_dialog);

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the button's client URL; a tapped view without a tag or with an
                // empty URL only dismisses.
                Object tag = v.getTag();
                if (tag != null){
                    String jump_app_url = (String) tag;
                    if(!TextUtils.isEmpty(jump_app_url)){
                        // If onConfirm returns true, the callback has handled the URL. If it
                        // returns false, or there is no callback, the router opens the URL
                        // instead.
                        if (callback == null || !callback.onConfirm(tag)) {
                            EmoticonRepository.getRouter().openUrl(jump_app_url);
                        }
                    }
                }

                dismiss();
            }
        };

        bindPopup(context, tipPopup);
    }

    public void setCallback(PluginCheckCallback callback) {
        this.callback = callback;
    }

    /**
     * 底部左右按钮是一个时优化宽度
     */
    public final void adjustButtonWidth(AnsenTextView button){
        // The cast requires the button to sit directly in a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) button.getLayoutParams();

        DisplayHelper.getWidthPixels();
        DisplayHelper.dp2px(70);

        // With exactly one button, width and match-constraint width fall back to wrap content, so
        // the lone button sizes to its text.
        if(buttons.size() == 1){
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            button.setLayoutParams(layoutParams);
        }
    }

    public final void bindPopup(final Context context, final TipPopup tipPopup){
        buttons = tipPopup.getButtons();
        // With no buttons the method returns before setContentView, so the dialog has no layout
        // and none of the view fields are assigned.
        if(buttons == null || buttons.isEmpty()){
            return;
        }
        setContentView(R.layout.dialog_tip_popup);
        // Created per popup; dismiss drops the reference again.
        imageLoader = new EmoticonParser(-1);

        leftButton = findViewById(R.id.atv_left);
        centerButton = findViewById(R.id.atv_center);
        rightButton = findViewById(R.id.atv_right);
        topIcon = findViewById(R.id.iv_top_center);
        contentView = findViewById(R.id.tv_center);
        titleView = findViewById(R.id.tv_top);
        closeView = findViewById(R.id.iv_tippopu_close);

        Window window = getWindow();
        if(window == null){
            return;
        }
        //布局
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);

        //按钮
        for (Button button : buttons){
            if(TextUtils.equals(button.getStyle(),TipPopup.BUTTON_CLOSE)){
                bindButton(leftButton, button);
            }else if(TextUtils.equals(button.getStyle(),TipPopup.BUTTON_NO_BACKGROUND)){
                bindButton(centerButton, button);
            }else if(TextUtils.equals(button.getStyle(),TipPopup.BUTTON_BACKGROUND)){
                bindButton(rightButton, button);

                // A lone background button gets 25dp padding on the left and right and 8dp on the
                // top and bottom.
                if(buttons.size() == 1){
                    int left = DisplayHelper.dp2px(25);
                    rightButton.setPadding(left,DisplayHelper.dp2px(8), left,DisplayHelper.dp2px(8));
                }
           }
        }

        // The close icon shares the button listener; unless its layout gives it a tag, tapping it
        // only dismisses.
        closeView.setOnClickListener(clickListener);
        closeView.setVisibility(tipPopup.isShow_close() ? View.VISIBLE:View.GONE);

        // Title, content and icon are each shown only when non-empty and are explicitly hidden
        // otherwise.
        if(!TextUtils.isEmpty(tipPopup.getTitle_text())){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(Html.fromHtml(tipPopup.getTitle_text()));
        }else{
            titleView.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(tipPopup.getContent())){
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(Html.fromHtml(tipPopup.getContent()));
        }else{
            contentView.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(tipPopup.getIcon())){
            topIcon.setVisibility(View.VISIBLE);
            imageLoader.loadImage(tipPopup.getIcon(),topIcon);
        }else{
            topIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public synchronized void dismiss() {
        imageLoader = null;
        if(callback != null){
            // Runs on every dismissal, including the one after a button's onConfirm, with null
            // where a URL would go.
            callback.onCancel(null);
        }
        super.dismiss();
    }

    public final void bindButton(AnsenTextView buttonView, Button button){
        // Null when the layout has no view for that slot; the button is then ignored.
        if(buttonView == null){
            return;
        }

        buttonView.setTag(button.getClient_url());
        buttonView.setText(button.getContent());
        buttonView.setVisibility(View.VISIBLE);
        buttonView.setOnClickListener(clickListener);
        // The width rule depends on the total number of buttons in the popup, not on this button
        // alone.
        adjustButtonWidth(buttonView);
    }


}
