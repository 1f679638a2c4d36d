/*
 * Drives a phone-number login screen: the user types an eleven-digit number, requests a
 * verification code, then submits number and code to PhoneLoginPresenter, which reports back
 * through the LoginView callbacks here. A send-code click starts a sixty-second countdown that
 * keeps the button disabled until it finishes or onCodeTimeout resets it. Separately, a Timer task
 * nudges a displayed recommendation count every five seconds and hands the redraw to uiHandler.
 * onAfterCreate must run generateRecommendNum before startRefreshTimer, because the task reads the
 * shared random field. onDestroy stops the countdown, the timer and any pending redraw message.
 */
package com.module.phonelogin;

import params.ParamMap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.Util;
import com.module.login.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import loginmvp.LoginView;
import loginmvp.PhoneLoginPresenter;

import listener.NormalClickListener;

import session.SessionManager;

import executor.ExecutorHolder;

import analytics.Analytics;

import weixin.WeixinHelper;

import callback.Callback;

import mvp.BasePresenter;

import com.app.model.AppConfig;

import controller.DataCache;
import app.api.EmoticonRepository;

public class PhoneLoginWidget extends BaseWidget implements LoginView {
    public EditText phoneInput;
    public ImageView clearInputView;
    public EditText verifyCodeInput;
    public TextView sendCodeButton;
    public TextView recommendNumView;
    public TextView phoneLoginButton;
    public SVGAImageView topSvgaView;
    public CountDownTimer countDownTimer;
    public PhoneLoginPresenter presenter;
    public WeixinHelper weixinLogin;
    public Timer refreshTimer;
    public TimerTask refreshTask;
    /**
     * Count shown in recommendNumView; written from the timer thread and read when uiHandler
     * redraws.
     */
    public int recommendNum = 1000;
    public Random random;
    /**
     * Character offset where the colored, enlarged span starts in the formatted recommend_num
     * text.
     */
    public int numStartIndex = 6;

    public PhoneLoginWidget(Context context) {
        super(context);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Message code 100 is the only one handled; it redraws the recommendation text from the
     * current recommendNum.
     */
    @SuppressLint("HandlerLeak")
    public final Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                try {
                    setRecommendNum(recommendNumView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        ;
    };
    /**
     * A single listener serves every clickable view and branches on the view id.
     */
    public NormalClickListener clickListener = new NormalClickListener(false) {
        @Override
        public void onNormalClick(View v) {
            int viewId = v.getId();
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (viewId == R.id.iv_cancel_input) {
                if (phoneInput != null) {
                    phoneInput.setText("");
                }
            } else if (v.getId() == R.id.tv_phone_login) {
                // Both login and send-code require a trimmed number of exactly eleven characters,
                // so "138 0000 0000" with inner spaces fails the length check.
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                } else if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;

                }
                String code = verifyCodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast(R.string.verification_code_not_null);
                    return;
                }

                presenter.login(phone, code);

            } else if (v.getId() == R.id.iv_weixin_login) {
                loginWithWeixin();
            } else if (v.getId() == R.id.tv_send_verifycode) {
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                } else if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;

                }
                // The countdown starts before the request is sent, so the button is disabled at
                // once even if sending fails.
                startCountDown();
                presenter.sendCode(phone);
                verifyCodeInput.requestFocus();

            } else if (v.getId() == R.id.iv_onekey_login) {
                finish();
            }
        }
    };
    /**
     * Result handler for the WeChat login: one route logs in with the returned user, a banned
     * route shows the supplied tip, and any other code saves the presenter's cached user.
     */
    public Callback weixinCallback = new Callback() {

        @Override
        public void onResult(String code, ParamMap param) {
            if (TextUtils.equals(code, "app://relieve/cancellation")) {
                User usr = (User) param.get("user");

                EmoticonRepository.getInstance().loginWithUser(usr);

            } else if (TextUtils.equals(code, "app://users/banned")) {
                // The tip is shown only when the "tip" entry really is a TipPopup; otherwise
                // nothing happens.
                if (param.get("tip") instanceof TipPopup) {
                    TipPopup tip = (TipPopup) param.get("tip");
                    presenter.showTip(tip.getTitle(), tip.getContent());
                }
            } else {
                User usr = presenter.getCachedUser();
                presenter.saveUser(usr);
            }

        }

    };
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Runs for edits in either input but always reads the phone field, so typing a code also
        // refreshes the button state and logs a phone-input event.
        @Override
        public void afterTextChanged(Editable s) {
            String inputString = phoneInput.getText().toString().trim();

            if (!TextUtils.isEmpty(inputString) && inputString.length() == 11) {

                // Enabling is skipped while a countdown runs, so editing the number cannot cut the
                // sixty-second wait short.
                if (countDownTimer == null) {
                    sendCodeButton.setEnabled(true);
                }
                sendCodeButton.setSelected(true);
            } else {
                sendCodeButton.setSelected(false);
            }

            // The clear icon is hidden only when the trimmed number is empty.
            clearInputView.setVisibility(
                    TextUtils.isEmpty(inputString)
                            ? View.GONE : View.VISIBLE);
            Analytics.getInstance().trackPhoneInput();
        }
    };

    /**
     * Builds the recommendation text and styles only the number. For recommendNum 3015 (four
     * digits) both spans cover characters 6 to 10, end exclusive.
     */
    private void setRecommendNum(TextView view) {

        if (view != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    String.format(getResources().getString(R.string.recommend_num), recommendNum));
            ForegroundColorSpan span = new ForegroundColorSpan(0xFFFF2E2E);
            builder.setSpan(span, numStartIndex, numStartIndex + String.valueOf(recommendNum).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The true flag makes the size 23 density-independent pixels rather than raw pixels.
            AbsoluteSizeSpan size = new AbsoluteSizeSpan(23, true);
            builder.setSpan(size, numStartIndex, numStartIndex + String.valueOf(recommendNum).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            view.setText(builder);
        }

    }

    public void updateUser(User usr) {
        presenter.saveUser(usr);
    }


    /**
     * Picks a starting value from 2500 to 4999, since nextInt(2500) returns 0 to 2499. It also
     * creates random, which the refresh task needs.
     */
    public final void generateRecommendNum() {
        if (random == null) {
            random = new Random();
        }
        recommendNum = random.nextInt(2500) + 2500;

    }

    public final void startCountDown() {
        sendCodeButton.setEnabled(false);
        // Sixty seconds with one-second ticks; each tick writes the remaining seconds onto the
        // button.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                setCountDownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                sendCodeButton.setText(
                        com.module.login.R.string.fetch_again);
                sendCodeButton.setEnabled(true);
                // Clearing the field lets afterTextChanged enable the button again.
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is nulled to make startRefreshTimer
     * build a new one.
     */
    public final void cancelTimers() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * Wires the listeners after the views from onCreateContent exist, then acts on values kept in
     * the session.
     */
    @Override
    public void addViewAction() {
        super.addViewAction();
        clearInputView.setOnClickListener(clickListener);
        phoneLoginButton.setOnClickListener(clickListener);
        phoneInput.addTextChangedListener(textWatcher);
        verifyCodeInput.addTextChangedListener(textWatcher);
        sendCodeButton.setOnClickListener(clickListener);
        setViewOnClick(R.id.iv_weixin_login, clickListener);
        setViewOnClick(R.id.iv_onekey_login, clickListener);
        String phone = (String) DataCache.getInstance().getSessionValue("phone", true);
        User weixinUser = (User) DataCache.getInstance().getSessionValue("weixin_user", true);
        // A stored phone takes priority over a stored WeChat user; the WeChat login runs only for
        // a user id above zero.
        if (!TextUtils.isEmpty(phone)) {

            // One second later the current activity is recorded in RuntimeData.
            ExecutorHolder.getInstance().getExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RuntimeData.getInstance().setCurrentActivity(getActivity());
                }
            }, 1000);

            phoneInput.setText(phone);
            // Simulates a send-code click, so the prefilled number passes the same checks, starts
            // the countdown and requests a code.
            sendCodeButton.performClick();


        } else if (weixinUser != null && weixinUser.getId() > 0) {

            EmoticonRepository.getInstance().loginWithUser(weixinUser);

        }

    }

    /**
     * Stops with a toast when WeChat is missing; otherwise reuses or fetches the helper and sets
     * it to silent with weixinCallback as its result handler.
     */
    public void loginWithWeixin() {
        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(R.string.wechat_no_installed);

            return;
        }
        if (weixinLogin == null) {
            weixinLogin = WeixinHelper.getInstance(getContext());
        }
        weixinLogin.setSilent(true);
        weixinLogin.setCallback(weixinCallback);
    }

    /**
     * Puts the button back to its fetch-again state at once and stops the countdown so later ticks
     * do not overwrite the label.
     */
    @Override
    public void onCodeTimeout() {
        sendCodeButton.setText(com.module.login.R.string.fetch_again);
        sendCodeButton.setEnabled(true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    @Override
    public void onSendCodeSuccess() {
        showToast(R.string.send_verification_code_success);
    }

    /**
     * Seeds the count before starting the timer, because the timer task reads random right away
     * with zero initial delay.
     */
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        generateRecommendNum();
        startRefreshTimer();
        if (topSvgaView != null) {
            topSvgaView.setFillMode(SVGAImageView.FillMode.Backward);
            topSvgaView.setClearsAfterStop(false);
            topSvgaView.loadAsset("phone_login_loop.svga");

        }
        Analytics.getInstance().trackPageView();

    }

    /**
     * Finds every view field used elsewhere, so it must run before addViewAction. The one-key
     * login icon is shown only when AppConfig enables it.
     */
    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_phone_login);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        clearInputView = (ImageView) findViewById(R.id.iv_cancel_input);
        verifyCodeInput = (EditText) findViewById(R.id.et_verifiycode);
        sendCodeButton = (TextView) findViewById(R.id.tv_send_verifycode);
        recommendNumView = (TextView) findViewById(R.id.tv_recommend_num);
        phoneLoginButton = (TextView) findViewById(R.id.tv_phone_login);
        topSvgaView = (SVGAImageView) findViewById(R.id.iv_phone_top);
        if (AppConfig.getInstance().oneKeyLogin) {
            setVisibility(R.id.iv_onekey_login, View.VISIBLE);
        } else {
            setVisibility(R.id.iv_onekey_login, View.GONE);
        }

    }

    /**
     * Each cleanup step sits in its own try, so a failure in the countdown step does not skip the
     * timer and handler cleanup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
        }
        try {
            cancelTimers();
            // Drops any redraw already queued so handleMessage does not run after destruction.
            uiHandler.removeMessages(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the refresh cycle; startRefreshTimer cancels the old task first, so repeated
     * resumes do not stack tasks.
     */
    @Override
    public void onResume() {
        super.onResume();
        startRefreshTimer();
    }

    /**
     * Integer division drops the remainder, so 45500 ms shows as "45s".
     */
    public void setCountDownText(long millisUntilFinished) {
        sendCodeButton.setText(
                millisUntilFinished / 1000 + "s");
    }

    /**
     * The session is cleared first. A redirect to complete_profile opens the profile screen; any
     * other value opens the presenter's target intent in a new cleared task. The widget closes in
     * both cases.
     */
    @Override
    public void onLoginSuccess(User user) {
        SessionManager.getInstance().clearSession();
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getRouter().openPerfectInformation();
        } else {
            EmoticonRepository.getInstance().openIntent(presenter.getTargetIntent(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

    /**
     * The Timer is reused when it exists; a new TimerTask is always built because a task cannot be
     * scheduled twice.
     */
    public final void startRefreshTimer() {

        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }

        if (refreshTimer != null) {
            if (refreshTask != null) {
                refreshTask.cancel();
            }
        }

        refreshTask = new TimerTask() {

            @Override
            public void run() {
                if (uiHandler != null) {
                    // Each tick adds nextInt(40) - 10, from -10 to +29. For example, 3000 with a
                    // draw of 25 becomes 3015. This runs on the Timer thread, so the view update
                    // is passed to uiHandler.
                    recommendNum += (random.nextInt(40) - 10);
                    android.os.Message msg = new android.os.Message();
                    msg.what = 100;// 为刷新
                    uiHandler.sendMessage(msg);
                }
            }
        };

        // Runs immediately, then every five seconds until cancelTimers or the next restart.
        refreshTimer.schedule(refreshTask, 0, 5000);
    }

    /**
     * Creates the presenter lazily on first request and then returns the same instance. The click
     * and callback handlers use the presenter field directly, so this must have run before them.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new PhoneLoginPresenter(this);
        }
        return presenter;
    }
}
