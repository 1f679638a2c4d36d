package yuanfenmvp;

import android.text.TextUtils;

import com.app.controller.router.FunctionRouter;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.app.util.Util;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.EmoticonRepository;
import mvp.BasePresenter;
import ui.BaseView;

/**
 * The home tab's data: the first page of recommended users with the sub-tabs, the client config
 * with the top cards, banners and news; quick video or voice matching (event 8 when it starts, 6
 * when it stops) and throwing a ball (event 20); the guides each user sees once.
 */
public class YuanFenPresenter extends BasePresenter {
    /**
     * Whether the home tab is the one shown.
     */
    public static boolean isTabVisible;

    private final YuanFenView view;
    /**
     * The signed-in user the tab shows, kept while the tab lives.
     */
    private final User user;
    private ClientConfigP clientConfig;
    private List<Televisions> newsList;
    private String speedMode = "";
    private String matchResult;

    public YuanFenPresenter(YuanFenView view) {
        this.view = view;
        user = getLoginUser();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public User getUserInfo() {
        return user;
    }

    public FunctionRouter getUrlRouter() {
        return getRouter();
    }

    public EmoticonRepository getEnv() {
        return EmoticonRepository.getInstance();
    }

    public ClientConfigP getClientConfig() {
        return clientConfig;
    }

    private static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> fields = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            fields.put((String) pairs[i], pairs[i + 1]);
        }
        return fields;
    }

    /**
     * The first page of recommended users, with the sub-tabs; null when it did not come.
     */
    public void loadUserData() {
        HTTPCaller.Instance().post("/api/users/recommend", fields("current_page", 1), UserListP.class, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP data) {
                view.onUserListLoaded(checkResult(data, false) && data.isSuccess() ? data : null);
            }
        });
    }

    /**
     * The signed-in user again, for the guides the home tab shows.
     */
    public void refreshUser() {
        HTTPCaller.Instance().post("/api/users/info", null, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User data) {
                if (checkResult(data, false) && data.isSuccess()) {
                    user.setNewbie_task_guide(data.getNewbie_task_guide());
                    user.setGuide_complete_profile_info_v1(data.getGuide_complete_profile_info_v1());
                    user.setIs_new_male(data.isIs_new_male());
                }
            }
        });
    }

    /**
     * The client config: the icons it turns on, and the top cards it lists.
     */
    public void refreshTvNews() {
        HTTPCaller.Instance().post("/api/client_config", null, ClientConfigP.class, new RequestDataCallback<ClientConfigP>() {
            @Override
            public void dataCallback(ClientConfigP data) {
                if (!checkResult(data, false) || !data.isSuccess()) {
                    return;
                }
                clientConfig = data;
                view.showThrowBallIcon();
                view.showRankDiamond();
                view.addTopMenus(data.getTop_menus());
            }
        });
    }

    public void loadBanners() {
        HTTPCaller.Instance().post("/api/banners", fields("type", "home"), BannerListP.class, new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP data) {
                if (checkResult(data, false) && data.isSuccess()) {
                    view.showBanners(data.getBanners());
                }
            }
        });
    }

    public void loadNewsList() {
        HTTPCaller.Instance().post("/api/televisions", null, TelevisionsListP.class, new RequestDataCallback<TelevisionsListP>() {
            @Override
            public void dataCallback(TelevisionsListP data) {
                if (checkResult(data, false) && data.isSuccess() && data.getTelevisions() != null) {
                    newsList = data.getTelevisions();
                    if (!newsList.isEmpty()) {
                        view.showTvNews();
                    }
                }
            }
        });
    }

    /**
     * The news, or null before it came.
     */
    public List<Televisions> getNewsList() {
        return newsList;
    }

    public List<Televisions> getTelevisions() {
        return newsList == null ? new ArrayList<Televisions>() : newsList;
    }

    public Televisions getTelevision(int position) {
        return position >= 0 && position < getTelevisions().size() ? getTelevisions().get(position) : null;
    }

    public String getSpeedMode() {
        return speedMode;
    }

    public void setMatchResult(String matchResult) {
        this.matchResult = matchResult;
    }

    private boolean isMatching() {
        return !TextUtils.isEmpty(matchResult);
    }

    /**
     * Starts quick matching in the mode ("video" or "audio"); asking again while it matches in that
     * mode offers to stop it. The server may answer that today's matches are used up.
     */
    public void setSpeedMode(final String mode) {
        if (TextUtils.equals(mode, speedMode) && isMatching()) {
            boolean video = TextUtils.equals(mode, "video");
            view.showConfirmDialog(video ? "确定关闭视频速配吗？" : "确定关闭语音速配吗？", video ? "close_video_speed" : "close_voice_speed");
            return;
        }
        speedMode = mode;
        HTTPCaller.Instance().post("/api/speed/start", fields("mode", mode), BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (data != null && data.isTipPopupError() && data.getTip_popup() != null) {
                    view.requestDataFinish();
                    view.showFastLimitDialog(data.getTip_popup());
                    return;
                }
                if (checkResult(data, true) && data.isSuccess()) {
                    matchResult = "matching";
                    EventBus.getDefault().post(8);
                }
            }
        });
    }

    /**
     * Stops the matching now running and starts it in the other mode.
     */
    public void confirmSpeedSwitch(String mode) {
        if (!TextUtils.isEmpty(speedMode)) {
            stop(speedMode, false);
        }
        view.onSpeedModeChanged(mode);
    }

    public void stopSpeedMode(String mode) {
        stop(mode, true);
    }

    /**
     * Stops matching of the type, if it is the one running.
     */
    public void closeSpeed(String type) {
        if (TextUtils.equals(type, speedMode)) {
            stop(type, true);
        }
    }

    private void stop(String mode, final boolean tell) {
        speedMode = "";
        matchResult = null;
        HTTPCaller.Instance().post("/api/speed/stop", fields("mode", mode), BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (checkResult(data, true) && data.isSuccess() && tell) {
                    EventBus.getDefault().post(6);
                }
            }
        });
    }

    public String getThrowBallRule() {
        return clientConfig == null ? null : clientConfig.getThrow_ball_rule();
    }

    /**
     * Throws a ball for the other users to catch; the icon shows it waits (event 20).
     */
    public void startThrowBall() {
        HTTPCaller.Instance().post("/api/balls/start", null, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (checkResult(data, true) && data.isSuccess()) {
                    EventBus.getDefault().post(20);
                }
            }
        });
    }

    private String userKey(String key) {
        return getUserInfo().getId() + key;
    }

    /**
     * The speed guide shows once.
     */
    public boolean isGuideDisabled() {
        return SPManager.getInstance().getBoolean(userKey("speed_guide_shown"), false);
    }

    public void markSpeedGuideShown() {
        SPManager.getInstance().putBoolean(userKey("speed_guide_shown"), true);
    }

    /**
     * A new user has finished the profile guide once it no longer comes.
     */
    public boolean hasCompletedGuide() {
        return getUserInfo().getGuide_complete_profile_info_v1() == null;
    }

    public void clearGuideProfile() {
        getUserInfo().setGuide_complete_profile_info_v1(null);
    }

    /**
     * The red packet was opened today.
     */
    public boolean isRedPacketOpened() {
        return Util.isToday(SPManager.getInstance().getLong("last_show_redpacket_guide_time" + getUserInfo().getId()));
    }

    public boolean isBirthdayGuideShown() {
        return SPManager.getInstance().getBoolean(userKey("birthday_guide_shown"), false);
    }

    public void onGuideDismissed() {
        SPManager.getInstance().putBoolean(userKey("birthday_guide_shown"), true);
    }
}
