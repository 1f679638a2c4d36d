/*
 * Loads a user's details as seen in a room and flips that user's mute and follow states through
 * the server. setUserId and setRoomId must come before loadUserDetail, which caches the user.
 * toggleMute and toggleFollow do nothing until that user is loaded, and they change the cached
 * user and the view only after the server reports success.
 */
package com.live.kiwi.userdetail;

import com.app.controller.router.FunctionRouter;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * A user as seen in a live room: the user, whether followed and whether muted there; following
 * and muting (which the server lets the room's anchor and managers do).
 */
public class UserDetailPresenter extends BasePresenter {
    private final UserDetailView view;
    private int userId;
    private String roomId;
    private User user;

    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * The card's callers pass the room the user is seen in.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public User getCurrentUser() {
        return getLoginUser();
    }

    public User getUser() {
        return user;
    }

    public FunctionRouter getUserAction() {
        return getRouter();
    }

    public void loadUserDetail() {
        Map<String, Object> fields = new HashMap<>();
        // roomId is still null here if setRoomId was never called.
        fields.put("room_id", roomId);
        fields.put("user_id", userId);
        HTTPCaller.Instance().post("/api/live/user", fields, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    user = answer;
                    view.bindUser(answer);
                }
            }
        });
    }

    public void toggleMute() {
        // The cached user is needed to know the current state to flip.
        if (user == null) {
            return;
        }
        // The request asks for the opposite of the cached state; e.g. a user cached as muted is
        // sent forbidden false. The cache flips only when the answer succeeds, so a failed request
        // leaves both sides unchanged.
        final boolean forbidden = !user.isForbidden();
        Map<String, Object> fields = new HashMap<>();
        fields.put("room_id", roomId);
        fields.put("user_id", userId);
        fields.put("forbidden", forbidden);
        HTTPCaller.Instance().post("/api/live/mute", fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    user.setForbidden(forbidden);
                    view.onMuteStateChanged(forbidden);
                }
            }
        });
    }

    public void toggleFollow() {
        if (user == null) {
            return;
        }
        // Same flip as toggleMute: a user cached as followed is sent follow false.
        final boolean follow = !user.isFollowing();
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_id", userId);
        fields.put("follow", follow);
        HTTPCaller.Instance().post("/api/users/follow", fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    // Local and view state follow the server, so a failure leaves the cached
                    // follow flag as it was.
                    user.setFollowing(follow);
                    view.onFollowStateChanged(follow);
                }
            }
        });
    }
}
