/*
 * Shows a dialog that counts down ten seconds in whole seconds and then reports completion. show
 * starts the timer and each tick rewrites the time text. onFinish dismisses the dialog and then
 * calls the finish listener. dismiss cancels and drops the timer, so one instance counts down at
 * most once, and closing it early means the listener is not called.
 */
package com.module.livingcertif;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dialog.BaseDialog;

public class CounterDownDialog extends BaseDialog {

    private TextView timeText;
    private CountDownFinishListener finishListener;

    public CounterDownDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_counter_down);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // Back and outside touches cannot close it, so it ends only when the timer finishes or
        // dismiss is called.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        timeText = (TextView) findViewById(R.id.tv_time);
        timeText.setText("10s");
    }

    public void setFinishListener(CountDownFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * Fires every 1000 ms over 10000 ms. The shown value is truncated, so 4500 ms left displays
     * 4s.
     */
    CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (timeText != null)
                timeText.setText(String.format("%ds", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // dismiss cancels and clears the timer before the listener runs, so the listener can
            // open new UI while this dialog is already gone.
            dismiss();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (finishListener != null) {
                finishListener.onCountDownFinished();
            }
        }
    };

    /*
     * 隐藏、销毁dialog
     * @see android.app.Dialog#dismiss()
     */
    @Override
    synchronized public void dismiss() {
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /*
     * 显示倒计时
     * @see android.app.Dialog#show()
     */
    @Override
    synchronized public void show() {
        super.show();
        // After the first dismiss the timer is null, so showing the dialog again displays it
        // without counting.
        if (countDownTimer != null) {
            countDownTimer.start();
        }

    }

    /**
     * 倒计时结束监听
     */
    public interface CountDownFinishListener {
        void onCountDownFinished();
    }
}
