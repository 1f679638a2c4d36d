/*
 * Holds one profile user loaded from the server and sends the signed-in user's actions on that
 * user. loadUser must succeed first: each action returns at once while user is null, and follow,
 * block and voice-like update that same User object once the server agrees. All requests go
 * through the private post, which adds user_id and drops answers after release; the call abilities
 * are kept so getDialogButton can find a menu button by type.
 */
package com.module.userdetail;

import android.text.TextUtils;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

import core.RequestPresenter;
import ui.BaseView;

/**
 * A user's profile as the server gives it, and what the signed-in user does with that user:
 * follow, block, like the voice intro, greet and call. Answers that come after release are dropped.
 */
public class UserDetailPresenter extends RequestPresenter {
    private final UserDetailView view;
    /**
     * Set only by a successful loadUser; a later load replaces it.
     */
    private User user;
    /**
     * The last call-abilities answer, kept for getDialogButton.
     */
    private AbilitiesP abilities;
    /**
     * Set by release and never cleared, so after it no answer reaches the view.
     */
    private boolean released;

    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    public User getUser() {
        return user;
    }

    /**
     * A failed answer leaves any earlier user and the view as they were.
     */
    public void loadUser(int userId) {
        post("/api/users/detail", userId, null, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User data) {
                if (checkCallbackData(data, true) && data.isSuccess()) {
                    user = data;
                    view.showUser(user);
                }
            }
        });
    }

    public void changeFollow() {
        if (user == null) {
            return;
        }
        // Asks for the opposite of the local flag, e.g. following true sends follow false; the
        // flag flips only after the server agrees, so a failed request leaves it unchanged.
        final boolean follow = !user.isFollowing();
        Map<String, Object> fields = new HashMap<>();
        fields.put("follow", follow);
        post("/api/users/follow", user.getId(), fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (checkCallbackData(data, true) && data.isSuccess()) {
                    user.setFollowing(follow);
                    view.updateFollowState(user);
                }
            }
        });
    }

    public void changeBlack() {
        if (user == null) {
            return;
        }
        // Same toggle as changeFollow, but the view is not refreshed; only a non-empty reason text
        // shows as a toast.
        final boolean black = !user.isBlacking();
        Map<String, Object> fields = new HashMap<>();
        fields.put("black", black);
        post("/api/users/black", user.getId(), fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (checkCallbackData(data, true) && data.isSuccess()) {
                    user.setBlacking(black);
                    showReason(data);
                }
            }
        });
    }

    public void likeVoice() {
        if (user == null) {
            return;
        }
        // With no fields, post sends just user_id; the count shown is the one from the answer, not
        // a local increment.
        post("/api/users/like_audio", user.getId(), null, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User data) {
                if (checkCallbackData(data, true) && data.isSuccess()) {
                    user.setIs_like_audio(true);
                    user.setAudio_like_num(data.getAudio_like_num());
                    view.showVoiceLikeNum(String.valueOf(data.getAudio_like_num()));
                }
            }
        });
    }

    public void accost() {
        if (user == null) {
            return;
        }
        Map<String, Object> fields = new HashMap<>();
        // The target goes as text in user_ids, while post still adds user_id, here 0.
        fields.put("user_ids", String.valueOf(user.getId()));
        post("/api/users/accost", 0, fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (checkCallbackData(data, true) && data.isSuccess()) {
                    showReason(data);
                }
            }
        });
    }

    /**
     * The call choices the user offers; the view shows them as a menu.
     */
    public void getCallAbilities() {
        if (user == null) {
            return;
        }
        post("/api/users/abilities", user.getId(), null, AbilitiesP.class, new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP data) {
                if (checkCallbackData(data, true) && data.isSuccess()) {
                    abilities = data;
                    view.showAbilityDialog(data);
                }
            }
        });
    }

    /**
     * Returns the first button whose type equals the given one, with TextUtils.equals so null
     * matches null; null when no abilities were loaded or none matches.
     */
    public DialogButton getDialogButton(String type) {
        if (abilities == null || abilities.getDialog() == null) {
            return null;
        }
        for (DialogButton button : abilities.getDialog()) {
            if (TextUtils.equals(type, button.getType())) {
                return button;
            }
        }
        return null;
    }

    /**
     * Calls the user: "video" or "audio".
     */
    public void startCall(String type) {
        if (user != null) {
            // Hands the loaded user and call type to the router; nothing happens before loadUser
            // succeeds.
            getRouter().showUserRequest(user, type);
        }
    }

    public void openGuard(String url) {
        getRouter().openUrl(url);
    }

    public void release() {
        // Requests made before release still reach the server; only their answers are dropped.
        released = true;
    }

    private void showReason(BaseProtocol data) {
        if (!TextUtils.isEmpty(data.getError_reason())) {
            view.showToast(data.getError_reason());
        }
    }

    /**
     * Posts the fields with user_id; the callback is skipped once the screen let go.
     */
    private <T> void post(String path, int userId, Map<String, Object> fields, Class<T> type, final RequestDataCallback<T> callback) {
        // A null fields map gets a new one; a passed map is changed in place by adding user_id.
        Map<String, Object> body = fields == null ? new HashMap<String, Object>() : fields;
        body.put("user_id", userId);
        HTTPCaller.Instance().post(path, body, type, new RequestDataCallback<T>() {
            @Override
            public void dataCallback(T data) {
                // Checked when the answer arrives, not when it was sent, so a request in flight at
                // release is silenced.
                if (!released) {
                    callback.dataCallback(data);
                }
            }
        });
    }
}
