/*
 * Bottom sheet that shows a live-room user's profile, with follow and mute actions. loadUser
 * records whether mute mode is on, passes the user and room ids to the presenter and starts
 * loading. It also shows or hides the action views depending on whether the viewed user is the
 * current user. The presenter calls back bindUser, onFollowStateChanged and onMuteStateChanged to
 * update the views. The muteMode flag decides whether the second button opens a mute confirmation,
 * whose confirm calls toggleMute, or opens the full profile and dismisses. Follow changes are also
 * forwarded to an optional UserStateListener.
 */
package com.live.kiwi.userdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.app.dialog.BaseDialog;
import com.app.dialog.ConfirmDialog;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.views.LevelView;
import com.live.kiwi.R;

import mvp.BasePresenter;

public class LiveUserDetailsDialog extends BaseDialog implements
        UserDetailView {

    private UserDetailPresenter presenter;
    private Context context;
    private ImageLoader imageLoader;
    private ImageView avatarView;
    private TextView nickNameView, ageView, uidView, monologueView, followStateView, shutUpView;
    private LevelView userLevelView, fortuneLevelView;
    private AnsenImageView nobleView;
    private UserStateListener listener;
    private boolean muteMode = false;

    public LiveUserDetailsDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_user_detail);

        Window window = getWindow();
        // The window fills the full width, wraps its content height and is pinned to the bottom of
        // the screen.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        this.context = context;
        imageLoader = new ImageLoader(-1);

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nickNameView = (TextView) findViewById(R.id.tv_nick_name);
        ageView = (TextView) findViewById(R.id.tv_age);
        uidView = (TextView) findViewById(R.id.tv_uid);
        monologueView = (TextView) findViewById(R.id.tv_monologue);
        followStateView = (TextView) findViewById(R.id.tv_follow_state);
        shutUpView = (TextView) findViewById(R.id.tv_shutup);
        userLevelView = (LevelView) findViewById(R.id.lv_user_level);
        fortuneLevelView = (LevelView) findViewById(R.id.lv_fortune_level);
        nobleView = findViewById(R.id.iv_noble);

        // Both buttons share one listener that branches on the clicked view's id.
        findViewById(R.id.tv_follow_state).setOnClickListener(clickListener);
        shutUpView.setOnClickListener(clickListener);
    }

    /**
     * Sets a provisional button label before the user loads; bindUser later replaces it using the
     * loaded mute state. The presenter must already exist, and user id and room id are set before
     * loadUserDetail reads them.
     */
    public void loadUser(int uid, String roomId, boolean showMute) {
        muteMode = showMute;
        shutUpView.setText(showMute ? "禁言" : "查看资料");
        presenter.setUserId(uid);
        presenter.setRoomId(roomId);
        presenter.loadUserDetail();

        // Compares against the presenter's current user: on one's own profile the follow button,
        // the second button, the separator and the fortune level are hidden; for anyone else they
        // are shown.
        if (uid == presenter.getCurrentUser().getId()) {
            followStateView.setVisibility(View.GONE);
            shutUpView.setVisibility(View.GONE);
            findViewById(R.id.v_follow_line_shutup).setVisibility(View.GONE);
            findViewById(R.id.lv_fortune_level).setVisibility(View.GONE);
        } else {
            followStateView.setVisibility(View.VISIBLE);
            shutUpView.setVisibility(View.VISIBLE);
            findViewById(R.id.lv_fortune_level).setVisibility(View.VISIBLE);
            findViewById(R.id.v_follow_line_shutup).setVisibility(View.VISIBLE);
        }
    }

    public void showMuteDialog() {
        User user = presenter.getUser();
        // If the presenter holds no user yet, no confirmation opens.
        if (user == null) {
            return;
        }

        String title;
        String content;

        // The wording follows the current state: a forbidden user is offered lifting the mute,
        // anyone else is offered the mute.
        if (user.isForbidden()) {
            title = "您确定将" + user.getNickname() + "恢复发言吗？";
            content = "恢复后，此用户可以继续在房间发言";
        } else {
            title = "您确定将" + user.getNickname() + "禁言吗？";
            content = "禁言后，此用户15分钟之内不可在此房间发言";
        }

        // The result comes back through dialogCallback, and only a confirm does anything.
        new ConfirmDialog(
                context,
                title,
                content,
                "",
                "再想想",
                "",
                dialogCallback
        ).show();
    }

    ConfirmDialog.ConfirmListener dialogCallback = new ConfirmDialog.ConfirmListener() {
        @Override
        public void onConfirm(String content, String time) {
            // The mute state flips on the presenter, and the new label arrives through
            // onMuteStateChanged.
            presenter.toggleMute();
        }

        @Override
        public void onCancel(String content) {

        }
    };

    @Override
    public void onFollowStateChanged(boolean state) {
        // The view is updated first, and the outside listener, if any, is told after.
        followStateView.setSelected(state);
        if (listener != null) {
            listener.onFollowStateChanged(state);
        }
    }

    @Override
    public void onMuteStateChanged(boolean mute) {
        shutUpView.setText(mute ? "解除禁言" : "禁言");
    }

    @Override
    public void bindUser(User user) {
        // The avatar uses loadAvatar, while the noble icon below uses load.
        imageLoader.loadAvatar(user.getAvatar_url(), avatarView);
        nickNameView.setText(user.getNickname());
        ageView.setText(String.valueOf(user.getAge()));
        // Only sex 1 puts the age badge in its selected state.
        ageView.setSelected(user.getSex() == 1);
        monologueView.setText(user.getMonologue());
        uidView.setText("UID:  " + user.getId());
        followStateView.setSelected(user.isFollowing());

        //禁言模式才显示禁言文字，否则显示查看资料
        if (muteMode) {
            // For example, a forbidden user gets the lift-mute label and any other user the mute
            // label.
            shutUpView.setText(user.isForbidden() ? "解除禁言" : "禁言");
        } else {
            shutUpView.setText("查看资料");
        }

        userLevelView.setLevel(user.getLive_level_info());
        fortuneLevelView.setLevel(user.getFortune_level_info());

        // The noble icon is shown and loaded only when its URL is non-empty.
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            nobleView.setVisibility(View.GONE);
        } else {
            nobleView.setVisibility(View.VISIBLE);
            imageLoader.load(user.getNoble_icon_url(), nobleView);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter on the first call, and rebuilds the image loader if it is missing.
        if (presenter == null) {
            presenter = new UserDetailPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_shutup) {
                // Outside mute mode, the button opens the loaded user's full profile and closes
                // this dialog.
                if (!muteMode) {
                    //禁言模式不启用
                    if (presenter.getUser() == null) {
                        return;
                    }
                    UserForm form = new UserForm(presenter.getUser().getId(), "", "fromlive");
                    presenter.getUserAction().openUserDetail(form);
                    dismiss();
                } else {
                    //执行禁言或解除禁言
                    showMuteDialog();
                }
            } else if (v.getId() == R.id.tv_follow_state) {
                // Follow flips on the presenter, and the new state arrives through
                // onFollowStateChanged.
                presenter.toggleFollow();
            }
        }
    };

    public void setListener(UserStateListener listener) {
        this.listener = listener;
    }

    public interface UserStateListener {
        void onFollowStateChanged(boolean following);
    }
}
