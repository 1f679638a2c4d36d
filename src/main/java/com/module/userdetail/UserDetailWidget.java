/*
 * Builds a user profile screen for either the logged-in user or another user. onCreateContent
 * binds the views and sets up a two-tab pager. onAfterCreate reads the UserForm parameter and
 * switches between own-profile and other-profile controls. Each onResume asks the presenter to
 * load the user, and the result comes back through showUser, which fills in the names, levels,
 * voice intro, album banner and guard section. One click listener routes taps to presenter actions
 * and routes, and one item listener serves both action dialogs. Voice intros are downloaded and
 * then played through a VoicePlayer that is released on a second tap or on pause.
 */
package com.module.userdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.adapter.TabPagerAdapter;
import com.app.album.AlbumEvent;
import com.app.audio.VoicePlayer;
import com.app.calldialog.CallStateManager;
import com.app.dialog.ActionDialog;
import com.app.download.DownloadCallback;
import com.app.listener.ViewClickListener;
import com.app.menu.DialogItem;
import com.app.model.form.UserForm;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.User;
import permission.PermissionCallback;
import permission.PermissionItem;
import permission.PermissionManager;
import mvp.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.app.views.GiftView;
import com.app.views.LevelView;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.dynamic.DynamicFragment;
import com.module.profile.ProfileFragment;
import com.bravatro.kiwi.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the UserDetailView for UserDetailPresenter and receives the gift panel's callbacks.
 * presenter is only assigned in getPresenter, and onAfterCreate dereferences it, so getPresenter
 * has to run before onAfterCreate.
 */
public class UserDetailWidget extends BaseWidget implements GiftView.GiftCallback, UserDetailView {

    private ViewPager vpBanner;// 相册
    private ViewGroup llPage;// 相册小圆点
    private ImageView ivAvatar, ivUserBg;// 头像和背景
    private AnsenTextView tvAge, tvFollow, tvVoiceLength, tvVoiceLikeNum;// 年龄,关注、语音时长, 语音喜欢
    private AppBarLayout mAppBarLayout;
    private SlidingTabLayout tablayout;//资料，动态 tab
    /**
     * Level badges; showUser draws into them only when the matching level is non-zero.
     */
    private LevelView charmLevel, fortuneLevel;

    /**
     * Created in getPresenter with argument -1; showUser uses it for the avatar, the guard avatar
     * and the guard tag images.
     */
    private ImageLoader imageLoader;
    /**
     * Page 0 is the profile fragment and page 1 is the dynamic fragment; tabPageListener,
     * albumCountListener and openFeedTab all rely on this order.
     */
    protected ViewPager contentPager;
    protected TabPagerAdapter pagerAdapter;
    private ProfileFragment profileFragment;
    private DynamicFragment dynamicFragment;

    private SVGAImageView accostSvga;// 打招呼动画
    private SVGAImageView voiceSvga;// 语音动画
    /**
     * Null while nothing is playing. A voice tap creates it, and a second tap or onPause releases
     * and nulls it; the download callback checks for null before playing.
     */
    private VoicePlayer voicePlayer;

    /**
     * Created lazily by getPresenter.
     */
    private UserDetailPresenter presenter;
    private UserForm userForm;
    /**
     * True when the requested user id equals the logged-in user's id; it switches between edit
     * controls and social controls and gates the voice-recording prompts.
     */
    private boolean isSelf;
    private int userId;
    /**
     * Entry source, taken from the form or, when that is empty, from the app controller's temp
     * data under "open"; the value "feed" makes openFeedTab jump to the dynamic tab.
     */
    private String from;
    /**
     * Replaced with a new adapter every time showUser receives a non-empty album list.
     */
    private AlbumPagerAdapter bannerAdapter;
    private GiftView giftView;

    @Override
    protected void onCreateContent() {

        // The layout must be loaded before any of the findViewById calls below.
        loadLayout(R.layout.user_detail_widget);
        StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);

        vpBanner = (ViewPager) findViewById(R.id.vp_banner);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvAge = (AnsenTextView) findViewById(R.id.tv_age);
        ivUserBg = (ImageView) findViewById(R.id.iv_user_bg);
        llPage = (ViewGroup) findViewById(R.id.ll_page);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        tvFollow = (AnsenTextView) findViewById(R.id.tv_bottom_follow);
        contentPager = (ViewPager) findViewById(R.id.viewpager);
        giftView = (GiftView) findViewById(R.id.giftview);
        // Registers this widget as the gift panel's callback, which is how onGiftCancelled is
        // reached.
        giftView.setCallback(this);
        tvVoiceLength = (AnsenTextView) findViewById(R.id.tv_voice_lenth_time);
        tvVoiceLikeNum = (AnsenTextView) findViewById(R.id.tv_voice_likenum);
        voiceSvga = (SVGAImageView) findViewById(R.id.svga_voice_status);
        accostSvga = (SVGAImageView) findViewById(R.id.svga_accost);
        fortuneLevel = (LevelView) findViewById(R.id.fortune_level);
        charmLevel = (LevelView) findViewById(R.id.charm_level);
        tablayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);

        // Relies on contentPager and tablayout having been bound just above.
        setupPager();
    }

    @Override
    protected void onAfterCreate() {

        // If the parameter is not a UserForm, the cast throws and the screen closes instead of
        // crashing.
        try {
            userForm = (UserForm) this.getParam();
        } catch (Exception e) {
            this.finish();
            return;
        }
        if (userForm == null) {
            finish();
            return;
        }
        // onResume, onActivityResult and refreshAfterGift all reload using this id.
        userId = userForm.userid;

        // Compares the requested id with the id of the user the presenter reports as current.
        isSelf = userId == presenter.getCurrentUser().getId();
        from = userForm.from;
        if (TextUtils.isEmpty(from)) {
            // Falls back to the temp value the app controller keeps under the key "open".
            from = (String) presenter.getAppController().getTempData("open", true);
        }
        // Own profile: show edit and hide the more buttons, the bottom bar, gift and call. Other
        // users get the bottom bar and the more button instead.
        if (isSelf) {
            setVisibility(R.id.tv_edit_info, View.VISIBLE);
            setVisibility(R.id.iv_more, View.GONE);
            setVisibility(R.id.ll_bottom, View.GONE);
            setVisibility(R.id.iv_gift_image, View.GONE);
            setVisibility(R.id.iv_call_image, View.GONE);
            setVisibility(R.id.iv_more, View.GONE);
            setVisibility(R.id.iv_title_more, View.GONE);
        } else {
            setVisibility(R.id.ll_bottom, View.VISIBLE);
            setVisibility(R.id.tv_edit_info, View.GONE);
            setVisibility(R.id.iv_more, View.VISIBLE);
        }
        // Points the gift panel at the viewed user.
        giftView.init(mActivity, userId, null, false);
        if (null != accostSvga) {
            accostSvga.playSvga("svga_accost_heart.svga");
        }
        // Starts on the profile tab; openFeedTab may move to tab 1 after 300 ms.
        contentPager.setCurrentItem(0, true);
        tablayout.setCurrentTab(0);
        openFeedTab();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen comes back to the foreground, so data changed on another
        // screen is refreshed; the result is drawn by showUser.
        showProgress();
        presenter.loadUser(userId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Code 26 redraws from the presenter's current-user object without calling loadUser, while
        // code 16 reloads the viewed user through the presenter.
        if (requestCode == 26) {
            this.showUser(presenter.getCurrentUser());
        }
        if (requestCode == 16) {
            presenter.loadUser(userId);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Lazy creation. imageLoader is built here too, so both exist before onAfterCreate and
        // showUser use them.
        if (presenter == null) {
            presenter = new UserDetailPresenter(this);
        }
        if (null == imageLoader) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    /**
     * One listener for every view registered in addViewAction, dispatched on view id.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.iv_back || v.getId() == R.id.view_top_left || v.getId() == R.id.iv_title_back) {
                finish();

            } else if (v.getId() == R.id.tv_private_message) {
                if (presenter.getUser() != null) {
                    presenter.getRouter().openChatWithUser(presenter.getUser().getId());
                }

            } else if (v.getId() == R.id.iv_call_image) {

                // Calls are refused when the form's from value is "fromlive"; a toast is shown
                // instead.
                if (userForm != null && TextUtils.equals(userForm.from, "fromlive")) {
                    showToast("您当前正在观看直播");
                    return;
                }
                // showAbilityDialog is the view method that turns an AbilitiesP into the
                // call-option dialog.
                presenter.getCallAbilities();

            } else if (v.getId() == R.id.iv_gift_image || v.getId() == R.id.tv_bottom_gift) {
                giftView.loadGifts();
                giftView.show();

            } else if (v.getId() == R.id.iv_guard) {
                User user = presenter.getUser();
                // Opens only when guard info exists and carries a non-empty click url.
                if (user != null && user.getGuard_info() != null && !TextUtils.isEmpty(user.getGuard_info().getClick_url())) {
                    presenter.openGuard(user.getGuard_info().getClick_url());
                }

            } else if (v.getId() == R.id.tv_edit_info) {
                presenter.getRouter().openEditInfoForResult();

            } else if (v.getId() == R.id.rl_accost) {
                presenter.accost();

            } else if (v.getId() == R.id.tv_bottom_follow) {
                // Following is blocked while the viewer has this user blacklisted.
                if (null != presenter.getUser() && presenter.getUser().isBlacking()) {
                    showToast("你已经拉黑了TA");
                    return;
                }
                presenter.changeFollow();
            } else if (v.getId() == R.id.iv_more || v.getId() == R.id.iv_title_more) {
                // The menu labels read block and follow state from the loaded user, so nothing
                // opens until a user has been loaded.
                if (presenter.getUser() == null) {
                    return;
                }
                showMoreMenu();
            } else if (v.getId() == R.id.svga_voice_status) {
                // On your own profile, audio status -1 or 2 opens the recording screen instead of
                // playing anything.
                if (isSelf && (presenter.getUser().getAudio_status() == -1 || presenter.getUser().getAudio_status() == 2)) {
                    presenter.getRouter().openAudioTag();
                    return;
                }
                // A tap during playback stops the animation, restores the stop icon and drops the
                // player, so the next tap starts from scratch.
                if (voiceSvga.isAnimating()) {
                    voiceSvga.stopAnimation();
                    voiceSvga.setImageResource(R.mipmap.icon_userdetail_voice_stop);
                    voicePlayer.release();
                    voicePlayer = null;
                    return;
                }

                // Voice intros do not play during an ongoing call.
                if (CallStateManager.getInstance().isInCall()) {
                    return;
                }
                if (null == voicePlayer) {
                    voicePlayer = new VoicePlayer(voiceListener);
                }
                // Downloads the audio first and plays the local file afterwards; the animation
                // below starts at once, before the download completes.
                DownloadUtil.load(presenter.getUser().getAudio_url(), new DownloadCallback() {
                    @Override
                    public void onFinished(String filePath, JSONObject data) {
                        // voicePlayer may have been released by a stop tap or by onPause while the
                        // download was running.
                        if (!TextUtils.isEmpty(filePath) && voicePlayer != null) {
                            // Posts the play call onto the view's message queue. The null check is
                            // repeated because a release can happen between post and run.
                            voiceSvga.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (voicePlayer != null) {
                                        voicePlayer.play(getContext(), "file://" + filePath, null, false);
                                    }
                                }
                            });
                        }
                    }
                });
                playVoiceAnimation();

            } else if (v.getId() == R.id.rl_voice || v.getId() == R.id.tv_voice_likenum || v.getId() == R.id.tv_voice_lenth_time) {
                // Taps on the voice area like the intro. On your own profile, status -1 or 2 opens
                // recording instead, and status 0 does nothing.
                if (isSelf
                        && (presenter.getUser().getAudio_status() == -1 || presenter.getUser().getAudio_status() == 2)) {
                    presenter.getRouter().openAudioTag();
                    return;
                }
                if (presenter.getUser().getAudio_status() == 0) {
                    return;
                }
                presenter.likeVoice();
            } else if (v.getId() == R.id.iv_create_dynamic) {
                presenter.getRouter().openCreateDynamic();

            } else if (v.getId() == R.id.rl_fortune) {
                // Opens only on your own profile. showUser makes rl_fortune visible only when
                // fortune level info exists, and the same holds for rl_charm below.
                if (isSelf) {
                    presenter.getRouter().openUrl(presenter.getUser().getFortune_level_info().getClick_url());
                }

            } else if (v.getId() == R.id.rl_charm) {
                if (isSelf) {
                    presenter.getRouter().openUrl(presenter.getUser().getCharm_level_info().getClick_url());
                }
            }
        }
    };

    /**
     * Starts the playback animation; onPlayStopped, a second tap and onPause each stop it and
     * restore the stop icon.
     */
    private void playVoiceAnimation() {
        if (null != voiceSvga) {
            voiceSvga.playSvga("svga_user_detail_voice_play.svga");
        }
    }

    /**
     * Fragments are reused if they already exist. The first tab title is a literal and the second
     * comes from a string resource.
     */
    protected void setupPager() {

        if (profileFragment == null) {
            profileFragment = new ProfileFragment();
        }
        if (dynamicFragment == null) {
            dynamicFragment = new DynamicFragment();
        }

        pagerAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());
        pagerAdapter.addFragment(profileFragment, "资料");
        pagerAdapter.addFragment(dynamicFragment, getString(R.string.dynamic));
        contentPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
        contentPager.setOffscreenPageLimit(2);
        tablayout.setViewPager(contentPager);
    }

    @Override
    protected void addViewAction() {
        // Only views registered here ever reach clickListener.
        this.setViewOnClick(R.id.iv_title_back, clickListener);
        this.setViewOnClick(R.id.iv_more, clickListener);
        this.setViewOnClick(R.id.iv_back, clickListener);
        this.setViewOnClick(R.id.iv_title_more, clickListener);
        this.setViewOnClick(R.id.tv_edit_info, clickListener);
        this.setViewOnClick(R.id.tv_private_message, clickListener);
        this.setViewOnClick(R.id.tv_bottom_follow, clickListener);
        this.setViewOnClick(R.id.rl_accost, clickListener);
        this.setViewOnClick(R.id.iv_gift_image, clickListener);
        this.setViewOnClick(R.id.iv_call_image, clickListener);
        this.setViewOnClick(R.id.iv_guard, clickListener);
        this.setViewOnClick(R.id.rl_voice, clickListener);
        this.setViewOnClick(R.id.tv_voice_likenum, clickListener);
        this.setViewOnClick(R.id.iv_create_dynamic, clickListener);
        this.setViewOnClick(R.id.tv_bottom_gift, clickListener);
        this.setViewOnClick(R.id.svga_voice_status, clickListener);
        this.setViewOnClick(R.id.rl_fortune, clickListener);
        this.setViewOnClick(R.id.rl_charm, clickListener);

        // These listeners handle the collapsing title bar, the dot indicator and the
        // create-dynamic button.
        mAppBarLayout.addOnOffsetChangedListener(appBarListener);
        vpBanner.addOnPageChangeListener(bannerPageListener);
        contentPager.addOnPageChangeListener(tabPageListener);
    }

    /**
     * Shared by the more menu and the call-option dialog, and dispatched on item type. The
     * "cancle" item and the untyped cancel item match no branch, so they trigger no action.
     */
    private ActionDialog.ActionDialogListener actionDialogListener = new ActionDialog.ActionDialogListener() {
        @Override
        public void onItemClick(int position, DialogItem item) {

            if (TextUtils.equals(item.getType(), "report")) { //举报
                presenter.getRouter().reportUser(presenter.getUser().getId());

            } else if (TextUtils.equals(item.getType(), "change_black")) { //拉黑
                presenter.changeBlack();

            } else if (TextUtils.equals(item.getType(), "change_follow")) { //关注
                presenter.changeFollow();
            } else if ("video".equals(item.getType())) { //视频
                // If the server attached a tip popup to this button, the error code is set to -2
                // and the presenter handles the button instead of a call starting; otherwise
                // permission is requested first.
                DialogButton dialogButton = presenter.getDialogButton("video");
                if (dialogButton != null && dialogButton.getTip_popup() != null) {
                    dialogButton.setError_code(-2);
                    presenter.checkCallbackData(dialogButton, false);
                } else {
                    requestPermission("video");
                }

            } else if ("audio".equals(item.getType())) { //语音
                DialogButton dialogButton = presenter.getDialogButton("audio");
                if (dialogButton != null && dialogButton.getTip_popup() != null) {
                    dialogButton.setError_code(-2);
                    presenter.checkCallbackData(dialogButton, false);
                } else {
                    requestPermission("audio");
                }
            }
        }
    };

    /**
     * Starts the call of the given type only after permission is granted; both denial callbacks do
     * nothing.
     */
    private void requestPermission(final String key) {
        PermissionManager.getInstance().requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                presenter.startCall(key);
            }

            @Override
            public void onForceDenied(int requestCode) {

            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedPermissions) {

            }
        });
    }

    /**
     * Rewrites the tab 1 title as the dynamic label followed by the count in parentheses, with
     * only the count part shrunk to 12sp. For a count of 5, the span runs from the label's length
     * to the end, covering "(5)".
     */
    private DynamicFragment.CountListener albumCountListener = new DynamicFragment.CountListener() {
        @Override
        public void onCountChanged(int count) {
            TextView one = tablayout.getTitleView(1);
            SpannableString ss = new SpannableString(getString(R.string.dynamic) + "(" + count + ")");
            ss.setSpan(new AbsoluteSizeSpan(DisplayHelper.sp2Px(12)),
                    getString(R.string.dynamic).length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            one.setText(ss);
        }
    };

    public UserDetailWidget(Context context) {
        super(context);
    }

    public UserDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The back key closes the screen through finish, which also releases the presenter.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the animation and frees the player whenever the screen leaves the foreground. Nulling
     * the player makes a pending download callback skip playback.
     */
    @Override
    public void onPause() {
        super.onPause();
        voiceSvga.stopAnimation();
        voiceSvga.setAnimation(null);
        voiceSvga.setImageResource(R.mipmap.icon_userdetail_voice_stop);
        if (null != voicePlayer) {
            voicePlayer.release();
            voicePlayer = null;
        }
    }

    @Override
    public void onGiftCancelled() {
    }

    /**
     * Only the stop event is handled: it ends the animation and restores the stop icon.
     */
    VoicePlayer.VoicePlayerListener voiceListener = new VoicePlayer.VoicePlayerListener() {
        @Override
        public void onPlayStarted() {
        }

        @Override
        public void onProgress(int pos) {
        }

        @Override
        public void onPlayStopped() {
            voiceSvga.stopAnimation();
            voiceSvga.setImageResource(R.mipmap.icon_userdetail_voice_stop);
        }

        @Override
        public void onPlayCompleted() {
        }

        @Override
        public void onError(String error) {
        }
    };

    /**
     * 显示按钮选项弹窗
     */
    public void showDialogButtons(List<DialogButton> buttons) {
        // Builds one item per button. Locked buttons get a lock icon, price text is appended in
        // parentheses, and the type is copied so actionDialogListener can dispatch on it. A cancel
        // item with no type is added last.
        List<DialogItem> items = new ArrayList<DialogItem>();
        DialogItem item;
        for (DialogButton button : buttons) {
            item = new DialogItem(button.getTitle(), R.color.black_color);
            if (button.isIs_lock()) {
                item.setIconResId(R.mipmap.icon_dialog_status_lock);
            }
            if (!TextUtils.isEmpty(button.getPrice_text())) {
                item.setExtraText("(" + button.getPrice_text() + ")");
            }
            if (!TextUtils.isEmpty(button.getType())) {
                item.setType(button.getType());
            }
            items.add(item);
        }

        items.add(new DialogItem("取消", R.color.other_color));

        ActionDialog dialog = new ActionDialog(getContext(), items);
        dialog.setListener(actionDialogListener);
        dialog.show();
    }

    /**
     * Four items whose labels reflect the current state; for example, a followed user shows the
     * unfollow label. Their types match the branches in actionDialogListener.
     */
    private void showMoreMenu() {
        final List<DialogItem> menus = new ArrayList<DialogItem>();
        menus.add(new DialogItem(getString(R.string.report), "report", -1));
        menus.add(new DialogItem(getString(presenter.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        menus.add(new DialogItem(getString(presenter.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        menus.add(new DialogItem(getString(R.string.cancel), "cancle", -1));

        ActionDialog dialog = new ActionDialog(mActivity, menus);
        dialog.setListener(actionDialogListener);
        dialog.show();
    }

    @Override
    public void showUser(User user) {
        // Results that arrive after the activity is no longer usable are dropped.
        if (!Util.isActivityUseable(mActivity)) {
            return;
        }
        // Feeds both tabs; the dynamic tab reports its item count back through albumCountListener.
        dynamicFragment.setUserId(user.getId(), albumCountListener);
        profileFragment.setUser(user, userForm);

        setText(R.id.tv_title_nickname_one, user.getNickname());
        setText(R.id.tv_title_nickname, user.getNickname());
        setText(R.id.tv_nickname, user.getNickname());
        tvAge.setText(user.getAge());
        // The selected state is set only when sex equals 1.
        tvAge.setSelected(user.getSex() == 1);

        setText(R.id.tv_uid, "UID:" + user.getId());
        setText(R.id.tv_follow_number, user.getFollow_me_num() + "粉丝");

        setVisibility(R.id.rl_user_info, View.VISIBLE);

        // A followed user gets the gift button in the bottom bar; otherwise the follow button is
        // shown.
        if (user.isFollowing()) {
            setVisibility(R.id.tv_bottom_gift, View.VISIBLE);
            setVisibility(R.id.tv_bottom_follow, View.GONE);
        } else {
            // isFollowing is always false in this branch, so the follow button is unselected.
            tvFollow.setSelected(user.isFollowing());
            setVisibility(R.id.tv_bottom_gift, View.GONE);
            setVisibility(R.id.tv_bottom_follow, View.VISIBLE);
        }

        // Distance is shown only for other users with location text; these views are never hidden
        // again here.
        if (!isSelf) {
            if (!TextUtils.isEmpty(user.getLocation_text())) {
                setText(R.id.tv_distance, user.getLocation_text());
                setText(R.id.tv_title_distance, user.getLocation_text());
                setVisibility(R.id.tv_distance, View.VISIBLE);
                setVisibility(R.id.tv_title_distance, View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(user.getMonologue())) {
            setText(R.id.tv_monologue, user.getMonologue());
            setVisibility(R.id.tv_monologue, View.VISIBLE);
        }

        if (user.getFortune_level_info() != null) {
            // At level 0 the raw value replaces the badge. A non-zero level draws the badge with
            // argument 4 and hides the value.
            if (user.getFortune_level_info().getLevel() == 0) {//未点亮等级
                setText(R.id.tv_fortune_value, String.valueOf(user.getFortune_level_info().getValue()));
                setVisibility(R.id.tv_fortune_value, View.VISIBLE);
            } else {
                fortuneLevel.setLevelInfo(user.getFortune_level_info(), 4);
                setVisibility(R.id.tv_fortune_value, View.GONE);
            }
            setVisibility(R.id.rl_fortune, View.VISIBLE);
        }
        if (user.getCharm_level_info() != null) {
            if (user.getCharm_level_info().getLevel() == 0) {//未点亮等级
                setText(R.id.tv_charm_vlaue, String.valueOf(user.getCharm_level_info().getValue()));
                setVisibility(R.id.tv_charm_vlaue, View.VISIBLE);
            } else {
                charmLevel.setLevelInfo(user.getCharm_level_info(), 4);
                setVisibility(R.id.tv_charm_vlaue, View.GONE);
            }
            setVisibility(R.id.rl_charm, View.VISIBLE);
        }
        // A voice intro exists: show its duration, like count and liked state, and clear the
        // padding that the own-profile branch may set.
        if (!TextUtils.isEmpty(user.getAudio_url())) {
            setText(R.id.tv_voice_lenth_time, StringUtil.formatDuration(user.getAudio_duration()));
            tvVoiceLikeNum.setSelected(user.isIs_like_audio());
            voiceSvga.setImageResource(R.mipmap.icon_userdetail_voice_stop);
            setVisibility(R.id.tv_voice_likenum, View.VISIBLE);
            setVisibility(R.id.rl_voice, View.VISIBLE);
            tvVoiceLikeNum.setText("(" + user.getAudio_like_num() + ")");
            tvVoiceLength.setPadding(0, 0, 0, 0);
        }
        // On your own profile, any audio status other than 1 shows the voice area even without
        // audio. Status 0 shows the server's status text, -1 or 2 shows the record icon and label,
        // and the like count is hidden.
        if (isSelf) {
            if (!(user.getAudio_status() == 1)) {
                setVisibility(R.id.rl_voice, View.VISIBLE);
                if (user.getAudio_status() == 0) {
                    setText(tvVoiceLength, user.getAudio_status_text());
                } else if (user.getAudio_status() == -1 || user.getAudio_status() == 2) {
                    voiceSvga.setImageResource(R.mipmap.icon_userdetail_voice_record);
                    setText(tvVoiceLength, "录制");
                }
                tvVoiceLength.setPadding(0, 20, 0, 0);
                setVisibility(tvVoiceLength, View.VISIBLE);
                setVisibility(R.id.tv_voice_likenum, View.GONE);
            }
        }

        if (ivAvatar != null && !TextUtils.isEmpty(user.getAvatar_url())) {
            imageLoader.displayImage(user.getAvatar_url(), ivAvatar, R.mipmap.icon_default_avatar);
        }

        // With albums, the banner replaces the background image; without them, the background
        // shows and the banner is hidden.
        if (user.getAlbums() != null && user.getAlbums().size() > 0) {
            vpBanner.setVisibility(View.VISIBLE);
            llPage.setVisibility(View.VISIBLE);
            ivUserBg.setVisibility(View.INVISIBLE);

            // Every load gets a fresh adapter, and album taps go to albumClickListener.
            bannerAdapter = new AlbumPagerAdapter(mActivity, user.getAlbums());
            bannerAdapter.setAlbumClickListener(albumClickListener);
            vpBanner.setOffscreenPageLimit(2);
            vpBanner.setAdapter(bannerAdapter);
            vpBanner.setCurrentItem(0);

            // Dots are rebuilt to match the album count, with the first one selected and 10 px
            // margins on each side.
            llPage.removeAllViews();
            for (int i = 0; i < user.getAlbums().size(); i++) {
                ImageView view = new ImageView(mActivity);
                view.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                if (i == 0) {
                    view.setBackgroundResource(R.mipmap.icon_page_select);
                } else {
                    view.setBackgroundResource(R.mipmap.icon_page_normal);
                }
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mParams.leftMargin = 10; // 左间距
                mParams.rightMargin = 10; // 右间距
                llPage.addView(view, mParams);
            }
            // Auto-scroll starts only with more than one photo; startAutoScroll ignores repeat
            // calls.
            if (user.getAlbums().size() > 1) {
                startAutoScroll();
            }
        } else {
            vpBanner.setVisibility(View.INVISIBLE);
            llPage.setVisibility(View.INVISIBLE);
            ivUserBg.setVisibility(View.VISIBLE);
        }

        // The guard section is shown only when guard info exists.
        GuardInfo guardInfo = user.getGuard_info();
        if (null != guardInfo) {
            setVisibility(R.id.rl_guard, View.VISIBLE);

            // With a guard avatar, the avatar is drawn over a frame image; without one, a
            // placeholder image is shown and the avatar view is hidden.
            ImageView ivGuard = (ImageView) findViewById(R.id.iv_guard);
            if (!TextUtils.isEmpty(guardInfo.getAvatar_url())) {
                ImageView ivGuardAvatar = (ImageView) findViewById(R.id.iv_guard_avatar);
                imageLoader.displayAvatar(guardInfo.getAvatar_url(), ivGuardAvatar);
                ivGuard.setImageResource(R.mipmap.icon_detail_guard_bg);
                setVisibility(R.id.iv_guard_avatar, View.VISIBLE);
            } else {
                ivGuard.setImageResource(R.mipmap.icon_guard_ta);
                setVisibility(R.id.iv_guard_avatar, View.INVISIBLE);
            }
            // 是否匿名
            if (guardInfo.getAnonymous_status() == 1) {
                setVisibility(R.id.iv_anonymous_eye, View.VISIBLE);
            } else {
                setVisibility(R.id.iv_anonymous_eye, View.INVISIBLE);
            }
            // 是否骑士
            if (!TextUtils.isEmpty(guardInfo.getTag_url())) {
                setVisibility(R.id.iv_guard_tag, View.VISIBLE);
                ImageView ivGuardTag = (ImageView) findViewById(R.id.iv_guard_tag);
                imageLoader.displayImage(guardInfo.getTag_url(), ivGuardTag, R.mipmap.icon_detail_guard_knight);

            } else {
                setVisibility(R.id.iv_guard_tag, View.INVISIBLE);
            }
        } else {
            setVisibility(R.id.rl_guard, View.INVISIBLE);
        }
    }

    @Override
    public void updateFollowState(User user) {
        if (user.isFollowing()) {
            tvFollow.setSelected(true);
            setVisibility(R.id.tv_bottom_gift, View.VISIBLE);
            setVisibility(R.id.tv_bottom_follow, View.GONE);
        } else {
            tvFollow.setSelected(false);
            setVisibility(R.id.tv_bottom_gift, View.GONE);
            setVisibility(R.id.tv_bottom_follow, View.VISIBLE);
        }
    }


    @Override
    public void showVoiceLikeNum(String num) {
        // Shows the new count in parentheses and marks the intro as liked.
        tvVoiceLikeNum.setText("(" + num + ")");
        tvVoiceLikeNum.setSelected(true);
    }

    @Override
    public void showAbilityDialog(AbilitiesP p) {
        // Nothing is shown when the response or its dialog list is missing or empty.
        if (p == null || p.getDialog() == null || p.getDialog().size() < 1) {
            return;
        }
        showDialogButtons(p.getDialog());
    }

    // 设置选中和未选中的背景
    private void setImageBackground(int selectItems) {
        // Loops over the presenter user's album count and highlights the dot at selectItems;
        // getChildAt returns null past the last dot, and that case is skipped.
        for (int i = 0; i < presenter.getUser().getAlbums().size(); i++) {
            ImageView imageView = (ImageView) llPage.getChildAt(i);
            if (imageView != null) {
                imageView.setBackgroundDrawable(null);
                if (i == selectItems) {
                    imageView.setImageResource(R.mipmap.icon_page_select);
                } else {
                    imageView.setImageResource(R.mipmap.icon_page_normal);
                }
            }
        }
    }

    private AlbumPagerAdapter.AlbumClickListener albumClickListener = new AlbumPagerAdapter.AlbumClickListener() {
        @Override
        public void onAlbumClick(final int position) {
            // Turns every album into a LocalMedia with a jpeg mime type and its file url, then
            // opens the album viewer at the tapped position.
            List<Album> albums = presenter.getUser().getAlbums();
            // 轮播点击事件
            List<LocalMedia> medias = new ArrayList<LocalMedia>();
            for (int i = 0; i < albums.size(); i++) {
                LocalMedia media = new LocalMedia();
                media.setMimeType("image/jpeg");
                media.setPath(albums.get(i).getFile_url());
                medias.add(media);
            }

            presenter.getRouter().openAlbum(new AlbumEvent(presenter.getUser()
                    .getId(), "from_album", position, medias));
        }
    };
    private ViewPager.OnPageChangeListener bannerPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the dot indicator in step with the visible banner page, whether swiped or
            // auto-scrolled.
            setImageBackground(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Set in onDestroy; it stops the banner task from scheduling itself again.
     */
    private boolean isDestroyed = false;
    private boolean isAutoScrolling = false;

    /**
     * The flag keeps repeated showUser calls from starting a second chain of scroll tasks.
     */
    private void startAutoScroll() {
        if (isAutoScrolling) {
            return;
        }
        isAutoScrolling = true;
        scheduleNextPage();
    }

    private void scheduleNextPage() {
        if (isDestroyed) {
            return;
        }
        // The banner moves every 2300 ms; the task reschedules itself after each move.
        postDelayed(autoScrollTask, 2300);
    }

    @Override
    public void resetGift() {
        if (giftView != null) {
            giftView.loadGifts();
            giftView.show();
        }
    }

    @Override
    public void refreshAfterGift(Gift gift) {
        // Reloads the user after a gift so the shown data is refreshed.
        presenter.loadUser(userId);
    }

    private AppBarLayout.OnOffsetChangedListener appBarListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // The offset is 0 when the bar is fully expanded and grows more negative as it
            // collapses. Past -949 px, the status bar turns white and the title bar appears.
            if (i < -949) {
                StatusBarHelper.setStatusBarColor(mActivity, R.color.white_normal);
                setVisibility(R.id.rl_title, View.VISIBLE);

            } else {
                StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);
                setVisibility(R.id.rl_title, View.INVISIBLE);
            }
        }
    };
    ViewPager.OnPageChangeListener tabPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The create-dynamic button appears only on tab 1 of your own profile.
            if (position == 1) {
                setVisibility(R.id.iv_create_dynamic, isSelf ? View.VISIBLE : View.GONE);
            } else {
                setVisibility(R.id.iv_create_dynamic, View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onDestroy() {
        // Set before super so any banner task already queued stops rescheduling.
        isDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Back views, the back key and failed parameter checks all pass through here, so the
        // presenter is always released before the screen closes.
        presenter.release();
        super.finish();
    }

    protected void openFeedTab() {
        // After 300 ms, if the screen was opened with from "feed", it switches to the dynamic tab
        // and collapses the app bar.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAppBarLayout != null && TextUtils.equals(from, "feed")) {
                    contentPager.setCurrentItem(1);
                    mAppBarLayout.setExpanded(false);
                }
            }
        }, 300);
    }

    /**
     * banner自动轮播任务
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Advances one page and wraps from the last page to the first. With 3 pages the order
            // is 0, 1, 2, 0, and only the jump back to 0 is not animated. A missing adapter skips
            // the move but still reschedules.
            if (vpBanner != null && vpBanner.getAdapter() != null) {
                int currentItem = vpBanner.getCurrentItem();
                int nextItem = 0;
                if (currentItem != vpBanner.getAdapter().getCount() - 1) {
                    nextItem = currentItem + 1;
                }
                if (nextItem == 0) {
                    // 回到第一页时不使用平滑滚动
                    vpBanner.setCurrentItem(nextItem, false);
                } else {
                    vpBanner.setCurrentItem(nextItem, true);
                }
            }
            // 触发下一个
            scheduleNextPage();
        }
    };
}
