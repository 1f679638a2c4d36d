/*
 * Full-screen prompt for an InterAction that can't be cancelled by back or an outside tap. It
 * shows the action's title, content text and avatar. Tapping the response area sends an "accept"
 * response for the action's dialog id through GrabBallPresenter, and any other registered click
 * closes it. show starts a CountDownTimer for the action's duration in seconds that dismisses the
 * dialog when it runs out, and dismiss cancels that timer.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.InterAction;
import com.bravatro.kiwi.R;

import mvp.BasePresenter;
import core.EmoticonParser;

import presenters.GrabBallPresenter;

import views.GrabBallView;

public class GrabBallDialog extends BaseDialog implements GrabBallView {


    public View closeButton;
    public View responseView;
    public AnsenImageView avatarView;
    public TextView titleView;
    public TextView priceView;

    public EmoticonParser imageLoader;
    public GrabBallPresenter presenter;
    public InterAction action;
    public CountDownTimer countDownTimer;

    public GrabBallDialog(Context context, InterAction action) {
        super(context, R.style.base_dialog);
        // Runs after the field initializers, so clickListener is already set when setupDialog
        // attaches it.
        setupDialog(context, action);

    }

    public final void setupDialog(Context context, InterAction action) {
        setContentView(R.layout.dialog_brab_ball);
        if (action == null) {
            // A null action dismisses at once and leaves every view field null.
            dismiss();
            return;
        }
        this.action = action;
        responseView = findViewById(R.id.ll_response);
        avatarView = findViewById(R.id.iv_avatar);
        priceView = findViewById(R.id.tv_dialog_price);
        titleView = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.iv_close);
        
        Window window = getWindow();
        // Without a window the method stops before the click listeners, texts and avatar are set.
        if (window == null) return;

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setClickListener(responseView, clickListener);
        setClickListener(closeButton, clickListener);
        titleView.setText(action.getTitle());
        priceView.setText(action.getContent());
        // imageLoader is only assigned in createPresenter, which must have run before this line.
        imageLoader.displayWithDefault(action.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
    }


    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_response) {
                presenter.respond(action.getDialog_id(), "accept");
            } else {
                dismiss();
            }
        }
    };

    @Override
    public synchronized void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }


    @Override
    public void onDismiss() {
        dismiss();
    }


    @Override
    public synchronized void show() {
        // A dialog without an action was dismissed when it was set up, so it doesn't show.
        if (action == null) {
            return;
        }
        super.show();
        int duration = action.getDuration();
        // Replaces any timer from an earlier show, so only one countdown can dismiss the dialog.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Duration is in seconds, so 15 gives 15000 ms; onTick is empty, so the one-second
        // interval drives nothing.
        countDownTimer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        countDownTimer.start();
    }

    @Override
    public BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new GrabBallPresenter(this);
        }
        imageLoader = new EmoticonParser();
        return presenter;
    }
}
