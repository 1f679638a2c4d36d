/*
 * Runs the app-wide side of room and call events: it keeps shared caches, starts calls for user
 * requests and shows popups, gift effects and ring animations over whatever activity is current.
 * Gift events pass through a check on the current user's effect settings and then into one lazily
 * created animation controller; that controller asks checkGiftLayout for its container, which lies
 * either in the call dialog layout or in the current activity's content root. User requests go
 * through dispatchUserRequest into handleUserRequest; for some users that path first waits on a
 * plugin-update check before the call starts. Most popups look up the current activity when they
 * run, and several defer work onto the UI executor or retry once after a short delay.
 */
package app.room.overlay;

import app.base.BaseRoomEventListener;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.api.EmoticonRepository;
import callback.ConfirmCallback;
import app.giftanim.GiftAnimationBuilder;
import app.giftanim.ImageUrlUtil;
import app.plugin.PluginCheckCallback;
import app.protocol.ProtocolCallback;
import app.request.UserRequest;
import app.session.SessionManager;
import executor.ExecutorHolder;

import app.voicecall.CallDialogManager;

import com.app.activity.WebActivity;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.TwoButtonDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.Util;
import com.bravatro.giftanim.GiftAnimationController;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.FreeChatCardDialog;
import com.bravatro.kiwi.dialog.GrabBallDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.SignInDialog;
import com.bravatro.kiwi.dialog.SystemRedPacketDialog;
import com.bravatro.kiwi.dialog.TodayFateDialog;
import com.bravatro.kiwi.view.RingGiftView;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import k.i.w.i.m.upgrade_remind.FortuneOrCharmUpgradeDialog;
import k.i.w.i.m.upgrade_remind.MedalLightUpRemindDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses supply the hooks this class calls but does not define here, such as onLoggedOut,
 * showTipPopup, canSendRedPacket and setPluginCheckCallback, or take them from the base listener.
 */
public abstract class LiveRoomEventHandler extends BaseRoomEventListener {
    /**
     * Backed by a Hashtable, so each single get or put is synchronized, but a caller iterating the
     * map returned by getDynamicMap gets no lock.
     */
    public Map<String, Dynamic> dynamicMap = new Hashtable<>();
    public String foregroundUrl = "";
    public boolean browserOpened = false;
    /**
     * A plain HashMap with no locking, so its get, put, containsKey and remove wrappers are only
     * consistent when they are called from one thread.
     */
    public HashMap<String, UserListP> userListCache = new HashMap<>();
    public SignInDialog signInDialog;
    public GiftAnimationController giftAnimationController;
    /**
     * Pushes the runtime language into the common "lang" field sent with HTTP calls; logout runs
     * it so that requests after logout carry the current language.
     */
    public final void updateLangField() {
        HTTPCaller.Instance().updateCommonField("lang", RuntimeData.getInstance().getLang());
    }

    public LiveRoomEventHandler() {

    }

    /**
     * Same as dispatchUserRequest with null tips, which that method stores as an empty string.
     */
    @Override
    public void showUserRequest(User user, String type) {
        dispatchUserRequest(user, type, null);
    }

    /**
     * Reports ready while the call dialog manager says a call is in progress.
     */
    @Override
    public boolean isSessionReady() {
        return CallDialogManager.getInstance().isCallInProgress();
    }

    @Override
    public void putDynamic(String key, Dynamic dynamic) {
        dynamicMap.put(key, dynamic);
    }

    @Override
    public Dynamic getDynamic(String key) {
        return dynamicMap.get(key);
    }

    @Override
    public Map<String, Dynamic> getDynamicMap() {
        return dynamicMap;
    }

    /**
     * Opens the call dialog; showAgoraDialogOnce always passes isICall as false.
     */
    public void showAgoraDialog(AgoraDialog agoraDialog, boolean isICall) {
        CallDialogManager.getInstance().showDialog(agoraDialog, isICall);
    }

    @Override
    public void showAgoraDialogOnce(AgoraDialog agoraDialog) {
        showAgoraDialog(agoraDialog, false);
    }

    @Override
    public UserListP getUserList(String key) {
        return userListCache.get(key);
    }

    @Override
    public void putUserList(String key, UserListP userListP) {
        userListCache.put(key, userListP);
    }

    @Override
    public boolean hasUserList(String key) {
        return userListCache.containsKey(key);
    }

    @Override
    public void removeUserList(String key) {
        userListCache.remove(key);
    }

    /**
     * The order is super.logout, then the language field refresh, the login flag set to false, the
     * session reset, and only then the onLoggedOut hook, so that the hook sees state that has
     * already been cleared.
     */
    @Override
    public void logout(String loginTime, String title) {
        super.logout(loginTime, title);
        updateLangField();
        BaseRuntimeData.getInstance().setLoginStatus(false);

        SessionManager.getInstance().reset();

        onLoggedOut();
    }

    /**
     * Wraps the user and type in a new UserRequest, turning null tips into "" so later readers
     * never see null, and hands it to handleUserRequest.
     */
    @Override
    public void dispatchUserRequest(final User user, final String type, String tips) {
        final UserRequest request = new UserRequest();
        request.setUser(user);
        request.setType(type);
        if (tips == null) {
            request.setTips("");
        } else {
            request.setTips(tips);
        }

        handleUserRequest(request);
    }

    /**
     * A non-empty url starts the foreground timer before the field is stored; the field is set in
     * every case, so null or "" also replaces the previous value.
     */
    @Override
    public void setForegroundUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            startTopAppTimer();
        }

        foregroundUrl = url;
    }

    /**
     * 开始倒计时
     */
    public final void startTopAppTimer() {
        new CountDownTimer(6000, 2000) {
            @Override
            public void onFinish() {
                // Once the 6 s are up, setTopApp(context, true) is called whatever the foreground
                // state, and unlike onTick there is no null check on the context.
                Context context = RuntimeData.getInstance().getContext();
                MLog.i("milo", "AppUtil.setTopApp true");
                BaseUtil.setTopApp(context, true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                Context context = RuntimeData.getInstance().getContext();
                MLog.i("milo", "context:" + context + " 是否前台:" + BaseUtil.isRunningForeground(context));
                // On each tick, while the app is not in the foreground, setTopApp is called with
                // false; a null context skips the call.
                if (context != null && !BaseUtil.isRunningForeground(context)) {
                    MLog.i("milo", "AppUtil.setTopApp false");
                    BaseUtil.setTopApp(context, false);
                }
            }
        }.start();
    }

    @Override
    public String getForegroundUrl() {
        return foregroundUrl;
    }

    /**
     * Ignores a null ring or one with no image URL; otherwise plays the ring animation for that
     * URL.
     */
    @Override
    public synchronized void showRingGift(final Ring ring, boolean isReceive) {
        if (ring == null || TextUtils.isEmpty(ring.getImage_url())) {
            return;
        }

        showRingAnimation(ring.getImage_url(), isReceive);
    }


    /**
     * Passes isRing as true to showAccostAnimation, while the gift paths pass false.
     */
    public synchronized void showRingAnimation(final String url, boolean isReceive) {
        showAccostAnimation(url, isReceive, true);
    }

    /**
     * 展示抽奖
     *
     * @param action
     */
    @Override
    public void showGrabBallDialog(final InterAction action) {
        // When the current activity is not usable, one retry runs after 200 ms and reads the
        // current activity again, so the dialog can open on a newer activity; if that one is still
        // unusable the draw is dropped.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (Util.isActivityUseable(activity)) {
            new GrabBallDialog(activity, action).show();
        } else
            ExecutorHolder.getInstance().uiExecutor().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    AppCompatActivity a = RuntimeData.getInstance().getCurrentActivity();
                    if (!Util.isActivityUseable(a)) {
                        return;
                    }
                    new GrabBallDialog(a, action).show();
                }
            }, 200);
    }


    /**
     * Returns false here, so no non-scene gift is blocked; onGiftShow consults it, and a subclass
     * can override it to block a gift.
     */
    public boolean isGiftIntercepted(Gift g) {
        return false;
    }

    /**
     * Handles only room, group, family and FullLantaRen gifts; onGiftShow takes the complementary
     * set, so each gift goes to exactly one of the two methods. Both are synchronized on this
     * handler, together with clearGiftView, so that creating and releasing the shared controller
     * cannot interleave.
     */
    @Override
    public synchronized void showSpeciallySceneGift(final Gift g) {
        if (g != null && (g.isRoomGift() || g.isGroupGift() || g.isFamilyGift() || g.isFullLantaRenGift())) {
            MLog.i("gift", "收到礼物 " + g.toString());

            User user = userManager.getCurrentUser();
            // With effect shielding on, both SVGA URLs are cleared before the builder copies them,
            // so the gift shows without its full-screen effect. With the "dim" type, only the main
            // SVGA URL is rewritten through dimUrl with 50 and the banner URL stays unchanged.
            if (user.isGiftSpecialEffectShieldingClose()) {
                MLog.i("gift ", "礼物特效 关闭");
                g.setSvga_url("");
                g.setBanner_svga_url("");
            } else if (TextUtils.equals(user.getSpecial_effects_type(), "dim")) {
                g.setSvga_url(ImageUrlUtil.dimUrl(g.getSvga_url(), 50));
            }

            // The controller is created on first use and after clearGiftView has set it to null;
            // its layout callback lets it find a container later through checkGiftLayout.
            if (giftAnimationController == null) {
                giftAnimationController = new GiftAnimationController(RuntimeData.getInstance().getContext());
                giftAnimationController.setLayoutCallback(new GiftAnimationController.LayoutCallback() {
                    @Override
                    public void checkLayout() {
                        checkGiftLayout();
                    }
                });

            }

            // Any gift type other than "normal" is marked special; for example a type of "normal"
            // gives false and a null type gives true. The display count is copied from num, and
            // sender and receiver must be non-null, since their getters are called directly.
            GiftAnimationBuilder builder = new GiftAnimationBuilder().setSenderNickname(g.getSender().getNickname()).setSenderAvatar(g.getSender().getAvatar_url()).setSenderId(g.getSender().getId())
                    .setReceiverId(g.getReceiver().getId()).setGiftName(g.getName()).setNum(g.getNum()).setImageUrl(g.getImage_url()).setSvgaUrl(g.getSvga_url()).setContent(g.getContent())
                    .setSpecialGift(!"normal".equals(g.getType())).setHighlight(g.getHighlight()).setReceiverNickname(g.getReceiver().getNickname()).setFrom(g.getFrom()) // 不是普通送礼
                    .setBannerSvgaUrl(g.getBanner_svga_url()).setDisplayNum(g.getNum());

            giftAnimationController.addGift(builder);
            MLog.d("reno", "\"gift\" id: " + g.getId() + ", name: " + g.getName() + ", num " + g.getNum());

            // The extra accost animation plays only when the gift has an image URL and asks for a
            // custom animation; isMyReceive chooses the receiver-side presentation.
            if (!TextUtils.isEmpty(g.getImage_url()) && g.isShow_custom_anim()) {
                showAccostAnimation(g.getImage_url(), g.isMyReceive(), false);
            }
        } else {
            MLog.i("gift showSpeciallySceneGift", "礼物场景不对");
        }
    }

    @Override
    public synchronized void onGiftShow(final Gift g) {
        // Takes gifts that fit none of the four scene types; these are the only gifts that pass
        // through isGiftIntercepted before the effect settings and the controller steps, which
        // match showSpeciallySceneGift.
        if (g != null && !g.isGroupGift() && !g.isRoomGift() && !g.isFamilyGift() && !g.isFullLantaRenGift()) {
            MLog.i("gift", "收到礼物 " + g.toString());
            if (isGiftIntercepted(g)) {
                MLog.i("gift ", "礼物场景 checkGiftAnimIntercept  拦截了");
                return;
            }

            User user = userManager.getCurrentUser();
            if (user.isGiftSpecialEffectShieldingClose()) {
                MLog.i("gift ", "礼物特效 关闭");
                g.setSvga_url("");
                g.setBanner_svga_url("");
            } else if (TextUtils.equals(user.getSpecial_effects_type(), "dim")) {
                g.setSvga_url(ImageUrlUtil.dimUrl(g.getSvga_url(), 50));
            }

            if (giftAnimationController == null) {
                giftAnimationController = new GiftAnimationController(RuntimeData.getInstance().getContext());
                giftAnimationController.setLayoutCallback(new GiftAnimationController.LayoutCallback() {
                    @Override
                    public void checkLayout() {
                        checkGiftLayout();
                    }
                });

            }

            GiftAnimationBuilder builder = new GiftAnimationBuilder().setSenderNickname(g.getSender().getNickname()).setSenderAvatar(g.getSender().getAvatar_url()).setSenderId(g.getSender().getId())
                    .setReceiverId(g.getReceiver().getId()).setGiftName(g.getName()).setNum(g.getNum()).setImageUrl(g.getImage_url()).setSvgaUrl(g.getSvga_url()).setContent(g.getContent())
                    .setSpecialGift(!"normal".equals(g.getType())).setHighlight(g.getHighlight()).setReceiverNickname(g.getReceiver().getNickname()).setFrom(g.getFrom()) // 不是普通送礼
                    .setBannerSvgaUrl(g.getBanner_svga_url()).setDisplayNum(g.getNum());

            giftAnimationController.addGift(builder);

            if (!TextUtils.isEmpty(g.getImage_url()) && g.isShow_custom_anim()) {
                showAccostAnimation(g.getImage_url(), g.isMyReceive(), false);
            }
        } else {
            MLog.i("gift showGift", "礼物场景不对");
        }
    }

    /**
     * Called back by the animation controller to attach its container. A call dialog layout, when
     * there is one, takes priority so that gifts show above the call UI. Otherwise the container
     * is found or created in the activity's content root.
     */
    public final void checkGiftLayout() {
        if (CallDialogManager.getInstance().getDialogLayout() != null) {
            giftAnimationController.setContainer(CallDialogManager.getInstance().getDialogLayout());
        } else {
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (activity == null) {
                MLog.i("gift", "checkGiftLayout activity is null");
                return;
            }
            ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup containerLayout = rootView.findViewById(R.id.rl_gift_container);
            if (containerLayout == null) {
                // Inflated once per content root, since later calls find it by rl_gift_container.
                // If either real window size is below 1, both sides fall back to MATCH_PARENT; for
                // example w=1080, h=0 gives MATCH_PARENT by MATCH_PARENT.
                containerLayout = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_gift_contain, null);
                int w = DisplayHelper.getWindowRealWidth(RuntimeData.getInstance().getContext());
                int h = DisplayHelper.getWindowRealHeight(RuntimeData.getInstance().getContext());
                if (w < 1 || h < 1) {
                    w = h = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                MLog.i("gift", "checkGiftLayout w:" + w + " h:" + h);
                rootView.addView(containerLayout, new ViewGroup.LayoutParams(w, h));
            }
            giftAnimationController.setContainer(containerLayout);

            // Raising the top view after the container is added keeps root_top_view drawn above
            // the gift container.
            View topView = getRootTopView();
            if (topView != null) {
                topView.bringToFront();
            }
        }
    }

    @Override
    public View getRootTopView() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return null;
        }
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        int viewId = R.id.root_top_view;
        View topView = rootView.findViewById(viewId);
        if (topView == null) {
            topView = new LinearLayout(RuntimeData.getInstance().getContext());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            topView.setId(viewId);
            rootView.addView(topView, param);
        }
        return topView;
    }

    /**
     * 清除礼物
     */
    @Override
    public synchronized void clearGiftView() {
        if (giftAnimationController != null) {
            giftAnimationController.release();
        }
        giftAnimationController = null;
        View topView = getRootTopView();
        if (topView instanceof ViewGroup) {
            ((ViewGroup) topView).removeAllViews();
        }
    }

    /**
     * The next methods are empty here and do nothing for their events; the two load methods never
     * invoke their callback, so a caller waiting on one gets no reply unless a subclass overrides
     * it.
     */
    @Override
    public void onMedalEvent(MedalWS medalWS) {
    }

    @Override
    public void onUserInfoChanged() {
    }

    @Override
    public void closeAccountPage() {
    }

    @Override
    public void onHomeRefresh() {
    }

    @Override
    public void onAppReady() {
    }

    @Override
    public void onShareEvent(ShareB shareB) {
    }

    /**
     * 请求协议链接
     */
    @Override
    public void loadProtocolUrls(RequestDataCallback<ProtocolUrlListP> callBack) {
    }

    /**
     * 请求客户端主题
     */
    @Override
    public void loadThemes(RequestDataCallback<ClientThemesP> callBack) {
    }

    @Override
    public void onProtocolEvent(String type, ProtocolCallback evt) {

    }

    /**
     * The base behavior runs first; the dialog then appears only if the current activity is usable
     * and the event has upgrade info.
     */
    @Override
    public void showMedalUpgradeDialog(MedalWS medalWS) {
        super.showMedalUpgradeDialog(medalWS);
        AppCompatActivity mActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(mActivity)) {
            return;
        }
        if (medalWS.getUpgrade_info() == null) {
            return;
        }
        MedalLightUpRemindDialog foutuneUpgradeDialog = new MedalLightUpRemindDialog(mActivity);
        foutuneUpgradeDialog.setUpgradeInfo(medalWS.getUpgrade_info());
        foutuneUpgradeDialog.show();
    }

    /**
     * Same pattern as the medal dialog: first the base call, then the activity and upgrade-info
     * checks, and the whole InterAction goes to the dialog.
     */
    @Override
    public void showFortuneUpgradeDialog(InterAction interAction) {
        super.showFortuneUpgradeDialog(interAction);
        AppCompatActivity mActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(mActivity)) {
            return;
        }
        if (interAction.getUpgrade_info() == null) {
            return;
        }
        FortuneOrCharmUpgradeDialog foutuneUpgradeDialog = new FortuneOrCharmUpgradeDialog(mActivity);
        foutuneUpgradeDialog.setInterAction(interAction);
        foutuneUpgradeDialog.show();
    }

    /**
     * 异步弹出红包弹框
     */
    @Override
    public void showRedPacketAsync(final RedPacket msg) {
        ExecutorHolder.getInstance().uiExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (msg != null) {
                    MLog.i("isActivityUseable : " + Util.isActivityUseable(activity) + " showRedPacketDialog: " + msg.toString());
                }
                if (Util.isActivityUseable(activity)) {
                    showRedPacketDialog(msg);
                } else {
                    ExecutorHolder.getInstance().uiExecutor().executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showRedPacketDialog(msg);
                        }
                    }, 300);
                }
            }
        });
    }

    /**
     * System red packets always get the system dialog and return early. Other packets open a
     * dialog only when canSendRedPacket accepts them and they are of user or send type, so a
     * packet of any other kind is shown nothing.
     */
    public final void showRedPacketDialog(RedPacket msg) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null || msg == null) {
            return;
        }
        MLog.i("红包收到id: " + msg.getId());

        if (msg.isSystemRedPacket()) {
            new SystemRedPacketDialog(activity, msg).show();
            return;
        }
        if (canSendRedPacket(msg) && (msg.isUserRedPacket() || msg.isSendRedPacket())) {
            new RedPacketDialog(activity, msg).show();
        }
    }


    @Override
    public boolean isWebActivity() {
        return RuntimeData.getInstance().getCurrentActivity() instanceof WebActivity;
    }

    /**
     * The activity is checked on the calling thread and captured, and the view work then runs on
     * the UI executor, so the view goes into that same activity even if another one becomes
     * current meanwhile.
     */
    public synchronized void showAccostAnimation(final String url, final boolean isReceive, final boolean isRing) {
        MLog.e("ring", "showAccostAnimation " + isReceive);
        //添加到activity的全屏内容视图容器内
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        ExecutorHolder.getInstance().uiExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
                // Each call adds a new RingGiftView to the content root with the same fl_ring_gift
                // id, and then starts playback of the given URL.
                RingGiftView ringGiftView = new RingGiftView(activity);
                ringGiftView.setId(R.id.fl_ring_gift);
                ringGiftView.setReceiver(isReceive);
                parent.addView(ringGiftView);
                MLog.d("milo", "图片url:" + url);
                //开始播放动画
                ringGiftView.play(url);
            }
        });
    }


    @Override
    public void onNoticeEvent(String title, String content) {
    }

    @Override
    public void handleUserRequest(final UserRequest request) {
        setPluginCheckCallback(null);
        browserOpened = false;
        User selfUser = BaseRuntimeData.getInstance().getUser();
        // A missing user or a male user starts the call at once; every other user waits on a
        // plugin-update check first.
        if (selfUser == null || selfUser.isMan()) {
            CallDialogManager.getInstance().startCall(request);
        } else {
            setPluginCheckCallback(new PluginCheckCallback() {
                @Override
                public boolean onMessage(Object object) {
                    if (object instanceof String) {
                        String jsonStr = (String) object;
                        if (jsonStr.contains("browser") || jsonStr.contains("app://")) {
                            browserOpened = true;
                        }
                    }
                    return false;
                }

                @Override
                public void onComplete(Object data) {
                    // If a browser was opened during the check, completion only clears the flag
                    // and starts no call; otherwise the callback unregisters itself and starts the
                    // call.
                    if (browserOpened) {
                        browserOpened = false;
                        return;
                    }
                    setPluginCheckCallback(null);
                    CallDialogManager.getInstance().startCall(request);
                }
            });

            EmoticonRepository.getInstance().requestPluginUpdate("", new RequestDataCallback<PluginUpdateP>() {
                @Override
                public void dataCallback(PluginUpdateP pluginUpdateP) {
                    // When a tip popup is returned it is shown and the call is not started here,
                    // so only the registered callback's onComplete can start it; with no popup the
                    // callback is cleared and the call starts at once.
                    if (pluginUpdateP != null && pluginUpdateP.getTip_popup() != null) {
                        showTipPopup(pluginUpdateP.getTip_popup());
                    } else {
                        setPluginCheckCallback(null);
                        CallDialogManager.getInstance().startCall(request);
                    }
                }
            });
        }
    }

    @Override
    public void showConfirmDialog(final InterAction action) {
        AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        CustomConfirmDialog customConfirmDialog = new CustomConfirmDialog(activity, action.getTitle(),
                TextUtils.isEmpty(action.getDescribe()) ? action.getContent() : action.getDescribe());
        customConfirmDialog.setConfirmCallback(new ConfirmCallback() {
            @Override
            public void confirm(Dialog dialog) {
                logout(action.getSid(), "");
            }
        });
        customConfirmDialog.show();
    }

    @Override
    public void showDisturbDialog(InterAction interAction) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();

        if (!Util.isActivityUseable(activity)) {
            return;
        }
        if (interAction == null) {
            return;
        }

        // The "open_disturb" value is passed to the dialog unchanged. On confirm, updateDisturb is
        // sent with false, and only a non-null, successful reply copies the returned disturb
        // status onto the runtime user and posts the integer 26 on the default EventBus.
        TwoButtonDialog twoButtonDialog = new TwoButtonDialog(activity, interAction.getContent(), "open_disturb", new TwoButtonDialog.ClickCallback() {
            @Override
            public void onConfirm(String value, String px) {
                EmoticonRepository.getInstance().updateDisturb(false, new RequestDataCallback<User>() {
                    @Override
                    public void dataCallback(User baseProtocol) {
                        super.dataCallback(baseProtocol);
                        if (baseProtocol != null && baseProtocol.isSuccess()) {
                            BaseRuntimeData.getInstance().getUser().setDisturb_status(baseProtocol.getDisturb_status());
                            EventBus.getDefault().post(26);
                        }
                    }
                });
            }

            @Override
            public void onCancel(String px) {
            }
        }
        );
        // The left button is labelled "no" (否) and the right button "yes" (是); cancel does
        // nothing.
        twoButtonDialog.setLeftButtonText("否");
        twoButtonDialog.setRightButtonText("是");
        twoButtonDialog.show();
    }

    @Override
    public void showSignInDialog(final InterAction interAction) {
        // Runs on the UI executor; while an earlier sign-in dialog is still showing no second one
        // is opened, and the field keeps the instance so that dismissSignInDialog can close it.
        ExecutorHolder.getInstance().uiExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                if (signInDialog != null && signInDialog.isShowing()) {
                    return;
                }
                signInDialog = new SignInDialog(activity);
                signInDialog.show();
            }
        });
    }

    @Override
    public void dismissSignInDialog() {
        super.dismissSignInDialog();
        // The reference is cleared only when the dialog was showing; a dialog that is already
        // hidden keeps its stale reference until the next show replaces it.
        if (signInDialog != null && signInDialog.isShowing()) {
            signInDialog.dismiss();
            signInDialog = null;
        }
    }

    @Override
    public void showFreeChatCard(InterAction action) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // instanceof is false for null, so this check returns early for a null action.
        if (!(action instanceof InterAction)) {
            return;
        }

        new FreeChatCardDialog(activity, action).show();
    }

    @Override
    public void showTodayFateDialog(InterAction interAction) {
        AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Any exception thrown while building or showing the dialog is caught and printed, so a
        // failure here does not reach the caller.
        try {
            new TodayFateDialog(activity, interAction).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openWebActivity(String params, boolean nav) {
        openActivity(WebActivity.class, params, nav);
    }
}
