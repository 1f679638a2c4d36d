package com.app.controller;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.ReportHeart;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.request.UserRequest;

/**
 * The app's client for calls: asking to call a user, making the call, changing its state and
 * reporting what happened in its channel.
 */
public class CallController {
    private static CallController instance;

    public static synchronized CallController getInstance() {
        if (instance == null) {
            instance = new CallController();
        }
        return instance;
    }

    /**
     * Asks whether the user may be called now; a tip-popup error asks the caller to confirm.
     */
    public void requestCall(UserRequest request, RequestDataCallback<BaseProtocol> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_id", request.getUser() == null ? 0 : request.getUser().getId());
        fields.put("type", request.getType());
        fields.put("call_from", request.getCallFrom());
        fields.put("child_type", request.getChildType());
        HTTPCaller.Instance().post("/api/calls/request", fields, BaseProtocol.class, callback);
    }

    /**
     * Makes the call: the answer carries its id, channel and token, and the one called is told.
     */
    public void prepareCall(AgoraDialog dialog, RequestDataCallback<AgoraDialog> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_id", dialog.getReceiver() == null ? 0 : dialog.getReceiver().getId());
        fields.put("type", dialog.getType());
        fields.put("fr", dialog.getFr());
        fields.put("call_from", dialog.getCall_from());
        fields.put("child_type", dialog.getChildType());
        HTTPCaller.Instance().post("/api/calls/prepare", fields, AgoraDialog.class, callback);
    }

    /**
     * Moves the call to a new state (accept, reject, close, timeout, cancel); the other side is
     * told, and the answer is the call as it now is.
     */
    public void changeCall(String id, String action, String cause, RequestDataCallback<AgoraDialog> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("id", id);
        fields.put("action", action);
        fields.put("cause", cause);
        HTTPCaller.Instance().post("/api/calls/change", fields, AgoraDialog.class, callback);
    }

    /**
     * Records an event of the call's channel (join, connected, leave, end, log) for a user.
     */
    public void report(String id, String event, String userId, String channel) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("id", id);
        fields.put("event", event);
        fields.put("uid", userId);
        fields.put("channel_no", channel);
        HTTPCaller.Instance().post("/api/calls/report", fields, BaseProtocol.class, null);
    }

    /**
     * Tells how long the connected call has run; the answer may warn that the balance runs low.
     */
    public void reportHeart(String id, int seconds, RequestDataCallback<ReportHeart> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("id", id);
        fields.put("seconds", seconds);
        HTTPCaller.Instance().post("/api/calls/heart", fields, ReportHeart.class, callback);
    }

    /**
     * Another topic for the call; the answer's "topic".
     */
    public void changeTopic(String id, RequestDataCallback<JSONObject> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("id", id);
        HTTPCaller.Instance().post("/api/calls/topic", fields, JSONObject.class, callback);
    }

    /**
     * Sends a gift to the user in the call.
     */
    public void sendGift(int userId, Gift gift) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_id", userId);
        fields.put("gift", gift);
        HTTPCaller.Instance().post("/api/calls/gift", fields, BaseProtocol.class, null);
    }
}
