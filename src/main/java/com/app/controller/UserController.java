package com.app.controller;

import android.content.Intent;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

import family.FamilyState;

/**
 * The signed-in user and the account requests: SMS code, sign-in, account cancellation.
 */
public class UserController {
    private static UserController instance;

    public static synchronized UserController getInstance() {
        if (instance == null) {
            instance = new UserController();
        }
        return instance;
    }

    public User getCurrentUser() {
        return RuntimeData.getInstance().getUser();
    }

    public User getCurrentLocalUser() {
        return getCurrentUser();
    }

    public void sendCode(String phone, RequestDataCallback<BaseProtocol> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("phone", phone);
        HTTPCaller.Instance().post("/api/sms/send", fields, BaseProtocol.class, callback);
    }

    public void loginByPhone(String phone, String code, RequestDataCallback<User> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("phone", phone);
        fields.put("code", code);
        HTTPCaller.Instance().post("/api/users/login", fields, User.class, callback);
    }

    /**
     * Withdraws the user's request to cancel the account; the answer is the user, signed in.
     */
    public void cancelLogout(String userId, RequestDataCallback<User> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_id", userId);
        HTTPCaller.Instance().post("/api/users/cancel_logout", fields, User.class, callback);
    }

    public void confirmCancellation(String userId, RequestDataCallback<BaseProtocol> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_id", userId);
        HTTPCaller.Instance().post("/api/users/confirm_cancellation", fields, BaseProtocol.class, callback);
    }

    /**
     * Keeps the user as the signed-in one: its session id goes with each request from now on, and
     * the push service starts.
     */
    public void saveLoginUser(User user) {
        RuntimeData.getInstance().setUser(user);
        startSession();
    }

    /**
     * Sends the stored user's session id with each request, keeps their family as the user's own,
     * and starts the push service.
     */
    public void startSession() {
        User user = getCurrentUser();
        if (user == null) {
            return;
        }
        HTTPCaller.Instance().updateCommonField("sid", user.getSid());
        FamilyState.myFamilyId = user.getFamily_id();
        RuntimeData data = RuntimeData.getInstance();
        data.getContext().startService(new Intent(data.getContext(), data.getAppConfig().service));
        app.api.EmoticonRepository.getInstance().loadClientConfig();
    }
}
